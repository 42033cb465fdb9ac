/*
 * Preloads resource urls from two queues, primary before secondary, one at a time through a
 * main-thread Handler. Message 2 takes the next url, checks it against the cache database and
 * starts a ResourceLoader. When the load finishes or fails, or the url is skipped, another message
 * 2 is sent, so the chain runs until both queues are used up. Message 1, unless paused, restarts
 * the pass once both indices are spent and re-posts itself every intervalMillis. handleMessage
 * holds the instance lock while it walks the queues.
 */
package app.preload;

import app.base.db.CacheDatabase;
import app.base.context.SdkContext;
import app.load.resource.ResourceLoadCallback;
import app.load.resource.ResourceLoader;
import app.reward.clock.CacheClock;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;

import java.util.LinkedList;

public final class PreloadManager {
    /**
     * A url already queued is not added again; adding does not start loading, which waits for the
     * next message 1 or 2.
     */
    public final void enqueuePrimary(String resourceUrl) {
        if (!this.primaryQueue.contains(resourceUrl)) {
            this.primaryQueue.add(resourceUrl);
        }
    }

    public final void preload(String url, boolean isSecondary) {
        try {
            Context ctx = SdkContext.getInstance().getContext();
            // Without a context nothing loads; message 2 moves on to the next url, as checkCache
            // does for a url it skips.
            if (ctx == null) {
                handler.sendMessage(handler.obtainMessage(2));
                return;
            }
            final ResourceLoader loader = new ResourceLoader(ctx, url);
            // Marks loads that come from the secondary queue.
            loader.secondary = isSecondary;
            loader.callback = new ResourceLoadCallback() {
                @Override
                public final void onStarted() {
                }

                @Override
                public final void onFailed(String u) {
                    android.os.Handler h = PreloadManager.this.handler;
                    h.sendMessage(h.obtainMessage(2));
                    // Cleared after posting, so the loader no longer holds this callback once it
                    // has fired.
                    loader.callback = null;
                }

                @Override
                public final void onFinished() {
                    android.os.Handler h = PreloadManager.this.handler;
                    h.sendMessage(h.obtainMessage(2));
                    loader.callback = null;
                }
            };
            loader.load(1, 8000, false);
        } catch (Exception e) {
            e.getMessage();
        }
    }

    // Message 1 runs the periodic queue check, message 2 loads the next queued url
    public android.os.Handler handler = new android.os.Handler(android.os.Looper.getMainLooper()) {
        @Override
        public final void handleMessage(Message msg) {
            synchronized (PreloadManager.this) {
                switch (msg.what) {
                    case 1:
                        // Returning here also skips the re-post below, so the periodic check stops
                        // until message 1 is sent again.
                        if (PreloadManager.this.paused) {
                            return;
                        }
                        PreloadManager.reset(PreloadManager.this);

                        // Re-posted on every run; intervalMillis defaults to 0, which makes the
                        // check run again as soon as the looper is free.
                        sendMessageDelayed(obtainMessage(1), PreloadManager.this.intervalMillis);
                        break;
                    case 2:
                        PreloadManager.processNext(PreloadManager.this);
                        break;
                }
            }
        }
    };

    public final void enqueueSecondary(String resourceUrl) {
        if (!this.secondaryQueue.contains(resourceUrl)) {
            this.secondaryQueue.add(resourceUrl);
        }
    }

    public CacheDatabase store;
    public CacheClock clock;
    public LinkedList<String> primaryQueue = new LinkedList<>();
    public LinkedList<String> secondaryQueue = new LinkedList<>();
    public int primaryIndex;
    public int secondaryIndex;
    public long intervalMillis;
    public boolean paused = false;

    public static void reset(PreloadManager pm) {
        // Restarts only when each queue is null, empty, unstarted (index 0) or exhausted (index at
        // size). For example, with 3 primary urls and an empty secondary queue, primaryIndex 1
        // leaves things alone, while primaryIndex 3 resets both indices to 0 and message 2 begins
        // a new pass.
        if ((pm.primaryQueue == null || pm.primaryQueue.size() <= 0 || pm.primaryIndex == 0 || pm.primaryQueue.size() <= pm.primaryIndex) && (pm.secondaryQueue == null || pm.secondaryQueue.size() <= 0 || pm.secondaryIndex == 0 || pm.secondaryQueue.size() <= pm.secondaryIndex)) {
            pm.secondaryIndex = 0;
            pm.primaryIndex = 0;

            pm.handler.sendMessage(pm.handler.obtainMessage(2));
        }
    }

    /**
     * Primary urls are always taken before any secondary one. The index advances before checkCache
     * runs, so a skipped url is not revisited in this pass. With both queues exhausted nothing is
     * posted, so the chain rests until reset starts it again.
     */
    public static void processNext(PreloadManager pm) {
        try {
            if (pm.primaryQueue != null && pm.primaryQueue.size() > 0 && pm.primaryIndex < pm.primaryQueue.size()) {
                String next = pm.primaryQueue.get(pm.primaryIndex);
                ++pm.primaryIndex;
                if (pm.checkCache(next)) {
                    pm.preload(next, false);
                }
            } else if (pm.secondaryQueue != null && pm.secondaryQueue.size() > 0 && pm.secondaryIndex < pm.secondaryQueue.size()) {
                String next = pm.secondaryQueue.get(pm.secondaryIndex);
                ++pm.secondaryIndex;
                if (pm.checkCache(next)) {
                    pm.preload(next, true);
                }
            }
        } catch (Throwable t) {
            t.getMessage();
        }
    }

    /**
     * Returns true when the url should be loaded: when there is no store, when checkState returns
     * 1, or when an exception occurs before the flag is cleared. Any other result posts message 2
     * to move on and returns false; -1 also removes the url from whichever queue holds it. A null
     * clock passes time 0.
     */
    public final boolean checkCache(String resourceUrl) {
        boolean shouldLoad = true;
        try {
            if (store != null) {
                long now = clock != null ? clock.getTime() : 0L;
                int res = store.checkState(resourceUrl, now);
                if (res != -1) {
                    if (res == 1) {
                        return shouldLoad;
                    }
                } else {
                    // -1: drop the url from the queue that holds it
                    if (!TextUtils.isEmpty(resourceUrl)) {
                        if (primaryQueue != null && primaryQueue.contains(resourceUrl)) {
                            primaryQueue.remove(resourceUrl);
                        } else if (secondaryQueue != null && secondaryQueue.contains(resourceUrl)) {
                            secondaryQueue.remove(resourceUrl);
                        }
                    }
                }
                shouldLoad = false;
                // move on to the next url
                handler.sendMessage(handler.obtainMessage(2));
            }
        } catch (Throwable t) {
            t.getMessage();
        }
        return shouldLoad;
    }

    /**
     * The instance is created the first time PreloadHolder is initialised.
     */
    public static final class PreloadHolder {
        public static PreloadManager instance = new PreloadManager();
    }
}
