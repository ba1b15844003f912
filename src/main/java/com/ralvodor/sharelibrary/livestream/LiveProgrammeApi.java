package com.ralvodor.sharelibrary.livestream;

import com.ralvodor.http.HttpCallback;
import com.ralvodor.sharelibrary.base.ResultCallback;
import com.ralvodor.sharelibrary.bean.live.LivePlayInfoBean;

public interface LiveProgrammeApi {

    /**
     * seektime and type are passed to the request unchanged; the result arrives through ct.
     */
    void requestStreamUrl(String livingId, final long seektime, final int type, HttpCallback ct);

    void requestProgramme(String programmeId, final ResultCallback<LivePlayInfoBean.DataBean.ProgrammeBean> callback);

    /**
     * Reports the recording flag for the given programme.
     */
    void reportRecordingState(final boolean recording, String programmeId, String title, HttpCallback callback);
}
