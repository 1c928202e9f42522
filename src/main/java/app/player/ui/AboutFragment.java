/*
 * Shows a read-only list of application, build, device and user details. onCreateView inflates the
 * layout and keeps its ListView. onActivityCreated then runs loadItems, which needs that ListView,
 * so the two calls must come in that order. loadItems reads each value from AppConfig or
 * UserSession, wraps it in a MoreItem and hands the list to an AboutListAdapter.
 */
package app.player.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.musyapp.R;

import java.util.ArrayList;

import orion.lib.core.BaseFragment;

/**
 * About fragment
 */
public class AboutFragment extends BaseFragment {
    private AboutListAdapter adapter;

    private ListView listView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstance) {
        View view = inflater.inflate(R.layout.more_fragment, container, false);

        // Kept for loadItems, which attaches the adapter once the activity has been created.
        listView = (ListView) view.findViewById(R.id.ListViewFragment_ListView);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstance) {
        super.onActivityCreated(savedInstance);

        loadItems();
    }

    @Override
    public String getTitle() {
        return getString(R.string.UserFragment_About);
    }

    /**
     * Rows are added in display order. The download directory row is included only when downloads
     * are allowed, so the list has six or seven rows. An empty value shows the title alone,
     * because the adapter hides an empty subtitle.
     */
    private void loadItems() {
        ArrayList<MoreItem> items = new ArrayList<>();

        // Version info
        String version = AppConfig.getInstance().getAppVersion();
        MoreItem item = new MoreItem(getResources().getString(R.string.Settings_App_Version), version,
                15, -1);
        items.add(item);

        // Build info
        String buildId = String.format("%d", AppConfig.getInstance().getCurrentBuild());
        item = new MoreItem(getResources().getString(R.string.Settings_Build_Number), buildId,
                16, -1);
        items.add(item);

        // Git hash
        String gitHash = String.format("%s", AppConfig.getInstance().getBuildId());
        item = new MoreItem(getResources().getString(R.string.Settings_Git_Hash), gitHash,
                17, -1);
        items.add(item);

        // Device token
        String deviceToken = AppConfig.getInstance().getDeviceToken();
        // The device token is preferred; when it is null or empty, the vendor id stands in.
        if (TextUtils.isEmpty(deviceToken)) {
            deviceToken = AppConfig.getInstance().getVendorId();
        }
        if (!TextUtils.isEmpty(deviceToken)) {
            // Longer values are cut to their first seven characters, e.g. a 20-character token
            // shows only its leading 7. Shorter values stay whole.
            if (deviceToken.length() > 7) {
                deviceToken = deviceToken.substring(0, 7);
            }
        } else {
            // Reached only when both sources are null or empty, so the row still shows a value.
            deviceToken = "<unknow>";
        }
        item = new MoreItem(getResources().getString(R.string.Settings_Device_Token),
                deviceToken, 18, -1);
        items.add(item);

        // User id
        String userToken = UserSession.getInstance().getUserId();
        item = new MoreItem(getResources().getString(R.string.Settings_User_Id), userToken,
                20, -1);
        items.add(item);

        // App package name
        String appPackage = AppConfig.getInstance().getPackageName();
        item = new MoreItem(getResources().getString(R.string.Settings_App_Package), appPackage,
                19, -1);
        items.add(item);

        // Download path
        if (AppConfig.getInstance().isDownloadAllowed()) {
            String downloadDir = AppConfig.getInstance().getDownloadDirectory();
            item = new MoreItem(getResources().getString(R.string.Settings_Download_Dir),
                    downloadDir, 21, -1);
            items.add(item);
        }

        // Show items
        adapter = new AboutListAdapter(baseActivity);
        // The adapter is attached before the items are added; ArrayAdapter.addAll then notifies
        // the list, so the rows appear.
        adapter.clear();
        listView.setAdapter(adapter);
        adapter.addAll(items);
    }
}
