/*
 * Exercises the ad download path. EasyInstallDialog shows the app's name, version and developer,
 * turns clicks on its progress button into listener calls, and follows download events only for
 * its own uuid. Its permission link, and the text line built by ReaperAppMiitInfoLayout, both
 * start PermissionActivity, which lists the permissions and swaps in a privacy fragment. The
 * WeakWebView tests check that a page with load errors finishes once as failed, and that a
 * custom-scheme link is reported as a page that started and finished.
 */
package com.ralvodor.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.norrinix.downloaddialog.EasyInstallDialog;
import com.norrinix.downloaddialog.PermissionActivity;
import com.norrinix.loader.R;
import com.norrinix.loader.ReaperAppMiitInfo;
import com.norrinix.loader.ReaperPermission;
import com.norrinix.loader.view.ReaperAppMiitInfoLayout;
import com.norrinix.loader.view.ReaperAppMiitInfoText;
import com.norrinix.webview.WeakWebView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * An ad's app download asks through the aggregator's install dialog (app facts, download,
 * pause/resume by the download's events for its own uuid only) and its permission page, whose
 * privacy page reports a page that failed to load as failed.
 */
@RunWith(RobolectricTestRunner.class)
public class InstallDialogTest {

    /**
     * Records the dialog listener's calls in order, so tests can check the last action a click
     * produced.
     */
    private final List<String> asked = new ArrayList<>();

    private static ReaperAppMiitInfo appInfo() {
        ReaperAppMiitInfo info = new ReaperAppMiitInfo();
        info.setAppName("宝宝识字");
        info.setVersionName("2.1.0");
        info.setAuthorName("小树科技");
        info.setPrivacyAgreement("http://127.0.0.1/privacy");
        info.getPermissions().add(new ReaperPermission("存储", "保存下载的安装包"));
        info.getPermissions().add(new ReaperPermission("网络", "下载应用"));
        return info;
    }

    private EasyInstallDialog open(Activity host) {
        // uuid-1 is the id the dialog matches download events against.
        EasyInstallDialog dialog = new EasyInstallDialog(host, "uuid-1", appInfo());
        dialog.setListener(new EasyInstallDialog.InstallDialogListener() {
            public void dialogIdle() { asked.add("idle"); }
            public void dialogDownLoad() { asked.add("download"); }
            public void dialogInstall() { asked.add("install"); }
            public void dialogPause() { asked.add("pause"); }
            public void dialogResume() { asked.add("resume"); }
            public void dialogDismiss() { asked.add("dismiss"); }
        });
        dialog.show();
        return dialog;
    }

    private static String text(EasyInstallDialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void theDialogDownloadsPausesAndResumesOnItsOwnDownloadsEvents() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        EasyInstallDialog dialog = open(host);
        assertEquals("宝宝识字", text(dialog, R.id.app_name));
        assertEquals("版本号：2.1.0", text(dialog, R.id.version_number));
        assertEquals("开发者：小树科技", text(dialog, R.id.developers));
        // The button starts in the idle state and offers to download.
        assertEquals("立即下载", text(dialog, R.id.download_progress));

        dialog.findViewById(R.id.download_progress).performClick();
        // One click reports idle first, then download.
        assertEquals(List.of("idle", "download"), asked);

        // An event for another uuid changes nothing, so the state check can run without idling the
        // looper.
        dialog.downloadCallback.onDownloadPause("another-ad");
        assertEquals("another ad's event is ignored", dialog.stateIdle, dialog.getState());
        // The dialog's own pause is applied on the main looper, which must be idled before the
        // check.
        dialog.downloadCallback.onDownloadPause("uuid-1");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(dialog.statePaused, dialog.getState());
        assertEquals("继续下载", text(dialog, R.id.download_progress));

        // From paused, a click resumes; from resuming, a click pauses.
        dialog.findViewById(R.id.download_progress).performClick();
        assertEquals("resume", asked.get(asked.size() - 1));
        assertEquals(dialog.stateResuming, dialog.getState());
        dialog.findViewById(R.id.download_progress).performClick();
        assertEquals("a resumed download pauses again", "pause", asked.get(asked.size() - 1));

        // Completion closes the dialog and reports dismiss.
        dialog.downloadCallback.onDownloadComplete("uuid-1", "baby.apk");
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse("downloaded: the dialog closes", dialog.isShowing());
        assertEquals("dismiss", asked.get(asked.size() - 1));
    }

    @Test
    public void thePermissionLinkOpensThePermissionPageWithTheAppsPermissions() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        EasyInstallDialog dialog = open(host);
        // The click starts the activity through the host, and Robolectric records the intent
        // instead of launching it.
        dialog.findViewById(R.id.user_permissions).performClick();
        Intent next = shadowOf(host).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(PermissionActivity.class.getName(), next.getComponent().getClassName());

        // The page is built from that intent, so its title and permission list come from the
        // extras it carries.
        PermissionActivity page = Robolectric.buildActivity(PermissionActivity.class, next).setup().get();
        // Runs the pending fragment transactions now so their views can be found.
        page.getFragmentManager().executePendingTransactions();
        assertEquals("宝宝识字", ((TextView) page.findViewById(R.id.title)).getText().toString());
        RecyclerView list = page.findViewById(R.id.listview);
        // Two permissions were added in appInfo.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, page.findViewById(R.id.user_permissions_line).getVisibility());

        // Opening the privacy policy hides the permissions line and adds the privacy fragment.
        page.findViewById(R.id.privacy_policy).performClick();
        page.getFragmentManager().executePendingTransactions();
        assertEquals(View.GONE, page.findViewById(R.id.user_permissions_line).getVisibility());
        assertTrue(page.privacyPolicyFragment.isAdded());
    }

    @Test
    public void theAdsAppDetailsLineShowsTheAppAndItsPermissionLinkOpensThePermissionPage() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ReaperAppMiitInfoLayout line = new ReaperAppMiitInfoLayout(host);
        line.setReaperAppMiitInfo(appInfo());
        // The layout's first child holds the formatted details.
        ReaperAppMiitInfoText text = (ReaperAppMiitInfoText) line.getChildAt(0);
        String shown = text.getText().toString();
        assertTrue(shown, shown.startsWith("宝宝识字  版本号：2.1.0  开发者：小树科技  \n功能介绍"));

        Spanned spans = (Spanned) text.getText();
        // The permission link is a clickable span at the "权限列表" text, and exactly one span covers
        // its first character.
        int at = shown.indexOf("权限列表");
        ReaperAppMiitInfoText.MyClickableSpan[] links =
                spans.getSpans(at, at + 1, ReaperAppMiitInfoText.MyClickableSpan.class);
        assertEquals(1, links.length);
        links[0].onClick(text);
        // The span starts the activity from the application, so the intent is read from the
        // application's shadow, not the host's.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PermissionActivity.class.getName(), next.getComponent().getClassName());
        PermissionActivity page = Robolectric.buildActivity(PermissionActivity.class, next).setup().get();
        assertEquals("宝宝识字", ((TextView) page.findViewById(R.id.title)).getText().toString());

        ReaperAppMiitInfoText empty = new ReaperAppMiitInfoText(host);
        empty.setLayoutParams(new android.widget.FrameLayout.LayoutParams(100, 40));
        // Null details shrink the line to height 0 from the 40 set above.
        empty.setReaperAppMiitInfo(null);
        assertEquals("no app details: the line hides", 0, empty.getLayoutParams().height);
    }

    @Test
    public void aPageThatFailedToLoadFinishesAsFailedAfterAnErrorOfOneOfItsPictures() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        WeakWebView web = new WeakWebView(host);
        List<Boolean> finished = new ArrayList<>();
        web.setWebViewListener(new WeakWebView.WebViewListener(host) {
            public void onProgressUpdate(int progress) { }
            public void onTitleChanged(String title) { }
            public void onStart() { }
            public void onFinished(boolean success) { finished.add(success); }
            public void onError(int code, String reason) { }
        });
        WebViewClient client = shadowOf(web).getWebViewClient();
        client.onPageStarted(web, "http://127.0.0.1/privacy", null);
        // Error code -2 is reported first for the page and then for a picture on it; onFinished
        // still fires only once, with false.
        client.onReceivedError(web, -2, "no network", "http://127.0.0.1/privacy");
        client.onReceivedError(web, -2, "no network", "http://127.0.0.1/logo.png");
        client.onPageFinished(web, "http://127.0.0.1/privacy");
        assertEquals(List.of(false), finished);
    }

    @Test
    public void aLinkNoAppCanOpenFinishesThePageItStarted() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        WeakWebView web = new WeakWebView(host);
        List<String> events = new ArrayList<>();
        web.setWebViewListener(new WeakWebView.WebViewListener(host) {
            public void onProgressUpdate(int progress) { }
            public void onTitleChanged(String title) { }
            public void onStart() { events.add("start"); }
            public void onFinished(boolean success) { events.add("finished " + success); }
            public void onError(int code, String reason) { }
        });
        WebViewClient client = shadowOf(web).getWebViewClient();
        // Returning true means the WebView does not load the custom-scheme link itself; the start
        // and finish events arrive once the looper runs.
        assertTrue(client.shouldOverrideUrlLoading(web, "babyapp://open?id=1"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("start", "finished true"), events);
    }
}
