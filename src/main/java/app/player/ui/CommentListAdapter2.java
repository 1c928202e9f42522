/*
 * Shows a reply thread with an optional parent comment on top. When headerEntry is set, position 0
 * is drawn from it with its reply controls hidden, and every other position maps to the list item
 * one before it. Both kinds of row report taps on their comment container through
 * CommentClickListener.
 */
package app.player.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import orion.lib.services.likecomment.model.CommentEntry;

class CommentListAdapter2 extends ArrayAdapter<CommentEntry> {

    public CommentEntry headerEntry;
    private CommentClickListener listener;

    public CommentListAdapter2(Context context, CommentClickListener listener) {
        super(context, 0);
        this.listener = listener;
    }

    @Override
    public int getCount() {
        // With a header and 3 replies this returns 4; the header is not stored in the array, so it
        // is counted here.
        if (headerEntry != null)
            return super.getCount() + 1;
        else
            return super.getCount();
    }

    @Override
    public int getViewTypeCount() {
        // Type 1 is the header row and type 0 a reply row, matching getItemViewType.
        return 1 + 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0 && headerEntry != null) { // 第一项显示header
            return 1;
        } else {
            return 0;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (getItemViewType(position) == 1) {
            return createHeaderView(position, convertView, parent);
        } else {
            return createItemView(position, convertView, parent);
        }
    }

    private View createHeaderView(int position, View convertView, ViewGroup parent) {
        // The header row reuses the regular comment layout but hides its reply text,
        // earlier-replies link, reply list and reply input, because the replies appear as the rows
        // below it.
        final CommentEntry entry = headerEntry;
        View view = ListItemViews.bindCommentView(getContext(), position, convertView, parent, entry);
        if (view != null && view.getTag() != null && view.getTag() instanceof CommentViewHolder) {
            CommentViewHolder holder = (CommentViewHolder) view.getTag();
            holder.replyText.setVisibility(View.GONE);
            holder.viewPreviousReplies.setVisibility(View.GONE);
            holder.replyContainer.setVisibility(View.GONE);
            holder.writeReplyContainer.setVisibility(View.GONE);
            holder.commentContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The click reads the headerEntry field at tap time, not the entry captured
                    // above, so if the header is swapped later, the new one is reported.
                    if (listener != null) {
                        listener.onCommentClick2(headerEntry);
                    }
                }
            });
        }

        return view;
    }

    private View createItemView(int position, View convertView, ViewGroup parent) {
        // With a header, position 2 maps to getItem(1), the second reply.
        final CommentEntry entry = getItem(position - 1);
        View view = ListItemViews.bindReplyCommentView(getContext(), position, convertView, parent, entry);
        // Only views whose tag is a MemberDetailHolder get the click handler; any other view is
        // returned as it was bound.
        if (view != null && view.getTag() != null && view.getTag() instanceof MemberDetailHolder) {
            MemberDetailHolder holder = (MemberDetailHolder) view.getTag();
            holder.commentContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onCommentClick2(entry);
                    }
                }
            });
        }
        return view;
    }


    public interface CommentClickListener {
        void onCommentClick2(CommentEntry entry);
    }
}
