/*
 * Runnable that waits, rechecking once a second, until video playback reaches the icon offset. It
 * then shows the icon, records an iconView parameter, sends any icon-view tracking URLs, and
 * schedules auto-hide when a duration is set.
 */
package com.galbeto.config;

import java.util.Set;

import org.apache.http.message.BasicNameValuePair;

final class IconAdController$10 implements Runnable {
    final IconAdController this$0;

    IconAdController$10(IconAdController controller) {
        this.this$0 = controller;
    }

    public void run() {
        try {
            // Playback milliseconds are divided by 1000 with integer division; at 4999ms the
            // position counts as 4, so an offset of 5 waits another second.
            if(this.this$0.offsetSeconds <= ((long)(this.this$0.videoView.getCurrentPosition() / 1000))) {
                this.this$0.iconView.setVisibility(0);
                this.this$0.trackingParams.add(new BasicNameValuePair("iconView", "1"));
                Set<String> iconViewUrls = this.this$0.adRequest.getTrackingInfo().getIconViewUrls();
                if(iconViewUrls != null && !iconViewUrls.isEmpty()) {
                    String[] urlArr = new String[iconViewUrls.size()];
                    iconViewUrls.toArray(urlArr);
                    AdLogger.debug("Sending icon view tracking: ");
                    this.this$0.sendTrackingUrls(urlArr);
                }
                if(this.this$0.durationMs > 0) {
                    this.this$0.scheduleAutoHide(this.this$0.durationMs);
                }

                // Clears any pending repost of this runnable once the icon is shown.
                this.this$0.handler.removeCallbacks(this);
            } else {
                this.this$0.handler.postDelayed(this, 1000);
            }

            return;
        } catch(Exception ex) {
            AdLogger.error("applyIconOffset", ex);
            return;
        }
    }
}
