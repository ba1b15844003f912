/*
 * Holds the answers for each chat message, grouped by msgId into two lists.
 */
package com.ralvodor.sharelibrary.bean.semantic;

import com.ralvodor.sharelibrary.base.BaseBean;

import java.util.List;

/**
 * Smart answers response: per chat message (msgId), the answers from the platform and from the
 * school.
 */
public class SemanticAnswerBean extends BaseBean {

    public List<DataBean> data;

    /**
     * Neither answer list is initialised here, so a list the reply leaves out is null, not empty.
     */
    public static class DataBean {
        public String msgId;
        public List<SemanticAnswer> beiliaoAnswers;
        public List<SemanticAnswer> schoolAnswers;
    }
}
