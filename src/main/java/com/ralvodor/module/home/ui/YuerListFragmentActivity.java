/*
 * Hosts a YuerListFragment in a frame activity with a back button. The fragment's response
 * callback sets the activity title to the plate's info name.
 */
package com.ralvodor.module.home.ui;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.ralvodor.parseBean.TopicListParseBean;
import com.ralvodor.sharelibrary.base.FrameBaseFragmentActivity;
import com.ralvodor.util.Callback;

public class YuerListFragmentActivity extends FrameBaseFragmentActivity {

    public static void start(Context context) {
        context.startActivity(new Intent(context, YuerListFragmentActivity.class));
    }

    @Override
    protected Fragment createFragment() {
        // The title changes only when a response carries a non-empty info name. Null, nameless or
        // failed responses keep the current title.
        return new YuerListFragment()
                .setCallback(new Callback<TopicListParseBean>() {
                    @Override
                    public void accept(TopicListParseBean topicListParseBean) {
                        if (topicListParseBean != null && topicListParseBean.info != null
                                && !TextUtils.isEmpty(topicListParseBean.info.name)) {
                            setTitleText(topicListParseBean.info.name);
                        }
                    }
                });
    }

    @Override
    protected void initData() {
        setBackBtnVisible(true);
    }

}
