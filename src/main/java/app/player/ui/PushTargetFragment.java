/*
 * Sends a push notification about a shared Post to one saved-search target chosen from a paged
 * list. A list header holds a segmented control that switches between app and group targets, plus
 * a ringtone switch. Changing the segment sets groupMode and reloads, and reload first clears the
 * adapter's selection. Selection changes come back from PushTargetAdapter through
 * onSelectionChanged to enable the push menu item. Choosing that item builds the notification from
 * the Post and message in the arguments, and the activity finishes once the send succeeds.
 */
package app.player.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.RadioGroup;

import com.musyapp.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import info.hoang8f.android.segmented.SegmentedGroup;
import com.kyleduo.switchbutton.SwitchButton;
import orion.app.ui.common.EntryListFragment;

public class PushTargetFragment extends EntryListFragment implements RadioGroup.OnCheckedChangeListener, PushTargetAdapter.PushTargetListener {
	private SegmentedGroup segmentGroup;
	private SwitchButton ringtoneToggle;

	private String sharableMessage;
	private Post sharableModel;
	
	private int groupMode;

    private PushProvider pushService;
    /**
     * Built when the fragment object is created, using the shared HTTP client;
     * ShareToGroupFragment reuses it with its own query.
     */
    protected PostApi pushTargetService = new PushTargetsFactory(AppConfig2.getInstance().getHttpClient()).getApi();
    protected final ListCallback<SavedSearch> pushTargetCallback = new ListCallback<SavedSearch>() {
        @Override
        public void onSuccess(List<SavedSearch> models) {
            onDataLoaded(models);
        }

        @Override
        public void onError(Throwable error) {
            onLoadError(error);
        }
    };
    private MenuItem pushMenuItem;

    @Override
	public String getTitle() {
		return getString(R.string.ShareToTimeline_TargetPushViewTitle);
	}

	@Override
	protected boolean isPagingEnabled() {
		return true;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);

		createFooterView();

		return view;
	}

	private void createFooterView() {
		// Despite the method name this is added as a list header, so it scrolls above the targets.
		// It uses the inflater and listView fields, so it runs after super.onCreateView.
		View headerView = inflater.inflate(R.layout.push_target_list_view_header, null, false);
		listView.addHeaderView(headerView);
		listView.setHeaderDividersEnabled(false);
		
		segmentGroup = (SegmentedGroup) headerView.findViewById(R.id.segmentControl);
		if (validateViews()) {
			segmentGroup.setOnCheckedChangeListener(this);
		} else {
			segmentGroup.setVisibility(View.GONE);
		}

		ringtoneToggle = (SwitchButton) headerView.findViewById(R.id.useRingtoneToggleButton);
	}

	/**
	 * Decides whether the target segment is shown and listened to; ShareToGroupFragment returns
	 * false to hide it.
	 */
	protected boolean validateViews() {
		return true;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		if (getArguments() != null) {
			sharableMessage = getArguments().getString("sharableMessage");
			sharableModel = getArguments().getParcelable("sharableModel");
		}

		super.onActivityCreated(savedInstanceState);
		
		groupMode = 0;
		// Falls back to an empty string so the notification map always gets a message entry.
		if (sharableMessage == null) {
			sharableMessage = "";
		}
	}

	@Override
    public boolean prepareMenu(Menu menu) {
        if (menu != null) {
            menu.clear();
            getActivity().getMenuInflater().inflate(R.menu.push_target_option_menu, menu);

            // The first item of push_target_option_menu is taken as the push action, enabled only
            // while the adapter has a selection.
            pushMenuItem = menu.getItem(0);
            if (adapter != null) {
                pushMenuItem.setEnabled(((PushTargetAdapter) adapter).hasSelection());
            }
        }

        return true;
    }

    @Override
	public boolean handleOptionsItem(MenuItem item) {
		if (item.getItemId() == R.id.ShareToTimeline_Menu_PushTarget) {
			sendPushNotification();
		}
		
		return false;
	}

	@Override
	protected ArrayAdapter createAdapter() {
		if (adapter == null) {
			adapter = new PushTargetAdapter(baseActivity, this);
		}

		return adapter;
	}

	@Override
	protected void reload() {
		// Clearing first means a target chosen under the old mode never survives a reload, and the
		// push item is disabled through onSelectionChanged.
		if (adapter != null) {
			((PushTargetAdapter) adapter).clearSelection();
		}
		
		super.reload();
	}

	@Override
	protected void loadPage(int page) {
		// Skips the request while the loading flag is set, so repeated calls don't start duplicate
		// loads.
		if (!loading) {
			loading = true;

			// Pages count from 1 here: with pageSize 20, page 3 skips 40 rows, and pages 0 and 1
			// both skip 0.
			page = Math.max(page - 1, 0);
            int skip = pageSize * page;
            // Group mode filters on the groupId key and the default mode on appId, both sorted
            // oldest first.
            JSONObject query = groupMode == 1 ? JsonUtils.singleEntryJson(true, "groupId") : JsonUtils.singleEntryJson(true, "appId");
			pushTargetService.findAllWithString(skip, pageSize, "created ASC", query, null, pushTargetCallback);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}

	@Override
	public void onSelectionChanged(boolean hasSelection) {
		if (pushMenuItem != null) {
            pushMenuItem.setEnabled(((PushTargetAdapter) adapter).hasSelection());
		}
    }

    private void sendPushNotification() {
		final SavedSearch target = ((PushTargetAdapter) adapter).getSelectedTarget();

		// Nothing is sent without both a chosen target and a Post from the arguments.
		if (target != null && sharableModel != null) {
            // The Post id and title are packed into a JSON object, whose string form goes under
            // extras.
            JSONObject userInfo = JsonUtils.singleEntryJson(sharableModel.id, "id");
            JsonUtils.putJson(userInfo, "Show", "a");
            JsonUtils.putJson(userInfo, sharableModel.getTitle(), "t");

            String extras = userInfo.toString();

			Map<String, Object> notification = new HashMap<String, Object>();
			MapUtils.putIfNotNull(notification, "message", sharableMessage);
			MapUtils.putIfNotNull(notification, "extras", extras);

			Map<String, Object> parameters = new HashMap<String, Object>();
			MapUtils.putIfNotNull(parameters, "query", target.query);
			MapUtils.putIfNotNull(parameters, "notification", notification);
			MapUtils.putIfNotNull(parameters, "useRingTone", ringtoneToggle.isChecked());

			// The push client is created on first send and registered with PushClientHolder,
			// because the send goes through PushClientHolder.getInstance().
			if (pushService == null) {
				pushService = new PushProvider(AppConfig2.getInstance().getHttpClient());
				PushClientHolder.setSource(pushService);
			}

            PushClientHolder.getInstance().notifyByQuery(parameters, new ItemCallback() {
                @Override
                public void onSuccess(Post response) {
                    // getActivity returns null if the fragment was detached before the reply
                    // arrived.
                    if (getActivity() != null) {
                        getActivity().finish();
                    }
                }

                @Override
                public void onError(Throwable error) {
                    Logger.d("Push Notification has error:" + error);
                }
            });
		}
    }
	
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.button1:
			setGroupMode(0);
			break;

		case R.id.button2:
			setGroupMode(1);
			break;

		default:
			break;
		}
	}

	private void setGroupMode(int mode) {
		groupMode = mode;
		reload();
	}
}
