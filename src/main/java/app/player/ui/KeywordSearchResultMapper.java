/*
 * Fills a KeywordSearchResult from a map, with shared Post fields first, then keyword and count.
 */
package app.player.ui;

import java.util.Map;

public class KeywordSearchResultMapper {

    public static void fillResult(Map map, KeywordSearchResult entry) {
        PostMapper.fillPost(map, entry);

        entry.keyword = MapUtils.getString(map, "keyword");
        entry.count = MapUtils.getInt(map, "count");
    }
}
