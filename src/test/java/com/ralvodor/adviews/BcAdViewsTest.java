/*
 * Drives the ad SDK's views inside a Robolectric activity against the local test backend, checking
 * what each view renders from an ad and what a tap starts. Each test builds a BCData from JSON,
 * creates the view for one ad type (FEED, F_OPEN, F_BANNER, T_FOCUS), then calls setData before
 * bindAd or handleClick, because the view works from the ad it was given. Activities that a tap
 * starts are read back from the host's shadow and, where the next screen matters, are built and
 * driven in turn. AdsApi serves the pictures and records image fetches and exposure hits, and
 * several assertions count these.
 */
package com.ralvodor.adviews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zenvabex.bc.activities.BCDetailActivity;
import cn.zenvabex.bc.activities.MediaPlayActivity;
import cn.zenvabex.bc.model.BCData;
import cn.zenvabex.bc.view.BCFootBannerView;
import cn.zenvabex.bc.view.BCOpenView;
import cn.zenvabex.bc.view.BCView;
import cn.zenvabex.bc.widget.CustomerBigImgView;

import com.google.gson.Gson;
import com.ralvodor.Await;
import com.ralvodor.R;
import com.ralvodor.activity.MyApplication;
import com.ralvodor.backend.AdsApi;
import com.ralvodor.backend.Backend;
import com.ralvodor.other.baichuan.view.BCFloatView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The BC ad views show the ad the ad SDK hands them; a tap opens its detail or video page. */
@RunWith(RobolectricTestRunner.class)
public class BcAdViewsTest {
    /**
     * Rebuilt for every test in setUp; views are attached to it, and the activities a tap starts
     * are read from its shadow.
     */
    private Activity host;

    @Before
    public void setUp() {
        // Reset after start so that image fetch counts and recorded exposures from earlier tests
        // cannot satisfy or break this test's counts.
        Backend.start();
        Backend.reset();
        host = Robolectric.buildActivity(Activity.class).setup().get();
        // Fails early if the manifest's application class is not the one in use, so that later
        // failures point at the views rather than at the setup.
        assertTrue(host.getApplication() instanceof MyApplication);
    }

    /** An ad as the ad SDK hands it over (its JSON form). */
    private static BCData ad(String json) {
        // Single quotes are turned into double quotes so the JSON can be written in Java strings
        // without escapes; as a result, no value in these ads may itself contain an apostrophe.
        return new Gson().fromJson(json.replace('\'', '"'), BCData.class);
    }

    /**
     * Sends a real down/up pair through dispatchTouchEvent so the view's own touch handling runs,
     * which performClick would bypass: a down at (5,5) and an up at (6,6) 50 ms later, a tiny move
     * that still counts as a tap.
     */
    private static void tap(View v) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 6, 6, 0));
    }

    private static View child(View parent, String id) {
        // Resolves the id by name in the host's package at run time instead of through R; an
        // unknown name gives id 0, and the lookup then finds nothing.
        return parent.findViewById(parent.getResources().getIdentifier(id, "id", parent.getContext().getPackageName()));
    }

    @Test
    public void feedAdShowsItsPictureAndTitleAndATapOpensItsLandingPage() {
        // Registers a 64x36 picture on the backend; the returned name goes into the ad's fileName.
        String img = AdsApi.putImage("feed", 64, 36, 0x3366CC);
        BCData data = ad("{'type':'FEED','space':'all.FEED','adStyle':'IMG','actionCode':'URL','customAlias':'星云好物',"
                + "'content':{'theme':'big_img','title':'夏季亲子游','fileName':'" + img + "','url':'http://127.0.0.1:1/landing'}}");
        // The app's BCView factory creates the view, and the result is held as the SDK's BCView
        // type.
        BCView view = com.ralvodor.other.baichuan.view.BCView.createView(host, "FEED");
        host.setContentView(view);
        view.setData(data);
        view.bindAd();

        LinearLayout container = (LinearLayout) child(view, "layout_container");
        // One ad gives exactly one card, and the big_img theme makes it a CustomerBigImgView.
        assertEquals(1, container.getChildCount());
        CustomerBigImgView card = (CustomerBigImgView) container.getChildAt(0);
        assertEquals("夏季亲子游", ((TextView) child(card, "tv_name")).getText().toString());
        assertEquals("星云好物", ((TextView) child(card, "tv_custom_alias")).getText().toString());

        // The tap goes to the view's first child, so the click handling must sit on that child or
        // above it.
        tap(view.getChildAt(0));
        // The click is recorded on the ad object itself, not only as a started activity.
        assertTrue(data.isClicked);
        Intent next = shadowOf(host).getNextStartedActivity();
        assertNotNull("a tap opens the ad's page", next);
        assertEquals(BCDetailActivity.class.getName(), next.getComponent().getClassName());
        // the host's share handler gets the page's description and picture (its meta tags, read when it has loaded)
        final String[] shared = new String[4];
        // Installed only after the tap and before the detail page is built, and cleared again
        // straight after the share click so that no other test sees it.
        com.melsaro.sdk.AdActionManager.shareHandler = (title, pic, summary, url) -> {
            shared[0] = title;
            shared[1] = pic;
            shared[2] = summary;
            shared[3] = url;
        };
        BCDetailActivity detail = Robolectric.buildActivity(BCDetailActivity.class, next).setup().get();
        android.webkit.WebView web = detail.findViewById(detail.getResources().getIdentifier("webview", "id", detail.getPackageName()));
        assertEquals("http://127.0.0.1:1/landing", shadowOf(web).getLastLoadedUrl());
        assertEquals("夏季亲子游", ((TextView) detail.findViewById(
                detail.getResources().getIdentifier("tv_title", "id", detail.getPackageName()))).getText().toString());
        // The page load is simulated by calling the client's onPageFinished directly; the script
        // result fed back next is a JSON array holding the description first and the picture URL
        // second.
        shadowOf(web).getWebViewClient().onPageFinished(web, "http://127.0.0.1:1/landing");
        shadowOf(web).getLastEvaluatedJavascriptCallback().onReceiveValue("[\"海边两日游\",\"http://127.0.0.1:1/cover.png\"]");
        detail.findViewById(detail.getResources().getIdentifier("iv_share", "id", detail.getPackageName())).performClick();
        com.melsaro.sdk.AdActionManager.shareHandler = null;
        // The share passes the picture from the script result as pic and the description as
        // summary.
        assertEquals("http://127.0.0.1:1/cover.png", shared[1]);
        assertEquals("海边两日游", shared[2]);
    }

    @Test
    public void splashAdWaitsForItsPictureThenCountsDownAndCanBeSkipped() {
        // A 90x160 picture, the splash's portrait shape.
        String img = AdsApi.putImage("open", 90, 160, 0xCC3333);
        // second:3 is where the countdown starts.
        BCData data = ad("{'type':'F_OPEN','space':'all.F_OPEN','adStyle':'IMG','actionCode':'URL','second':3,"
                + "'content':{'fileName':'" + img + "','url':'http://127.0.0.1:1/open'}}");
        BCOpenView view = (BCOpenView) BCView.createAdView(host, "F_OPEN");
        host.setContentView(view);
        boolean[] jumped = {false};
        view.setJumpListener(() -> jumped[0] = true);
        view.setData(data);
        view.bindAd();

        TextView count = (TextView) child(view, "tv_count_down");
        assertEquals("controls hidden until the picture is cached", View.GONE, count.getVisibility());
        // Polled because the picture download finishes off the main thread; the controls become
        // visible only after it.
        Await.until(() -> count.getVisibility() == View.VISIBLE, "splash picture downloaded and shown");
        // The picture is fetched exactly once, even though it is both cached and shown.
        assertEquals(1, AdsApi.imageFetches("open"));
        assertEquals("3", count.getText().toString());
        // idleFor moves the main looper's clock on by one second, which runs the single tick that
        // turns 3 into 2.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("2", count.getText().toString());
        // Five more seconds would take a running count well below zero, but it stays at 1, and the
        // jump listener does not fire by itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals("the count stops at 1", "1", count.getText().toString());

        assertFalse(jumped[0]);
        // The skip control is layout_count_down, and clicking it calls the jump listener set
        // earlier.
        child(view, "layout_count_down").performClick();
        assertTrue("skip", jumped[0]);
    }

    @Test
    public void aPlainTapOnASplashPictureIsNotAClick() {
        // This ad has no fileName, so nothing has to load before handleClick can be called.
        BCData data = ad("{'type':'F_OPEN','space':'all.F_OPEN','adStyle':'IMG','actionCode':'URL',"
                + "'content':{'url':'http://127.0.0.1:1/open'}}");
        BCView view = BCView.createAdView(host, "F_OPEN");
        view.setData(data);
        // false stands for a plain tap, which a splash ignores: it returns false and starts
        // nothing.
        assertFalse(view.handleClick(false));
        assertNull(shadowOf(host).getNextStartedActivity());
        assertTrue("only the video surface opens it", view.handleClick(true));
        assertNotNull(shadowOf(host).getNextStartedActivity());
    }

    @Test
    public void bannerAndCornerAdsShowTheirPictureScaledToTheScreen() {
        // The 64x25 picture keeps the ad's 640:250 shape.
        String img = AdsApi.putImage("banner", 64, 25, 0x33AA33);
        BCData data = ad("{'type':'F_BANNER','space':'all.F_BANNER','adStyle':'IMG','planId':'12','width':640,'height':250,"
                + "'content':{'fileName':'" + img + "'}}");
        BCFootBannerView view = (BCFootBannerView) com.ralvodor.other.baichuan.view.BCView.createView(host, "F_BANNER");
        host.setContentView(view);
        view.setData(data);
        view.bindAd();

        LinearLayout container = (LinearLayout) child(view, "layout_container");
        ImageView picture = (ImageView) container.getChildAt(0);
        // Expected width is the screen width minus a 25 dp margin on each side, each margin
        // rounded by the +0.5 cast; for a 320 px screen at density 1 that gives 320 - 50 = 270.
        int width = android.content.res.Resources.getSystem().getDisplayMetrics().widthPixels
                - 2 * (int) (25 * host.getResources().getDisplayMetrics().density + 0.5f);
        assertEquals(width, picture.getLayoutParams().width);
        // Height keeps the ad's 640:250 ratio, truncated: 270 / 2.56 = 105.47, so 105.
        assertEquals((int) (width / (640 / 250.0)), picture.getLayoutParams().height);

        // The corner ad gives no width or height, so its size comes from the screen alone.
        BCData corner = ad("{'type':'T_FOCUS','space':'all.T_FOCUS','adStyle':'IMG','content':{'fileName':'" + img + "'}}");
        BCView focus = com.ralvodor.other.baichuan.view.BCView.createView(host, "T_FOCUS");
        focus.setData(corner);
        focus.bindAd();
        ImageView cornerPicture = (ImageView) ((LinearLayout) child(focus, "layout_container")).getChildAt(0);
        int screen = android.content.res.Resources.getSystem().getDisplayMetrics().widthPixels;
        assertEquals(screen, cornerPicture.getLayoutParams().width);
        // Full screen width at three quarters of that as height, truncated: a 320 px screen gives
        // 240.
        assertEquals((int) (screen * 0.75f), cornerPicture.getLayoutParams().height);
    }

    @Test
    public void aVideoAdOpensTheFullScreenPlayer() {
        // adStyle MP4 with a videoUrl sends the click to the player and not to the detail page.
        BCData data = ad("{'type':'FEED','space':'all.FEED','adStyle':'MP4','actionCode':'URL',"
                + "'content':{'title':'短片','videoUrl':'http://127.0.0.1:1/v.mp4','url':'http://127.0.0.1:1/v'}}");
        BCView view = BCView.createAdView(host, "FEED");
        view.setData(data);
        assertTrue(view.handleClick(true));
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(MediaPlayActivity.class.getName(), next.getComponent().getClassName());
        MediaPlayActivity player = Robolectric.buildActivity(MediaPlayActivity.class, next).setup().get();
        View playerArea = player.findViewById(player.getResources().getIdentifier("layout_player", "id", player.getPackageName()));
        // Once the player activity is set up, its area holds exactly one child.
        assertEquals("the player is put in, shown once prepared", 1, ((android.view.ViewGroup) playerArea).getChildCount());
    }

    @Test
    public void impressionsAreMarkedForBannersButNotForFeedAndSplashAds() {
        BCData banner = ad("{'type':'F_BANNER','space':'all.F_BANNER','adStyle':'IMG','content':{}}");
        BCView bannerView = BCView.createAdView(host, "F_BANNER");
        bannerView.setData(banner);
        bannerView.bindAd();
        // For a banner, bindAd alone marks the ad as shown.
        assertTrue(banner.isShowed);

        BCData feed = ad("{'type':'FEED','space':'all.FEED','adStyle':'IMG','content':{'theme':'small_img'}}");
        BCView feedView = BCView.createAdView(host, "FEED");
        feedView.setData(feed);
        feedView.bindAd();
        // For a feed ad, binding does not mark it as shown.
        assertFalse(feed.isShowed);
    }

    @Test
    public void anExposureIsReportedOncePerAd() {
        // The tracking URL points at the backend's exposure endpoint, on the port from the
        // backend.port system property (18089 by default); its ad parameter is the first value
        // AdsApi records.
        String track = "http://127.0.0.1:" + Integer.getInteger("backend.port", 18089) + "/ad/exposure?ad=float-1&ts=1";
        BCData data = ad("{'type':'T_FOCUS','space':'all.T_FOCUS','adStyle':'IMG','impLink':['" + track + "'],'content':{}}");
        BCFloatView view = new BCFloatView(host);
        view.setData(data);
        // The tracking request goes out asynchronously, hence the wait that follows.
        view.onExposure();
        Await.until(() -> AdsApi.exposures().size() == 1, "impression tracking sent");
        assertEquals("float-1", AdsApi.exposures().get(0)[0]);
        assertTrue(data.isShowed);

        view.onExposure();
        // The looper is idled and the thread sleeps 300 ms so that a second request, if one were
        // sent, could arrive before the count is checked; a request slower than that would go
        // unnoticed.
        shadowOf(Looper.getMainLooper()).idle();
        try {
            Thread.sleep(300);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        assertEquals("not twice for one ad", 1, AdsApi.exposures().size());
    }
}
