/* Stand-in for the Reaper ad aggregator's load result: whether a request filled, the ads it brought, or why it failed. */
package com.norrinix;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AdLoadResult {
    private final boolean success;
    private final List<AdInfo2> adInfos;
    private final String errorReason;
    private final String errorCode;
    private final String errorMessage;

    private AdLoadResult(Builder b) {
        success = b.success;
        adInfos = Collections.unmodifiableList(new ArrayList<>(b.adInfos));
        errorReason = b.errorReason;
        errorCode = b.errorCode;
        errorMessage = b.errorMessage;
    }

    public boolean isSuccess() {
        return success;
    }

    public List<AdInfo2> getAdInfos() {
        return adInfos;
    }

    public String getErrorReason() {
        return errorReason;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public static class Builder {
        private boolean success;
        private final List<AdInfo2> adInfos = new ArrayList<>();
        private String errorReason;
        private String errorCode;
        private String errorMessage;

        public Builder addAdInfo(AdInfo2 adInfo) {
            adInfos.add(adInfo);
            return this;
        }

        public Builder setSuccess(boolean success) {
            this.success = success;
            return this;
        }

        public Builder setError(String reason, String code, String message) {
            this.errorReason = reason;
            this.errorCode = code;
            this.errorMessage = message;
            return this;
        }

        /** Whether no ad was added yet. */
        public boolean isEmpty() {
            return adInfos.isEmpty();
        }

        public AdLoadResult build() {
            return new AdLoadResult(this);
        }
    }
}
