/*
 * Maps a push action name to a PushNavigator code, ignoring case.
 */
package orion.app.pushnotification;

import android.text.TextUtils;

public final class PushActionParser {

    public static int parseAction(String action) {
        // 0 matches no PushNavigator constant, so dispatch ignores null, empty or unknown names;
        // for example, "PLAY" gives 2 and "Open" gives 0.
        int actionCode = 0;
        if (!TextUtils.isEmpty(action)) {
            if (action.equalsIgnoreCase("Show")) {
                actionCode = PushNavigator.SHOW;
            } else if (action.equalsIgnoreCase("Play")) {
                actionCode = PushNavigator.PLAY;
            } else if (action.equalsIgnoreCase("Popup")) {
                actionCode = PushNavigator.POPUP;
            } else if (action.equalsIgnoreCase("Link")) {
                actionCode = PushNavigator.LINK;
            }
        }
        return actionCode;
    }
}
