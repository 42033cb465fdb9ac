/*
 * Sends each touch on any view, together with a fixed target view, to Tools.handleTouch.
 */
package tj.util.defaults;

import android.view.MotionEvent;
import android.view.View;

import com.cyvanix.framework.utils.Tools;

/**
 * 默认的OnTouchListener
 */
public final class ViewTouchListener implements View.OnTouchListener {
    private final View target;

    public ViewTouchListener(View target) {
        this.target = target;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        Tools.handleTouch(target,v,event);
        // Returning false leaves the event unconsumed, so the view's own handling still runs.
        return false;
    }
}
