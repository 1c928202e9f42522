package app.player.ui;

import java.util.Map;

public class PushApi extends ApiModel<ApiResponse>
{
	public PushApi()
	{
		super("push", "push", ApiResponse.class);
	}

	@Override
	public RequestBuilder buildRoutes()
	{
		RequestBuilder builder = super.buildRoutes();

		final String rootRouteKey = getRouteKey();

		builder.addRoute(new Route("/" + getPath() + "/notifyByQueryApi", "POST"), rootRouteKey + "." + "notifyByQueryApi");

		return builder;
	}

	/**
	 * The query map is sent as the request params. The reply is read as a plain string and
	 * discarded, so the callback always gets null on success.
	 */
	public void notifyByQuery(Map<String, Object> query, final ItemCallback callback)
	{
		request("notifyByQueryApi", query, new StringCallback() {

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
