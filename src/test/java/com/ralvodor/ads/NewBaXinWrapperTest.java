/*
 * Checks NewBaXinSDKWrapper in two ways. The load helper runs a full request for one ad type and
 * policy and returns the single AdLoadResult that reached the shared results list. The creative
 * test skips the network and runs NativeAdRunnable directly on creatives built by hand. Both paths
 * report through the same AdRequestCallback, so a test that loads more than once must clear
 * results between loads, as the policy test does.
 */
package com.ralvodor.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.norrinix.AdCallback;
import com.norrinix.AdInfo2;
import com.norrinix.AdLoadResult;
import com.norrinix.AdRequestCallback;
import com.norrinix.AdRequestParams;
import com.norrinix.bullseye.ad.BullseyeNativeAd;
import com.norrinix.bullseye.proto.BullseyeClient.Response;
import com.norrinix.loader.policy.AdRequestPolicy;
import com.norrinix.loader.policy.NativePolicy;
import com.norrinix.loader.policy.SupperPolicy;
import com.norrinix.wrapper.NewBaXinSDKWrapper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The aggregator's own (Bullseye) network wrapper: which policy a request runs with, and how a creative becomes an ad. */
@RunWith(RobolectricTestRunner.class)
public class NewBaXinWrapperTest {
    /**
     * JUnit builds a new test instance for each test method, so each test gets its own wrapper and
     * starts with an empty results list.
     */
    private final NewBaXinSDKWrapper wrapper = new NewBaXinSDKWrapper(RuntimeEnvironment.getApplication());
    private final List<AdLoadResult> results = new ArrayList<>();
    /**
     * The callback only records what it is given, and the asserts read the list afterwards.
     */
    private final AdRequestCallback callback = new AdRequestCallback() {
        @Override
        public void onResult(Activity activity, AdLoadResult result) {
            results.add(result);
        }
    };

    /**
     * Returns the only result of one load, after asserting that there is exactly one. The count
     * includes every result since the last clear, so a second load in the same test needs results
     * cleared first, or the assertion fails.
     */
    private AdLoadResult load(String adsAdvType, AdRequestPolicy policy) {
        AdRequestParams params = new AdRequestParams("pos1", "space1", adsAdvType, 1, policy);
        wrapper.createAdRequester(params, callback).loadAd(null);
        // The answer is posted to the main looper, so the looper is idled before results is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, results.size());
        return results.get(0);
    }

    /**
     * An anonymous subclass whose instance initializer sets the inherited type field, giving a
     * normal policy without a named class.
     */
    private static AdRequestPolicy normalPolicy() {
        return new AdRequestPolicy() {
            {
                type = TYPE_NORMAL;
            }
        };
    }

    @Test
    public void superPolicyPrefersNativeAndAsksTheNetwork() {
        // The native sub-policy is taken over the normal one; the network (no ad here) then answers the request.
        AdLoadResult r = load("original_adv", new SupperPolicy(normalPolicy(), new NativePolicy()));
        assertFalse(r.isSuccess());
        assertEquals("AD_LOAD_FAILED", r.getErrorReason());
    }

    @Test
    public void normalPolicyAloneIsUnsupportedAndMissingPoliciesAreNamed() {
        assertEquals("POLICY_UNSUPPORTED", load("original_adv", new SupperPolicy(normalPolicy())).getErrorReason());
        results.clear();
        // An empty super policy holds neither accepted policy, and the error message names both:
        // the native one and the normal one.
        AdLoadResult none = load("original_adv", new SupperPolicy());
        assertEquals("POLICY_MISSING", none.getErrorReason());
        assertTrue(none.getErrorMessage().contains("POLICY_NATIVE") && none.getErrorMessage().contains("POLICY_NORMAL"));
        results.clear();
        // The policy is a plain native one, so this refusal comes from the video_adv type and not
        // from the policy.
        assertEquals("AD_TYPE_UNSUPPORTED", load("video_adv", new NativePolicy()).getErrorReason());
    }

    /**
     * Every creative gets the same app facts and one camera permission. Only the interaction type,
     * picture URL and description vary, and these are the inputs the content and action assertions
     * below depend on.
     */
    private static Response.Creative creative(Response.InteractionType type, String pic, String desc) {
        Response.AppInfo app = new Response.AppInfo("App", "com.example.app", 3, 2048, "Dev", "http://i/icon.png",
                desc, "http://d/app.apk", "http://p/privacy", 0,
                Collections.singletonList(new com.norrinix.loader.ReaperPermission("camera", "take photos")));
        // The picture is 640 by 320, and the landing URL here is what requestJumpUrl hands back
        // for the URL creative.
        return new Response.Creative(type, pic, 640, 320, "http://j/landing", app);
    }

    @Test
    public void creativesBecomeAdsByTheirContentAndInteraction() throws Exception {
        List<Response.Creative> creatives = Arrays.asList(
                creative(Response.InteractionType.URL, "http://i/1.png", "desc"),
                creative(Response.InteractionType.JUMP_DETAIL, "", "desc"),
                creative(Response.InteractionType.DOWNLOAD, "http://i/3.png", ""));
        BullseyeNativeAd nativeAd = new BullseyeNativeAd(new Response.AdSpace("", creatives));
        AdRequestParams params = new AdRequestParams("pos1", "space1", "original_adv", 3, new NativePolicy());
        // NativeAdRunnable is an inner class, so it is created through the wrapper instance.
        // Because run() is called on the test thread, the results are there without idling the
        // looper.
        wrapper.new NativeAdRunnable(null, params, nativeAd, creatives, callback, false).run();

        assertEquals(1, results.size());
        assertTrue(results.get(0).isSuccess());
        List<AdInfo2> ads = results.get(0).getAdInfos();
        assertEquals(3, ads.size());
        // image with text: 3; no image: 1; image without title or description: 2
        assertEquals(3, ads.get(0).getContentType());
        assertEquals(1, ads.get(1).getContentType());
        assertEquals(2, ads.get(2).getContentType());
        // a url creative opens its jump url; the others download, a detail one on the app detail page
        assertEquals(1, ads.get(0).getActionType());
        assertEquals(2, ads.get(1).getActionType());
        assertTrue(ads.get(1).isOpenAppDetailPage());
        assertFalse(ads.get(2).isOpenAppDetailPage());
        // The anonymous callback writes into a one-element array so the test can read the value
        // afterwards. The assertion below only holds if requestJumpUrl answers before it returns.
        final String[] jump = new String[1];
        wrapper.requestJumpUrl(ads.get(0), new AdCallback() {
            @Override
            public void onSuccess(String result) {
                jump[0] = result;
            }

            @Override
            public void onFailed(String reason) {
                jump[0] = "failed " + reason;
            }
        });
        assertEquals("http://j/landing", jump[0]);
        // The permission name given in the creative's app info shows up in the ad's permission
        // text.
        assertTrue(ads.get(0).getAppPermissions().contains("camera"));
    }
}
