/*
 * Drives ApiClient against a local Backend server on port 18089, whose test/echo route returns the
 * HTTP method and the mobile and clientid parameters it received. Each request waits with
 * Net.await until its Reply has been called; cached requests also let Await.settle run whatever is
 * still pending, so call counts are final. The tests cover GET versus POST, a cached reply
 * delivered once, cache separation after the stored openid changes, the toast chosen for error
 * beans, and an invalid URL.
 */
package com.ralvodor.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ralvodor.R;
import com.ralvodor.Reply;
import com.ralvodor.backend.Backend;
import com.ralvodor.http.ApiClient;
import com.ralvodor.http.RequestParam;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** ApiClient's pipeline against the backend stand-in: GET and POST calls, error replies, the cache stage. */
@RunWith(RobolectricTestRunner.class)
public class ApiPipelineTest {

    /**
     * Runs before every test, so each one starts on a running, reset Backend.
     */
    @Before
    public void setUp() {
        Backend.start();
        Backend.reset();
    }

    private JSONObject echo(boolean post) throws Exception {
        // The route is registered again on every call; its reply echoes what arrived, so the test
        // sees the request as it was sent.
        Backend.start().route("test/echo", c -> {
            com.google.gson.JsonObject o = Backend.ok();
            o.addProperty("method", c.method);
            o.addProperty("mobile", c.param("mobile"));
            o.addProperty("clientid", c.param("clientid"));
            return o;
        });
        RequestParam p = new RequestParam();
        p.addParam("mobile", "13800000000");
        p.setHandleResult(false);
        Reply r = new Reply();
        String url = "http://127.0.0.1:18089/test/echo";
        if (post) {
            // This is the path the test expects to arrive as POST; the other one arrives as GET.
            ApiClient.getInstance().requestUrlWithType(url, 0, p, r);
        } else {
            ApiClient.getInstance().requestUrl(url, p, r);
        }
        Net.await(() -> r.calls > 0);
        return new JSONObject(r.json);
    }

    @Test
    public void getCallsGoOutAsGetAndPostCallsAsPostWithTheSameParams() throws Exception {
        JSONObject get = echo(false);
        assertEquals("GET", get.getString("method"));
        assertEquals("13800000000", get.getString("mobile"));
        // The test never sets clientid, so "1" shows that the pipeline itself adds it for both
        // methods.
        assertEquals("1", get.getString("clientid"));
        JSONObject post = echo(true);
        assertEquals("POST", post.getString("method"));
        assertEquals("13800000000", post.getString("mobile"));
        assertEquals("1", post.getString("clientid"));
    }

    @Test
    public void aCachedReplyIsDeliveredFirstAndAnUnchangedAnswerNotAgain() throws Exception {
        // A plain first call registers the echo route before the cached requests.
        echo(false);
        Reply[] r = {askCachedEcho(), askCachedEcho()};
        // The first cached request gets a single call from the network; the second gets its single
        // call from the cache, so the unchanged network answer is not delivered again.
        assertEquals(1, r[0].calls);
        assertFalse(new JSONObject(r[0].json).getBoolean("isFromCache"));
        assertEquals(1, r[1].calls);
        assertTrue(new JSONObject(r[1].json).getBoolean("isFromCache"));
    }

    /** The first cached request after another account signs in reads no reply that the account before it kept. */
    @Test
    public void theFirstRequestAfterAnAccountSwitchGetsNoCacheOfTheAccountBefore() throws Exception {
        // The openid is switched between two cached requests, and the next reply must come from
        // the network.
        prefs.LocalPrefs.putString(ApiClient.KEY_OPENID, "openid-mum");
        echo(false);
        askCachedEcho();
        prefs.LocalPrefs.putString(ApiClient.KEY_OPENID, "openid-dad"); // as the login screens store it
        assertFalse(new JSONObject(askCachedEcho().json).getBoolean("isFromCache"));
    }

    /** Sends one cached request to the echo page and waits for its reply. */
    private static Reply askCachedEcho() {
        RequestParam p = new RequestParam(true);
        p.addParam("mobile", "13800000000");
        p.setHandleResult(false);
        Reply r = new Reply();
        ApiClient.getInstance().requestUrl("http://127.0.0.1:18089/test/echo", p, r);
        Net.await(() -> r.calls > 0);
        // Lets any second delivery arrive before returning, so the callers can check calls
        // exactly.
        com.ralvodor.Await.settle();
        return r;
    }

    @Test
    public void errorRepliesShowTheServerMessageAndSuccessShowsNothing() {
        android.content.Context ctx = org.robolectric.RuntimeEnvironment.getApplication();
        com.ralvodor.bean.ErrorBean bean = new com.ralvodor.bean.ErrorBean();
        bean.errcode = 3022;
        bean.errmsg = "该手机号未注册";
        // errcode 3022 with a message shows that message, errcode 0 shows nothing, and a null bean
        // shows the connection-failure text.
        com.ralvodor.http.HttpErrorHandler.showBeanError(ctx, bean);
        com.ralvodor.Await.settle();
        assertEquals("该手机号未注册", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        // Cleared so the next check sees only a toast caused by errcode 0.
        org.robolectric.shadows.ShadowToast.reset();
        bean.errcode = 0;
        com.ralvodor.http.HttpErrorHandler.showBeanError(ctx, bean);
        com.ralvodor.Await.settle();
        assertEquals(null, org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        com.ralvodor.http.HttpErrorHandler.showBeanError(ctx, (com.ralvodor.sharelibrary.base.BaseBean) null);
        com.ralvodor.Await.settle();
        assertEquals(ctx.getString(R.string.connect_failuer_toast), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void malformedUrlFailsWithoutARequest() {
        Reply r = new Reply();
        ApiClient.getInstance().requestUrl("not a url", new RequestParam(), r);
        // No await is needed: the error is already set when requestUrl returns.
        assertTrue(r.error instanceof IllegalArgumentException);
    }
}
