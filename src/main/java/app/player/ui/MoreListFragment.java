/*
 * Shows a short fixed menu. Picking an entry first calls the activity's onNavigateUpFallback and
 * then acts on the entry's action code. Code 23 clears the current navigation tab's stack and
 * starts MusicVideoTimelineFragment, and code 5 does the same with NewsTimelineFragment. Code 24
 * plays a single music video by posting a PlayMusicVideosEvent. That video is selectedVideo if it
 * is already cached; otherwise it comes from a findAllByIds request run under a progress dialog
 * the user cannot cancel, and an empty result or an error shows an alert instead.
 */
package app.player.ui;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.musyapp.R;

import java.util.ArrayList;
import java.util.List;

import orion.app.MainActivity;
import orion.lib.core.BaseActivity;
import orion.lib.core.BaseFragment;
import orion.lib.core.DialogCallbackAdapter;
import orion.lib.core.NavigationFragment;
import orion.lib.services.musicvideo.model.MusicVideoEntry;

public class MoreListFragment extends BaseFragment implements AdapterView.OnItemClickListener {
    // ------------------------------------------------------------[Widget]--
    private ListView listView;

    // ----------------------------------------------------[Fields & Flags]--
    private MoreItemAdapter adapter;

    // ---------------------------------------------------------[HTTP]--
    private PostApi service;

    /**
     * Builds the API from the shared HTTP client on first use and keeps it for later calls.
     */
    protected PostApi getService() {
        if (service == null) {
            service = new MusicVideoProvider(AppConfig2.getInstance().getHttpClient()).getApi();
        }
        return service;
    }

    // -------------------------------------------------------[Progress]--
    protected ProgressDialog progressDialog;

    /**
     * Dismisses any earlier dialog before replacing it, so at most one progress dialog is held;
     * setCancelable(false) keeps the back button from closing it.
     */
    private void createProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        progressDialog = new ProgressDialog(baseActivity);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(getString(R.string.Commons_Loading));
        progressDialog.setCancelable(false);
    }


    /**
     * Does nothing until createProgressDialog has run.
     */
    protected void showProgress() {
        if (progressDialog != null) {
            progressDialog.show();
        }
    }

    protected void hideProgress() {
        // The isShowing check makes a second call harmless; after an empty result, onSuccess and
        // showNoMatchDialog both call this.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }


    // -------------------------------------------------------------[Lifecircle]--
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.more_fragment, container, false);
        listView = (ListView) rootView.findViewById(R.id.ListViewFragment_ListView);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The dialog is built before the menu items exist, so it is ready before any item can be
        // clicked.
        createProgressDialog();
        loadMenuItems();
    }

    @Override
    public String getTitle() {
        return getString(R.string.UserFragment_About);
    }

    private void loadMenuItems() {
        ArrayList<MoreItem> items = new ArrayList<>();
        // Each entry has a title, a null subtitle that the adapter hides, and the action code that
        // onItemClick switches on.
        items.add(new MoreItem(getResources().getString(R.string.MainTabFragment_Timelines), null, 23, -1));
        items.add(new MoreItem(getResources().getString(R.string.MainTabFragment_TrucTiep), null, 24, -1));

        adapter = new MoreItemAdapter(baseActivity);
        adapter.clear();

        listView.setAdapter(adapter);
        // Items are added after setAdapter; ArrayAdapter's addAll notifies the list by default.
        adapter.addAll(items);

        listView.setOnItemClickListener(this);

    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        android.support.v4.app.FragmentActivity activity = getActivity();
        if (activity != null && activity instanceof BaseActivity) {
            BaseActivity baseActivity = (BaseActivity) activity;
            // This runs before the selected action, whichever item was clicked.
            baseActivity.onNavigateUpFallback();
        }

        if (adapter != null) {
            MoreItem item = adapter.getItem(position);
            if (item.action == 23) {
                // If the current main fragment is not a navigation host, this entry does nothing.
                NavigationFragment host = getPagerHost();
                if (host != null) {
                    // The host's stack is cleared before the timeline starts in it.
                    host.clearStack(false);
                    host.startFragment(MusicVideoTimelineFragment.class);
                }
            } else if (item.action == 5) {
                NavigationFragment host = getPagerHost();
                if (host != null) {
                    host.clearStack(false);
                    host.startFragment(NewsTimelineFragment.class);
                }
            } else if (item.action == 24) {
                openMusicVideo();
            }

        }
    }

    /**
     * Returns the fragment that MainActivity reports as current, but only if it is a
     * NavigationFragment; any other activity or fragment type gives null.
     */
    private NavigationFragment getPagerHost() {
        android.support.v4.app.FragmentActivity activity = getActivity();
        if (activity instanceof MainActivity) {
            BaseFragment baseFragment = ((MainActivity) activity).getCurrentFragment();
            if (baseFragment != null && baseFragment instanceof NavigationFragment) {
                return (NavigationFragment) baseFragment;
            }
        }
        return null;
    }

    /**
     * Set after the first non-empty request, so later taps play the same video without a new
     * request.
     */
    private MusicVideoEntry selectedVideo;

    private void openMusicVideo() {
        if (selectedVideo != null) {
            ArrayList<MusicVideoEntry> entries = new ArrayList<>();
            entries.add(selectedVideo);
            // Sends a one-item list with starting index 0.
            PlayMusicVideosEvent evt = new PlayMusicVideosEvent(baseActivity, entries, 0, true);
            EventBusHolder.getInstance().postOnMainThread(evt);
        } else {
            // load video dang live
            showProgress();
            // Only the first entry of the result is used.
            getService().findAllByIds(0, 1, null, null, new ListCallback<MusicVideoEntry>() {
                @Override
                public void onSuccess(List<MusicVideoEntry> entries) {
                    hideProgress();
                    // An empty result shows the no-match alert; otherwise the first entry is
                    // cached in selectedVideo and played.
                    if (CollectionUtils.isEmpty(entries)) {
                        showNoMatchDialog();
                    } else {
                        selectedVideo = entries.get(0);
                        ArrayList<MusicVideoEntry> passInEntries = new ArrayList<MusicVideoEntry>();
                        passInEntries.add(selectedVideo);
                        PlayMusicVideosEvent evt = new PlayMusicVideosEvent(baseActivity, passInEntries, 0, true);
                        EventBusHolder.getInstance().postOnMainThread(evt);
                    }
                }

                @Override
                public void onError(Throwable throwable) {
                    // Errors show the same alert, and showNoMatchDialog hides the progress dialog
                    // first.
                    showNoMatchDialog();
                }
            });
        }
    }

    private void showNoMatchDialog() {
        hideProgress();
        String content = getResources().getString(R.string.no_live_match);
        // Only an OK label is supplied, and its handler is empty, so pressing OK does nothing
        // beyond closing the dialog.
        DialogUtils.showAlertDialog(getActivity(), null, content, R.string.Commons_Ok, -1, new DialogCallbackAdapter() {
            @Override
            public void onDialogPositive(DialogInterface dialog) {
            }
        });
    }
}
