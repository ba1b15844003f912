/*
 * Sends the page number and page size to the community liked-posts endpoint and turns the raw
 * response into a MyLikeRecordBean for the callback.
 */
package com.ralvodor.module.discoverydata.mylikerecord;

import com.ralvodor.R;
import com.ralvodor.http.ApiClient;
import com.ralvodor.http.EmptyHttpCallback;
import com.ralvodor.http.RequestParam;
import com.ralvodor.sharelibrary.base.ResultCallback;
import com.ralvodor.util.GsonUtil;

public class MyLikeRecordModelImpl implements MyLikeRecordContract.MyLikeRecordModel {

    @Override
    public void requestLikeList(int page, int pageSize, final ResultCallback<MyLikeRecordBean> callback) {
        RequestParam params = new RequestParam()
                .addParam("page", page)
                .addParam("pageSize", pageSize);

        ApiClient.getInstance().postCommunity(R.string.api_app_user_self_page_like, params, new EmptyHttpCallback() {
            @Override
            public void onSuccess(int code, String response) {
                // A body that fails to parse, or whose envelope is not successful, is reported as
                // a failure with code 0 and the message data error, so callers see onSuccess only
                // for a usable bean.
                MyLikeRecordBean result = GsonUtil.fromJson(response, MyLikeRecordBean.class);
                if (result != null && result.isSuccess()) {
                    callback.onSuccess(result);
                } else {
                    callback.onFailure(0, "data error");
                }
            }

            @Override
            public void onFailure(int code, Throwable error) {
                // Transport errors keep the HTTP callback's code and pass the throwable's string
                // form as the message; a null throwable becomes the text null.
                callback.onFailure(code, String.valueOf(error));
            }
        });
    }
}
