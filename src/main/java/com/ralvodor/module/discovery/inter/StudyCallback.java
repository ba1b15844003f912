/*
 * View contract that the study presenter drives and that DiscoverStudyFragment implements;
 * showParseData binds the header and showStudyList binds the list.
 */
package com.ralvodor.module.discovery.inter;

import com.ralvodor.module.discovery.bean.DiscoverStudyParseBean;
import com.ralvodor.module.discovery.bean.StudyListDataBean;

import java.util.List;

public interface StudyCallback {

    void stopRefresh();

    void onRetry();

    void notifyDataChanged();

    void removeStudyItem(StudyListDataBean studyListDataBean);

    void showStudyList(List<StudyListDataBean> studyListData);

    void showParseData(DiscoverStudyParseBean studyParseBean);
}
