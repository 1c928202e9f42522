/*
 * First step of creating or editing a group, collecting a name, a description and a public or
 * private choice. A "groupEntry" argument, when present, is edited in place. Otherwise a new
 * GroupEntry is built for the artist in "toObjectId", or for the first artist the server returns
 * when neither argument is given. The isPrivate flag is shared between the two privacy rows and
 * the save path. On the menu action, a group with an id is saved directly and the activity
 * finishes on success, while a new group is passed to CreateGroupFragment for the next step.
 */
package app.player.ui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.musyapp.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import orion.app.ui.common.ProgressFragment;
import orion.lib.core.DialogCallbackAdapter;
import orion.lib.services.artist.ArtistEntry;
import orion.lib.services.artist.ArtistFactory;
import orion.lib.services.group.model.GroupEntry;

public class CreateGroupStep1Fragment extends ProgressFragment {

    private EditText nameInput;
    private EditText descriptionInput;
    private View publicOption;
    private View privateOption;
    private ImageView publicCheck;
    private ImageView privateCheck;
    private boolean isPrivate;

    private GroupEntry group;
    private ItemCallback saveCallback;

    private String artistId;

    public static CreateGroupStep1Fragment newInstance(ArtistEntry artist) {
        CreateGroupStep1Fragment f = new CreateGroupStep1Fragment();

        Bundle bundle = new Bundle();
        // The artist id is stored under toObjectId, the key that onActivityCreated reads back.
        bundle.putString("toObjectId", artist.id);

        f.setArguments(bundle);

        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.create_group_step1_fragment, container, false);

        nameInput = (EditText) view.findViewById(R.id.messageBox);
        descriptionInput = (EditText) view.findViewById(R.id.descriptionBox);
        publicOption = view.findViewById(R.id.privacyViewPublic);
        privateOption = view.findViewById(R.id.privacyViewPrivate);
        publicCheck = (ImageView) view.findViewById(R.id.privacyCheckPublic);
        privateCheck = (ImageView) view.findViewById(R.id.privacyCheckPrivate);
        // Both check icons get the same tint; which one shows is controlled only through
        // visibility.
        publicCheck.setImageDrawable(TabIcons.tintedIcon(baseActivity, R.drawable.ic_22_check, R.color.color1));
        privateCheck.setImageDrawable(TabIcons.tintedIcon(baseActivity, R.drawable.ic_22_check, R.color.color1));

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        if (getArguments() != null) {
            artistId = getArguments().getString("toObjectId");
            group = getArguments().getParcelable("groupEntry");
        }
        super.onActivityCreated(savedInstanceState);

        // The artist lookup is asynchronous, so the group below is built before its result
        // arrives, and the callback then rewrites rootObjectId.
        if (group == null && artistId == null)
            loadArtistId();

        if (group == null) {
            group = new GroupEntry();
            // The artist id gets a leading underscore: artist id 42 gives rootObjectId _42.
            group.rootObjectId = "_" + artistId;
            group.isClosed = false;
        }
        // The group's isClosed field is stored into isPrivate directly, and copied back the same
        // way on save.
        isPrivate = group.isClosed;

        // The keyboard is shown for the name field one second later rather than immediately.
        nameInput.postDelayed(new Runnable() {
            @Override
            public void run() {
                showKeyboard(nameInput);
            }
        }, 1000);

        publicOption.setOnClickListener(privacyClickListener);
        privateOption.setOnClickListener(privacyClickListener);

        // Existing values are filled in only when present, so editing shows the saved name and
        // description while a new group starts blank.
        if (!TextUtils.isEmpty(group.name)) {
            nameInput.append(group.name);
        }
        if (!TextUtils.isEmpty(group.description)) {
            descriptionInput.setText(group.description);
        }
        if (isPrivate) {
            publicCheck.setVisibility(View.INVISIBLE);
            privateCheck.setVisibility(View.VISIBLE);
        } else {
            publicCheck.setVisibility(View.VISIBLE);
            privateCheck.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The keyboard is hidden for both fields, and the fragment drops its reference to
        // saveCallback.
        hideKeyboard(nameInput);
        hideKeyboard(descriptionInput);
        saveCallback = null;
    }

    @Override
    public String getTitle() {
        // A group without an id is new and gets the create title; a group with an id gets the edit
        // title.
        if (group == null || group.id == null)
            return getResources().getString(R.string.GroupFragment_CreateGroup);
        else
            return getResources().getString(R.string.GroupFragment_EditGroup);
    }

    @Override
    public boolean prepareMenu(Menu menu) {
        if (menu != null) {
            menu.clear();
            getActivity().getMenuInflater().inflate(R.menu.create_group_step1_option_menu, menu);
            MenuItem menuItem = menu.getItem(0);
            // group is read without a null check, so this relies on onActivityCreated having
            // already created or loaded it.
            if (group.id != null)
                menuItem.setTitle(getResources().getString(R.string.Commons_Update));
            else
                menuItem.setTitle(getResources().getString(R.string.CreateGroupFragmentStep1Next));
        }
        return true;
    }

    @Override
    public boolean handleOptionsItem(MenuItem item) {
        if (item.getItemId() == R.id.CreateGroup_Next) {
            createProgressDialog();
        }
        // Returns false in every case, including after handling the create item.
        return false;
    }

    private void onSaveResult(boolean success) {
        // A failed save does nothing and leaves the form open; a successful one posts an
        // EmptyModelC on the main thread and finishes the activity if it is still attached.
        if (success) {
            EventBusHolder.getInstance().postOnMainThread(new EmptyModelC());

            if (getActivity() != null)
                getActivity().finish();
        }
    }

    private void createProgressDialog() {
        String title = nameInput.getText().toString();
        // An empty name stops here with a toast and leaves the keyboard open; only a non-empty
        // name is copied, with the other fields, into group.
        if (TextUtils.isEmpty(title)) {
            DialogUtils.showToast(baseActivity, R.string.CreateGroupFragmentStep1RequiredGroupName);
        } else {
            hideKeyboard(nameInput);
            hideKeyboard(descriptionInput);

            group.name = title;
            group.description = descriptionInput.getText().toString();
            group.isClosed = isPrivate;

            if (group.id != null) // 修改, 不需要提交到下一步
                updateGroup();
            else
                showProgress();
        }
    }

    private void showProgress() {
        pushFragment(CreateGroupFragment.newInstance(group));
    }

    private void updateGroup() {
        // The callback is built first because save is handed the saveCallback field.
        buildSaveCallback();
        // Only these six fields are sent; closed takes isPrivate, and modified is passed back
        // unchanged from the loaded group.
        Map<String, Object> entry = new HashMap<String, Object>();
        entry.put("id", group.id);
        entry.put("name", group.name);
        entry.put("description", group.description);
        entry.put("closed", isPrivate);
        entry.put("userId", group.userId);
        entry.put("modified", group.modified);

        PostApi groupApi = new GroupApiFactory(AppConfig2.getInstance().getHttpClient()).getApi();
        groupApi.save(entry, saveCallback);
    }

    private void buildSaveCallback() {
        saveCallback = new ItemCallback<GroupEntry>() {
            @Override
            public void onSuccess(GroupEntry item) {
                onSaveResult(true);
            }

            @Override
            public void onError(Throwable t) {
                onSaveResult(false);
            }
        };
    }

    private void loadArtistId() {
        showLoadingProgress();
        ArtistFactory factory = new ArtistFactory(AppConfig2.getInstance().getHttpClient());
        // Offset 0, limit 1 and no filter or includes take whichever artist the server lists
        // first.
        factory.getApi().findAllWithString(0, 1, null, null, null, new ListCallback<ArtistEntry>() {
            @Override
            public void onSuccess(List<ArtistEntry> items) {
                CreateGroupStep1Fragment.this.hideProgress();
                if (!CollectionUtils.isEmpty(items)) {
                    ArtistEntry artistEntry = items.get(0);
                    artistId = artistEntry.id;
                    // group may already exist here, built in onActivityCreated before this reply
                    // arrived, so its rootObjectId is replaced using the loaded id.
                    if (group != null)
                        group.rootObjectId = "_" + artistId;
                } else {
                    // An empty reply is handled like a failure: an error dialog whose dismissal
                    // finishes the activity.
                    showLoadErrorDialog();
                }
            }

            @Override
            public void onError(Throwable t) {
                CreateGroupStep1Fragment.this.hideProgress();
                showLoadErrorDialog();
            }
        });
    }

    private void showLoadErrorDialog() {
        DialogUtils.showAlertDialogRes(baseActivity, R.string.Commons_Error, R.string.Load_Artist_Error, -1,
                R.string.Commons_Cancel, new DialogCallbackAdapter() {
                    @Override
                    public void onDialogDismiss(DialogInterface dialog) {
                        if (getActivity() != null)
                            getActivity().finish();
                    }
                });
    }

    private final View.OnClickListener privacyClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Any view other than publicOption counts as the private row.
            if (view == publicOption) {
                isPrivate = false;
                publicCheck.setVisibility(View.VISIBLE);
                privateCheck.setVisibility(View.INVISIBLE);
            } else {
                isPrivate = true;
                publicCheck.setVisibility(View.INVISIBLE);
                privateCheck.setVisibility(View.VISIBLE);
            }
        }
    };
}
