/*
 * Lets the screen close itself or open the phone dialer with the customer-service number from
 * resources.
 */
package com.ralvodor.module.setting.helper;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.ralvodor.R;

public class DialPresenter extends BasePresenter {
    public DialPresenter(Context context) {
        super(context);
    }

    public void close(){
        activity.finish();
    }

    public void callCustomerService(){
        String phoneNumber = appContext.getString(R.string.about_custom_link_phone);
        dial(phoneNumber);
    }

    private void dial(String phoneNumber){
        // An empty number does nothing. ACTION_DIAL only opens the dialer with the number filled
        // in and does not place the call.
        if(TextUtils.isEmpty(phoneNumber)) return;
        startActivity(null, new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber)));
    }
}
