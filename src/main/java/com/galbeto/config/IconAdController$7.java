/*
 * Image callback for the icon. onComplete starts an ImageDownloader for the icon URL with itself
 * as the callback, and onResult posts the bitmap handling to the controller's handler so view
 * changes run on that thread. A null bitmap only clears iconLoaded.
 */
package com.galbeto.config;

import android.graphics.Bitmap;

final class IconAdController$7 implements ImageCallback {
    final IconAdController this$0;
    final String val$clickUrl;
    final ConfigParser.ServiceInfo val$info;
    final String val$offset;
    final String val$duration;
    final String val$iconUrl;

    IconAdController$7(IconAdController controller, String clickUrl, ConfigParser.ServiceInfo info, String offset, String duration, String iconUrl) {
        this.this$0 = controller;
        this.val$clickUrl = clickUrl;
        this.val$info = info;
        this.val$offset = offset;
        this.val$duration = duration;
        this.val$iconUrl = iconUrl;
    }

    @Override
    public void onResult(Object result) {
        Bitmap bitmap = (Bitmap) result;
        try {
            if(bitmap != null) {
                this.this$0.handler.post(new IconAdController$7$1(this, bitmap));
            } else {
                this.this$0.iconLoaded = false;
            }
        } catch(Exception ex) {
            AdLogger.error("FormatIcon issue", ex);
        }
    }

    @Override
    public void onComplete() {
        // iconLoaded is set before the download starts, so it reads true while the download is in
        // flight; a null result resets it.
        this.this$0.iconLoaded = true;
        new ImageDownloader(this.val$iconUrl, this).execute(new Void[0]);
    }
}
