/*
 * Deletes a comment or edits it through a text dialog, and both paths go through the given PostApi
 * with the result passed to the caller's callback. The edit dialog starts with the comment's
 * current text. Confirming it sends an update map built from the comment's id, the new text and
 * the comment's existing modified value.
 */
package app.player.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.musyapp.R;

import java.util.HashMap;
import java.util.Map;

import orion.lib.core.DialogCallbackAdapter;
import orion.lib.services.likecomment.model.CommentEntry;

public class CommentEditor {

    /**
     * Deletes the comment by id.
     */
    public static void deleteComment(PostApi api, CommentEntry comment, ItemCallback<CommentEntry> callback) {
        api.deleteById(comment.id, callback);
    }

    public static void showEditCommentDialog(Context context, final PostApi api, final CommentEntry comment, final ItemCallback<CommentEntry> callback) {
        DialogUtils.showEditTextDialog(context, context.getResources().getString(R.string.Commons_Edit),
                comment.message, -1, R.string.Commons_Update,
                R.string.Commons_Cancel, new DialogCallbackAdapter() {

                    @Override
                    public boolean isEnabled(String input, boolean unchanged) {
                        // Update is enabled only while the input is non-empty and differs from the
                        // comment's text.
                        return !unchanged && !TextUtils.isEmpty(input);
                    }

                    @Override
                    public void onDialogInput(DialogInterface dialog, String input) {
                        // The map carries the comment's original modified value unchanged beside
                        // the new message, so the request pairs the edit with the version the
                        // dialog was opened on.
                        Map<String, Object> data = new HashMap<>();
                        data.put("id", comment.id);
                        data.put("message", input);
                        data.put("modified", comment.modified);

                        api.save(data, callback);
                    }
                });
    }
}
