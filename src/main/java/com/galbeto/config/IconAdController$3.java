/*
 * Removes the close-button image with a fixed view id from the activity's content frame
 * (android.R.id.content) if it is present; errors are only logged.
 */
package com.galbeto.config;

import android.widget.FrameLayout;
import android.widget.ImageView;

final class IconAdController$3 implements Runnable {
    final IconAdController this$0;

    IconAdController$3(IconAdController controller) {
        this.this$0 = controller;
    }

    public void run() {
        try {
            AdLogger.debug();
            FrameLayout layout = (FrameLayout)this.this$0.activity.findViewById(16908290);
            if(layout != null) {
                ImageView closeView = (ImageView)layout.findViewById(439759797);
                if(closeView != null) {
                    layout.removeView(closeView);
                }

                AdLogger.debug();
            }
        } catch(Exception ex) {
            AdLogger.error("RemoveClose error", ex);
        }
    }
}
