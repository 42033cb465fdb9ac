/*
 * Tracks live activities in a stack guarded by a read-write lock, so they can be pushed and
 * removed as they come and go and then finished together; exitApp runs on the main thread,
 * finishes and clears every tracked activity, then ends the process unless told to keep it.
 */
package me.solvino.common.base.app

import android.app.Activity
import androidx.annotation.MainThread
import me.solvino.common.base.AndroidScheduler
import me.solvino.common.function.algorithm.util.ArrayStack
import java.util.concurrent.locks.ReentrantReadWriteLock

class AppManager {
    private val activities = ArrayStack<Activity>()
    private val lock = ReentrantReadWriteLock()

    companion object {
        // One shared instance, built on first access while holding a lock.
        val instance by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { AppManager() }
    }

    fun addActivity(activity: Activity) {
        try {
            lock.writeLock().lock()
            activities.push(activity)
        } finally {
            lock.writeLock().unlock()
        }
    }

    fun removeActivity(activity: Activity): Boolean {
        lock.writeLock().lock()
        val removed = activities.remove(activity)
        lock.writeLock().unlock()
        return removed
    }

    // Finishes all tracked activities; the process is exited unless keepProcess is set.
    @MainThread
    fun exitApp(keepProcess: Boolean) {
        AndroidScheduler.requireMainThread()
        // Exceptions while finishing are swallowed so the finally block still reaches the exit.
        try {
            finishAllActivities()
        } catch (ignored: Exception) {

        } finally {
            if (!keepProcess)
                System.exit(0)
        }
    }

    fun finishAllActivities() {
        try {
            // The write lock keeps addActivity and removeActivity from changing the stack while
            // this loop walks it.
            lock.writeLock().lock()
            for (activity in activities)
                activity?.finish()
            // Clearing here empties the stack at once rather than relying on each finished
            // activity to remove itself.
            activities.clear()
        } finally {
            lock.writeLock().unlock()
        }
    }
}
