/*
 * Builds comma-separated count summaries from localized plural strings. Each number is formatted
 * for display first, and the plural form is chosen from the raw count.
 */
package app.player.ui;

import android.content.Context;

import com.musyapp.R;

public class StatsFormatter {

    /**
     * Likes and comments appear only when positive, and each is followed by a separator. Views are
     * always appended last, even at zero. For example, 3 likes, 0 comments and 10 views give the
     * likes text, a comma, then the views text.
     */
    public static String formatCounts(Context context, int likesCount, int commentsCount, int viewCount) {
        String result = "";
        if (likesCount > 0) {
            String likes = NumberFormatUtils.formatNumber(likesCount);
            result += context.getResources().getQuantityString(R.plurals.TimelineListFragment_TotalLikes, likesCount, likes);
            result += ", ";
        }
        if (commentsCount > 0) {
            String comments = NumberFormatUtils.formatNumber(commentsCount);
            result += context.getResources().getQuantityString(R.plurals.TimelineListFragment_TotalComments, commentsCount, comments);
            result += ", ";
        }
        String viewStr = NumberFormatUtils.formatNumber(viewCount);
        result += context.getResources().getQuantityString(R.plurals.TimelineListFragment_TotalViews, viewCount, viewStr);
        return result;
    }

    /**
     * Returns an empty string when both counts are zero. The separator is added only when both
     * parts are present, so no trailing comma appears.
     */
    public static String formatLikesAndComments(Context context, Post post) {
        String result = "";
        if (post.likesCount > 0) {
            String likes = NumberFormatUtils.formatNumber(post.likesCount);
            result += context.getResources().getQuantityString(R.plurals.TimelineListFragment_TotalLikes, post.likesCount, likes);
            if (post.commentsCount > 0) {
                result += ", ";
            }
        }
        if (post.commentsCount > 0) {
            String comments = NumberFormatUtils.formatNumber(post.commentsCount);
            result += context.getResources().getQuantityString(R.plurals.TimelineListFragment_TotalComments, post.commentsCount, comments);
        }
        return result;
    }
}
