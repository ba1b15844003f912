/*
 * Two tests cover links from the help centre. The first opens the help page from the user tab and
 * passes custom-scheme links straight to the page's WebViewClient. The PDF link must start the PDF
 * screen, which downloads the file into its cache and shows a message in place of the rendering.
 * The mini-program link must start a launcher that finishes with nothing started. The second test
 * opens the PDF screen directly with a percent sign in the title and checks that sharing keeps
 * that title.
 */
package com.ralvodor.misc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.ralvodor.AppStart;
import com.ralvodor.MiniProgramActivity;
import com.ralvodor.R;
import com.ralvodor.activity.webview.PDFViewParentActivity;
import com.ralvodor.activity.webview.WebviewAct;
import com.ralvodor.backend.AccountApi;
import com.ralvodor.backend.Backend;
import com.ralvodor.backend.RewardsApi;
import com.ralvodor.fragment.ClassGuideFragmentAty;
import com.ralvodor.shared.AppKeys;
import com.ralvodor.util.FileUtils;
import com.ralvodor.util.Md5Util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.net.URLEncoder;
import java.nio.file.Files;

/** Links the help centre's web page follows: a PDF opens in the PDF screen (pdfium can't render here), a mini program goes to WeChat (not installed). */
@RunWith(RobolectricTestRunner.class)
public class PdfAndMiniProgramTest {

    @Test
    public void theHelpPagesLinksOpenAPdfAndTheMiniProgram() throws Exception {
        Backend.start();
        Backend.reset();
        // publishGuide returns the bytes the server will serve, and these are later compared with
        // the cached file.
        byte[] guide = RewardsApi.publishGuide("Parent guide");
        AccountApi.Account mum = AccountApi.createAccount("13900000091", "pass91", "乐乐妈妈");
        ClassGuideFragmentAty main = AppStart.mainScreen(mum.mobile, mum.password, AppKeys.TAB_USER_HOME);
        main.getSupportFragmentManager().findFragmentByTag(AppKeys.TAB_USER_HOME).getView().findViewById(R.id.userhome_help).performClick();
        WebviewAct page = Robolectric.buildActivity(WebviewAct.class, Misc.started(WebviewAct.class)).setup().get();
        WebView web = Misc.systemWebView(page.findViewById(R.id.webview));

        String pdf = "http://127.0.0.1:18089/h5/help/guide.pdf?title=" + URLEncoder.encode("家长手册", "utf-8");
        // The PDF URL is percent-encoded again inside the openURL link's url parameter. A true
        // return means the client handled the link itself rather than letting the web view load
        // it.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "ibeiliao://openURL?url=" + URLEncoder.encode(pdf, "utf-8")));
        PDFViewParentActivity viewer = Robolectric.buildActivity(PDFViewParentActivity.class, Misc.started(PDFViewParentActivity.class)).setup().get();
        // The expected cache name is the MD5 of the URL without its title query, so the title has
        // no part in the cache key.
        File cached = new File(FileUtils.getPdfCacheDir(viewer) + File.separator + Md5Util.md5("http://127.0.0.1:18089/h5/help/guide.pdf"));
        ViewGroup pdfView = viewer.findViewById(R.id.pdfView);
        // The test waits for pdfView to become visible before reading the cache.
        Misc.await(() -> pdfView.getVisibility() == View.VISIBLE);
        assertArrayEquals(guide, Files.readAllBytes(cached.toPath()));
        TextView message = (TextView) pdfView.getChildAt(1);
        assertTrue(message.getText().toString().startsWith("PDF can't be rendered here"));

        // The path arrives encoded as pages%2Findex and must reach the launcher decoded as
        // pages/index.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "ibeiliao://miniProgram?name=gh_help&path=pages%2Findex"));
        Intent mini = Misc.started(MiniProgramActivity.class);
        assertEquals("pages/index", mini.getStringExtra("MINI_PROGRAM_PATH"));
        MiniProgramActivity launcher = Robolectric.buildActivity(MiniProgramActivity.class, mini).setup().get();
        assertTrue(launcher.isFinishing());
        assertNull(shadowOf(launcher).getNextStartedActivity()); // WeChat is not installed: nothing takes the request
    }

    @Test
    public void aPdfWhoseTitleHasAPercentSignOpensAndSharesUnderThatTitle() throws Exception {
        Backend.start();
        Backend.reset();
        RewardsApi.publishGuide("Parent guide");
        // URLEncoder turns % into %25, so this test fails if the title is decoded twice or not at
        // all.
        String pdf = "http://127.0.0.1:18089/h5/help/guide.pdf?title=" + URLEncoder.encode("满分100%", "utf-8");
        // The only extra is the share URL, so the viewer has to take both the file and the title
        // from it.
        Intent open = new Intent().putExtra("INTENT_SHARE_URL", pdf);
        PDFViewParentActivity viewer = Robolectric.buildActivity(PDFViewParentActivity.class, open).setup().get();
        ViewGroup pdfView = viewer.findViewById(R.id.pdfView);
        Misc.await(() -> pdfView.getVisibility() == View.VISIBLE);
        AppStart.tap(viewer.findViewById(R.id.btn_right));
        Intent chooser = shadowOf(viewer).getNextStartedActivity();
        // The share button starts a chooser, and the send intent it offers is carried in the
        // chooser's EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("满分100%", send.getStringExtra(Intent.EXTRA_SUBJECT));
    }
}
