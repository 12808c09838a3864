/*
 * Checks the expiry boundary of an ExpiringSession made with 100 as its first argument: not
 * expired at 99 or at 100, expired at 101, so it expires only once that time is passed.
 */
package app.session;

import static org.junit.Assert.*;

import org.junit.Test;

public class ExpiringSessionTest {

    @Test
    public void liveUntilItsExpiryTimeHasPassed() {
        ExpiringSession session = new ExpiringSession(100, new SessionCondition(), new Profile(), new Policy(), 1, 10);

        assertFalse(session.isExpired(99));
        assertFalse(session.isExpired(100));
        assertTrue(session.isExpired(101));
    }
}
