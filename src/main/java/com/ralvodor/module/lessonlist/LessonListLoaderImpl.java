/*
 * Requests one page of lessons and turns the response into view calls: it hides the loading state,
 * then shows an empty view, fills the list, or shows a retry view on an error code or a failed
 * request.
 */
package com.ralvodor.module.lessonlist;

import android.content.Context;

import com.ralvodor.bean.StudyLessonListBean;
import com.ralvodor.http.EmptyHttpCallback;
import com.ralvodor.util.GsonUtil;
import com.ralvodor.util.ListUtil;
import com.ralvodor.util.ToastUtils;

public class LessonListLoaderImpl implements LessonListContract.LessonListLoader {

    private Context context;
    private LessonListContract.LessonListView view;
    private LessonListContract.LessonListApi api;

    public LessonListLoaderImpl(Context ctx, LessonListContract.LessonListView view) {
        this.context = ctx;
        this.view = view;
        api = new LessonListApiImpl();
    }

    @Override
    public void loadLessons(int tagId, final int pageNo, int pageSize) {
        api.requestLessons(tagId, pageNo, pageSize, new EmptyHttpCallback() {
            @Override
            public void onSuccess(int i, String bodyStr) {
                // Loading is hidden before the result is checked, so pull-to-refresh and load-more
                // always stop.
                view.hideLoadingView();

                StudyLessonListBean lessonBean = GsonUtil.fromJson(bodyStr, StudyLessonListBean.class);
                if (lessonBean.errcode == 0) {
                    // Only an empty first page shows the empty view. An empty later page still
                    // reaches setStudyLessonList, which then turns off load-more.
                    if (pageNo == 1 && ListUtil.isEmpty(lessonBean.list)) {
                        view.showEmptyView();
                    } else {
                        view.setStudyLessonList(lessonBean.list);
                    }
                } else {
                    // A non-zero errcode shows the server's message and the retry view, and the
                    // list is not touched.
                    ToastUtils.showBottomToast(lessonBean.errmsg);
                    view.showRetryView();
                }
            }

            @Override
            public void onFailure(int i, Throwable throwable) {
                view.hideLoadingView();
                view.showRetryView();
            }
        });
    }
}
