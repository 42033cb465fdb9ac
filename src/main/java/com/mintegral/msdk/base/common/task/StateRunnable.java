package com.mintegral.msdk.base.common.task;

/**
 * Tasks run once: run() acts only from INIT, and cancel() moves any non-STOPPED state to STOPPED.
 */
public abstract class StateRunnable implements Runnable {
  public StateListener listener;
  public int state = State.INIT;

  /**
   * The number of the produced instance
   */
  public static long instanceCount;


  /**
   * Construct a new instance
   */
  public StateRunnable() {
    // Not synchronized, so concurrent constructions can lose counts.
    instanceCount++;
  }


  /**
   * Set the current state
   */
  public final void setState(int state) {
    this.state = state;
    // The listener is called on the thread that changes the state, after the field is written.
    if (listener != null) listener.onStateChanged(state);
  }


  /**
   * Cancel the task
   */
  public final void cancel() {
    // Repeated cancel calls fire onCancel() only once, since the first sets STOPPED.
    if (state != State.STOPPED) {
      setState(State.STOPPED);
      onCancel();
    }
  }


  /**
   * Called only when cancel() is invoked
   */
  public abstract void onCancel();


  /**
   * Do working here
   */
  public abstract void doWork();


  @Override
  public final void run() {
    // A cancelled or already finished task does nothing when run again, as state is no longer
    // INIT.
    if (state == State.INIT) {
      setState(State.RUNNING);
      doWork();
      // FINISHED is set even if cancel() ran during doWork(), replacing STOPPED; it is skipped if
      // doWork() throws.
      setState(State.FINISHED);
    }
  }


  public static final class State {

    public static final int INIT = 1, RUNNING = 2, PAUSED = 3, STOPPED = 4, FINISHED = 5;
    protected State() {
    }
  }


  public interface StateListener {
    void onStateChanged(int state);
  }

}
