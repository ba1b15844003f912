/*
 * Submits one post over HTTP. The title, plate id and rich content string go into a single request
 * along with fixed client and rich-text flags, and the caller's action code picks the ApiClient
 * community call.
 */
package com.ralvodor.community.writepost;

import com.ralvodor.http.ApiClient;
import com.ralvodor.http.EmptyHttpCallback;
import com.ralvodor.http.RequestParam;

public class HttpPostSender implements WritePostContract.PostSender{
    @Override
    public void send(int action, String plateId, String title, String content, EmptyHttpCallback callback) {
        RequestParam postRequest = new RequestParam(false);
        postRequest.addParam("clientid", "1");
        postRequest.addParam("title", title);
        postRequest.addParam("plate_id", plateId);
        postRequest.addParam("isRichText", "1");
        postRequest.addParam("contentRichJson", content);
        ApiClient.getInstance().getCommunity(action, postRequest, callback);
    }
}
