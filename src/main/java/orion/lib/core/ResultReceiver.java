/*
 * Receives the input method's reply from BaseFragment.hideKeyboard and clears the target view's
 * focus on the given handler, whatever the result code.
 */
package orion.lib.core;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;

public class ResultReceiver extends android.os.ResultReceiver {

    View targetView;

    public ResultReceiver(Handler handler, View targetView) {
        super(handler);
        this.targetView = targetView;
    }

    @Override
    protected void onReceiveResult(int resultCode, Bundle resultData) {
        if (targetView != null) {
            targetView.clearFocus();
        }
    }
}
