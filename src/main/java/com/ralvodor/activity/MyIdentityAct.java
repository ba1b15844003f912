/*
 * Lets the user view and change their title relative to a baby, shown in a FamilyBabyTitleCard
 * filled from the FamilyBaby2InfoParseBean extra stored under KEY_FAMILYINFO. The title bar's left
 * button returns result code 999, with the chosen title as the string extra "title", only when the
 * card reports a change. In every case it then finishes the activity.
 */
package com.ralvodor.activity;

import android.content.Intent;

import com.ralvodor.R;
import com.ralvodor.parseBean.FamilyBaby2InfoParseBean;
import com.ralvodor.v3.activity.BaseCardActivity;
import com.ralvodor.v3.card.FamilyBabyTitleCard;
import com.ralvodor.v3.card.TitleCard;
import com.ralvodor.v3.present.TitlePresenter;

public class MyIdentityAct extends BaseCardActivity {

    private FamilyBabyTitleCard titleCard;
    public static String KEY_FAMILYINFO = "MyIdentityAct";
    private FamilyBaby2InfoParseBean babyInfo;

    @Override
    protected void loadLayout() {
        setContentView(R.layout.activity_identity);
    }

    @Override
    protected void findViewById() {
        TitleCard titleBar = (TitleCard) findViewById(R.id.babyinfo_title);
        this.titleCard = (FamilyBabyTitleCard) findViewById(R.id.baby_identify);
        // If the extra is missing, the card keeps its own defaults and only the title bar is set
        // up.
        babyInfo = getIntent().getParcelableExtra(KEY_FAMILYINFO);
        if (babyInfo != null) {
            titleCard.setHideTitles(babyInfo.getParents());
            titleCard.setBabyTitle(babyInfo.getMyTitle());
        }

        titleBar.setTitleText(getString(R.string.babyinfo_act_title));
        titleBar.setPresent(new TitlePresenter(this, titleBar) {
            @Override
            public void onLeftClick() {
                if (titleCard.isChanged()) {
                    Intent data = new Intent();
                    // The integer title is turned into a string; a value of 3 is sent as "3".
                    data.putExtra("title", "" + titleCard.getTitleInt());
                    setResult(999, data);
                }
                finish();
            }
        });
    }
}
