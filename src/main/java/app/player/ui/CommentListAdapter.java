/*
 * Adapts comment entries to rows built by ListItemViews.bindCommentView and routes taps on each
 * row's like, reply, previous-replies and write-reply controls to a CommentActionListener.
 * Listeners are set again on every getView call, so a recycled row always acts on the entry now at
 * its position.
 */
package app.player.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;

import com.musyapp.R;

import orion.lib.services.likecomment.model.CommentEntry;

class CommentListAdapter extends ArrayAdapter<CommentEntry> {
    /**
     * onCommentClick serves the like control; onCommentAction opens the comment's replies, with
     * showKeyboard telling whether the input should take focus.
     */
    public interface CommentActionListener {
        void onCommentClick(CommentEntry comment);
        void onCommentAction(CommentEntry comment, boolean showKeyboard);
    }

    /**
     * May be null, in which case every control tap is ignored.
     */
    private CommentActionListener listener;

    public CommentListAdapter(Context context, CommentActionListener listener) {
        super(context, 0);
        this.listener = listener;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final CommentEntry entry = getItem(position);
        View view = ListItemViews.bindCommentView(getContext(), position, convertView, parent, entry);

        final View commentView = view.findViewById(R.id.comment_container_view);
        LinearLayout.LayoutParams commentViewParams = (LinearLayout.LayoutParams) commentView.getLayoutParams();
        // The container's margins are zeroed on each bind, overriding whatever the bound layout
        // sets.
        commentViewParams.setMargins(0, 0, 0, 0); // clear margins
        commentView.setLayoutParams(commentViewParams);

        Object tag = view.getTag();
        // Listeners are only attached when the bound view's tag is a CommentViewHolder.
        if (tag instanceof CommentViewHolder) {
            CommentViewHolder holder = (CommentViewHolder) tag;

            holder.likeText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onCommentClick(entry);
                    }
                }
            });

            holder.replyText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // A comment with no replies opens with the keyboard, ready for the first
                        // reply; one with 3 replies opens without it.
                        boolean showKeyboard = entry.commentsCount == 0;
                        listener.onCommentAction(entry, showKeyboard);
                    }
                }
            });

            holder.viewPreviousReplies.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onCommentAction(entry, false);
                    }
                }
            });

            holder.writeReplyContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onCommentAction(entry, true);
                    }
                }
            });
        }

        return view;
    }
}
