/*
 * Composes a share. A message box is shown with either a preview of the one item passed as
 * "sharableModel" or a photo grid the user fills through the image picker. Subclasses steer it
 * with shouldShowGrid, shouldLoadTarget and usesCommentIcon. The share menu item is enabled when
 * there is a model, message text or a photo, and updateMenuState recomputes this on text edits,
 * photo changes and menu preparation. When target loading is on, the group or artist is taken from
 * the arguments or fetched by id behind a blocking progress dialog, and then the activity title is
 * refreshed.
 */
package app.player.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;

import com.musyapp.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import orion.lib.core.BaseFragment;
import orion.lib.services.album.AlbumEntry;
import orion.lib.services.artist.ArtistEntry;
import orion.lib.services.artist.ArtistFactory;
import orion.lib.services.event.model.EventEntry;
import orion.lib.services.group.model.GroupEntry;
import orion.lib.services.musicvideo.model.MusicVideoEntry;
import orion.lib.services.news.NewsEntry;
import orion.lib.services.photo.model.PhotoEntry;
import orion.lib.services.song.model.SongEntry;
import orion.lib.services.timeline.model.PostEntry;

public class ShareToTimelineFragment extends BaseFragment
        implements PhotoGridAdapter.PhotoGridListener {
    protected ProgressDialog progressDialog;
    /**
     * Set by prepareMenu; updateMenuState does nothing while it is null.
     */
    protected MenuItem shareMenuItem;
    protected EditText messageBox;
    protected ViewGroup contentContainer;
    protected GridView shareGrid;
    /**
     * Created only by setupGrid, so it stays null when a model is shown or the grid is turned off.
     */
    protected PhotoGridAdapter shareAdapter;

   // Model
    protected Post sharableModel;
    /**
     * Holds at most the single model loaded from the arguments; a non-empty list alone enables
     * sharing.
     */
    protected ArrayList<Post> sharables;
    protected ArtistEntry artist;
    protected GroupEntry group;

    // Group/Artist Service
    protected String artistId;
    protected String groupId;
    /**
     * Both services are created lazily by their getters and then reused.
     */
    protected PostApi artistService;
    protected PostApi groupService;

    // **************************************************************
    // Fragment's lifecycle
    // **************************************************************
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.share_to_timeline_fragment, container, false);
        messageBox = (EditText) view.findViewById(R.id.messageBox);
        contentContainer = (ViewGroup) view.findViewById(R.id.contentContainer);
        shareGrid = (GridView) view.findViewById(R.id.gridViewShare);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The list must exist before loadSharableModel adds to it.
        sharables = new ArrayList<Post>();

        loadSharableModel();

        super.onActivityCreated(savedInstanceState);
        initProgressDialog();

        // Music Share or Push Fragment
        if (sharableModel != null) {
            // With a model, the preview is bound into contentContainer and the grid is hidden.
            bindSharablePreview();
            shareGrid.setVisibility(View.GONE);
        } else {
            // Without a model, the preview container is hidden. The grid is set up only if
            // shouldShowGrid allows; otherwise it keeps its layout visibility.
            if (shouldShowGrid()) {
                setupGrid();
            }
            contentContainer.setVisibility(View.GONE);
        }

        // Load the target group or artist.
        if (this.shouldLoadTarget()) {
            loadShareTarget();
        }

        // Add TextWatcher
        messageBox.addTextChangedListener(textWatcher);
    }

    protected boolean shouldShowGrid() {
        return true;
    }

    protected boolean shouldLoadTarget() {
        return true;
    }

    private void loadShareTarget() {
        if (getArguments() != null) {
            group = getArguments().getParcelable("groupEntry");
            // Both the parcelable entries and the plain ids are read, and the ids are used only
            // when no entry was passed.
            groupId = getArguments().getString("groupId");
            artist = getArguments().getParcelable("artistEntry");
            artistId = getArguments().getString("artistId");
            // Ids lose their "_" prefix before the null checks below.
            groupId = TextWrapUtils.removePrefix(groupId);
            artistId = TextWrapUtils.removePrefix(artistId);
        }
        // Group takes precedence over artist. With both ids and no entries, only the group is
        // fetched. With no ids at all, loadArtist runs with a null id.
        if (group == null && artist == null) {
            if (groupId != null) {
                loadGroup(groupId);
            } else if (artistId != null) {
                loadArtist(artistId);
            } else {
                loadArtist(null);
            }
        } else {
            // An entry passed in the arguments needs no request; the title is refreshed at once.
            showTitle();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A loading request still open at destroy time would otherwise leave its dialog showing.
        hideProgress();
    }

    // ********************************************************************
    //  Menu Function Definition
    // ********************************************************************
    @Override
    public boolean prepareMenu(Menu menu) {
        if (menu != null) {
            MenuInflater inflater = getActivity().getMenuInflater();
            // Clearing first keeps a repeated preparation from stacking menu items. The share
            // action is assumed to be the first item.
            menu.clear();
            inflater.inflate(R.menu.share_to_timeline_option_menu, menu);
            shareMenuItem = menu.getItem(0);
            updateMenuState();
        }
        return true;
    }

    // ********************************************************************
    //  Model Binding
    // ********************************************************************
    private void loadSharableModel() {
        if (getArguments() != null) {
            Parcelable parcelable = getArguments().getParcelable("sharableModel");
            if (parcelable != null) {
                // Parcelables that are not Post are ignored, so sharableModel stays null and the
                // grid path is taken.
                if (parcelable instanceof Post) {
                    sharableModel = (Post) parcelable;
                }
                if (sharableModel != null) {
                    sharables.add(sharableModel);
                }
            }
        }
    }

    private void bindSharablePreview() {
        MemberRowViews holder = null;
        // One row builder is chosen by runtime type. Photo, post and event previews return no
        // holder, so only song, video, album, news and group rows get their extras hidden.
        if (sharableModel instanceof SongEntry) {
            holder = ListItemViews.createSongItem(
                    baseActivity, contentContainer, 0, (SongEntry) sharableModel, null);
        } else if (sharableModel instanceof MusicVideoEntry) {
            holder = ListItemViews.createMusicVideoItem(
                    baseActivity, contentContainer, 0, (MusicVideoEntry) sharableModel, null, false);
        } else if (sharableModel instanceof AlbumEntry) {
            holder = ListItemViews.createAlbumItem(
                    baseActivity, contentContainer, 0, (AlbumEntry) sharableModel,
                    R.plurals.SongInAlbumListFragment_TotalSongs, null, false);
        } else if (sharableModel instanceof NewsEntry) {
            holder = ListItemViews.createNewsItem(
                    baseActivity, contentContainer, 0, (NewsEntry) sharableModel, null);
        } else if (sharableModel instanceof GroupEntry) {
            holder = ListItemViews.createGroupItem(
                    baseActivity, contentContainer, 0, (GroupEntry) sharableModel, null);
        } else if (sharableModel instanceof PhotoEntry) {
            ArrayList<PhotoEntry> items = new ArrayList<PhotoEntry>();
            items.add((PhotoEntry) sharableModel);
            ListItemViews.addPhotoGrid(baseActivity, contentContainer, 0, items, null);
        } else if (sharableModel instanceof PostEntry) { // View post preview
            ListItemViews.createPostView(baseActivity, contentContainer, (PostEntry) sharableModel, null);
        } else if (sharableModel instanceof EventEntry) { // View event preview
            ListItemViews.createEventItem(
                    baseActivity, contentContainer, 0, (EventEntry) sharableModel, null);
        }

        // The row serves as a static preview, so its action bar, divider and footer are hidden
        // when present.
        if (holder != null) {
            if (holder.actionBar != null) {
                holder.actionBar.setVisibility(View.GONE); // Hide action bar
            }
            if (holder.divider != null) {
                holder.divider.setVisibility(View.GONE); // Hide divider
            }
            if (holder.footer != null) {
                holder.footer.setVisibility(View.GONE); // Hide footer
            }
        }
    }

    // **************************************************************
    // Photo Grid View
    // **************************************************************
    private void setupGrid() {
        shareAdapter = new PhotoGridAdapter(baseActivity);
        // The listener lets the grid report add and remove clicks back to this fragment.
        shareAdapter.listener = this;
        shareGrid.setAdapter(shareAdapter);
        shareGrid.setVisibility(View.VISIBLE);
    }

    // **************************************************************
    // Update validity
    // **************************************************************
    protected void updateMenuState() {
        if (shareMenuItem != null) {
            // Enabled if any of the three holds. With no model, empty text and no photos it is
            // disabled; typing one character enables it.
            boolean enabled = !CollectionUtils.isEmpty(sharables) || // Has sharable model
                    ((messageBox != null) && !TextUtils.isEmpty(messageBox.getText())) || // Has message
                    ((shareAdapter != null) && shareAdapter.hasPhotos()); // Has data

            shareMenuItem.setEnabled(enabled);
            if (usesCommentIcon()) {
                // The icon is tinted to match the enabled state only when the subclass uses the
                // comment icon.
                shareMenuItem.setIcon(enabled
                    ? TabIcons.accentIcon(baseActivity, R.drawable.ic_22_comment_new)
                    : TabIcons.disabledIcon(baseActivity, R.drawable.ic_22_comment_new));
            }
        }
    }

    protected boolean usesCommentIcon() {
        return true;
    }

    // **************************************************************
    // PhotoGridAdapter.PhotoGridListener
    // **************************************************************
    @Override
    public void onAddClicked() {
        pickImage();
    }

    @Override
    public void onRemoveClicked() {
        // A removed photo can leave nothing to share, so the menu state is recomputed.
        updateMenuState();
    }

    public void pickImage() {
        try {
            Intent pickImage = new Intent(Intent.ACTION_PICK,
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            // Request code 10. handleActivityResult does not check the code, so any OK result
            // carrying data is treated as a picked image.
            startActivityForResult(pickImage, 10);
        } catch (Exception e) {
            // Starting the picker can fail; the failure is only logged, and nothing is added.
            Logger.d("No Intent for picking images:" + e);
        }
    }
    @Override
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        boolean result = false;
        if (resultCode == Activity.RESULT_OK && data != null) {
            Uri selectedImageUri = data.getData();
            if (selectedImageUri != null) {
                shareAdapter.addPhoto(selectedImageUri);
                updateMenuState();
            }
            // Reports the result as handled whenever it is OK with data, even if no URI came back.
            result = true;
        }
        return result;
    }

    // ***************************************************************
    // Progress Dialog
    // ***************************************************************
    private void initProgressDialog() {
        // An earlier dialog is dismissed before a new one replaces it.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        progressDialog = new ProgressDialog(baseActivity);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(getString(R.string.Commons_Loading));
        // Not cancelable, so the user waits until a load callback hides it.
        progressDialog.setCancelable(false);
    }

    protected void showProgress() {
        if (progressDialog != null) {
            progressDialog.show();
        }
    }

    protected void hideProgress() {
        // Dismisses only a dialog that is showing, so repeated calls, such as from a callback and
        // then onDestroy, are harmless.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    protected PostApi getArtistService() {
        // Built on first use from the shared HTTP client, then cached in the field.
        if (artistService == null) {
            ArtistFactory factory = new ArtistFactory(AppConfig2.getInstance().getHttpClient());
            artistService = factory.getApi();
        }
        return artistService;
    }

    protected PostApi getGroupService() {
        if (groupService == null) {
            GroupApiFactory factory = new GroupApiFactory(AppConfig2.getInstance().getHttpClient());
            groupService = factory.getApi();
        }
        return groupService;
    }

    // **************************************************************
    // Retrieve the group or artist by id
    // **************************************************************
    protected void loadGroup(String groupId) {
        showProgress();
        // The filter is {"id": groupId}. The request asks for one item starting at offset 0, and
        // the first match becomes the group.
        JSONObject filter = JsonUtils.singleEntryJson(groupId, "id");
        getGroupService().findAllWithString(0, 1, null, filter, null,
                new ListCallback<GroupEntry>() {
                    @Override
                    public void onSuccess(List<GroupEntry> data) {
                        // The progress dialog is hidden before the result is inspected, so an
                        // empty result also releases the screen.
                        hideProgress();
                        if (!CollectionUtils.isEmpty(data)) {
                            group = data.get(0);
                            showTitle();
                        } else {
                            Logger.d("Not found any artists, we cannot Share without artist");
                        }
                    }

                    @Override
                    public void onError(Throwable error) {
                        Logger.d("Cannot get supported artist with error: " + error);
                        hideProgress();
                    }
                });
    }

    protected void loadArtist(String id) {
        showProgress();
        // The id may be null when no target id was given, and the same one-item request then runs
        // with that filter.
        JSONObject filter = JsonUtils.singleEntryJson(id, "id");
        getArtistService().findAllWithString(0, 1, null, filter, null,
                new ListCallback<ArtistEntry>() {
                    @Override
                    public void onSuccess(List<ArtistEntry> data) {
                        hideProgress();
                        if (!CollectionUtils.isEmpty(data)) {
                            // Only the first match is kept, and the activity title is refreshed.
                            artist = data.get(0);
                            showTitle();
                        } else {
                            Logger.d("Not found any artists, we cannot Share without artist");
                        }
                    }

                    @Override
                    public void onError(Throwable error) {
                        Logger.d("Cannot get supported artist with error: " + error);
                        hideProgress();
                    }
                });
    }

    private void showTitle() {
        // The title is set only when an activity with a title view is present.
        if (baseActivity != null && baseActivity.titleView != null) {
            baseActivity.titleView.setText(getTitle());
        }
    }

    // ********************************************************************
    //  Text Watcher
    // ********************************************************************
    private final TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Only the finished edit matters: each change recomputes whether sharing is enabled.
            updateMenuState();
        }
    };

}
