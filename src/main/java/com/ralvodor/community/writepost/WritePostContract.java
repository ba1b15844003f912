/*
 * Contract between the write-post screen, its presenter and the post transport. The view reports
 * progress, toasts and closing and supplies the send action code. The presenter handles
 * submission, the plate id and inserted media. PostSender sends one post as strings.
 */
package com.ralvodor.community.writepost;

import com.ralvodor.http.EmptyHttpCallback;
import com.ralvodor.sharelibrary.bean.community.RichTextBean;

import java.util.List;

public class WritePostContract {
    interface WritePostPresenter {
        void submitPost(String title, List<RichTextBean> richTextBeans);

        void destroy();

        String getPlateId();

        void onImageInserted(String filePath);

        void onVideoInserted(String filePath);

        void setPlateId(String plateId);
    }

    interface WritePostView {
        void showProgress();

        void dismissProgress();

        void showBeiliaoToast(int resId);

        void finishView();

        int getSendPostAction();
    }

    interface PostSender {
        void send(int action, String plateId, String title, String content, EmptyHttpCallback callback);
    }
}
