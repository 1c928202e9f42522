/*
 * Adds a notifyByQueryApi route to the push REST model and a method that posts a caller-built
 * query map to it, reporting only success or failure to an ItemCallback.
 */
package app.player.ui;

import java.util.Map;

public class PushApi extends ApiModel<ApiResponse>
{
	public PushApi()
	{
		super("push", "push", ApiResponse.class);
	}

	@Override
	public RestContract createContract()
	{
		RestContract builder = super.createContract();

		final String rootRouteKey = getClassName();

		builder.addItem(new Route("/" + getNameForRestUrl() + "/notifyByQueryApi", "POST"), rootRouteKey + "." + "notifyByQueryApi");

		return builder;
	}

	public void notifyByQuery(Map<String, Object> query, final ItemCallback callback)
	{
		// The query map is passed as the params as given, and this call uses a ReportingCallback
		// that receives the reply as a String.
		invokeStaticMethod("notifyByQueryApi", query, new ReportingCallback() {

			@Override
			public void onSuccess(String obj) {
				if (callback != null)
				{
					callback.onSuccess(null);
				}
			}

			@Override
			public void handleError(Throwable throwable) {
				if (callback != null)
				{
					callback.onError(throwable);
				}
			}
		});
	}
}
