package com.ralvodor.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.norrinix.AdLoadResult;
import com.norrinix.AdRequestCallback;
import com.norrinix.AdRequestParams;
import com.norrinix.loader.policy.AdRequestPolicy;
import com.norrinix.loader.policy.NativePolicy;
import com.norrinix.loader.policy.RewardeVideoPolicy;
import com.norrinix.loader.policy.SupperPolicy;
import com.norrinix.wrapper.VIVOSDKWrapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The vivo network wrapper: which request each ad type makes, and what it refuses before asking the network. */
@RunWith(RobolectricTestRunner.class)
public class VivoWrapperTest {
    private final VIVOSDKWrapper wrapper = new VIVOSDKWrapper(RuntimeEnvironment.getApplication());
    private final List<AdLoadResult> results = new ArrayList<>();
    private final AdRequestCallback callback = new AdRequestCallback() {
        @Override
        public void onResult(Activity activity, AdLoadResult result) {
            results.add(result);
        }
    };

    @Before
    public void initSdk() {
        HashMap<String, Object> config = new HashMap<>();
        config.put("app_id", "vivo-app");
        wrapper.initSdk(config);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(wrapper.initialized);
    }

    private AdLoadResult load(Activity activity, String adsAdvType, AdRequestPolicy policy) {
        results.clear();
        wrapper.createAdRequester(new AdRequestParams("pos1", "vivo-pos", adsAdvType, 1, policy), callback)
                .loadAd(activity);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, results.size());
        assertFalse(results.get(0).isSuccess());
        return results.get(0);
    }

    @Test
    public void rewardVideoIsTakenFromASuperPolicyAndAskedWithoutAnActivity() {
        // reward video loads on the application context, so no activity is needed; the network then answers
        AdLoadResult r = load(null, "video_adv", new SupperPolicy(new NativePolicy(), new RewardeVideoPolicy(null)));
        assertEquals("AD_LOAD_FAILED", r.getErrorReason());
    }

    @Test
    public void requestsRefusedBeforeTheNetwork() {
        // every other type needs an activity
        assertEquals("ACTIVITY_NULL", load(null, "original_adv", new NativePolicy()).getErrorReason());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // a super policy without the type's own policy names the one it missed
        AdLoadResult splash = load(activity, "openapp_adv", new SupperPolicy(new NativePolicy()));
        assertEquals("POLICY_MISSING", splash.getErrorReason());
        assertTrue(splash.getErrorMessage().contains("POLICY_SPLASH"));
        assertEquals("POLICY_UNSUPPORTED", load(activity, "video_adv", new NativePolicy()).getErrorReason());
        assertEquals("AD_TYPE_UNSUPPORTED", load(activity, "banner_adv", new NativePolicy()).getErrorReason());
    }
}
