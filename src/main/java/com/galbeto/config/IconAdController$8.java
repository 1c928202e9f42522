/*
 * Hides the top and bottom bars (8 is GONE), ignoring any error such as a missing bar.
 */
package com.galbeto.config;

final class IconAdController$8 implements Runnable {
    final IconAdController this$0;

    IconAdController$8(IconAdController controller) {
        this.this$0 = controller;
    }

    public void run() {
        try {
            this.this$0.topBar.setVisibility(8);
            this.this$0.bottomBar.setVisibility(8);
        } catch(Exception ignored) {
        }
    }
}
