/* The Reaper ad aggregator's result of reporting one ad event (show, click, download...) to a network; wrappers that report nothing return null. */
package com.norrinix;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class EventReportResult {
    // One tracking url's answer, or (built with add) the answers of every url of one event.
    private final String url;
    private final boolean success;
    private final String code;
    private final String message;
    private final String errorDetail;
    private final List<EventReportResult> results;

    private EventReportResult(Builder b) {
        url = b.url;
        code = b.code;
        message = b.message;
        errorDetail = b.errorDetail;
        results = Collections.unmodifiableList(new ArrayList<>(b.results));
        boolean ok = b.success;
        if (!results.isEmpty()) {
            ok = true;
            for (EventReportResult r : results) {
                ok &= r.isSuccess();
            }
        }
        success = ok;
    }

    /** A single url's answer as it was set; a collected result succeeded when every url it holds did. */
    public boolean isSuccess() {
        return success;
    }

    public String getUrl() {
        return url;
    }

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public List<EventReportResult> getResults() {
        return results;
    }

    @Override
    public String toString() {
        return results.isEmpty()
                ? "{url=" + url + ", success=" + success + ", code=" + code + ", msg=" + message
                + (errorDetail == null ? "" : ", detail=" + errorDetail) + "}"
                : "{success=" + success + ", results=" + results + "}";
    }

    public static class Builder {
        private final String url;
        private boolean success;
        private String code;
        private String message;
        private String errorDetail;
        private final List<EventReportResult> results = new ArrayList<>();

        public Builder() {
            this(null);
        }

        public Builder(String url) {
            this.url = url;
        }

        public Builder setSuccess(boolean success) {
            this.success = success;
            return this;
        }

        public Builder setCode(String code) {
            this.code = code;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setErrorDetail(String errorDetail) {
            this.errorDetail = errorDetail;
            return this;
        }

        public Builder add(EventReportResult result) {
            results.add(result);
            return this;
        }

        public EventReportResult build() {
            return new EventReportResult(this);
        }
    }
}
