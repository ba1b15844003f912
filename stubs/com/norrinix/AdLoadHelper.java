/* The Reaper ad aggregator's load helper: the session of one ad request collects the ads a network brings and gives the load result. */
package com.norrinix;

public class AdLoadHelper {

    public static class AdLoadSession {
        private final AdLoadResult.Builder builder = new AdLoadResult.Builder();
        private int adCount;
        private String responseBody;

        public synchronized void addAdInfo(AdInfo2 adInfo) {
            builder.addAdInfo(adInfo);
            adCount++;
        }

        public synchronized boolean isEmpty() {
            return adCount == 0;
        }

        public synchronized void setSuccess(boolean success) {
            builder.setSuccess(success);
        }

        /** The raw answer of the network, kept with the session for the log. */
        public synchronized void setResponseBody(String responseBody) {
            this.responseBody = responseBody;
        }

        public synchronized AdLoadResult getResult() {
            return builder.build();
        }
    }
}
