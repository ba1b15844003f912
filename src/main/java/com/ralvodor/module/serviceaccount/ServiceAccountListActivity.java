/*
 * Fills the shared service-account list screen with the accounts passed in the launching intent.
 * Selecting an account opens the news screen with that account's id and name. Two specific account
 * ids also record an analytics event.
 */
package com.ralvodor.module.serviceaccount;

import android.content.Intent;

import com.ralvodor.R;
import com.ralvodor.activity.PublicNewsActivity;
import com.ralvodor.module.chatting.serviceaccount.AbsServiceAccountListActivity;
import com.ralvodor.sharelibrary.bean.ServiceAccountBean;
import com.ralvodor.sharelibrary.helper.AnalyticsTracker;
import com.ralvodor.util.ActivityNavigator;

import java.util.List;

/**
 * 公众账号列表界面
 */

public class ServiceAccountListActivity extends AbsServiceAccountListActivity {
    @Override
    protected void onServiceAccountSelected(ServiceAccountBean accountBean) {
        ActivityNavigator.startIntent(this, new Intent(this, PublicNewsActivity.class)
                .putExtra("id", accountBean.accountId)
                .putExtra("name", accountBean.name));
        // The news screen is opened first and the event is tracked afterwards. Only ids 18 and
        // 6500000 log an event; any other account opens the screen without tracking.
        switch (accountBean.accountId) {
            case 18:
                AnalyticsTracker.trackEvent(this, R.string.event_mp_myat);
                break;
            case 6500000:
                AnalyticsTracker.trackEvent(this, R.string.event_contact_notification);
                break;
        }
    }

    @Override
    public List<ServiceAccountBean> initServiceAccountList() {
        // The list comes from the serializable extra "list" with a raw cast. If the launching
        // intent has no such extra, this returns null.
        return (List) getIntent().getSerializableExtra("list");
    }
}
