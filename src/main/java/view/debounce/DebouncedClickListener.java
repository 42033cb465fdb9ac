/*
 * Forwards a click to onDebouncedClick only when more than two seconds have passed since the last
 * accepted click.
 */
package view.debounce;

import android.view.View;

import java.util.Calendar;

public abstract class DebouncedClickListener implements View.OnClickListener {

  public long lastClickTime = 0;
  private static final long INTERVAL = 2000L;

  @Override
  public void onClick(View v) {
    long newClickTime = Calendar.getInstance().getTimeInMillis();
    // lastClickTime starts at 0, so the first click passes. A click 1500 ms after an accepted one
    // is dropped and does not reset the timer.
    if (newClickTime - lastClickTime > INTERVAL) {
      lastClickTime = newClickTime;
      onDebouncedClick();
    }
  }

  public abstract void onDebouncedClick();
}
