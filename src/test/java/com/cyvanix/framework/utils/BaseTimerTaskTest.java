/*
 * Tests startTimer(delay, period) and stopTimer of BaseTimerTask in real time. Runs are counted in
 * an atomic integer because the task runs off the test thread. The two tests cover stopping and
 * restarting the timer and replacing its schedule.
 */
package com.cyvanix.framework.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;

public class BaseTimerTaskTest {
    private final AtomicInteger runs = new AtomicInteger();
    private final BaseTimerTask task = new BaseTimerTask() {
        @Override
        public void run() {
            runs.incrementAndGet();
        }
    };

    /**
     * Polls every 5 ms for up to five seconds, then asserts with the count reached, so a slow
     * machine reports how far it got.
     */
    private void awaitRuns(int count) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (runs.get() < count && System.currentTimeMillis() < end) {
            Thread.sleep(5);
        }
        assertTrue("runs: " + runs.get(), runs.get() >= count);
    }

    @Test
    public void runsPeriodicallyStopsAndRestarts() throws InterruptedException {
        task.startTimer(0, 10);
        awaitRuns(3);

        task.stopTimer();
        // The first 50 ms let any run already underway finish; the count must then stay put for
        // 200 ms, or twenty 10 ms periods.
        Thread.sleep(50);
        int stopped = runs.get();
        Thread.sleep(200);
        assertEquals(stopped, runs.get());

        task.startTimer(0, 10);
        awaitRuns(stopped + 3);
        task.stopTimer();
    }

    @Test
    public void startingAgainReplacesTheSchedule() throws InterruptedException {
        // Starts twice with a 200 ms delay and a 10 s period: had both schedules stayed, two runs
        // would fall near 200 ms, so exactly one run during the next 300 ms shows that the second
        // start replaced the first.
        task.startTimer(200, 10000);
        task.startTimer(200, 10000);
        awaitRuns(1);
        Thread.sleep(300);
        assertEquals(1, runs.get());
        task.stopTimer();
    }
}
