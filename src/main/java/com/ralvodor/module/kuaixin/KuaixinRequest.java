/*
 * Builds the kuaixin network calls through ApiClient: the template list for a kindergarten, the
 * publish request built from a KuaixinPublishBean, and the address of the share page.
 */
package com.ralvodor.module.kuaixin;

import android.content.Context;

import com.ralvodor.R;
import com.ralvodor.bean.KuaixinPublishBean;
import com.ralvodor.http.ApiClient;
import com.ralvodor.http.HttpCallback;
import com.ralvodor.http.RequestParam;

/**
 * 快信相关的网络请求
 */
public class KuaixinRequest {

    public void fetchTemplates(Context context, String kindergartenId, HttpCallback intf) {
        RequestParam params = new RequestParam();
        params.addParam("kid", kindergartenId);
        // The URL is the SERVER_API3 base joined to the template-list path resource, and that same
        // resource id is passed as the request type.
        String url = ApiClient.getInstance().getServerUrl("SERVER_API3") + context.getString(R.string.homelandapp_timeline_templatelist);
        ApiClient.getInstance().requestUrlWithType(url, R.string.homelandapp_timeline_templatelist, params, intf);
    }

    public void publish(KuaixinPublishBean pub, HttpCallback intf) {
        RequestParam params = new RequestParam();
        params.addParam("checkinIds", pub.checkinIds);
        params.addParam("title", pub.title);
        params.addParam("content", pub.content);
        params.addParam("templateId", pub.templateId);
        params.addParam("imageCount", pub.imageCount);
        params.addParam("videoCount", pub.videoCount);
        params.addParam("cover", pub.cover);
        params.addParam("coverPicSize", pub.coverPicSize);
        params.addParam("groupId", pub.groupId);
        // The server's image field carries kuaixinImage, which the editing presenter sets to the
        // first uploaded media src.
        params.addParam("image", pub.kuaixinImage);
        ApiClient.getInstance().getApi3(R.string.homelandapp_timeline_publish, params, intf);
    }

    public String fetchShareUrl(Context context, String kindergarten, String timelineId) {
        // Joins the SERVER_API3 base, the share path and a timelineId query parameter into one
        // string.
        return String.format("%s%s?timelineId=%s",
                ApiClient.getInstance().getServerUrl("SERVER_API3"),
                context.getString(R.string.h5_homeland_timeline_share),timelineId);
    }
}
