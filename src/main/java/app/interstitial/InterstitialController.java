/*
 * Turns client callbacks into messages on a main-thread Handler: ClientCallback posts code 3 on
 * load and 7 on dismiss, and passes event urls to sendEvent, which posts code 4 with the url
 * attached. handleMessage then dispatches on the code. Each controller owns one handler, built in
 * its constructor; if building it throws, handler stays null and every send is skipped. The static
 * callbacks map is shared by all instances.
 */
package app.interstitial;

import app.delegate.InterstitialDelegate;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.HashMap;
import java.util.Map;

/**
 * Posts interstitial events to the main thread.
 */
public final class InterstitialController {

    /**
     * A plain static HashMap, so every controller sees the same map and it has no locking of its
     * own.
     */
    public static Map<String, ClientCallback> callbacks;

    static {
        callbacks = new HashMap<>();
    }

    public String tag = "InterstitialController";
    public InterstitialDelegate delegate;
    public Handler handler;

    public InterstitialController() {
        try {
            // Bound to the main looper, so handleMessage runs on the UI thread whichever thread
            // posts the message.
            this.handler = new Handler(Looper.getMainLooper()) {

                // Codes 1, 2, 3, 4, 6 and 7 have their own cases; 5 and any other code go to
                // default.
                public final void handleMessage(Message msg) {
                    if (msg == null) {
                        return;
                    }

                    // the delegate is read for these events, but no action is taken
                    switch (msg.what) {
                        case 1: {
                            InterstitialDelegate delegate = InterstitialController.this.delegate;
                            break;
                        }
                        case 2: {
                            InterstitialDelegate delegate = InterstitialController.this.delegate;
                            break;
                        }
                        case 3: {
                            InterstitialDelegate delegate = InterstitialController.this.delegate;
                            break;
                        }
                        case 4: {
                            InterstitialDelegate delegate = InterstitialController.this.delegate;
                            break;
                        }
                        case 6: {
                            InterstitialDelegate delegate = InterstitialController.this.delegate;
                            break;
                        }
                        case 7: {
                            InterstitialDelegate delegate = InterstitialController.this.delegate;
                            break;
                        }
                        default:
                            break;
                    }
                }
            };
        } catch (Exception e) {
            try {
                e.printStackTrace();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }

    /**
     * Message.obtain takes a message from the pool rather than allocating one; the url travels in
     * msg.obj under code 4.
     */
    public final void sendEvent(String url) {
        try {
            if (this.handler != null) {
                Message msg = Message.obtain();
                msg.obj = url;
                msg.what = 4;
                this.handler.sendMessage(msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Forwards client events to the owning controller.
     */
    public final class ClientCallback {
        /**
         * Inner class: each callback belongs to the controller that created it and reads that
         * controller's handler at call time, so a null handler turns its calls into no-ops.
         */
        public InterstitialController controller = InterstitialController.this;

        public final void onLoaded() {
            try {
                if (this.controller.handler != null) {
                    this.controller.handler.sendEmptyMessage(3);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Goes through sendEvent so client events share its code-4 path and null-handler check.
         */
        public final void onEvent(String event) {
            try {
                controller.sendEvent(event);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public final void onDismiss() {
            try {
                if (controller.handler != null) {
                    controller.handler.sendEmptyMessage(7);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
