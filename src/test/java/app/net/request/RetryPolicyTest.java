/*
 * Checks RetryPolicy.checkRetry with a limit of 2. Socket timeouts are retried twice, the first
 * decision carrying retryCount 1 and error code 3, and a third timeout is refused. An SSL
 * handshake failure is refused at once with error code 6.
 */
package app.net.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.net.SocketTimeoutException;

import javax.net.ssl.SSLHandshakeException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RetryPolicyTest {

    @Test
    public void retriesNetworkErrorsUpToTheLimitButNotSslErrors() {
        // Each checkRetry call on one instance counts an attempt, so the calls below share one
        // count.
        RetryPolicy policy = new RetryPolicy(2, 0);

        RetryPolicy.RetryDecision first = policy.checkRetry(new SocketTimeoutException());
        assertTrue(first.shouldRetry);
        assertEquals(1, first.retryCount);
        assertEquals(3, first.errorCode);
        assertTrue(policy.checkRetry(new SocketTimeoutException()).shouldRetry);
        assertFalse(policy.checkRetry(new SocketTimeoutException()).shouldRetry);

        // A fresh policy, so the timeouts counted above don't affect this decision.
        RetryPolicy.RetryDecision ssl = new RetryPolicy(2, 0).checkRetry(new SSLHandshakeException("bad"));
        assertFalse(ssl.shouldRetry);
        assertEquals(6, ssl.errorCode);
    }
}
