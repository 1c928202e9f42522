/*
 * Hides the icon (GONE); the null check lets it run safely even when no icon view exists.
 */
package com.galbeto.config;

final class IconAdController$9 implements Runnable {
    final IconAdController this$0;

    IconAdController$9(IconAdController controller) {
        this.this$0 = controller;
    }

    public void run() {
        if(this.this$0.iconView != null) {
            this.this$0.iconView.setVisibility(8);
        }
    }
}
