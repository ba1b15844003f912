/*
 * Checks how the adapter's request task tells an error answer from a normal one and turns an error
 * body into a failed load result. Responses are built by hand with OkHttp's builders, so no
 * network is involved. The task comes from createAdRequester and is cast, with a callback that
 * ignores results.
 */
package com.ralvodor.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.norrinix.AdLoadResult;
import com.norrinix.AdRequestParams;
import com.norrinix.HuaYiAdapter;

import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The HuaYi http network: a 400 answer is an error whose error_code names why no ad came. */
@RunWith(RobolectricTestRunner.class)
public class HuaYiAdapterTest {
    private static Response answer(int code, String body) {
        // OkHttp needs a request, protocol, code and message to build a Response; the URL is never
        // contacted.
        return new Response.Builder().request(new Request.Builder().url("http://127.0.0.1/").build())
                .protocol(Protocol.HTTP_1_1).code(code).message("m")
                .body(ResponseBody.create(MediaType.parse("application/json"), body)).build();
    }

    @Test
    public void errorAnswerGivesNoAdWithItsReason() {
        HuaYiAdapter adapter = new HuaYiAdapter(RuntimeEnvironment.getApplication());
        AdRequestParams params = new AdRequestParams("pos1", "space1", "original_adv", 1, null);
        HuaYiAdapter.HuaYiRequestTask task =
                (HuaYiAdapter.HuaYiRequestTask) adapter.createAdRequester(params, (activity, result) -> { });

        // A 200 answer is not an error, even with an empty body.
        assertFalse(task.isErrorResponse(answer(200, "")));
        Response bad = answer(400, "{\"error_code\":5,\"error_msg\":\"no such space\"}");
        assertTrue(task.isErrorResponse(bad));
        AdLoadResult result = task.parseErrorResponse(params, bad);
        assertFalse(result.isSuccess());
        // The error answer is reported as a load that succeeded with no ad, carrying that reason
        // instead of a network failure.
        assertEquals("AD_LOAD_SUCCESS_NO_AD", result.getErrorReason());
        assertEquals("5", result.getErrorCode());
        // error_code 5 maps to SPACE_UNEXIST; the error_msg text from the body is not what ends up
        // as the message.
        assertEquals("SPACE_UNEXIST", result.getErrorMessage());
    }
}
