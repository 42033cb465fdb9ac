/*
 * Key listener that turns the dialog's back key into a cancel callback.
 */
package app.dialog;

import android.content.DialogInterface;
import android.view.KeyEvent;

public final class KeyDismissListener implements DialogInterface.OnKeyListener {

    public final DialogCallback callback;

    public KeyDismissListener(DialogCallback callback) {
        this.callback = callback;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Back events are consumed on both down and up, but onCancel runs only on down, so once
        // per press.
        boolean handled = (keyCode == KeyEvent.KEYCODE_BACK);
        if (handled && event.getAction() == KeyEvent.ACTION_DOWN) {
            callback.onCancel();
        }
        return handled;
    }
}
