/* Stand-in for the JD ad SDK's exposure reporter: this build has no ad server to call, so each report url is logged. */
package com.jd.ad.sdk.report;

import com.jd.ad.sdk.logger.Logger;

public class ExposureReporter {
    public void report(String[] urls) {
        if (urls == null) {
            return;
        }
        for (String url : urls) {
            Logger.d("exposure report " + url);
        }
    }

    public static final class Holder {
        public static final ExposureReporter INSTANCE = new ExposureReporter();
    }
}
