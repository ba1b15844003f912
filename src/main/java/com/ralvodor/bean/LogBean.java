/*
 * A plain holder serialized to one JSON log entry. The constructor sets only logType; the maps and
 * the list stay null until filled.
 */
package com.ralvodor.bean;

import java.util.List;
import java.util.Map;

/**
 * One entry of the app's log file (LogFileManager), written as JSON: its type ("101" a crash), the error
 * text, and the user, recent pages and extra data attached to it.
 */
public class LogBean {
    public String logType;
    public String errorData;
    public Map<String, String> userData;
    public List<String> userPage;
    public Map<String, String> extData;

    public LogBean(String logType) {
        this.logType = logType;
    }
}
