/*
 * Checks how an installed package turns into a queued activate popup, and how the popup cache
 * orders, replaces and removes entries. Ads are built from JSON through the Gson instance the ad
 * library holds. Installs are simulated by calling the receiver directly with a package-added
 * intent. The cache is static, so it is cleared before each test to keep counts independent.
 */
package com.ralvodor.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import ad.popup.ActivatePopupCache;
import ad.popup.ActivatePopupInfo;
import ad.popup.ActivatePopupInstallReceiver;
import ad.popup.AdInfoStore;
import ad.util.TimeConstants;

import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;
import com.miui.zeus.mimo.sdk.utils.GsonHolder;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The activate popup after an ad's app is installed: which installs count, and the cache of popups to show. */
@RunWith(RobolectricTestRunner.class)
public class ActivatePopupTest {

    @Before
    public void setUp() {
        ActivatePopupCache.clear();
    }

    private static BaseAdInfo ad(long id, String pkg, long downloadStart) {
        // popExposedTime is a number of minutes, while popExposedIntervalTime is not a number, so
        // one ad covers both the parsed value and the fallback.
        String json = "{\"id\":" + id + ",\"packageName\":\"" + pkg + "\",\"downloadStartTime\":" + downloadStart
                + ",\"parameters\":{\"popExposedTime\":\"3\",\"popExposedIntervalTime\":\"x\"}}";
        return GsonHolder.getGson().fromJson(json, BaseAdInfo.class);
    }

    private static void install(String pkg) {
        // The package name is carried in the data URI in package: form, as a real package-added
        // broadcast carries it.
        new ActivatePopupInstallReceiver().onReceive(RuntimeEnvironment.getApplication(),
                new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + pkg)));
    }

    @Test
    public void anInstallSoonAfterTheAdsDownloadQueuesItsPopup() {
        // The download began one minute ago, well inside the allowed delay, so the install counts.
        AdInfoStore.getInstance().add(ad(7, "com.example.game", System.currentTimeMillis() - 60_000));
        install("com.example.game");

        assertEquals(1, ActivatePopupCache.getCount());
        ActivatePopupInfo first = ActivatePopupCache.getFirst();
        assertEquals(7, first.getAdId());
        // The ad's value of 3 is read as minutes, giving 3 times ONE_MINUTE.
        assertEquals("ad's value in minutes", 3 * TimeConstants.ONE_MINUTE, first.getPopExposedTime());
        assertEquals("unparsable interval falls back to 15 min", 15 * TimeConstants.ONE_MINUTE,
                first.getPopExposedIntervalTime());
    }

    @Test
    public void anInstallLongAfterTheDownloadOrOfAnotherAppIsIgnored() {
        AdInfoStore.getInstance().add(ad(8, "com.example.late",
                System.currentTimeMillis() - TimeConstants.MAX_DOWNLOAD_DELAY - 60_000));
        install("com.example.late");
        // No stored ad names this package, so its install queues nothing either.
        install("com.example.unknown");

        assertTrue(ActivatePopupCache.isEmpty());
        assertNull(ActivatePopupCache.getFirst());
    }

    @Test
    public void theCacheKeepsPopupsByShowTimeAndReplacesAnAdsOldEntry() {
        // The second argument sets the show time: a at 3000, b at 1000.
        ActivatePopupInfo a = ActivatePopupInfo.fromAdInfo(ad(1, "a", 0), 3000);
        ActivatePopupInfo b = ActivatePopupInfo.fromAdInfo(ad(2, "b", 0), 1000);
        ActivatePopupCache.save(Arrays.asList(a, b), false);
        // Ordered by show time, b at 1000 comes before a at 3000.
        assertEquals(2, ActivatePopupCache.getFirst().getAdId());

        ActivatePopupInfo b2 = ActivatePopupInfo.fromAdInfo(ad(2, "b", 0), 5000);
        // With true, the new entry for ad 2 replaces the old one instead of adding a third; b2 at
        // 5000 now follows a at 3000, so ad 1 is first.
        ActivatePopupCache.save(Arrays.asList(b2), true);
        assertEquals(2, ActivatePopupCache.getCount());
        assertEquals(1, ActivatePopupCache.getFirst().getAdId());

        ActivatePopupCache.remove(a);
        assertEquals(1, ActivatePopupCache.getCount());
        // Once a is removed, only b2 is left, with show time 5000.
        assertEquals(5000, ActivatePopupCache.getFirst().getShowTime());

        ActivatePopupCache.setLastShowTime(1234L);
        assertEquals(1234L, ActivatePopupCache.getLastShowTime());
    }
}
