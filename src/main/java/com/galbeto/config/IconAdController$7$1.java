/*
 * Runs on the controller's handler after the icon bitmap arrives. It attaches the click listener
 * only when a click URL exists, sets the bitmap, marks the icon loaded, and decides visibility
 * from the offset and duration strings.
 */
package com.galbeto.config;

import android.graphics.Bitmap;

final class IconAdController$7$1 implements Runnable {
    final IconAdController$7 this$1;
    final Bitmap val$bitmap;

    IconAdController$7$1(IconAdController$7 callback, Bitmap bitmap) {
        this.this$1 = callback;
        this.val$bitmap = bitmap;
    }

    public void run() {
        try {
            if(this.this$1.val$clickUrl != null && !this.this$1.val$clickUrl.isEmpty()) {
                this.this$1.this$0.iconView.setOnClickListener(new IconAdController$7$1$1(this));
            }

            this.this$1.this$0.iconView.setImageBitmap(this.val$bitmap);
            this.this$1.this$0.iconLoaded = true;
            new StringBuilder("offset: ").append(this.this$1.val$offset).append(", duration: ").append(this.this$1.val$duration);
            AdLogger.debug();
            // Only values containing ':' are parsed. parseTime's result is treated as
            // milliseconds: the offset becomes seconds to match the playback check, and the
            // duration stays in milliseconds.
            if(this.this$1.val$offset != null && this.this$1.val$offset.contains(":")) {
                // With an offset the icon stays hidden here; the offset check shows it later once
                // playback gets that far.
                this.this$1.this$0.offsetSeconds = IconAdController.parseTime(this.this$1.val$offset) / 1000;
                if(this.this$1.val$duration != null && this.this$1.val$duration.contains(":")) {
                    this.this$1.this$0.durationMs = IconAdController.parseTime(this.this$1.val$duration);
                }
            } else if(this.this$1.val$duration != null && this.this$1.val$duration.contains(":")) {
                try {
                    this.this$1.this$0.iconView.setVisibility(0);
                    this.this$1.this$0.durationMs = IconAdController.parseTime(this.this$1.val$duration);
                } catch(Exception ex) {
                    AdLogger.error("Exception in icon time delay: duration", ex);
                }
            } else {
                // With neither value the icon is shown and never hidden by time.
                this.this$1.this$0.iconView.setVisibility(0);
            }
        } catch(Exception ex) {
            AdLogger.error("Exception in icon time delay", ex);
        }
    }
}
