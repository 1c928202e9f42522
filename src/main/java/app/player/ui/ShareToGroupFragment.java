/*
 * Push-target screen fixed to one group: it reads groupId from the arguments before the parent
 * setup runs, hides the mode segment and always queries targets by that groupId, whatever
 * groupMode says.
 */
package app.player.ui;

import android.os.Bundle;

import org.json.JSONObject;

public class ShareToGroupFragment extends PushTargetFragment {
	private String groupId;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		if (getArguments() != null) {
			groupId = getArguments().getString("groupId");
		}
		
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	protected boolean validateViews() {
		return false;
	}

	@Override
	protected void loadPage(int page) {
		if (!loading) {
			loading = true;

			page = Math.max(page - 1, 0);
            int skip = pageSize * page;
			JSONObject query = JsonUtils.singleEntryJson(groupId, "groupId");
			pushTargetService.findAllWithString(skip, pageSize, "created ASC", query, null, pushTargetCallback);
		}
	}
}
