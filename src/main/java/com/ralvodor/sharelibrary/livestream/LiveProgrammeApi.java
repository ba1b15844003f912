package com.ralvodor.sharelibrary.livestream;

import com.ralvodor.http.HttpCallback;
import com.ralvodor.sharelibrary.base.ResultCallback;
import com.ralvodor.sharelibrary.bean.live.LivePlayInfoBean;

public interface LiveProgrammeApi {

    /**
     * Asks for up to pageSize comments newer than lastCommentId; the result arrives through ct.
     */
    void requestComments(String programmeId, final long lastCommentId, final int pageSize, HttpCallback ct);

    void requestProgramme(String programmeId, final ResultCallback<LivePlayInfoBean.DataBean.ProgrammeBean> callback);

    /**
     * Adds a comment to the given programme, or a flower when isFlower is true.
     */
    void addComment(final boolean isFlower, String programmeId, String content, HttpCallback callback);
}
