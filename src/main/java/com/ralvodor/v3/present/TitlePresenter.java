/*
 * Fills a TitleCard from the launching intent and handles its clicks. The back label comes from
 * the "backString" extra, or the back string resource when that extra is absent. A TitleBean under
 * KEY_TITLE sets six labels and receives the back label as input to getBackStr; without it, only
 * the back label is set. Only the left button acts, by finishing the activity.
 */
package com.ralvodor.v3.present;

import android.app.Activity;
import android.content.Intent;

import com.ralvodor.R;
import com.ralvodor.bean.TitleBean;
import com.ralvodor.v3.card.TitleCard;

public class TitlePresenter implements TitleCard.TitleCallback {

    private final Activity activity;

    public static final String KEY_TITLE = "key_title";

    public TitlePresenter(Activity activity, TitleCard titleCard) {
        this.activity = activity;
        Intent intent = activity.getIntent();
        String backStr = intent.getStringExtra("backString");

        TitleBean titleBean = (TitleBean) intent.getSerializableExtra(KEY_TITLE);
        // The fallback applies only when the extra is missing; an empty string is kept as is.
        if (backStr == null) {
            backStr = activity.getString(R.string.back);
        }

        if (titleBean != null) {
            titleCard.setBackText(titleBean.getBackStr(backStr));
            titleCard.setTitleText(titleBean.getTitleStr());
            titleCard.setRightText(titleBean.getRightStr());
            titleCard.setCommitText(titleBean.getCommitStr());
            titleCard.setCancelText(titleBean.getCancelStr());
            titleCard.setShareText(titleBean.getShareStr());
        } else {
            titleCard.setBackText(backStr);
        }
    }


    @Override
    public void onLeftClick() {
        activity.finish();
    }

    @Override
    public void onRightClick() {

    }

    @Override
    public void onCommitClick() {

    }

    @Override
    public void onCancelClick() {

    }

    @Override
    public void onShareClick() {

    }
}
