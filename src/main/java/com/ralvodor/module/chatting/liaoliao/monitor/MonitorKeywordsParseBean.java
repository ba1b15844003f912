/*
 * Holds the three keyword lists of the monitor reply, parsed as separate fields, warning words
 * before the system's and the kindergarten's own.
 */
package com.ralvodor.module.chatting.liaoliao.monitor;

import com.ralvodor.sharelibrary.base.BaseBean;

import java.util.List;

/**
 * Keywords the chat monitor marks messages with: warning words first, then the system's and the
 * kindergarten's own words.
 */
public class MonitorKeywordsParseBean extends BaseBean {
    public List<String> warnKeywords;
    public List<String> systemKeywords;
    public List<String> kindergartenKeywords;
}
