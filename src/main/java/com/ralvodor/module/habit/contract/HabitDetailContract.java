/*
 * Groups the presenter, view and model interfaces for a habit detail screen; the model's one
 * request method takes a cache flag plus template, baby and check-in ids and reports through an
 * HttpCallback, while the view shows either a lesson catalog or a failure.
 */
package com.ralvodor.module.habit.contract;

import android.content.Context;

import com.ralvodor.bean.HabitLessonCatalogBean;
import com.ralvodor.http.HttpCallback;

public class HabitDetailContract {

    public interface Presenter {

        void openInstructions();

        void openDaily();

        void openMore();

        void joinHabit(String templateid, String babyid, String checkinId);

        void loadDetail();

        void loadMore();

        void shareHabit(Context context, String templateId, String babyId, String checkinId);
    }

    public interface View {

        void showList(HabitLessonCatalogBean catalog);

        void showFail();
    }

    public interface Model {

        void onRequest(boolean isCache, String templateId, String babyId, String checkinId, HttpCallback callback);
    }
}
