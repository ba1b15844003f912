package com.ralvodor.module.contact.classlist;

import com.ralvodor.http.HttpCallback;

import java.util.List;

/**
 * 班级列表的契约
 */

public class ClassListContract {

    // region Model
    interface Model {
        /**
         * 请求班级信息
         *
         * @param kindergarteId 幼儿园id
         * @param callback      回调
         */
        void requestClasses(int kindergarteId, HttpCallback callback);
    }
    // endregion

    // region Presenter
    interface Presenter {
        /**
         * Shows loading, then either fills the view or calls showFailed.
         */
        void loadData();

        int getKindergartenId();

        /**
         * Never returns null; an unset or empty name gives "".
         */
        String getKindergartenName();

        boolean isVerified();
    }
    // endregion

    // region view
    interface View {

        void showLoading();

        void stopLoading();

        /**
         * 显示所在幼儿园的信息
         *
         * @param name          幼儿园名称
         * @param url           幼儿园logo
         * @param isKidVerifyed 是否认证
         * @param classCount    总班级数量
         * @param babyCount     总儿童数量
         * @param parentCount   总家长数量
         */
        void showKinderGardenInfo(String name, String url, boolean isKidVerifyed, int classCount, int babyCount, int parentCount);

        /**
         * 获得班级信息
         */
        void showClassesInfo(List<ClassListViewBean> list);

        /**
         * Used both for a transport failure and for an unparsable or unsuccessful response.
         */
        void showFailed();
    }
    // endregion
}
