/*
 * Hands out the action strings the notification provider defines, so every sender names
 * play/pause, next and previous exactly as the notification does.
 */
package orion.lib.musicplayercore;

/**
 * The broadcast actions that the widgets send to the playback service, as named by the
 * notification provider.
 */
public class PlaybackActions {
    private final NotificationProvider provider;

    public PlaybackActions(NotificationProvider provider) {
        this.provider = provider;
    }

    /**
     * Returns the provider's play/pause action string.
     */
    public String getPlayAction() {
        return provider.getPlayPauseAction();
    }

    public String getNextAction() {
        return provider.getNextAction();
    }

    public String getPreviousAction() {
        return provider.getPreviousAction();
    }
}
