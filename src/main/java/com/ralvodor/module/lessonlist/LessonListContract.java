/*
 * Groups the three roles of the lesson list: the view implemented by StudyLessonListActivity, the
 * loader in LessonListLoaderImpl and the network call in LessonListApiImpl.
 */
package com.ralvodor.module.lessonlist;

import com.ralvodor.bean.StudyLessonBean;
import com.ralvodor.http.HttpCallback;

import java.util.List;

public class LessonListContract {

    public interface LessonListLoader {

        void loadLessons(int tagId, int pageNo, int pageSize);
    }

    public interface LessonListView {

        void showLoadingView();

        void hideLoadingView();

        void showEmptyView();

        void showRetryView();

        void setStudyLessonList(List<StudyLessonBean> lessonList);
    }

    public interface LessonListApi {
        void requestLessons(int tagId, int pageNo, int pageSize, HttpCallback callback);
    }
}
