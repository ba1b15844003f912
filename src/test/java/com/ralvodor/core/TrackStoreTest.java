/*
 * Exercises the singleton TrackDbManager after init with the application. A page saved with only a
 * start time is found as unfinished by its name. Writing its end time through updatePage moves it
 * to the finished pages. Sessions follow the same rule, except that updateSessionEndTime stamps
 * the open session without being given it.
 */
package com.ralvodor.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.ralvodor.tracker.manager.TrackDbManager;
import com.ralvodor.tracker.trackdata.TrackPage;
import com.ralvodor.tracker.trackdata.TrackSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The tracker's store: a page stays "unfinished" until its end time is written, then counts as finished. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TrackStoreTest {

    @Test
    public void pageVisitIsOpenUntilEndedAndSessionEndsOnUpdate() throws Exception {
        TrackDbManager db = TrackDbManager.getInstance();
        db.init(RuntimeEnvironment.getApplication());

        TrackPage page = new TrackPage();
        page.page_name = "LoginActivity";
        page.start_time = 1000;
        db.savePage(page);
        TrackPage open = db.findUnfinishedPage("LoginActivity");
        assertNotNull(open);
        // Saved without an end time, the page is not counted among the finished pages.
        assertEquals(0, db.getFinishedPages().size());

        open.end_time = 1010;
        // The row updated is the one findUnfinishedPage returned, now carrying an end time.
        db.updatePage(open);
        assertNull(db.findUnfinishedPage("LoginActivity"));
        assertEquals(1, db.getFinishedPages().size());

        TrackSession session = new TrackSession();
        session.start_time = 1000;
        db.saveSession(session);
        db.updateSessionEndTime(1020);
        assertNull(db.findUnfinishedSession());
        // The only finished session carries the end time passed to updateSessionEndTime.
        assertEquals(1020, db.getFinishedSessions().get(0).end_time);
    }
}
