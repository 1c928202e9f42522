/*
 * Lists the comments on one object, newest first, with an input bar for posting new ones. The
 * object id, the type and whether to raise the keyboard come from the arguments. loadPage fetches
 * pages with each comment's owner included, and commentCallback hands them to onDataLoaded. A
 * posted comment is created, fetched again by id with its owner, and inserted at the top; deletes
 * and edits update the adapter in place. Count changes and edits are announced on the event bus,
 * and the reply controls open a replies fragment using the same argument keys.
 */
package app.player.ui;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;

import com.musyapp.R;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import orion.app.ui.common.EntryListFragment;
import orion.lib.core.AppContext;
import orion.lib.core.BaseFragment;
import orion.lib.services.likecomment.model.CommentEntry;

public class CommentListFragment extends EntryListFragment implements CommentListAdapter.CommentActionListener {
    /**
     * Comment API built from the shared HTTP client when the fragment is constructed.
     */
    protected PostApi loader = new CommentApiFactory(AppConfig2.getInstance().getHttpClient()).getApi();

    protected String objectId;
    protected String objectType;

    private ImageView submitButton;
    private EditText inputField;

    /**
     * Read from "extraForceShowKeyboard"; when true, the input gets the keyboard shortly after the
     * view is ready.
     */
    protected boolean forceShowKeyboard;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration here is paired with unregister in onDestroy.
        EventBusHolder.getInstance().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        view.setBackgroundColor(getResources().getColor(R.color.CommentListFragment_BackgroundColor));
        // The input bar is added to bottomView, which super.onCreateView must already have set up,
        // and the bar is then made visible.
        View inputView = inflater.inflate(R.layout.comment_input_view, bottomView, false);
        bottomView.addView(inputView);
        bottomView.setVisibility(View.VISIBLE);

        assert view != null;
        submitButton = (ImageView) view.findViewById(R.id.TimelineCommentListFragment_SubmitButton);
        inputField = (EditText) view.findViewById(R.id.TimelineCommentListFragment_EmojEditText);
        inputField.setHint(R.string.TimelineCommentListViewFragment_HintComments);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Arguments are read before super.onActivityCreated so objectId and objectType are set if
        // that call starts loading.
        if (getArguments() != null) {
            objectId = getArguments().getString("extraModelId");
            objectType = getArguments().getString("extraModelType");
            forceShowKeyboard = getArguments().getBoolean("extraForceShowKeyboard");
        }

        super.onActivityCreated(savedInstanceState);

        TabIcons.bindHighlightOnTouch(baseActivity, submitButton, R.drawable.ic_22_comment_new);
        submitButton.setOnClickListener(submitClickListener);

        if (forceShowKeyboard) {
            // The keyboard is requested after a one-second delay rather than at once.
            inputField.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showKeyboard(inputField);
                }
            }, 1000L);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The keyboard is hidden on destroy so it does not stay up after this screen is gone.
        hideKeyboard(inputField);
        EventBusHolder.getInstance().unregister(this);
    }

    @Override
    protected boolean isPagingEnabled() {
        return true;
    }

    @Override
    protected ArrayAdapter createAdapter() {
        if (adapter != null) {
            return adapter;
        }

        adapter = new CommentListAdapter(baseActivity, this);
        return adapter;
    }

    @Override
    protected void loadPage(int page) {
        if (!loading) {
            loading = true;

            JSONObject conditions = null;
            try {
                conditions = new JSONObject();
                // The id is matched with an underscore in front, so id abc is sent as _abc.
                conditions.put("objectId", "_" + objectId);
                conditions.put("objectType", objectType);
            } catch (JSONException e) {
                Logger.error("JSONException:" + e);
                // If building the JSON fails, the request still goes out, with no conditions at
                // all.
                conditions = null;
            }

            JSONArray include = new JSONArray();
            include.put("owner");

            // Pages count from 1: page 2 with pageSize 20 starts at 20.
            final int startIndex = Math.max(page - 1, 0) * pageSize;
            loader.findAllWithString(startIndex, pageSize, getSortOrder(), conditions, include, commentCallback);
        }
    }


    /**
     * Newest comments come first; subclasses may change the order, while addCommentToList still
     * puts a new comment at the top.
     */
    protected String getSortOrder() {
        return "created DESC";
    }

    @Override
    public String getTitle() {
        return getString(R.string.TimelineCommentListViewFragment_Comments);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (adapter != null) {
            // The position is used directly as the adapter index, with no header offset.
            onCommentSelected((CommentEntry) adapter.getItem(position));
        }
    }

    protected void onCommentSelected(final CommentEntry comment) {
        OptionMenus.showCommentOptions(baseActivity, comment, new OptionMenus.SelectListener() {
            @Override
            public void onSelect(String name) {
                // The chosen option is matched case-insensitively against the localized Delete and
                // Edit labels; any other option does nothing, and Delete asks for confirmation
                // first.
                if (name.equalsIgnoreCase(baseActivity.getResources().getString(R.string.Menu_Option_Action_Delete))) {
                    OptionMenus.showDeleteConfirmDialog(baseActivity, new OptionMenus.ConfirmListener() {
                        @Override
                        public void onConfirm() {
                            deleteComment(comment);
                        }
                    });
                } else if (name.equalsIgnoreCase(baseActivity.getResources().getString(R.string.Menu_Option_Action_Edit))) {
                    editComment(comment);
                }
            }
        });
    }

    private final View.OnClickListener submitClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            final String editText = inputField.getText().toString();

            // The field is cleared and the keyboard hidden before the empty check, so an empty
            // submit still resets the input.
            inputField.getText().clear();
            hideKeyboard(inputField);

            // Do nothing if editText is empty.
            if (TextUtils.isEmpty(editText)) {
                return;
            }

            HashMap<String, Object> comment = new HashMap<String, Object>();
            comment.put("objectId", TextWrapUtils.addPrefix(objectId));
            comment.put("objectType", objectType);
            comment.put("message", editText);
            comment.put("userId", UserSession.getInstance().getUserId());

            loader.create(comment, new ItemCallback<CommentEntry>() {
                @Override
                public void onSuccess(CommentEntry model) {
                    Logger.info("Post a comment has been completed");
                    // The count event carries true on create; deleteComment posts the same event
                    // with false.
                    EventBusHolder.getInstance().postOnMainThread(new CommentCountChangedEvent(objectId, objectType, true));
                    // The created comment is fetched again with its owner before it is shown.
                    loadCommentDetail(model);
                }

                @Override
                public void onError(Throwable e) {
                    Logger.error("Post a comment has error:" + e);
                }
            });
        }
    };

    private final ListCallback commentCallback = new ListCallback<CommentEntry>() {
        @Override
        public void onSuccess(List<CommentEntry> modelList) {
            onDataLoaded(modelList);
        }

        @Override
        public void onError(Throwable e) {
            onLoadError(e);
        }
    };

    protected void loadCommentDetail(final CommentEntry comment) {
        // A null result from create is ignored, so nothing is added.
        if (comment != null) {
            JSONArray include = new JSONArray();
            include.put("owner");

            // Fetched again with the owner included, the same include that loadPage uses, so the
            // new row has the same data as the loaded ones.
            loader.findById(comment.id, include, new ItemCallback<CommentEntry>() {
                @Override
                public void onSuccess(CommentEntry model) {
                    addCommentToList(model);
                }

                @Override
                public void onError(Throwable e) {
                    Logger.error("Cannot load detail of create comment");
                    // In error case, just re-load all
                    reload();
                }
            });
        }
    }

    protected void addCommentToList(CommentEntry comment) {
        // An empty list gets a plain add; otherwise the comment goes to index 0, matching the
        // newest-first order.
        if (adapter.getCount() == 0) {
            adapter.add(comment);
        } else {
            adapter.insert(comment, 0);
        }
    }

    private void deleteComment(final CommentEntry comment) {
        CommentEditor.deleteComment(loader, comment, new ItemCallback<CommentEntry>() {
            @Override
            public void onSuccess(CommentEntry model) {
                // The row is removed only after the server call succeeds.
                adapter.remove(comment);
                // post notification for reducing comment count in the parent controller
                EventBusHolder.getInstance().postOnMainThread(new CommentCountChangedEvent(objectId, objectType, false));

                // if that is the last comment, show empty message
                setEmptyViewShown(adapter == null || adapter.getCount() == 0);
            }

            @Override
            public void onError(Throwable e) {
                Logger.error("Cannot delete comment: " + e);
            }
        });
    }

    private void editComment(final CommentEntry comment) {
        CommentEditor.showEditCommentDialog(baseActivity, loader, comment, new ItemCallback<CommentEntry>() {
            @Override
            public void onSuccess(CommentEntry model) {
                // Only the message is copied to the displayed entry.
                comment.message = model.message;
                // The list is redrawn so the edited message shows, and the event then carries the
                // server's version of the comment.
                adapter.notifyDataSetChanged();

                EventBusHolder.getInstance().postOnMainThread(new ContextAndComment(baseActivity, model));
            }

            @Override
            public void onError(Throwable e) {
                Logger.error("Cannot update comment: " + e);
                // Edit failures also go to the app-wide error handler, while delete failures are
                // only logged.
                AppContext.instance.handleError(e);
            }
        });
    }

    @Override
    protected Drawable createDivider() {
        return baseActivity.getResources().getDrawable(R.drawable.list_view_divider);
    }

    @Override
    public void onCommentClick(CommentEntry comment) {
        // Null comments are ignored; others go to the like toggle.
        if (comment != null) {
            onLikeClicked(comment);
        }
    }

    @Override
    public void onCommentAction(CommentEntry comment, boolean showKeyboard) {
        // The view is counted, then the replies screen gets the comment's id, its title as the
        // type, the keyboard flag and the comment itself, under the same keys this fragment reads.
        ViewCounter.getInstance().countView(comment.id, comment.getTitle());

        final Bundle bundle = new Bundle();
        bundle.putString("extraModelId", comment.id);
        bundle.putString("extraModelType", comment.getTitle());
        bundle.putBoolean("extraForceShowKeyboard", showKeyboard);
        bundle.putParcelable("baseEntry", comment);

        BaseFragment timelineFragment = new CommentRepliesFragment();
        timelineFragment.setArguments(bundle);
        pushFragment(timelineFragment);
    }
}
