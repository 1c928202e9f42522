/*
 * REST model named global: the contract adds search and recommendation as GET routes and log and
 * openGraph as POST routes, and search sends its params with a raw JSON callback rather than an
 * ApiRequest.
 */
package app.player.ui;

import java.util.Map;

public class GlobalApi extends ApiModel<ApiResponse> {

	public GlobalApi() {
		super("global");
	}
	
	@Override
	public RestContract createContract() {
		RestContract builder = super.createContract();
		
		String handlersPrefix = getClassName();
		
		builder.addItem(new Route("/global/search", "GET"), handlersPrefix + ".search");
		
		builder.addItem(new Route("/global/log", "POST"), handlersPrefix + ".log");
		builder.addItem(new Route("/global/og", "POST"), handlersPrefix + ".openGraph");
		builder.addItem(new Route("/global/recommendation", "GET"), handlersPrefix + ".recommendation");
		
		return builder;
	}
	
	public void search(Map<String, Object> map, JsonRequest.Callback callback) {
		
		invokeStaticMethod("search", map, callback);
	}

}
