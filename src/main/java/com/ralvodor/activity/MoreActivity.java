/*
 * Builds a card screen: a title card from the layout and a class menu card wrapped around the
 * toolbar view, each bound to a presenter built with this activity and that card.
 */
package com.ralvodor.activity;

import com.ralvodor.R;
import com.ralvodor.v3.activity.BaseCardActivity;
import com.ralvodor.v3.card.ClassMenuCard;
import com.ralvodor.v3.card.TitleCard;
import com.ralvodor.v3.present.ClassMorePresenter;
import com.ralvodor.v3.present.TitlePresenter;

public class MoreActivity extends BaseCardActivity {
    @Override
    protected void loadLayout() {
        setContentView(R.layout.mvp_activity_more);
    }

    @Override
    protected void findViewById() {
        TitleCard mTitle = (TitleCard) findViewById(R.id.more_title);
        ClassMenuCard mClassMenu = new ClassMenuCard(findViewById(R.id.more_toolbars));
        mTitle.setPresent(new TitlePresenter(this, mTitle));
        mClassMenu.setListener(new ClassMorePresenter(this, mClassMenu));
    }
}
