/* Stand-in for the JD ad SDK's exposure result of one ad: the urls to call when it is validly exposed. */
package com.jd.ad.sdk.model;

import java.util.List;

public class ExposureResult {
    public List<String> reportUrls;

    public ExposureResult(List<String> reportUrls) {
        this.reportUrls = reportUrls;
    }
}
