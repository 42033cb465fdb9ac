/*
 * Checks that HttpClient.get, which answers through a Callback, reports a malformed URL through
 * onFailure with the very Request it was given, rather than throwing to the caller.
 */
package com.common.utils.http;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HttpClientTest {
    @Test
    public void asyncGetReportsABadUrlAsFailure() throws InterruptedException {
        final Request request = new Request("not a url");
        // The one-slot array lets the anonymous callback, which may run on another thread, hand
        // the request back; the latch makes that write visible before the read below.
        final Request[] failed = new Request[1];
        final CountDownLatch done = new CountDownLatch(1);
        HttpClient.get(request, new Callback() {
            @Override
            public void onResponse(Response response) {
                done.countDown();
            }

            @Override
            public void onFailure(Request r, IOException e) {
                failed[0] = r;
                done.countDown();
            }
        });
        // Either callback releases the latch, so a wrong call to onResponse still ends the wait
        // and then fails the identity check.
        assertTrue(done.await(5, TimeUnit.SECONDS));
        assertSame(request, failed[0]);
    }
}
