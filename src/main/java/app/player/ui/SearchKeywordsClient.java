/*
 * A client for the searchKeywords resource that parses response maps into KeywordSearchResult and
 * forwards keyword resets to its resource model.
 */
package app.player.ui;

import java.util.Map;

public class SearchKeywordsClient extends PostApiBase<SearchKeywordsResource> {

    public SearchKeywordsClient(EncryptedStorage storage) {
        super(storage, SearchKeywordsResource.class);
    }

    @Override
    public Post parse(Map item) {
        return parseKeywordResult(item);
    }

    public KeywordSearchResult parseKeywordResult(Map map) {
        KeywordSearchResult entry = new KeywordSearchResult();
        // A null map yields an empty result, never null.
        if (null != map) {
            KeywordSearchResultMapper.fillResult(map, entry);
        }
        return entry;
    }

    /**
     * With SearchKeywordsResource as the model, success reaches the callback with a null item
     * instead of a result.
     */
    public void resetKeywords(String userId, String appId, final ItemCallback<KeywordSearchResult> callback) {
        model.resetKeywords(userId, appId, callback);
    }
}
