/*
 * Lets the user pick or clear a group avatar and cover image, then saves the group entry passed in
 * its arguments. An entry with an id is updated, and one without an id is created. Picked images
 * are held as local file paths. On the menu action, those paths are first uploaded through a
 * FileUploadQueue, and its completion callback writes the returned remote URLs into the entry
 * before the create or update request runs. Every save outcome, including an upload error, ends
 * the menu progress state. Success also posts an EmptyModelC event and finishes the activity.
 */
package app.player.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.musyapp.R;

import java.util.ArrayList;
import java.util.HashMap;

import orion.app.ui.common.GridViewPhotoItem;
import orion.app.ui.common.ProgressFragment;
import orion.lib.core.AppContext;
import orion.lib.services.group.model.GroupEntry;

public class CreateGroupFragment extends ProgressFragment {

    private ImageView iconImage;
    private ImageView iconDeleteView;

    private ImageView coverImage;
    private ImageView coverDeleteView;

    private String iconPath;
    private String coverPath;

    /**
     * Records which slot the pending gallery pick is for. handleActivityResult routes the returned
     * image by this flag alone.
     */
    private boolean pickingCover;

    /**
     * The group being created or edited. It is read from the arguments in onActivityCreated and
     * then changed in place as images are cleared or uploaded, so its imageUrl and coverUrl are
     * the values the save request sends.
     */
    private GroupEntry groupEntry;

    /**
     * Created anew for each save that has local files to upload, and released in onDestroy.
     */
    private FileUploadQueue uploader;
    private UploadListener uploadCallback;

    /**
     * Rebuilt right before each create or update request; onDestroy sets them to null.
     */
    private ItemCallback createCallback;
    private ItemCallback updateCallback;

    private ProgressMenuItem progressMenu;

    /**
     * One API instance serves both groupApi.create for new groups and groupApi.save for existing
     * ones.
     */
    PostApi groupApi = new GroupApiFactory(AppConfig2.getInstance().getHttpClient()).getApi();

    /**
     * Stores the entry under the "groupEntry" key, which onActivityCreated reads back.
     */
    public static CreateGroupFragment newInstance(GroupEntry entity) {
        CreateGroupFragment fragment = new CreateGroupFragment();
        Bundle args = new Bundle();
        args.putParcelable("groupEntry", entity);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.create_group_step2_fragment, container, false);
        GridViewPhotoItem photoIcon = (GridViewPhotoItem) v.findViewById(R.id.photoIconBox);
        iconImage = photoIcon.thumbnailView;
        iconDeleteView = photoIcon.deleteButton;

        coverImage = (ImageView) v.findViewById(R.id.photoCoverBox);
        coverDeleteView = (ImageView) v.findViewById(R.id.deletePhotoCover);

        // Both delete buttons start hidden. They appear only once a slot has an image, either from
        // the entry's URLs or from a new pick.
        iconDeleteView.setVisibility(View.INVISIBLE);
        coverDeleteView.setVisibility(View.INVISIBLE);

        TabIcons.bindHighlightOnTouchDark(baseActivity, iconDeleteView, R.drawable.ic_16_delete);
        TabIcons.bindHighlightOnTouchDark(baseActivity, coverDeleteView, R.drawable.ic_16_delete);

        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (getArguments() != null) {
            groupEntry = getArguments().getParcelable("groupEntry");
        }

        // The thumbnail and its delete button share one listener, which tells them apart by the
        // clicked view. The cover pair works the same way.
        iconImage.setOnClickListener(iconClickListener);
        iconDeleteView.setOnClickListener(iconClickListener);

        coverImage.setOnClickListener(coverClickListener);
        coverDeleteView.setOnClickListener(coverClickListener);

        // A saved remote image is shown only when its URL is non-empty, and its delete button is
        // revealed so the user can clear it.
        if (groupEntry.imageUrl != null && !TextUtils.isEmpty(groupEntry.imageUrl)) {
            iconDeleteView.setVisibility(View.VISIBLE);
            ImageLoaderRegistry.getInstance().loadUrlWithPlaceholder(iconImage, groupEntry.imageUrl,
                    R.drawable.circle_default_drawable);
        }

        if (groupEntry.coverUrl != null && !TextUtils.isEmpty(groupEntry.coverUrl)) {
            coverDeleteView.setVisibility(View.VISIBLE);
            ImageLoaderRegistry.getInstance().loadUrlWithPlaceholder(coverImage, groupEntry.coverUrl,
                    R.drawable.circle_default_drawable);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        createCallback = null;
        updateCallback = null;
        uploadCallback = null;

        // The upload queue exists only if a save with local files was started.
        if (uploader != null) {
            uploader.release();
        }
    }

    @Override
    public String getTitle() {
        // Shows the edit title when the entry already has a server id. Otherwise, including when
        // the entry is null, it shows the create title.
        return groupEntry != null && groupEntry.id != null
                ? getResources().getString(R.string.GroupFragment_EditGroup)
                : getResources().getString(R.string.GroupFragment_CreateGroup);
    }

    @Override
    public boolean prepareMenu(Menu menu) {
        if (menu != null) {
            menu.clear();
            getActivity().getMenuInflater().inflate(R.menu.create_group_step1_option_menu, menu);
            // The first item of the inflated menu is the save action, and its label uses the same
            // id test as getTitle. progressMenu wraps the CreateGroup_Next item so setLoading can
            // swap it for a progress indicator.
            MenuItem mNextStep = menu.getItem(0);
            if (groupEntry.id != null) {
                mNextStep.setTitle(getResources().getString(R.string.Commons_Update));
            } else {
                mNextStep.setTitle(getResources().getString(R.string.CreateGroupFragmentStep1Create));
            }
            progressMenu = new ProgressMenuItem(menu, R.id.CreateGroup_Next);
        }

        return true;
    }

    @Override
    public boolean handleOptionsItem(MenuItem item) {
        if (item.getItemId() == R.id.CreateGroup_Next) {
            createProgressDialog();
        }
        return false;
    }

    private void setLoading(boolean loading) {
        if (progressMenu != null) {
            if (loading) {
                progressMenu.showProgress();
            } else {
                // Ending a load invalidates the activity's options menu before hiding the progress
                // view. Nothing happens if prepareMenu never created progressMenu.
                if (baseActivity != null)
                    baseActivity.supportInvalidateOptionsMenu();
                progressMenu.hideProgress();
            }
        }
    }

    private void onSaveFinished(boolean success) {
        setLoading(false);

        if (success) {
            // GroupListFragment and SelectGroupFragment subscribe to EmptyModelC and reload their
            // lists when it arrives. A failed save only clears the loading state and leaves the
            // screen open.
            EventBusHolder.getInstance().post(new EmptyModelC());
            if (getActivity() != null) {
                getActivity().finish();
            }
        }
    }

    /**
     * Starts a save. The icon path is added before the cover path, and onAllUploaded relies on
     * that order when two URLs come back. With no local files, the request goes out at once
     * through showProgress.
     */
    private void createProgressDialog() {

        setLoading(true);

        ArrayList<String> filePaths = new ArrayList<>();

        if (!TextUtils.isEmpty(iconPath)) {
            filePaths.add(iconPath);
        }

        if (!TextUtils.isEmpty(coverPath)) {
            filePaths.add(coverPath);
        }

        if (filePaths.size() > 0) {
            // The listener must be built before the queue, because the queue is constructed with
            // the current value of uploadCallback.
            createUploadCallback();
            uploader = new FileUploadQueue(uploadCallback);
            uploader.setPendingFiles(filePaths);
            uploader.start();
        } else {
            showProgress();
        }
    }

    /**
     * Despite its name, this method sends the save itself: an entry with an id is updated, and one
     * without is created.
     */
    private void showProgress() {
        if (groupEntry.id != null) {
            updateGroup();
        } else {
            createGroup();
        }
    }

    private void updateGroup() {
        createUpdateCallback();
        // group is already exists, calls UPDATE to server
        HashMap<String, Object> extra = new HashMap<>();
        // The update map carries the entry's own id, userId and modified value. The create map
        // below carries the session user and a root object instead.
        MapUtils.putIfNotNull(extra, "id", groupEntry.id);
        MapUtils.putIfNotNull(extra, "userId", groupEntry.userId);
        MapUtils.putIfNotNull(extra, "name", groupEntry.name);
        MapUtils.putIfNotNull(extra, "description", groupEntry.description);
        // The "closed" key is filled from isClosed as it stands. Both create and update send the
        // same mapping.
        MapUtils.putIfNotNull(extra, "closed", groupEntry.isClosed);

        // These hold remote URLs: the entry's existing ones, ones filled in by onAllUploaded, or
        // the empty string left by clearIcon or clearCover.
        MapUtils.putIfNotNull(extra, "f_avatar", groupEntry.imageUrl);
        MapUtils.putIfNotNull(extra, "f_cover", groupEntry.coverUrl);
        MapUtils.putIfNotNull(extra, "modified", groupEntry.modified);

        groupApi.save(extra, updateCallback);
    }

    private void createGroup() {
        createGroupCallback();
        // create new group object
        HashMap<String, Object> extra = new HashMap<>();
        // The creator is taken from the current session, not from the entry, and the root object
        // type is fixed to "Artist".
        MapUtils.putIfNotNull(extra, "userId", UserSession.getInstance().getUserId());
        MapUtils.putIfNotNull(extra, "rootObjectId", groupEntry.rootObjectId);
        MapUtils.putIfNotNull(extra, "rootObjectType", "Artist");
        MapUtils.putIfNotNull(extra, "name", groupEntry.name);
        MapUtils.putIfNotNull(extra, "description", groupEntry.description);
        MapUtils.putIfNotNull(extra, "closed", groupEntry.isClosed);
        MapUtils.putIfNotNull(extra, "f_avatar", groupEntry.imageUrl);
        MapUtils.putIfNotNull(extra, "f_cover", groupEntry.coverUrl);

        groupApi.create(extra, createCallback);
    }

    private void createUploadCallback() {
        uploadCallback = new UploadListener() {
            @Override
            public void onFileUploaded(String remoteFile, int index, int total, int percent) {
            }

            @Override
            public void onAllUploaded(ArrayList<String> images) {
                // Returned URLs are assigned by count. Two URLs mean both slots were uploaded in
                // icon-then-cover order. A single URL goes to the icon when iconPath is set and
                // otherwise to the cover. For example, when only a cover was picked, the list is
                // [cover] and iconPath is null, so coverUrl gets images.get(0). An empty result
                // leaves both URLs unchanged, and the save still proceeds.
                if (!CollectionUtils.isEmpty(images)) {
                    if (images.size() == 2) {
                        groupEntry.imageUrl = images.get(0); // Avatar image
                        groupEntry.coverUrl = images.get(1); // Cover profile image
                    } else {
                        if (iconPath != null) {
                            groupEntry.imageUrl = images.get(0);
                        } else {
                            groupEntry.coverUrl = images.get(0);
                        }
                    }
                }

                showProgress();
            }

            @Override
            public void onError(Exception e) {
                onSaveFinished(false);
                AppContext.instance.handleError(e);
            }
        };
    }

    private void createGroupCallback() {
        // The create and update callbacks behave the same way, and neither uses the returned
        // entry.
        createCallback = new ItemCallback<GroupEntry>() {
            @Override
            public void onSuccess(GroupEntry modelP) {
                onSaveFinished(true);
            }

            @Override
            public void onError(Throwable t) {
                onSaveFinished(false);
            }
        };
    }

    private void createUpdateCallback() {
        updateCallback = new ItemCallback<GroupEntry>() {
            @Override
            public void onSuccess(GroupEntry modelP) {
                onSaveFinished(true);
            }

            @Override
            public void onError(Throwable t) {
                onSaveFinished(false);
            }
        };
    }

    /**
     * Opens the system gallery picker. If no activity can handle it, the exception is only logged,
     * and pickingCover keeps the new value.
     */
    private void pickImage(boolean cover) {
        try {
            pickingCover = cover;
            Intent i = new Intent(Intent.ACTION_PICK,
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(i, 1000);

        } catch (final Exception e) {
            Logger.error("No Intent for picking images:" + e);
        }
    }

    /**
     * Dropping the local path means the next save uploads nothing for this slot. Blanking the
     * entry URL means the saved group loses this image.
     */
    private void clearIcon() {
        iconImage.setImageDrawable(null);
        iconPath = null;

        iconDeleteView.setVisibility(View.INVISIBLE);
        groupEntry.imageUrl = "";
    }

    private void clearCover() {
        coverImage.setImageDrawable(null);
        coverPath = null;

        coverDeleteView.setVisibility(View.INVISIBLE);
        groupEntry.coverUrl = "";
    }

    @Override
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        boolean handled = false;

        if (resultCode == Activity.RESULT_OK && data != null) {
            Uri selectedImage = data.getData();
            if (selectedImage != null) {
                if (!pickingCover) {
                    iconPath = UriUtils.getPath(baseActivity, selectedImage);
                    if (!TextUtils.isEmpty(iconPath)) {
                        iconDeleteView.setVisibility(View.VISIBLE);
                        com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(com.nostra13.universalimageloader.core.download.ImageDownloader.Scheme.FILE.wrap(iconPath), iconImage);
                    }
                } else {
                    coverPath = UriUtils.getPath(baseActivity, selectedImage);
                    if (!TextUtils.isEmpty(coverPath)) {
                        coverDeleteView.setVisibility(View.VISIBLE);
                        com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(com.nostra13.universalimageloader.core.download.ImageDownloader.Scheme.FILE.wrap(coverPath), coverImage);
                    }
                }
            }
            handled = true;
        }

        return handled;
    }

    /**
     * A click on the thumbnail starts a new pick. A click on any other view bound to this
     * listener, here the delete button, clears the slot.
     */
    private final View.OnClickListener iconClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == iconImage) {
                pickImage(false);
            } else {
                clearIcon();
            }
        }
    };

    private final View.OnClickListener coverClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == coverImage) {
                pickImage(true);
            } else {
                clearCover();
            }
        }
    };
}
