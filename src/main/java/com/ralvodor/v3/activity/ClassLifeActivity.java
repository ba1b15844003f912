/*
 * Shows a class chat list screen. It sets a list layout, builds a ClassChatListPresenter on the
 * bar layout and titles the bar from an optional TitleBean extra. Each incoming event type is then
 * forwarded to that presenter.
 */
package com.ralvodor.v3.activity;

import com.ralvodor.R;
import com.ralvodor.bean.ClassChatDetailBean;
import com.ralvodor.bean.TitleBean;
import com.ralvodor.event.CodeEvent;
import com.ralvodor.event.ReplyEvent;
import com.ralvodor.event.ScrollEvent;
import com.ralvodor.sharelibrary.view.CusRelativeLayout;
import com.ralvodor.v3.present.ClassChatListPresenter;

public class ClassLifeActivity extends BaseCardActivity {

    private static final String KEY_TITLE = "key_title";

    @Override
    protected void loadLayout() {
        setContentView(R.layout.mvp_activity_listview);
    }

    @Override
    protected void findViewById() {
        CusRelativeLayout barLayout = (CusRelativeLayout) findViewById(R.id.rel_parent);
        // The onEvent methods below all call through this field, so they depend on it having been
        // set here.
        presenter = new ClassChatListPresenter(this, barLayout);
        TitleBean titleBean = (TitleBean) getIntent().getSerializableExtra(KEY_TITLE);
        // Without the title extra, the bar keeps whatever text the layout gives it.
        if (titleBean != null) {
            barLayout.titleText.setText(titleBean.getTitleStr());
        }
    }

    private ClassChatListPresenter presenter;

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public void onEvent(ReplyEvent event) {
        presenter.onEvent(event);
    }

    public void onEvent(CodeEvent event) {
        // A CodeEvent is not passed whole: only its code goes to the presenter, which removes the
        // matching timeline entry.
        presenter.removeTimeline(event.code);
    }

    public void onEvent(ClassChatDetailBean event) {
        presenter.onEvent(event);
    }
    public void onEvent(ScrollEvent event) {
        presenter.scrollToEvent(event);
    }
}
