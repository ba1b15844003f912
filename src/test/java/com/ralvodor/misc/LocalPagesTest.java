/*
 * A single test starts the app up to the login screen and collects the clickable spans in the
 * agreement text. It clicks each span in turn, sets up the local page that was started, and checks
 * that page's title and the asset URL loaded by the system web view inside it.
 */
package com.ralvodor.misc;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.ralvodor.R;
import com.ralvodor.activity.LoginActivity;
import com.ralvodor.activity.WebLocalH5Aty;
import com.ralvodor.backend.Backend;
import com.ralvodor.sharelibrary.view.CusRelativeLayoutOnlyTitle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The login screen's agreement links open the app's own local pages, titled without the 《》. */
@RunWith(RobolectricTestRunner.class)
public class LocalPagesTest {

    @Test
    public void theLoginScreensAgreementLinksOpenTheLocalPages() {
        Backend.start();
        Backend.reset();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, Misc.welcome()).setup().get();
        TextView links = login.findViewById(R.id.tv_link_text);
        // The spans are gathered over the whole text; the test expects exactly two, with index 0
        // matching the agreement row of pages and index 1 the privacy row.
        ClickableSpan[] spans = ((Spanned) links.getText()).getSpans(0, links.getText().length(), ClickableSpan.class);
        assertEquals(2, spans.length);

        // Each row holds the expected title, then the asset URL that page should load.
        String[][] pages = {{"用户协议", "file:///android_asset/user_agreement.html"}, {"隐私政策", "file:///android_asset/privacy_protocol.html"}};
        for (int i = 0; i < 2; i++) {
            spans[i].onClick(links);
            // Misc.started passes over other started screens, so each pass of the loop takes the
            // page started by its own click.
            Intent open = Misc.started(WebLocalH5Aty.class);
            WebLocalH5Aty page = Robolectric.buildActivity(WebLocalH5Aty.class, open).setup().get();
            assertEquals(pages[i][0], ((CusRelativeLayoutOnlyTitle) page.findViewById(R.id.rel_parent)).titleText.getText().toString());
            assertEquals(pages[i][1], shadowOf(Misc.systemWebView(page.findViewById(R.id.webview))).getLastLoadedUrl());
        }
    }
}
