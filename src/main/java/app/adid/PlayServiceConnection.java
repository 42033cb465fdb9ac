/*
 * Hands the binder delivered by the service connection callback to a waiting thread through a
 * one-slot blocking queue.
 */
package app.adid;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import java.util.concurrent.LinkedBlockingQueue;

public final class PlayServiceConnection implements ServiceConnection {
    public boolean connected = false;

    public final LinkedBlockingQueue<IBinder> binderQueue = new LinkedBlockingQueue<IBinder>(1);

    /**
     * Only one call is allowed per instance, and a second throws IllegalStateException. take()
     * blocks until onServiceConnected has queued a binder.
     */
    public IBinder getBinder() throws InterruptedException {
        if (connected)
            throw new IllegalStateException();
        connected = true;
        return binderQueue.take();
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder iBinder) {
        try {
            if (iBinder != null) binderQueue.put(iBinder);
        } catch (InterruptedException e) {
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
    }
}
