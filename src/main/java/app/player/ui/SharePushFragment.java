/*
 * Push variant of the share screen. It turns off the photo grid, the target lookup and the comment
 * icon of ShareToTimelineFragment, and uses the push menu. Its menu action passes the typed
 * message on to PushTargetFragment, or to ShareToGroupFragment when the arguments carry a
 * "groupId".
 */
package app.player.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.musyapp.R;

import orion.lib.core.BaseFragment;

public class SharePushFragment extends ShareToTimelineFragment {

    // ********************************************************************
    //  Child sub-class overriding
    // ********************************************************************
    @Override
    public String getTitle() {
        return  getString(R.string.ShareToTimeline_PushViewTitle);
    }

    @Override
    protected boolean shouldShowGrid() {
        return false;
    }

    @Override
    protected boolean shouldLoadTarget() {
        return false;
    }

    @Override
    protected boolean usesCommentIcon() {
        return false;
    }
    
    // ********************************************************************
    //  Menu Overriding
    // ********************************************************************
    @Override
    public boolean prepareMenu(Menu menu) {
        if (menu != null) {
            MenuInflater inflater = getActivity().getMenuInflater();
            menu.clear();
            inflater.inflate(R.menu.push_option_menu, menu);
            // The push menu's first item becomes shareMenuItem, so updateMenuState can enable or
            // disable it.
            shareMenuItem = menu.getItem(0);
            updateMenuState();
        }
        return true;
    }

    @Override
    public boolean handleOptionsItem(MenuItem item) {
        if (item.getItemId() == R.id.ShareToTimeline_Menu_Push) {
            openShareTarget();
        }
        // Returns false even after handling the push item.
        return false;
    }

    // ********************************************************************
    //  Implementation
    // ********************************************************************
    private void openShareTarget() {
        hideKeyboard(messageBox);
        // The arguments bundle is reused when present. A new one is created only for a non-empty
        // message, so with no arguments and no text the next fragment gets null arguments.
        Bundle bundle = getArguments();
        String message = messageBox.getText().toString();
        if (!TextUtils.isEmpty(message)) {
            if (bundle == null) {
                bundle = new Bundle();
            }
            bundle.putString("sharableMessage", message);
        }
        BaseFragment fragment;
        // An empty or missing "groupId" sends the user to the push target list; otherwise the
        // group share screen opens.
        String groupId = bundle != null ? bundle.getString("groupId") : null;
        if (TextUtils.isEmpty(groupId)) {
            fragment = new PushTargetFragment();
        } else {
            fragment = new ShareToGroupFragment();
        }
        fragment.setArguments(bundle);
        pushFragment(fragment);
    }
}
