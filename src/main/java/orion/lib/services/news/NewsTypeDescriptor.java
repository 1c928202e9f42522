/*
 * Describes the news model to the API layer, passing "news" twice and ApiResponse as its response
 * type.
 */
package orion.lib.services.news;

import app.player.ui.ApiModel;
import app.player.ui.ApiResponse;

public class NewsTypeDescriptor extends ApiModel<ApiResponse> {
	
	public NewsTypeDescriptor() {
		super("news", "news", ApiResponse.class);
	}

}
