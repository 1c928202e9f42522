/*
 * Supplies a SearchKeywordsClient as this provider's PostApi.
 */
package app.player.ui;

public class SearchKeywordsFactory extends ApiProviderBase {

    public SearchKeywordsFactory(EncryptedStorage storage) {
        super(storage);
    }

    @Override
    public PostApi getApi() {
        return new SearchKeywordsClient(api);
    }
}
