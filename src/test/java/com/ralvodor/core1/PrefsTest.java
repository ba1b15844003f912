package com.ralvodor.core1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.ralvodor.util.CheckUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import prefs.LocalPrefs;

/** The one prefs store every former AppPrefs/PrefsStore/... caller now goes through. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PrefsTest {

    @Test
    public void valuesWrittenAreReadBackAndSurviveReinit() {
        Context ctx = RuntimeEnvironment.getApplication();
        LocalPrefs.init(ctx);
        LocalPrefs.putString("openid", "1001");
        LocalPrefs.putInt("OUTBOX_COUNT", 3);
        LocalPrefs.putBoolean("hasLogin", true);
        LocalPrefs.putLong("last", 42L);

        LocalPrefs.init(ctx); // a second init reads the same "beiliao" file
        assertEquals("1001", LocalPrefs.getString("openid", ""));
        assertEquals(3, LocalPrefs.getInt("OUTBOX_COUNT", 0));
        assertTrue(LocalPrefs.getBoolean("hasLogin", false));
        assertEquals(42L, LocalPrefs.getLong("last", 0));
        assertEquals("1001", ctx.getSharedPreferences("beiliao", Context.MODE_PRIVATE).getString("openid", null));
        assertEquals("d", LocalPrefs.getString("missing", "d"));
    }

    @Test
    public void loginStateFollowsStoredOpenId() {
        LocalPrefs.init(RuntimeEnvironment.getApplication());
        LocalPrefs.putString("openid", "");
        assertFalse(CheckUtil.isLoggedIn());
        LocalPrefs.putString("openid", "1001");
        assertTrue(CheckUtil.isLoggedIn());
        LocalPrefs.putString("openid", "-1");
        assertFalse(CheckUtil.isLoggedIn());
    }
}
