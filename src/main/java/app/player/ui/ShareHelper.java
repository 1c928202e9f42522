/*
 * Routes share requests for posts onto the app-wide event bus. Direct shares post a
 * ContextObjectTag that carries an optional comment text. The menu variants show a three-entry
 * list dialog and post a ContextObjectFlag whose boolean marks the FC target (true) or the
 * timeline (false). Every method does nothing for an object that is not a Post. The chosen entry
 * is matched case-insensitively against the localized labels, so Cancel or any other text falls
 * through with no action.
 */
package app.player.ui;

import android.app.Activity;
import android.content.Context;

import com.musyapp.R;

import java.util.ArrayList;

public class ShareHelper {

    /**
     * Posts the share with a null comment; subscribers receive the activity together with the
     * post.
     */
    public static void share(Activity context, Object object) {
        if (object instanceof Post) {
            Post post = (Post) object;
            EventBusHolder.getInstance().post(new ContextObjectTag(context, post, null));
        }
    }

    /**
     * Same event as share, but the tag carries the given comment text.
     */
    public static void shareWithText(Activity context, Object object, String comment) {
        if (object instanceof Post) {
            Post post = (Post) object;
            EventBusHolder.getInstance().post(new ContextObjectTag(context, post, comment));

        }
    }

    /**
     * The listener is told about the chosen entry before the share event is posted, and only for
     * the two share entries; Cancel reaches neither the listener nor the bus. A null listener is
     * allowed.
     */
    public static void showShareMenuWithCallback(final Activity activity, final Object object, final OptionMenus.SelectListener listener) {
        if (object instanceof Post) {
            ArrayList<String> items = new ArrayList<>();
            items.add(activity.getString(R.string.Menu_Option_Action_ShareToTimeline));
            items.add(activity.getString(R.string.Menu_Option_Action_ShareToFC));
            items.add(activity.getString(R.string.Menu_Option_Action_Cancel));

            OptionMenus.showListDialog(activity, items, new OptionMenus.SelectListener() {
                @Override
                public void onSelect(String itemText) {
                    if (itemText.equalsIgnoreCase(activity.getString(R.string.Menu_Option_Action_ShareToFC))) {
                        if (listener != null) {
                            listener.onSelect(itemText);
                        }
                        shareToFc(activity, (Post) object);
                    } else if (itemText.equalsIgnoreCase(activity.getString(R.string.Menu_Option_Action_ShareToTimeline))) {
                        if (listener != null) {
                            listener.onSelect(itemText);
                        }
                        shareToTimeline(activity, (Post) object);
                    }
                }
            });
        }
    }

    /**
     * Share to timeline or to FC; Cancel does nothing.
     */
    public static void showShareMenu(final Activity activity, final Object object) {
        // Same menu as showShareMenuWithCallback, without notifying anyone of the choice.
        if (object instanceof Post) {
            ArrayList<String> items = new ArrayList<>();
            items.add(activity.getString(R.string.Menu_Option_Action_ShareToTimeline));
            items.add(activity.getString(R.string.Menu_Option_Action_ShareToFC));
            items.add(activity.getString(R.string.Menu_Option_Action_Cancel));

            OptionMenus.showListDialog(activity, items, new OptionMenus.SelectListener() {
                @Override
                public void onSelect(String itemText) {
                    if (itemText.equalsIgnoreCase(activity.getString(R.string.Menu_Option_Action_ShareToFC))) {
                        shareToFc(activity, (Post) object);
                    } else if (itemText.equalsIgnoreCase(activity.getString(R.string.Menu_Option_Action_ShareToTimeline))) {
                        shareToTimeline(activity, (Post) object);
                    }
                }
            });
        }
    }

    private static void shareToTimeline(Context context, Post post) {
        // false marks a timeline share; shareToFc posts the same event type with true.
        EventBusHolder.getInstance().post(new ContextObjectFlag(context, post, false));
    }

    private static void shareToFc(Context context, Post post) {
        EventBusHolder.getInstance().post(new ContextObjectFlag(context, post, true));
    }
}
