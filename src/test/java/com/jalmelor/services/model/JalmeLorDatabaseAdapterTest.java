/*
 * Checks JalmeLorDatabaseAdapter's usage-session table: a session with the same serial and date
 * updates the existing row and keeps its active flag, fetches by serial return newest date first,
 * and the delete reports whether any row was removed.
 */
package com.jalmelor.services.model;

import static org.junit.Assert.*;

import com.jalmelor.services.services.pojo.UsageSession;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class JalmeLorDatabaseAdapterTest {

    @Test
    public void aSessionOfTheSameSerialAndDateIsUpdatedInPlaceKeepingItsActiveFlag() {
        JalmeLorDatabaseAdapter db = new JalmeLorDatabaseAdapter(RuntimeEnvironment.getApplication()).open();
        // The serial holds an apostrophe, so every query on it must treat it as a value.
        db.insertOrUpdateUsageSession(new UsageSession(0, 1000, 1.5, 60, "O'Brien", 1));
        // Same serial and date with active 0: traffic becomes 2.5, yet the row still counts as
        // active below.
        db.insertOrUpdateUsageSession(new UsageSession(0, 1000, 2.5, 90, "O'Brien", 0));
        db.insertOrUpdateUsageSession(new UsageSession(0, 2000, 3.0, 30, "O'Brien", 0));
        db.insertOrUpdateUsageSession(new UsageSession(0, 1000, 4.0, 10, "other", 0));

        List<UsageSession> sessions = db.fetchUsageSessionBySerialOrdered("O'Brien");
        assertEquals(2, sessions.size());
        assertEquals(2000, sessions.get(0).getDate());
        assertEquals(2.5, sessions.get(1).getTraffic(), 0);
        assertEquals(1000, db.fetchActiveUsageSessionBySerial("O'Brien").get(0).getDate());
        // Three rows in all: two for the first serial and one for the other serial with the same
        // date.
        assertEquals(3, db.fetchUsageSessions().size());

        assertTrue(db.deleteAllUsageSessions());
        // The second delete finds no rows and returns false.
        assertFalse(db.deleteAllUsageSessions());
        db.close();
    }
}
