/*
 * Declares an empty subclass of CommentViewHolder that adds no fields or behavior.
 */
package app.player.ui;

public class MemberDetailHolder extends CommentViewHolder {
}
