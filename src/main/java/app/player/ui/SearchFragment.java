/*
 * Runs a search screen driven by a SearchView in the options menu. Typing non-empty text runs a
 * 10-item preview search over the enabled entry types. Submitting runs a paged search of pageSize
 * items. Clearing the text loads the user's 20 most recently modified keywords. Every request
 * first goes through validateViews, which swaps in a fresh resultCallback, so only the newest
 * request's response reaches onDataLoaded or onLoadError. Row clicks arrive at resultListener,
 * which counts views, posts bus events or pushes detail and list fragments. initSearchTypes must
 * run before any request, because it installs the global search factory and recentService.
 */
package app.player.ui;

import com.squareup.otto.Subscribe;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import com.musyapp.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import orion.app.ui.common.EntryListFragment;
import orion.lib.core.BaseFragment;
import orion.lib.services.album.AlbumEntry;
import orion.lib.services.artist.ArtistEntry;
import orion.lib.services.group.model.GroupEntry;
import orion.lib.services.musicvideo.model.MusicVideoEntry;
import orion.lib.services.news.NewsEntry;
import orion.lib.services.song.model.SongEntry;

public class SearchFragment extends EntryListFragment {
    /**
     * Assigned only at the end of setupSearchView, so it stays null until prepareMenu has found
     * the search item. onScrollStateChanged checks for null; the other hideKeyboard callers pass
     * it as is.
     */
    private SearchView searchView;
    /**
     * Last submitted query. search compares against it, ignoring case, to skip repeats. It is
     * restored into a rebuilt SearchView and passed to the "more" lists. Clearing the text sets it
     * back to null.
     */
    private String keyword;
    /**
     * Names of the searchable types joined by initSearchTypes; null until that has run.
     */
    private String searchTypes = null;
    /**
     * Last text that triggered a preview search. Typing "Rock" and then "rock" therefore sends
     * only one request, because the comparison ignores case.
     */
    private String lastQuery;
    /**
     * Serves as an identity token: only the instance currently stored here may deliver results.
     */
    private ListCallback resultCallback;
    /**
     * Starts false. It becomes true once the delayed keyboard opening has run, or when a play or
     * album event arrives. From then on, menu setup and onResume hide the keyboard instead of
     * opening it.
     */
    private boolean shouldRefresh;

    /**
     * Built in initSearchTypes. It loads recent keywords and, in onClearHistory, is cast to
     * SearchKeywordsClient to reset them.
     */
    private PostApi recentService;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        updateTitle();
        if (isFirstResume()) {
            // The types, factory and keyword service are created once, on the first resume, not on
            // every activity creation.
            initSearchTypes();
            // Paging stays off while only previews or recent keywords are listed; a submitted
            // search turns it on.
            setPagingEnabled(false);
        }
    }

    @Override
    protected String getEmptyMessage() {
        return "";
    }

    /**
     * Does nothing, so results come only from the search and recent-keyword requests started in
     * this class.
     */
    @Override
    protected void loadPage(int page) {

    }

    @Override
    public void onRefresh() {
        reload();
    }

    @Override
    protected ArrayAdapter createAdapter() {
        // The existing adapter is reused, so results already listed survive a repeated
        // createAdapter call. A new one is wired to resultListener for row clicks.
        if (adapter != null) {
            return adapter;
        } else {
            adapter = new SearchResultsAdapter(baseActivity, resultListener);
        }
        return adapter;
    }

    private void validateViews() {
        if (resultCallback != null) { resultCallback = null; }
        // A new anonymous callback is created for each request. If the user types "ab" and then
        // "abc", the "ab" response arrives through a callback that no longer equals
        // resultCallback, and both handlers drop it.
        resultCallback = new ListCallback<Post>() {
            @Override
            public void onSuccess(List<Post> data) {
                if (this != resultCallback) { return; }
                onDataLoaded(data);
                // Only the success path clears the base list's loading flag here; the error path
                // hands everything to onLoadError.
                loading = false;
            }

            @Override
            public void onError(Throwable error) {
                if (this != resultCallback) { return; }
                onLoadError(error);
            }
        };
    }

    @Override
    public boolean prepareMenu(Menu menu) {
        if (menu != null) {
            if (getActivity() != null) {
                // The menu is inflated only while an activity is attached. findItem still runs on
                // whatever the menu holds.
                getActivity().getMenuInflater().inflate(R.menu.search_option_menu,  menu);
            }
            MenuItem searchItem = menu.findItem(R.id.SearchActivity_Menu_Search);
            if (searchItem != null) {
                setupSearchView(searchItem);
            }
        }
        // Always reports the menu as prepared, even when menu is null.
        return true;
    }

    @SuppressLint("NewApi")
    private void setupSearchView(final MenuItem searchItem) {
        final SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
        // Not iconified, so the search field opens expanded instead of as an icon.
        searchView.setIconified(false);
        searchView.setQueryHint(getString(R.string.MainTabFragment_Search));
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                search(query);
                return true;
            }
            @Override
            public boolean onQueryTextChange(String newText) {
                if (!TextUtils.isEmpty(newText)) {
                    // The preview runs only when the text differs from lastQuery ignoring case, or
                    // when lastQuery is empty.
                    if (TextUtils.isEmpty(lastQuery) || !lastQuery.equalsIgnoreCase(newText)) {
                        lastQuery = newText;
                        searchAll(newText);
                    }
                } else {
                    // Empty query: reset lastQuery and load the recent keywords
                    lastQuery = "";
                    // Clearing keyword means resubmitting a word searched earlier starts a new
                    // search instead of being skipped.
                    keyword = null;
                    createFooterView();
                }
                // Returning false leaves SearchView's default handling of text changes in place.
                return false;
            }
        });

        searchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus && adapter != null) {
                    // Closes the screen when focus leaves the field with an empty list and no
                    // query typed; for example, the user dismisses search without typing anything.
                    if (adapter.getCount() == 0 && TextUtils.isEmpty(lastQuery)) {
                        if (getActivity() != null) {
                            getActivity().finish();
                        }
                    }
                }
            }
        });

        // On a menu rebuild, the submitted keyword is put back without resubmitting it, because
        // the second argument is false.
        if (!TextUtils.isEmpty(keyword)) {
            searchView.setQuery(keyword, false);
            hideKeyboard(searchView);
        }

        if (!shouldRefresh) {
            // Because we want the keyboard is opened after view appeared, so we'll need to delay it.
            searchView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The flag is set before the keyboard opens, so later menu rebuilds and
                    // resumes hide the keyboard instead.
                    shouldRefresh = true;
                    showKeyboard(searchView);
                }
            }, 100);
        } else {
            hideKeyboard(searchView);
        }
        // The field is stored only after the listeners are attached; the keyword click handler
        // reads it.
        this.searchView = searchView;
    }

    private void search(String query) {
        // Empty submits and repeats are ignored. With keyword "Rock", submitting "rock" sends
        // nothing, while "Jazz" starts a new search.
        if (!TextUtils.isEmpty(query) && (TextUtils.isEmpty(this.keyword) || !query.equalsIgnoreCase(this.keyword))) {
            hideKeyboard(searchView);
            setPagingEnabled(true);
            this.keyword = query;
            updateTitle();
            validateViews();
            // Starts at offset 0 and asks for pageSize items. It differs from the preview call by
            // that size and the extra true argument.
            GlobalSearchHolder.getService().search(searchTypes, query, 0, pageSize, null, true, resultCallback);
        }
    }

    private void searchAll(String query) {
        validateViews();
        // The preview is capped at 10 items and does not touch keyword, the title or paging.
        GlobalSearchHolder.getService().search(searchTypes, query, 0, 10, null, resultCallback);
    }

    private void createFooterView() {
        validateViews();
        String currentUserId = UserSession.getInstance().getUserId();
        String appId = AppConfig.getInstance().getAppId();
        // The filter pairs the app id with the current user id. The request asks for the first 20
        // keywords, newest "modified" first, through the shared resultCallback.
        JSONObject jsonObject = JsonUtils.singleEntryJson(appId, "appId");
        JsonUtils.putJson(jsonObject, currentUserId, "userId");
        recentService.findAllWithString(0, 20, "modified DESC", jsonObject, null, resultCallback);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    public String getTitle() {
        // The title is the same search string used as the query hint.
        return getResources().getString(R.string.MainTabFragment_Search);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (shouldRefresh) {
            // Keeps the keyboard closed when returning from a screen opened by a result, once
            // shouldRefresh is set.
            hideKeyboard(searchView);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        hideKeyboard(searchView);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        super.onScrollStateChanged(view, scrollState);
        // Scrolling the results closes the keyboard while the field has focus.
        if (searchView != null && searchView.isFocused()) {
            hideKeyboard(searchView);
        }
    }

    private void initSearchTypes() {
        ArrayList<String> types = new ArrayList<String>();
        types.add("Artist");
        types.add("Album");
        types.add("Song");
        types.add("MusicVideo");
        // Music-only apps search the four media types; otherwise "Group" and "News" are added,
        // making six.
        if (!AppConfig.getInstance().isMusicOnly()) {
            types.add("Group");
            types.add("News");
        }
        searchTypes = JsonUtils.joinWithComma(types);
        // Installs the global factory that GlobalSearchHolder.getService uses in search and
        // searchAll. It must run before either is called.
        GlobalSearchHolder.setFactory(new GlobalSearchServiceFactory(AppConfig2.getInstance().getHttpClient()));
        recentService = new SearchKeywordsFactory(AppConfig2.getInstance().getHttpClient()).getApi();
    }

    /**
     * Handles row clicks from SearchResultsAdapter. Album, song and video clicks finish the
     * activity after posting their event; artist, group, news and "more" clicks keep it open.
     */
    private final SearchResultsAdapter.ResultListener resultListener = new SearchResultsAdapter.ResultListener() {

        @Override
        public void onArtistClick(ArtistEntry item) {
            hideKeyboard(searchView);
            // Artist clicks always count a view and post ContextLabelUrl; no external-link check
            // applies here.
            ViewCounter.getInstance().countViewOf(item.id, item.getTitle(), true);
            EventBusHolder.getInstance().post(
                    new ContextLabelUrl(SearchFragment.this.baseActivity, item.id, item.name));
        }

        @Override
        public void onAlbumClick(AlbumEntry item) {
            hideKeyboard(searchView);
            // An external link is used only when the app enables it, the item enables it and a URL
            // exists. That path posts ContextKeyValue and neither counts a view nor finishes the
            // activity.
            if (AppConfig.getInstance().isExternalLinkEnabled() && item.externalLinkEnabled &&
                    !TextUtils.isEmpty(item.externalUrl)) {
                EventBusHolder.getInstance().post(new ContextKeyValue(baseActivity, item.externalUrl, item.title));
            } else {
                ViewCounter.getInstance().countViewOf(item.id, item.getTitle(), true);
                EventBusHolder.getInstance().post(new ContextAndAlbum(baseActivity, item));
                getActivity().finish();
            }
        }

        @Override
        public void onSongClick(SongEntry item) {
            hideKeyboard(searchView);
            if (AppConfig.getInstance().isExternalLinkEnabled() && item.externalLinkEnabled &&
                    !TextUtils.isEmpty(item.externalUrl)) {
                // On the external path for songs, the second value is the artist, not the title.
                EventBusHolder.getInstance().post(new ContextKeyValue(baseActivity, item.externalUrl, item.artist));
            } else {
                ViewCounter.getInstance().countViewOf(item.id, item.getTitle(), true);
                // The song is wrapped in a one-item list and played from index 0.
                ArrayList<SongEntry> entries = new ArrayList<SongEntry>();
                entries.add(item);
                EventBusHolder.getInstance().post(new PlaySongsEvent(baseActivity, entries, 0, false,
                        getTitle()));
                getActivity().finish();
            }
        }

        @Override
        public void onMusicVideoClick(MusicVideoEntry item) {
            hideKeyboard(searchView);
            if (AppConfig.getInstance().isExternalLinkEnabled() && item.externalLinkEnabled &&
                    !TextUtils.isEmpty(item.externalUrl)) {
                EventBusHolder.getInstance().post(new ContextKeyValue(baseActivity, item.externalUrl, item.url));
            } else {
                ViewCounter.getInstance().countViewOf(item.id, item.getTitle(), true);
                ArrayList<MusicVideoEntry> entries = new ArrayList<MusicVideoEntry>();
                entries.add(item);
                // A single-item list starting at index 0, passed with a true flag where songs pass
                // false.
                EventBusHolder.getInstance().post(new PlayMusicVideosEvent(baseActivity, entries, 0, true));
                getActivity().finish();
            }
        }

        @Override
        public void onGroupClick(GroupEntry item) {
            hideKeyboard(searchView);
            Bundle args = new Bundle();
            // GroupDetailFragment receives only the group id; the group is pushed inside this
            // screen.
            args.putString("groupId", item.id);

            // Create Fragment
            BaseFragment fragment = new GroupDetailFragment();
            fragment.setArguments(args);

            // Open Fragment
            pushFragment(fragment);
        }

        @Override
        public void onNewsClick(NewsEntry item) {
            // News clicks post only the link and title: no keyboard hiding, no view count and no
            // finish.
            EventBusHolder.getInstance().post(new ContextKeyValue(baseActivity, item.link, item.title));
        }

        @Override
        public void onMoreClick(String type) {
            hideKeyboard(searchView);
            // This fragment's own arguments bundle is reused when present, so "searchMode" and
            // "searchKeyword" are written into it as well.
            Bundle args = getArguments();
            if (args == null) {
                args = new Bundle();
            }
            args.putBoolean("searchMode", true);
            args.putString("searchKeyword", keyword);

            String title = null;
            BaseFragment fragment = null;

            // The Artist check is a separate if. For "Artist" none of the later branches match, so
            // the artist list is kept.
            if (type.equalsIgnoreCase("Artist")) {
                fragment = new SearchArtistListFragment();
                title = getResources().getString(R.string.MainTabFragment_Artists);
            }

            if (type.equalsIgnoreCase("Album")) {
                fragment = new SearchAlbumsFragment();
                title = getResources().getString(R.string.MainTabFragment_Albums);
            } else if (type.equalsIgnoreCase("Song")) {
                fragment = new SongSearchFragment();
                title = getResources().getString(R.string.MainTabFragment_Songs);
            } else if (type.equalsIgnoreCase("MusicVideo")) {
                fragment = new SearchMusicVideoFragment();
                title = getResources().getString(R.string.MainTabFragment_MV);
            }
            // The list title combines the section name and keyword, such as "Albums" and "rock",
            // through the results-for-keyword format.
            if (!TextUtils.isEmpty(title)) {
                args.putString("title", String.format(getResources().
                        getString(R.string.SearchListFragment_ResultsForKeyword), title, keyword));
            }
            // Types without a list here, such as "Group" or "News", leave fragment null, and
            // nothing is pushed.
            if (fragment != null) {
                fragment.setArguments(args);
                pushFragment(fragment);
            }
        }

        @Override
        public void onClearHistory() {
            String currentUserId = UserSession.getInstance().getUserId();
            String appId = AppConfig.getInstance().getAppId();
            ((SearchKeywordsClient) recentService).resetKeywords(currentUserId, appId, null);
            adapter.clear();
        }

        @Override
        public void onKeywordClick(String keyword) {
            // setQuery with false does not submit, so search is called directly. It still skips a
            // keyword equal to the current one.
            searchView.setQuery(keyword, false);
            hideKeyboard(searchView);
            search(keyword);
        }
    };

    // -----------------------------------------------------
    // Event Bus Handler.
    // -----------------------------------------------------
    @Subscribe
    public void openVideoPlayerActivityEvent(PlayMusicVideosEvent event) {
        // Set flag for hiding keyboard here.
        shouldRefresh = true;
        // Receives PlaySongs-style video events when this fragment is registered on the bus. The
        // flag keeps later resumes from reopening the keyboard.
        hideKeyboard(searchView);
    }

    @Subscribe
    public void openMusicPlayerActivityEvent(PlaySongsEvent event) {
        // Set flag for hiding keyboard here.
        shouldRefresh = true;
        // Receives PlaySongsEvent, the type onSongClick posts, when this fragment is registered on
        // the bus.
        hideKeyboard(searchView);
    }

    @Subscribe
    public void clickToOpenAlbumDetailActionEvent(ContextAndState event) {
        // Set flag for hiding keyboard here.
        shouldRefresh = true;
        // Listens for ContextAndState events; onAlbumClick posts the ContextAndAlbum type instead.
        hideKeyboard(searchView);
    }
}
