/*
 * REST model for groups: the contract adds GET /groups/getGroupDetail, and getGroupDetail sends a
 * group id plus extra params there and maps the reply's data to a GroupEntry.
 */
package app.player.ui;

import java.util.HashMap;
import java.util.Map;

import orion.lib.services.group.model.GroupEntry;

public class GroupApi extends ApiModel<ApiResponse> {

	public GroupApi() {
		super("groups", "groups", ApiResponse.class);
	}

	@Override
	public RestContract createContract() {
		RestContract builder = super.createContract();

		String handlersPrefix = getClassName();

		builder.addItem(new Route("/" + getNameForRestUrl() + "/getGroupDetail", "GET"), handlersPrefix + ".getGroupDetail");

		return builder;
	}

	public void getGroupDetail(String id, Map<String, Object> params, final ItemCallback<GroupEntry> callback) {

        // A null params map is replaced with a new one; a non-null map is changed in place, since
        // groupId is written into the caller's map and overwrites any value already there.
        if (params == null) {
            params = new HashMap<>();
        }
        params.put("groupId", id);

        invokeStaticMethod("getGroupDetail", params, new ApiRequest(this, new ReportingQueryCallback<ApiResponse>() {
            @Override
            public void onSuccess(ApiResponse apiResponse) {

                if (callback != null) {
                    GroupEntry entry = new GroupEntry();
                    // A null response gives an empty GroupEntry, not null.
                    if (apiResponse != null) {
                        GroupMapper.fillGroupEntry(apiResponse.getData(), entry);
                    }
                    callback.onSuccess(entry);
                }

            }
            
            @Override
            public void handleError(Throwable e) {

                if (callback != null) {
                    callback.onError(e);
                }
            }
            
        }));
    }

}
