/*
 * Lifecycle and configuration contract for the listener that BannerView obtains from AdSettings as
 * its controller.
 */
package com.galbeto.config;

public interface SmartWallListener {
    void start();
    void stop();
    void pause();
    void resume();
    void release();
    void reset();
    void setCallback(AdSettings.SmartWallAdType callback);
    void setAdUnit(String adUnit);
    void setPlacement(String placement);
    void refresh();
    void onError(String error);
}
