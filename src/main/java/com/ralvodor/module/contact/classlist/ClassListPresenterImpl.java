/*
 * Loads the class list for one kindergarten through the model, parses the JSON reply into
 * ClassListBean, and pushes a kindergarten summary plus a flat list of rows to the view. The rows
 * put a year title before each run of classes that share a year. The kindergarten name and
 * verified flag from the last successful reply are kept, so the adapter's click handler can pass
 * them on. Each loadData call shows loading first, and any failure in the request, the parsing or
 * the reply's success flag ends in showFailed.
 */
package com.ralvodor.module.contact.classlist;

import android.content.Context;
import android.text.TextUtils;

import com.ralvodor.http.EmptyHttpCallback;
import com.ralvodor.sharelibrary.bean.ClassListBean;
import com.ralvodor.util.AppLog;
import com.ralvodor.util.GsonUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 班级列表的 presenter
 */
public class ClassListPresenterImpl implements ClassListContract.Presenter {

    private Context context;
    private ClassListContract.View view;
    private ClassListContract.Model model;
    private int kindergardenId;
    /**
     * Null until the first successful reply; getKindergartenName returns an empty string until
     * then.
     */
    private String kindergardenName;
    /**
     * False until a successful reply sets it.
     */
    private boolean isVerified;

    public ClassListPresenterImpl(Context context, ClassListContract.View view, int kindergardenId) {
        this.context = context;
        this.view = view;
        this.kindergardenId = kindergardenId;
        this.model = new ClassListModelImpl();
    }

    @Override
    public void loadData() {
        // 显示loading
        view.showLoading();

        // The callback runs after the request completes, and its two helpers below keep the state
        // of the year grouping local to each reply.
        model.requestClasses(kindergardenId, new EmptyHttpCallback() {
            @Override
            public void onSuccess(int statusCode, String responseString) {
                ClassListBean bean = GsonUtil.fromJsonSafe(responseString, ClassListBean.class);
                // A reply that does not parse gives a null bean here, and one that parses but
                // reports failure goes the same way, to the failure view.
                if (bean == null || !bean.isSuccess()) {
                    view.showFailed();
                    AppLog.logInfo("Request kindergarten info bad");
                    return;
                }

                // 如果正常,显示幼儿园信息
                ClassListBean.KindergartenBean kindergartenInfo = bean.getKindergarten();
                // Cached before the view is updated so the presenter's getters already reflect
                // this reply when rows become clickable.
                kindergardenName = kindergartenInfo.getKindergartenname();
                isVerified = kindergartenInfo.isVeriyied();
                view.showKinderGardenInfo(kindergartenInfo.getKindergartenname(), null, kindergartenInfo.isVeriyied()
                        , kindergartenInfo.getClassCount(), kindergartenInfo.getBabyCount(), kindergartenInfo.getParentCount());

                // 显示班级列表. 先判断是否有班级...
                List<ClassListBean.ClassesBean> classesBeen = bean.getClasses();
                // An empty class list is sent to the view as null, which picks one of the empty
                // messages.
                if (classesBeen == null || classesBeen.isEmpty()) {
                    view.showClassesInfo(null);
                    return;
                }

                // 更新班级列表. 年份变化时插入年度title
                List<ClassListViewBean> classListViewBeanList = new ArrayList<>();
                int size = classesBeen.size();
                ClassListViewBean titleBean = null;
                ClassListBean.ClassesBean classesBean;
                // A title is added only when the year differs from the previous title's year, so
                // years A, A, B give title A, class, class, title B, class; unsorted input like A,
                // B, A gives three titles. The view is told after each class, so it refreshes once
                // per class, and the last call holds every row.
                for (int i = 0; i < size; i++) {
                    classesBean = classesBeen.get(i);
                    // 如果两个班级不属于同一个年份,插入新的titleBean年份分类的标题
                    if (!isSameYear(titleBean, classesBean)) {
                        titleBean = addYearTitle(classListViewBeanList, classesBean);
                    }
                    // 加入班级列表
                    classListViewBeanList.add(ClassListViewBean.obtainClassesInfoBean(classesBean));
                    // 显示班级
                    view.showClassesInfo(classListViewBeanList);
                }
            }

            /**
             * 判断前一个列表是否和目前的列表是同一年的班级.
             *
             * @param titleBean   前一个班级的title列表
             * @param classesBean 当前班级
             * @return true 同一年分的班级, false 不同年分的班级
             */
            private boolean isSameYear(ClassListViewBean titleBean, ClassListBean.ClassesBean classesBean) {
                // titleBean is null on the first class, so the first class always gets a title.
                return titleBean != null && classesBean != null && titleBean.getYear() == classesBean.getYear();
            }

            /**
             * 添加新的班级年份标题
             *
             * @param classListViewBeanList 班级列表
             * @param classesBean           当前班级
             * @return 添加进班级列表的年份标题
             */
            private ClassListViewBean addYearTitle(List<ClassListViewBean> classListViewBeanList, ClassListBean.ClassesBean classesBean) {
                ClassListViewBean titleBean;
                // Builds the title row from the class's year and appends it before that class's
                // own row.
                titleBean = ClassListViewBean.obtainClassesTitleBean(classesBean.getYear());
                classListViewBeanList.add(titleBean);
                return titleBean;
            }

            @Override
            public void onFailure(int statusCode, Throwable error) {
                // Network failures share the failure view with bad replies, so retry behaves the
                // same for both.
                view.showFailed();
            }
        });
    }

    @Override
    public int getKindergartenId() {
        return this.kindergardenId;
    }

    @Override
    public String getKindergartenName() {
        // Returns an empty string instead of null before any successful load, so callers always
        // receive a string.
        return TextUtils.isEmpty(kindergardenName) ? "" : kindergardenName;
    }

    @Override
    public boolean isVerified() {
        return isVerified;
    }
}
