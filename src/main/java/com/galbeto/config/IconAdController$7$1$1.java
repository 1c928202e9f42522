/*
 * Click handler for the icon. It opens the icon's click URL and sends the service info tags as
 * click tracking with an iconClick parameter. It then stops the video if it is playing or
 * completed, and passes the ad's main click URL to handleClick.
 */
package com.galbeto.config;

import android.view.View;

import java.util.Set;

import org.apache.http.message.BasicNameValuePair;

final class IconAdController$7$1$1 implements View.OnClickListener {
    
    final IconAdController$7$1 parent;

    IconAdController$7$1$1(IconAdController$7$1 parent) {
        this.parent = parent;
    }

    public void onClick(View view) {
        try {
            UrlOpener.open(this.parent.this$1.this$0.activity, this.parent.this$1.val$clickUrl);
            Set<String> tags = this.parent.this$1.val$info.getTags();
            if (tags != null && !tags.isEmpty()) {
                String[] urls = new String[tags.size()];
                tags.toArray(urls);
                AdLogger.debug("Sending icon click tracking: ");
                this.parent.this$1.this$0.trackingParams.add(new BasicNameValuePair("iconClick", "1"));
                this.parent.this$1.this$0.sendTrackingUrls(urls);
            }
        } catch (Exception e) {
            AdLogger.error("Icon clicked failed:" + e.getMessage());
        }
        // Sits outside the try, so playback stops and handleClick runs even when opening the URL
        // or tracking failed.
        if (this.parent.this$1.this$0.videoView != null && (this.parent.this$1.this$0.isPlaying || this.parent.this$1.this$0.isCompleted)) {
            this.parent.this$1.this$0.videoView.stopPlayback();
        }
        this.parent.this$1.this$0.handleClick(this.parent.this$1.this$0.adData.getClickUrl());
    }
}
