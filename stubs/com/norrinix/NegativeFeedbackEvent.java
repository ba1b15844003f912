/* Stand-in for the Reaper ad aggregator's dislike event: the ad and the option the user picked. */
package com.norrinix;

import java.util.HashMap;

public class NegativeFeedbackEvent extends AdInfoEvent {
    public String option;

    public NegativeFeedbackEvent(AdInfo2 adInfo, String option) {
        super(adInfo);
        this.option = option;
    }

    @Override
    public HashMap<String, String> getParams() {
        HashMap<String, String> params = super.getParams();
        params.put("dislike_option", option);
        return params;
    }
}
