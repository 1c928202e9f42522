/*
 * Adds an updateOrder route to the playlistItems REST model, plus a method that sends a new item
 * order and reports the result to an ItemCallback.
 */
package app.player.ui;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import orion.lib.services.playlist.model.PlaylistItemEntry;

public class PlaylistItemApi extends ApiModel<ApiResponse> {

	public PlaylistItemApi() {
		super("playlistItems", "playlistItems", ApiResponse.class);
	}

	@Override
	public RestContract createContract() {
		RestContract builder = super.createContract();

		final String rootRouteKey = getClassName();

		builder.addItem(new Route("/" + getNameForRestUrl() + "/uo", "POST"), rootRouteKey + "." + "updateOrder");

		return builder;
	}

	public void updateOrder(ArrayList<PlaylistItemEntry> items, final ItemCallback callback) {
		ArrayList data = new ArrayList();
		// Order comes from list position starting at 1, so items [a, b, c] are sent as a:1, b:2,
		// c:3; neither the list nor its items may be null.
		for (int i = 0; i < items.size(); i++) {
			PlaylistItemEntry post = items.get(i);
			Map postMap = new HashMap();
			MapUtils.putIfNotNull(postMap, "id", post.id);
			MapUtils.putIfNotNull(postMap, "order", i + 1);
			data.add(postMap);
		}

		Map params = new HashMap();
		MapUtils.putIfNotNull(params, "data", data);

		// The route key updateOrder must match the one added in createContract, and success passes
		// null to the callback.
		invokeStaticMethod("updateOrder", params, new ApiRequest(this, new ReportingQueryCallback<ApiResponse>() {
			@Override
			public void onSuccess(ApiResponse response) {
				if (callback != null) {
					callback.onSuccess(null);
				}
			}

			@Override
			public void handleError(Throwable throwable) {
				if (callback != null) {
					callback.onError(throwable);
				}
			}

		}));
	}

}
