/*
 * Loads the study page entries and flattens the server's tag groups into one row list for a
 * StudyCallback view. Each course becomes its own row with section-header and divider flags set,
 * while goods and ad groups become single rows. Extra rows of dataType 4 are added after
 * highlighted course groups and after ad groups, capped at the number of highlightTags. The
 * counter for those rows is reset on every bind, so each response is laid out on its own.
 */
package com.ralvodor.module.discovery.presenter;

import android.app.Activity;

import com.ralvodor.http.EmptyHttpCallback;
import com.ralvodor.module.discovery.bean.CourseListBean;
import com.ralvodor.module.discovery.bean.DiscoverStudyParseBean;
import com.ralvodor.module.discovery.bean.StudyListDataBean;
import com.ralvodor.module.discovery.data.StudyEntryLoader;
import com.ralvodor.module.discovery.inter.StudyCallback;
import com.ralvodor.util.GsonUtil;
import com.ralvodor.util.ListUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class StudyPresenter {

    private StudyCallback view;

    private StudyEntryLoader studyModel;

    private Activity activity;

    /**
     * A course group whose tagName equals one of these strings is followed by a dataType 4 row;
     * the list size also caps how many such rows one response gets.
     */
    private List<String> highlightTags = Arrays.asList("育儿头条","育儿微课","英语视频");

    private int insertedAdCount;

    private int tagTotal;

    public StudyPresenter(StudyCallback studyCallback) {
        this.view = studyCallback;
        initModel();
    }

    public void loadStudyList(Activity activity, int page, boolean needEnt) {
        this.activity = activity;
        studyModel.loadStudyEntry(activity, page, needEnt, new EmptyHttpCallback() {
            @Override
            public void onSuccess(int statusCode, String content) {
                // The refresh indicator stops before parsing, so it ends for both good and error
                // responses.
                view.stopRefresh();
                DiscoverStudyParseBean bean = GsonUtil.fromJson(content, DiscoverStudyParseBean.class);
                if (bean.isSuccess()) {
                    // showParseData receives the whole bean before the flattened list is built and
                    // sent.
                    view.showParseData(bean);
                    bindStudyList(bean);
                } else {
                    view.onRetry();
                }
            }

            @Override
            public void onFailure(int statusCode, Throwable error) {
                view.stopRefresh();
                view.onRetry();
            }
        });
    }

    private void bindStudyList(DiscoverStudyParseBean bean) {
        // With no groups the method returns before showStudyList, leaving the view's current list
        // as it was.
        if (ListUtil.isEmpty(bean.tagCourseAdList)) {
            return;
        }
        tagTotal = highlightTags.size();
        insertedAdCount = 0;
        List<StudyListDataBean> studyList = new ArrayList<>();
        for (int i = 0; i < bean.tagCourseAdList.size(); i++) {
            DiscoverStudyParseBean.TagCourseAdListBean studyEntItem = bean.tagCourseAdList.get(i);
            if (studyEntItem.dataType == 1) {
                // 课程
                if (!ListUtil.isEmpty(studyEntItem.courseList)) {
                    for (int j = 0; j < studyEntItem.courseList.size(); j++) {
                        CourseListBean courseListBean = studyEntItem.courseList.get(j);
                        StudyListDataBean studyListDataBean = new StudyListDataBean();
                        studyListDataBean.dataType = studyEntItem.dataType;
                        studyListDataBean.tagId = studyEntItem.tagId;
                        studyListDataBean.tagName = studyEntItem.tagName;
                        studyListDataBean.courseBean = courseListBean;
                        // Only the first course shows the section name. A single-course group gets
                        // no bottom line, the last course of a longer group loses its line, and
                        // middle courses keep the flags they arrived with.
                        if (j == 0) {
                            courseListBean.showSectionName = true;
                            courseListBean.showBottomLine = studyEntItem.courseList.size() == 1 ? false : true;
                        } else if (j == studyEntItem.courseList.size() - 1) {
                            courseListBean.showBottomLine = false;
                        }
                        studyList.add(studyListDataBean);
                    }
                    // Never reached for a group with no courses. Example: a highlighted course
                    // group followed by three ad groups gets dataType 4 rows after the course
                    // group and after the first two ad groups, then stops at the cap of 3.
                    if (insertedAdCount < tagTotal && highlightTags.contains(studyEntItem.tagName)) {
                        StudyListDataBean studyListDataBean = new StudyListDataBean();
                        studyListDataBean.dataType = 4;
                        studyList.add(studyListDataBean);
                        insertedAdCount ++;
                    }

                }
            } else if (studyEntItem.dataType == 2 || studyEntItem.dataType == 3) {
                // 物品、广告
                StudyListDataBean studyListDataBean = new StudyListDataBean();
                studyListDataBean.dataType = studyEntItem.dataType;
                studyListDataBean.tagId = studyEntItem.tagId;
                studyListDataBean.tagName = studyEntItem.tagName;
                // Type 2 rows carry adList and type 3 rows carry goodsList; entries whose type is
                // not 1, 2 or 3 add no row at all.
                if (studyEntItem.dataType == 2) {
                    studyListDataBean.adList = studyEntItem.adList;
                } else if (studyEntItem.dataType == 3) {
                    studyListDataBean.goodsList = studyEntItem.goodsList;
                }
                studyList.add(studyListDataBean);
                // Goods groups get no extra row, and ad groups share the same cap as highlighted
                // course groups.
                if (studyEntItem.dataType == 2 && insertedAdCount < tagTotal) {
                    StudyListDataBean adStudyListDataBean = new StudyListDataBean();
                    adStudyListDataBean.dataType = 4;
                    studyList.add(adStudyListDataBean);
                    insertedAdCount ++;
                }
            }
        }
        view.showStudyList(studyList);
    }

    private void initModel() {
        studyModel = new StudyEntryLoader();
    }
}
