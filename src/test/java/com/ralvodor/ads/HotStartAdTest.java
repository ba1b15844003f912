/*
 * Walks the hot-start validity flag through its states by writing the last background time into
 * the prefs and calling the check directly. The flag and the time live in the shared prefs, so
 * they are read back from there rather than from the manager.
 */
package com.ralvodor.ads;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import app.selleza.SelleZaAdManager;
import app.selleza.SelleZaPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The hot-start ad counts only after the app was in the background longer than the gap; the state is kept in its prefs. */
@RunWith(RobolectricTestRunner.class)
public class HotStartAdTest {

    @Test
    public void aShortTripToTheBackgroundIsNotAHotStart() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SelleZaAdManager manager = SelleZaAdManager.getInstance(activity);
        SelleZaPrefs prefs = SelleZaPrefs.getInstance(activity);
        // The feature switch is turned on and the flag is cleared, so the first check starts from
        // a known state.
        manager.setSelleZaSwitch(true);
        manager.setHotLoadValid(false);

        // Recording now as the background time makes the next check see a gap of almost zero, so
        // the flag stays false.
        manager.recordLastHotLoadTime();
        manager.checkSelleZa(activity);
        assertFalse(prefs.getBoolean(SelleZaPrefs.KEY_LAST_HOT_LOAD_VALID, true));

        // A time of selleZaGapMs plus one second ago makes the gap longer than required, so the
        // check marks the start valid.
        prefs.setLong(SelleZaPrefs.KEY_LAST_HOT_LOAD_TIME,
                System.currentTimeMillis() - SelleZaAdManager.selleZaGapMs - 1000);
        manager.checkSelleZa(activity);
        assertTrue(prefs.getBoolean(SelleZaPrefs.KEY_LAST_HOT_LOAD_VALID, false));

        // until an ad is closed, a later quick return still counts
        manager.recordLastHotLoadTime();
        // This quick return comes right after the long one and does not reset the flag that the
        // long one set.
        manager.checkSelleZa(activity);
        assertTrue(prefs.getBoolean(SelleZaPrefs.KEY_LAST_HOT_LOAD_VALID, false));
    }
}
