/*
 * Drives the vivo, GroMore and Tanx wrappers through createAdRequester and loadAd, with
 * AdRequestParams naming an ad type string and a policy. Each result is read from the one shared
 * callback after the main looper is drained. Before each test the vivo SDK is initialised with an
 * app id. Load callbacks and the interstitial adapter are also called directly: this checks how a
 * loaded native ad fills an AdInfo2 and how interstitial events reach the app's listener. A last
 * test seeks vivo's system video player back to the start of a shadowed media file.
 */
package com.ralvodor.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.v2.ad.nativeAd.GMNativeAd;
import com.bytedance.msdk.api.v2.ad.nativeAd.GMNativeAdAppInfo;
import com.norrinix.AdInfo2;
import com.norrinix.AdLoadResult;
import com.norrinix.AdRequestCallback;
import com.norrinix.AdRequestParams;
import com.norrinix.loader.listener.InteractionExpressAdCallBack;
import com.norrinix.loader.listener.InteractionExpressAdListener;
import com.norrinix.loader.policy.AdRequestPolicy;
import com.norrinix.loader.policy.InteractionExpressPolicy;
import com.norrinix.loader.policy.NativeExpressPolicy;
import com.norrinix.loader.policy.NativePolicy;
import com.norrinix.loader.policy.RewardeVideoPolicy;
import com.norrinix.loader.policy.SupperPolicy;
import com.norrinix.wrapper.GroMoreSDKWrapper;
import com.norrinix.wrapper.NativeLoadCallback;
import com.norrinix.wrapper.TanxSDKWrapper;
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

/**
 * The network wrappers: which request each ad type makes and what it refuses before asking the network (vivo);
 * GroMore and Tanx ask their network and its answer comes back through the ad type's load callback; a ready vivo
 * splash or interstitial is answered and its events reach the app's listener.
 */
@RunWith(RobolectricTestRunner.class)
public class VivoWrapperTest {
    private final VIVOSDKWrapper wrapper = new VIVOSDKWrapper(RuntimeEnvironment.getApplication());
    private final List<AdLoadResult> results = new ArrayList<>();
    /**
     * Collects every result any request in this class delivers; helpers clear it before each
     * request.
     */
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
        // Initialisation completes only once the main looper runs, so initialized is checked after
        // idling.
        wrapper.initSdk(config);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(wrapper.initialized);
    }

    private AdLoadResult load(Activity activity, String adsAdvType, AdRequestPolicy policy) {
        results.clear();
        wrapper.createAdRequester(new AdRequestParams("pos1", "vivo-pos", adsAdvType, 1, policy), callback)
                .loadAd(activity);
        shadowOf(Looper.getMainLooper()).idle();
        // Every request through this helper must end in exactly one result, and a failed one.
        assertEquals(1, results.size());
        assertFalse(results.get(0).isSuccess());
        return results.get(0);
    }

    @Test
    public void rewardVideoIsTakenFromASuperPolicyAndAskedWithoutAnActivity() {
        // reward video loads on the application context, so no activity is needed; the network then answers
        AdLoadResult r = load(null, "video_adv", new SupperPolicy(new NativePolicy(), new RewardeVideoPolicy(null)));
        // The reward request passes the wrapper's checks and reaches the network, which answers
        // with a load failure.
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
        // The error message names the missing policy, here the splash one.
        assertTrue(splash.getErrorMessage().contains("POLICY_SPLASH"));
        // A plain NativePolicy for reward video is refused outright; banner is a type the vivo
        // wrapper does not load.
        assertEquals("POLICY_UNSUPPORTED", load(activity, "video_adv", new NativePolicy()).getErrorReason());
        assertEquals("AD_TYPE_UNSUPPORTED", load(activity, "banner_adv", new NativePolicy()).getErrorReason());
    }

    /**
     * Like load, but for any wrapper and without requiring failure; these networks get no initSdk
     * call first.
     */
    private AdLoadResult ask(com.norrinix.wrapper.RequestSDKWrapper network, Activity activity, String adsAdvType,
                             AdRequestPolicy policy) {
        results.clear();
        network.createAdRequester(new AdRequestParams("pos1", "net-pos", adsAdvType, 1, policy), callback).loadAd(activity);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, results.size());
        return results.get(0);
    }

    @Test
    public void groMoreAndTanxAnswerEachAdTypeThroughItsLoadCallback() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        GroMoreSDKWrapper groMore = new GroMoreSDKWrapper(RuntimeEnvironment.getApplication());
        // the template feed callback marks a failure in time as such; the others are plain load failures
        AdLoadResult express = ask(groMore, activity, "native_express", new NativeExpressPolicy(null));
        assertEquals("AD_LOAD_FAILED_ON_TIME", express.getErrorReason());
        // The network's no-ad code comes through as the result's error code, in string form.
        assertEquals(String.valueOf(AdError.ERROR_CODE_NO_AD), express.getErrorCode());
        assertEquals("AD_LOAD_FAILED", ask(groMore, activity, "interaction_video",
                new SupperPolicy(new InteractionExpressPolicy(null))).getErrorReason());
        // Unlike vivo, GroMore refuses a reward video request without an activity.
        assertEquals("ACTIVITY_NULL", ask(groMore, null, "video_adv", new RewardeVideoPolicy(null)).getErrorReason());

        TanxSDKWrapper tanx = new TanxSDKWrapper(RuntimeEnvironment.getApplication());
        AdLoadResult feed = ask(tanx, activity, "native_express", new NativeExpressPolicy(null));
        assertEquals("AD_LOAD_FAILED_ON_TIME", feed.getErrorReason());
        assertEquals("the slot's request id", "net-pos", feed.getErrorCode());
        assertEquals("POLICY_MISSING", ask(tanx, activity, "openapp_adv", new SupperPolicy(new NativePolicy())).getErrorReason());

        // a native ad the network hands over: its texts, pictures and app facts go into its record
        GroMoreSDKWrapper.GroMoreAdRequester requester = (GroMoreSDKWrapper.GroMoreAdRequester)
                groMore.createAdRequester(new AdRequestParams(), callback);
        // Stub native ad whose interaction type 4 is read back as action type 2 in the record.
        GMNativeAd ad = new GMNativeAd() {
            public String getTitle() { return "亲子绘本"; }
            public String getDescription() { return "每天十分钟"; }
            public List<String> getImageList() { return java.util.Arrays.asList("http://img/1.png", "http://img/2.png"); }
            public int getInteractionType() { return 4; }
            public GMNativeAdAppInfo getNativeAdAppInfo() {
                return new GMNativeAdAppInfo() {
                    public String getAppName() { return "绘本馆"; }
                    public String getAuthorName() { return "某公司"; }
                    public String getVersionName() { return "2.0"; }
                    public String getPrivacyAgreement() { return "http://privacy"; }
                    public long getPackageSizeBytes() { return 1024L; }
                };
            }
        };
        results.clear();
        // Calling onAdLoaded directly skips the network and checks only how an ad becomes an
        // AdInfo2.
        new NativeLoadCallback(requester, activity, new NativePolicy(), new AdLoadResult.Builder())
                .onAdLoaded(java.util.Collections.singletonList(ad));
        AdInfo2 info = results.get(0).getAdInfos().get(0);
        assertEquals("每天十分钟", info.getAdDesc());
        // The single image URL is the list's first entry, while the list keeps both pictures.
        assertEquals("http://img/1.png", info.getImgUrl());
        assertEquals(2, info.getImgUrls().size());
        assertEquals(2, info.getActionType());
        assertEquals("绘本馆", info.getAppName());
    }

    @Test
    public void aReadyVivoInterstitialIsAnsweredAndItsEventsReachTheApp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> heard = new ArrayList<>();
        InteractionExpressAdListener app = new InteractionExpressAdListener() {
            public void onInteractionExpressAdLoaded(List<InteractionExpressAdCallBack> list) { }
            public void onAdShow(InteractionExpressAdCallBack c) { heard.add("show"); }
            public void onAdClicked(InteractionExpressAdCallBack c) { heard.add("click"); }
            public void onAdClosed(InteractionExpressAdCallBack c) { heard.add("close"); }
            public void onRenderSuccess(InteractionExpressAdCallBack c) { heard.add("render"); }
            public void onRenderFail(InteractionExpressAdCallBack c, String msg, int code) { }
            public void onFailed(String requestId, String errMsg) { }
        };
        AdRequestParams params = new AdRequestParams("pos1", "vivo-pos", "interaction_image", 1, new InteractionExpressPolicy(app));
        VIVOSDKWrapper.VIVOAdRequester requester = (VIVOSDKWrapper.VIVOAdRequester) wrapper.createAdRequester(params, callback);
        // The adapter is an inner class, so it needs a requester instance; it gets the ad info and
        // load session from the params.
        VIVOSDKWrapper.VIVOAdRequester.InteractionAdAdapter adapter = requester.new InteractionAdAdapter(
                requester, params.createAdInfo(), "interaction_image", params.getAdLoadSession(), activity, app);
        // The adapter receives an ad object built with the activity and with the adapter itself as
        // its listener.
        adapter.setAd(new com.vivo.mobilead.unified.interstitial.a_2(activity, null, adapter));
        results.clear();
        // onAdReady reports success at once: the result is there before the looper is drained.
        adapter.onAdReady();
        assertTrue(results.get(0).isSuccess());
        assertTrue(adapter.interactionCallBack.showInteractionExpressAd(activity));
        // Show, click and close reach the app only after the looper runs, in call order; render is
        // not called, so it is not heard.
        adapter.onAdShow();
        adapter.onAdClick();
        adapter.onAdClose();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(java.util.Arrays.asList("show", "click", "close"), heard);
    }

    @Test
    public void theVivoSystemPlayerSeeksBackToTheStart() {
        String url = "http://127.0.0.1/ad.mp4";
        // Robolectric's media player needs media info registered for the source: a 30000 ms
        // duration and no preparation delay.
        org.robolectric.shadows.ShadowMediaPlayer.addMediaInfo(org.robolectric.shadows.util.DataSource.toDataSource(url),
                new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(30000, 0));
        com.vivo.ad.player.SystemVideoPlayer player = new com.vivo.ad.player.SystemVideoPlayer();
        player.setDataSource(url);
        player.prepare();
        shadowOf(Looper.getMainLooper()).idle();
        // After seeking to 12000 ms and then to 0, the position reads 0, so a seek back to the
        // start is not ignored.
        player.seekTo(12000);
        shadowOf(Looper.getMainLooper()).idle();
        player.seekTo(0); // replay from the start
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, player.getCurrentPosition());
    }
}
