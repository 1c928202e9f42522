/*
 * Service over LikeApi: like and markLiked cast the model and forward unchanged, and parse maps a
 * raw map to a CommentLink through LikeTargetMapper, giving an empty one for a null map.
 */
package app.player.ui;

import java.util.List;
import java.util.Map;

import orion.lib.services.likecomment.model.CommentLink;

public class LikeService extends PostApiBase<LikeApi> {

	public LikeService(EncryptedStorage session) {
		super(session, LikeApi.class);
	}

	public CommentLink toLikeTarget(Map map) {

		CommentLink entry = new CommentLink();
		if (map != null) {
			LikeTargetMapper.fillLikeTarget(map, entry);
		}

		return entry;
	}
	
	public void like(boolean isLike, Map<String, Object> params, ItemCallback callback){
	    
	    ((LikeApi) model).like(isLike, params, callback);
	}

	public <T extends Post> void markLiked(List<T> posts, String entityId, ListCallback callback){
	    
	    ((LikeApi) model).markLiked(posts, entityId, callback);
	}	
	
	
	@Override
	public Post parse(Map map) {
	    return toLikeTarget(map);
	}
}
