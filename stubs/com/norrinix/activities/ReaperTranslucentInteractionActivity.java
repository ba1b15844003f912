/* Stand-in for the Reaper ad aggregator's translucent activity that hosts an interstitial ad: it
 * takes the ad's callback by uuid from CallBackHolder; with none (no ad is ever served here) it
 * closes at once. */
package com.norrinix.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.norrinix.CallBackHolder;
import com.norrinix.loader.listener.AdCallBack;

public class ReaperTranslucentInteractionActivity extends Activity {

    public static final String EXTRA_UUID = "reaper_ad_uuid";

    public static void start(Activity activity, String uuid) {
        activity.startActivity(new Intent(activity, ReaperTranslucentInteractionActivity.class)
                .putExtra(EXTRA_UUID, uuid));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AdCallBack callBack = CallBackHolder.takeCallback(getIntent().getStringExtra(EXTRA_UUID));
        if (callBack == null) {
            finish();
        }
    }
}
