/*
 * Lets the user rewrite a post's text and save it. onActivityCreated reads the post from the
 * "baseEntry" argument, pre-fills the edit box with its title and opens the keyboard after a
 * second. The menu reuses an option layout whose first item is relabelled Update. Tapping that
 * item calls createProgressDialog, which shows progress, sends the id, new status and the post's
 * modifiedText through the post service, and on success posts PostUpdatedEvent and finishes the
 * activity.
 */
package app.player.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.musyapp.R;

import java.util.HashMap;
import java.util.Map;

import orion.app.ui.common.ProgressFragment;
import orion.lib.services.timeline.model.PostEntry;

public class EditPostFragment extends ProgressFragment {


    private PostEntry post;
    private EditText editBox;

    /*Service*/
    protected PostApi postService;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View result = inflater.inflate(R.layout.edit_post_view, container, false);
        editBox = (EditText) result.findViewById(R.id.editBox);
        return result;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        if (getArguments() != null) {
            post = (PostEntry) getArguments().getParcelable("baseEntry");
        }

        super.onActivityCreated(savedInstanceState);

        editBox.postDelayed(new Runnable() {
            @Override
            public void run() {
                EditPostFragment.this.showKeyboard(editBox);
            }
        }, 1000);

        // The post from "baseEntry" is required here and when saving. An empty title leaves the
        // box blank.
        if (!TextUtils.isEmpty(post.title)) {
            editBox.append(post.title);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        hideKeyboard(editBox);
    }

    @Override
    public String getTitle() {
        return getResources().getString(R.string.Commons_Edit);
    }

    @Override
    public boolean prepareMenu(Menu menu) {
        if (menu != null) {
            // The menu is cleared first so only this screen's item shows. That item keeps the id
            // CreateGroup_Next, which handleOptionsItem checks.
            menu.clear();
            getActivity().getMenuInflater().inflate(R.menu.create_group_step1_option_menu, menu);
            menu.getItem(0).setTitle(getResources().getString(R.string.Commons_Update));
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

    private void createProgressDialog() {

        showUpdatingProgress();
        if (postService == null) {
            postService = new PostsServiceFactory(AppConfig2.getInstance().getHttpClient()).getApi();
        }

        final Map<String, Object> map = new HashMap<String, Object>();
        map.put("id", post.id);
        final String status = editBox.getText().toString();
        map.put("status", status);
        // The post's modifiedText is sent back unchanged alongside the new status.
        map.put("modified", post.modifiedText);

        postService.save(map, new ItemCallback<PostEntry>() {
            @Override
            public void onSuccess(PostEntry postEntry) {
                hideProgress();
                EventBusHolder.getInstance().postOnMainThread(new PostUpdatedEvent(postEntry));
                // The callback can arrive after the fragment has left its activity, in which case
                // getActivity returns null.
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }

            @Override
            public void onError(Throwable ex) {
                // On failure the screen stays open with the typed text, and the error is only
                // logged.
                hideProgress();
                Logger.error("Update a Post has error:" + ex);
            }
        });

    }

}
