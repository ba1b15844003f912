/*
 * Checks the decisions SplashPresenterImpl makes from the backend's answer, through a view stub
 * that records each callback in order. It also checks that the cold-start configuration is
 * requested, saved and read back through DspAdSwitch. It also checks that the warm-return
 * interstitial counts a page view only while the switch is on. Every test starts from a reset
 * backend, so the presence or absence of a boot image and each config value is set up by the test
 * itself.
 */
package com.ralvodor.adviews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;


import android.app.Activity;

import app.selleza.SelleZaAdManager;
import app.selleza.SelleZaInsertAdManager;

import com.norrinix.loader.ReaperAdSDK;
import com.ralvodor.Await;
import com.ralvodor.backend.Backend;
import com.ralvodor.backend.StartApi;
import com.ralvodor.http.EmptyHttpCallback;
import com.ralvodor.module.splash.SplashContract;
import com.ralvodor.module.splash.SplashPresenterImpl;
import com.ralvodor.other.ad.DspAdSwitch;
import com.ralvodor.other.ad.DspConfigBean;
import com.ralvodor.other.ad.DspDataBean;
import com.ralvodor.parseBean.BootimgParseBean;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


/** What the splash decides from the server's answer, and the cold-start ad configuration it waits on. */
@RunWith(RobolectricTestRunner.class)
public class SplashRulesTest {

    /** Records what the presenter asks the welcome screen to do. */
    static class View implements SplashContract.SplashView {
        /**
         * Each callback appends one tag, and tests compare the whole list, so an extra callback or
         * a stop call makes them fail.
         */
        final List<String> calls = new ArrayList<>();
        /**
         * The last boot image passed in, kept so its fields can be checked.
         */
        BootimgParseBean.Bootimg bootimg;

        public void stopTimeCount() { calls.add("stop"); }
        public void showBeiliaoSplashImage(BootimgParseBean.Bootimg b) { bootimg = b; calls.add("bootimg"); }
        public void showInmobiSplashImage(BootimgParseBean.Inmobi inmobi) { calls.add("inmobi"); }
        public void showDspDataImage(DspDataBean bean) { calls.add("dsp"); }
        public void showAdHubSplash() { calls.add("adhub"); }
        public void onSplashImageEmpty() { calls.add("empty"); }
        public void showSuperKindergartenSplashImage(String imgUrl, String jumpUrl) { calls.add("super"); }
    }

    @Before
    public void setUp() {
        Backend.start();
        Backend.reset();
    }

    private static void await(List<String> calls) {
        // Waits only for the first callback, so a second one arriving after the assertion would
        // not be seen.
        Await.until(() -> !calls.isEmpty(), "an answer");
    }

    @Test
    public void noBootImageFallsBackToTheAggregatorSplash() throws Exception {
        View view = new View();
        new SplashPresenterImpl(RuntimeEnvironment.getApplication(), view).loadSplash();
        await(view.calls);
        // The reset backend has no boot image, so the presenter asks for the aggregator splash and
        // makes no other call.
        assertEquals(List.of("adhub"), view.calls);
    }

    @Test
    public void aBootImageOnTheServerIsShown() throws Exception {
        StartApi.addBootImage("http://127.0.0.1:18089/boot.jpg", "ibeiliao://timeline", "boot");
        View view = new View();
        new SplashPresenterImpl(RuntimeEnvironment.getApplication(), view).loadSplash();
        await(view.calls);
        assertEquals(List.of("bootimg"), view.calls);
        assertEquals("http://127.0.0.1:18089/boot.jpg", view.bootimg.cover);
        // The boot image's cover and url reach the view unchanged.
        assertEquals("ibeiliao://timeline", view.bootimg.url);
    }

    @Test
    public void coldStartConfigIsFetchedSavedAndReadBack() throws Exception {
        StartApi.setConfig("maxLoadStartAdMillis", 1500);
        StartApi.setConfig("showStartAdMillis", 2000);
        List<String> raw = new ArrayList<>();
        DspAdSwitch.requestConfig(new EmptyHttpCallback() {
            @Override
            public void onSuccess(int id, String content) {
                // The callback saves the raw body itself, so getConfig below reads back what
                // saveConfig stored rather than the response alone.
                DspAdSwitch.saveConfig(content);
                raw.add(content);
            }
        });
        await(raw);
        DspConfigBean config = DspAdSwitch.getConfig();
        assertNotNull(config);
        assertTrue(config.isSuccess());
        assertEquals(1500, config.maxLoadStartAdMillis);
        assertEquals(2000, config.showStartAdMillis);
        // hasAdStartUp was not set on the backend, and it reads back as 0.
        assertEquals(0, config.hasAdStartUp);
    }

    @Test
    public void aWarmReturnAsksForAnInterstitialOnlyWhileTheSwitchIsOn() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The SDK is initialised before the manager is fetched, since the page-view counts below
        // are read through ReaperAdSDK.getLoadManager.
        ReaperAdSDK.init(activity, "app", "key");
        SelleZaAdManager manager = SelleZaAdManager.getInstance(activity);
        // The count is read beforehand, so the test checks only the increase and does not depend
        // on earlier counts.
        int before = ReaperAdSDK.getLoadManager().getPageViews("4927");

        manager.checkSelleZa(activity);
        assertEquals(before + 1, ReaperAdSDK.getLoadManager().getPageViews("4927"));
        // The backend serves no ad, so checkSelleZa only counts the page view and nothing is
        // showing.
        assertFalse("no ad is served, so none is showing", SelleZaInsertAdManager.getInstance().isAdShowing());

        manager.setSelleZaSwitch(false);
        manager.checkSelleZa(activity);
        // With the switch off, the count stays where the first call left it.
        assertEquals(before + 1, ReaperAdSDK.getLoadManager().getPageViews("4927"));
    }
}
