/*
 * Reports views of albums, songs and music videos to a view service, and sends spam or
 * broken-content reports to a report service; every public entry point returns early when stats
 * are disabled. Albums are sent at once. Songs and music videos are sent only after ten unpaused
 * seconds. They wait in pendingViews, keyed by object id, while a one-second Timer posts ticks to
 * a Handler. Each tick decrements every unpaused entry and sends those that reach zero. pauseView
 * and resumeView toggle an entry's paused flag, and the timer stops itself once the queue is
 * empty.
 */
package app.player.ui;

import android.os.Handler;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class ViewCounter {

    private static ViewCounter instance;
    /**
     * Bound to the looper of the thread that first calls getInstance, so flushes run there and not
     * on the Timer thread.
     */
    private final Handler handler = new Handler();
    /**
     * Static, but assigned in the private constructor, so both are set once the singleton exists.
     */
    private static PostApi songViewsService;
    private static PostApi reportService;
    private TimerTask timerTask;
    /**
     * Keyed by object id, so counting the same object again replaces its entry and restarts its
     * countdown.
     */
    private final Map<String, PendingView> pendingViews = new HashMap<>();
    private Timer timer;

    public static ViewCounter getInstance() {
        if (instance == null) {
            instance = new ViewCounter();
        }
        return instance;
    }

    private ViewCounter() {
        songViewsService = new ViewProvider(AppConfig2.getInstance().getHttpClient()).getApi();
        reportService = new ReportsRequestFactory(AppConfig2.getInstance().getHttpClient()).getApi();
    }

    /**
     * Same as countViewOf with searchResult set to false.
     */
    public void countView(String objectId, String objectType) {
        if (!AppConfig.getInstance().isStatsDisabled()) {
            countViewOf(objectId, objectType, false);
        }
    }

    /**
     * Unknown ids are ignored. A paused entry keeps its remaining seconds because ticks skip it.
     */
    public void pauseView(String objectId) {
        if (AppConfig.getInstance().isStatsDisabled()) {
            return;
        }
        if (TextUtils.isEmpty(objectId)) {
            return;
        }

        synchronized (pendingViews) {
            PendingView pending = pendingViews.get(objectId);
            if (pending != null) {
                pending.paused = true;
            }
        }
    }

    public void resumeView(String objectId) {
        if (AppConfig.getInstance().isStatsDisabled()) {
            return;
        }
        if (TextUtils.isEmpty(objectId)) {
            return;
        }

        synchronized (pendingViews) {
            PendingView pending = pendingViews.get(objectId);
            if (pending != null) {
                pending.paused = false;
            }
        }
    }

    public void countViewOf(final String objectId, final String objectType, final boolean searchResult) {
        if (AppConfig.getInstance().isStatsDisabled()) {
            return;
        }

        // Only Song and MusicVideo, matched case-insensitively, get the ten-second delay; any
        // other type goes straight to sendViewCount, which drops unsupported types.
        boolean isSongOrMv = objectType != null
                && (objectType.equalsIgnoreCase("Song") || objectType.equalsIgnoreCase("MusicVideo"));
        int delaySeconds = isSongOrMv ? 10 : 0;

        sendViewCount(objectId, objectType, searchResult, delaySeconds);
    }

    private void sendViewCount(final String objectId, final String objectType,
                               final boolean searchResult, int delaySeconds) {
        if (AppConfig.getInstance().isStatsDisabled()) {
            return;
        }

        // A null or unsupported type is logged and dropped before anything is queued.
        boolean isValidObjectAndType = objectType != null &&
                (objectType.equalsIgnoreCase("Album") || objectType.equalsIgnoreCase("Song")
                        || objectType.equalsIgnoreCase("MusicVideo"));
        if (!isValidObjectAndType) {
            Logger.info("Unsupported object type: " + objectType);
            return;
        }

        // A positive delay only queues the view; flushPendingViews later calls back into this
        // method with zero delay to send it.
        if (delaySeconds > 0) {
            Logger.info("Update Views count with has delay for objectId:" + objectId);
            PendingView pendingView = new PendingView();
            pendingView.objectId = objectId;
            pendingView.objectType = objectType;
            pendingView.remainingSeconds = delaySeconds;
            pendingView.searchResult = searchResult;

            synchronized (pendingViews) {
                pendingViews.put(objectId, pendingView);
            }

            startTimer();
        } else {
            Logger.info("Update Views count with no delay for objectId:" + objectId);
            String userId = UserSession.getInstance().getUserId();
            // The prefixed id is what gets sent, while the raw id remains the queue key.
            String addSymbolObjectId = TextWrapUtils.addPrefix(objectId);

            Map<String, Object> data = new HashMap<>();
            MapUtils.putIfNotNull(data, "userId", userId);
            MapUtils.putIfNotNull(data, "objectId", addSymbolObjectId);
            MapUtils.putIfNotNull(data, "objectType", objectType);
            // Views that came from search are tagged with ref Search.
            if (searchResult) {
                MapUtils.putIfNotNull(data, "ref", "Search");
            }
            songViewsService.save(data, new ItemCallback<Post>() {
                @Override
                public void onSuccess(Post result) {
                    Logger.info(String.format("Update Views for objectId=%s, objectType=%s, isSearchResult=%s success",
                            objectId, objectType, searchResult ? "YES" : "NO"));
                }

                @Override
                public void onError(Throwable error) {
                    Logger.error(String.format("Update Views for objectId=%s, objectType=%s, isSearchResult=%s has error: %s",
                            objectId, objectType, searchResult ? "YES" : "NO", error));
                }
            });
        }
    }

    public void reportSpam(final String objectId, String objectType) {
        if (AppConfig.getInstance().isStatsDisabled()) {
            return;
        }

        if (TextUtils.isEmpty(objectId)) {
            return;
        }

        String userId = UserSession.getInstance().getUserId();
        String addSymbolObjectId = TextWrapUtils.addPrefix(objectId);
        String reportType = "spam";
        // Media types are reported as broken and anything else as spam; objectType must be
        // non-null here.
        if (objectType.equalsIgnoreCase("Song") || objectType.equalsIgnoreCase("Album")
                || objectType.equalsIgnoreCase("MusicVideo")) {
            reportType = "broken";
        }

        Map<String, Object> data = new HashMap<>();
        MapUtils.putIfNotNull(data, "userId", userId);
        MapUtils.putIfNotNull(data, "objectId", addSymbolObjectId);
        MapUtils.putIfNotNull(data, "objectType", objectType);
        MapUtils.putIfNotNull(data, "reportType", reportType);
        reportService.save(data, new ItemCallback<Post>() {
            @Override
            public void onSuccess(Post result) {
                Logger.info(String.format("Reported as Spam for objectId=%s", objectId));
            }

            @Override
            public void onError(Throwable error) {
                Logger.error(String.format("Reported as Spam for objectId=%s has error: %s", objectId, error));
            }
        });
    }

    /**
     * Each call starts over, so queueing any new delayed view resets the tick phase, and the first
     * tick comes one second after the latest queueing.
     */
    private void startTimer() {
        stopTimer();
        scheduleTask();

        timer = new Timer();
        timer.schedule(timerTask, 1000, 1000);
    }

    /**
     * A new TimerTask is created on every call because a TimerTask can be scheduled only once.
     */
    private void scheduleTask() {
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
        timerTask = new TimerTask() {
            @Override
            public void run() {
                // Hands the tick to the Handler so the queue is flushed on its thread.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        flushPendingViews();
                    }
                });
            }
        };
    }

    private void stopTimer() {
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }

        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Example: an entry queued with 10 seconds and never paused reaches 0 on the tenth tick and is
     * sent then. Paused entries are neither decremented nor sent.
     */
    private void flushPendingViews() {
        synchronized (pendingViews) {
            ArrayList<PendingView> updates = new ArrayList<>();
            for (PendingView pendingView : pendingViews.values()) {
                if (!pendingView.paused) {
                    pendingView.remainingSeconds--;
                    if (pendingView.remainingSeconds <= 0) {
                        updates.add(pendingView);
                    }
                }
            }

            // Sending with zero delay does not touch pendingViews, so calling it while holding the
            // lock does not change the map.
            if (updates.size() > 0) {
                for (PendingView pendingView : updates) {
                    Logger.info("Update views count for objectId:" + pendingView.objectId);
                    sendViewCount(pendingView.objectId, pendingView.objectType, pendingView.searchResult, 0);
                }
            }

            // Clear after processing
            for (PendingView pendingView : updates) {
                // Entries are removed by object id after the loop, so the values view is not
                // changed while it is being iterated.
                pendingViews.remove(pendingView.objectId);
            }

            // When nothing is queued the timer is cancelled, and the next delayed view starts a
            // new one.
            if (pendingViews.size() == 0) {
                stopTimer();
            }
        }
    }
}
