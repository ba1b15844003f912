package com.ralvodor.misc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralvodor.R;
import com.ralvodor.activity.webview.WebviewAct;
import com.ralvodor.view.MyWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWebView;

/** The in-app web page: WebviewAct opened with a url and a title loads that url in its page view. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MiscTestApp.class)
public class WebPageTest {

    /** The system web view X5's WebView draws with (inside MyWebView). */
    static android.webkit.WebView systemWebView(View v) {
        if (v instanceof android.webkit.WebView) return (android.webkit.WebView) v;
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                android.webkit.WebView w = systemWebView(g.getChildAt(i));
                if (w != null) return w;
            }
        }
        return null;
    }

    @Test
    public void theWebPageLoadsTheUrlItWasOpenedWith() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebviewAct.class);
        intent.putExtra("weburl", "http://127.0.0.1:18089/h5/help?from=app");
        intent.putExtra("title", "帮助中心");
        intent.putExtra("encoded", false); // as AppLinkRouter opens a page
        WebviewAct act = Robolectric.buildActivity(WebviewAct.class, intent).setup().get();
        MyWebView page = act.findViewById(R.id.webview);
        assertNotNull(page);
        android.webkit.WebView system = systemWebView(page);
        assertNotNull(system);
        assertEquals("http://127.0.0.1:18089/h5/help?from=app", ((ShadowWebView) org.robolectric.shadow.api.Shadow.extract(system)).getLastLoadedUrl());
        assertEquals("帮助中心", ((TextView) act.findViewById(R.id.webview_title)).getText().toString());
    }

    @Test
    public void aUrlNotMarkedPlainGoesThroughTheLinkPage() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebviewAct.class);
        intent.putExtra("weburl", "www.example.org/a");
        WebviewAct act = Robolectric.buildActivity(WebviewAct.class, intent).setup().get();
        String loaded = ((ShadowWebView) org.robolectric.shadow.api.Shadow.extract(systemWebView(act.findViewById(R.id.webview)))).getLastLoadedUrl();
        assertEquals("http://m.webapp.example/link/" + android.util.Base64.encodeToString("http://www.example.org/a".getBytes(), 0), loaded);
    }
}
