package com.ralvodor.misc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import com.ralvodor.R;
import com.ralvodor.activity.LoginActivity;
import com.ralvodor.backend.Backend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import prefs.LocalPrefs;

/** Customer service from the login screen: a device without an OAID gets no visitor chat account; the server's answer shows. */
@RunWith(RobolectricTestRunner.class)
public class CustomerServiceTest {

    @Before
    public void setUp() {
        Backend.start();
        Backend.reset();
    }

    @Test
    public void signedOutADeviceWithoutAnOaidGetsNoVisitorAccount() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, Misc.welcome()).setup().get();
        login.findViewById(R.id.tv_kefu).performClick();
        Misc.await(() -> "无法识别设备，请稍后再试".equals(ShadowToast.getTextOfLatestToast())); // the server's answer, as shown
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals("", LocalPrefs.getString("CHAT_HUANLIAO_USERNAME", ""));
    }
}
