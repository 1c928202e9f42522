/*
 * Client for PushApi that maps replies to PushMessage via PushMapper and forwards notifyByQuery to
 * the model.
 */
package app.player.ui;

import java.util.Map;

public class PushClient extends PostApiBase<PushApi>
{
	public PushClient(EncryptedStorage encryptedStorage)
	{
		super(encryptedStorage, PushApi.class);
	}

	@Override
	public Post parse(Map response) {
		return mapEntity(response);
	}

	public PushMessage mapEntity(Map response) {
		PushMessage mapping = new PushMessage();
		// A null map yields an empty PushMessage.
		if (response != null) {
			PushMapper.populate(response, mapping);
		}

		return mapping;
	}

	public void notifyByQuery(Map<String, Object> query, final ItemCallback callback)
	{
		model.notifyByQuery(query, callback);
	}
}
