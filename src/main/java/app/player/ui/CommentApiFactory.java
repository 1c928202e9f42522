/*
 * Returns a new anonymous PostApiBase over CommentApi whose parse turns a raw map into a
 * CommentEntry through CommentMapper; comments get no named service class of their own.
 */
package app.player.ui;

import java.util.Map;

import orion.lib.services.likecomment.model.CommentEntry;

public class CommentApiFactory extends ApiProviderBase {

    public CommentApiFactory(EncryptedStorage session) {
        super(session);
    }

    @Override
    public PostApi getApi() {
        PostApiBase<CommentApi> base = new PostApiBase<CommentApi>(api, CommentApi.class) {

            public CommentEntry toCommentEntry(Map map) {

                CommentEntry entry = new CommentEntry();
                // A null map gives an empty CommentEntry rather than null.
                if (map != null) {
                    CommentMapper.fillCommentEntry(map, entry);
                }

                return entry;
            }

            @Override
            public Post parse(Map map) {
                return toCommentEntry(map);
            }

            
            
        };

        return base;
    }

}
