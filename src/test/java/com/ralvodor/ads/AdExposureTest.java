package com.ralvodor.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ralvodor.ad2.AdExposureManager;
import com.ralvodor.backend.AdsApi;
import com.ralvodor.backend.Backend;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** An ad's impression is reported to its tracking URL with the time filled in and the device's user agent. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AdsTestApp.class)
public class AdExposureTest {

    @Test
    public void theExposureUrlIsCalledWithTheCurrentTime() throws Exception {
        Backend.start();
        Backend.reset();
        long before = System.currentTimeMillis();
        String port = String.valueOf(Integer.getInteger("backend.port", 18089));
        AdExposureManager.reportExposure(RuntimeEnvironment.getApplication(),
                "http://127.0.0.1:" + port + "/ad/exposure?ad=5&ts=$TS");

        long end = System.currentTimeMillis() + 30_000;
        while (AdsApi.exposures().isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        List<String[]> seen = AdsApi.exposures();
        assertEquals(1, seen.size());
        assertEquals("5", seen.get(0)[0]);
        long ts = Long.parseLong(seen.get(0)[1]);
        assertTrue(ts >= before && ts <= System.currentTimeMillis());
        assertFalse(seen.get(0)[2].isEmpty());
    }
}
