/*
 * Holds the views of one comment row, so a recycled row reuses them instead of looking each one up
 * again.
 */
package app.player.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Views of one comment row, bound once by ListItemViews.bindCommentView and kept as the row's tag.
 */
public class CommentViewHolder {
	public View rootView;
	public View commentContainer;
	public ImageView avatar;
	public TextView userName;
	public TextView message;
	public TextView dateText;
	public TextView likeText;
	public TextView likeIcon;
	public TextView replyText;
	/**
	 * The row has four parts: the comment itself, a link to earlier replies, one shown reply, and
	 * a write-reply area with its own avatar and name.
	 */
	public TextView viewPreviousReplies;
	public View replyContainer;
	public ImageView replyAvatar;
	public TextView replyUserName;
	public TextView replyMessage;
	public View writeReplyContainer;
	public ImageView writeReplyAvatar;
	public TextView writeReplyUserName;
}
