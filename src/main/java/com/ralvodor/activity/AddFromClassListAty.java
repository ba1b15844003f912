/*
 * Works out the class from the intent extras, asks getApi3 for the class's member list by
 * checkinid, and parses the answer into FamilyClassListInfoParseBean. FamilyContactListAdapter
 * receives that bean and builds the sectioned rows. A row click returns to onClick with the row
 * position in the view's tag. openMember turns that item into a name and a numeric member id and
 * opens the user page by its action string. A failed request, an unparseable answer or a nonzero
 * errcode all end in the empty state.
 */
package com.ralvodor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvodor.R;
import com.ralvodor.adapter.FamilyContactListAdapter;
import com.ralvodor.bean.CheckinClassBean;
import com.ralvodor.chat2.PinnedHeaderListView;
import com.ralvodor.http.ApiClient;
import com.ralvodor.http.EmptyHttpCallback;
import com.ralvodor.http.HttpErrorHandler;
import com.ralvodor.http.RequestParam;
import com.ralvodor.parseBean.FamilyBaby2ParseBean;
import com.ralvodor.parseBean.FamilyClassListInfoParseBean;
import com.ralvodor.parseBean.FamilyListBabyItemParseBean;
import com.ralvodor.util.GsonUtil;
import com.ralvodor.util.LoadingUtil;
import com.ralvodor.util.PageNavigator;
import com.ralvodor.util.StringUtils;

/**
 * 班级成员: the members of one class (teachers, the parents of each baby, other members) in sections
 * with a pinned section title; tapping a member opens that member's page. The class comes as a
 * CheckinClassBean ("CheckinClassBean" or "classCheckin") or only as its "checkinid".
 */
public class AddFromClassListAty extends FrameBaseActivity {

    private View backButton;
    private TextView titleText;
    private ImageView loadingView;
    private TextView emptyText;
    private PinnedHeaderListView listView;
    private FamilyContactListAdapter adapter;
    /**
     * This is never null once processBiz has run, though it may be a blank bean when no extra was
     * given.
     */
    private CheckinClassBean checkinClassBean;

    public CheckinClassBean getCheckinClassBean() {
        return checkinClassBean;
    }

    @Override
    protected void loadLayout() {
        setContentView(R.layout.activity_add_from_class_list);
    }

    @Override
    protected void findViewById() {
        backButton = findViewById(R.id.navi_bar_leftbtn);
        titleText = (TextView) findViewById(R.id.title_bar_center_text);
        loadingView = (ImageView) findViewById(R.id.iv_loading);
        emptyText = (TextView) findViewById(R.id.tv_class_members_empty);
        listView = (PinnedHeaderListView) findViewById(R.id.list_class_members);
    }

    @Override
    protected void setListener() {
        backButton.setOnClickListener(this);
    }

    @Override
    protected void processBiz() {
        Intent intent = getIntent();
        // "CheckinClassBean" is tried first, and "classCheckin" only when the first is absent.
        checkinClassBean = intent.getParcelableExtra("CheckinClassBean");
        if (checkinClassBean == null) {
            checkinClassBean = intent.getParcelableExtra("classCheckin");
        }
        if (checkinClassBean == null) {
            // A blank bean lets checkinid, classname and classid be read below without null checks
            // on the bean.
            checkinClassBean = new CheckinClassBean();
        }
        String checkinid = intent.getStringExtra("checkinid");
        // A non-empty "checkinid" extra overrides the bean's own checkinid. An empty one leaves it
        // as it is.
        if (!TextUtils.isEmpty(checkinid)) {
            checkinClassBean.checkinid = checkinid;
        }
        titleText.setText(TextUtils.isEmpty(checkinClassBean.classname)
                ? getString(R.string.add_from_class_list_title) : checkinClassBean.classname);
        TextView header = new TextView(this);
        // 8 dp is converted to pixels. At density 2.0, pad is 16 px, so the header gets 32 px on
        // the left and 16 px on the other sides.
        int pad = (int) (8 * getResources().getDisplayMetrics().density);
        header.setPadding(pad * 2, pad, pad, pad);
        header.setBackgroundColor(0xFFF2F2F2);
        listView.setPinnedHeaderView(header);
        loadMembers();
    }

    private void loadMembers() {
        LoadingUtil.setLoadingVisible(loadingView, true);
        RequestParam params = new RequestParam();
        params.setLoadCache(true);
        params.addParam("checkinid", checkinClassBean.checkinid);
        ApiClient.getInstance().getApi3(R.string.parent_checkin_family_list, params, new EmptyHttpCallback() {
            @Override
            public void onSuccess(int id, String json) {
                // Both outcomes hide the loading image first, so it never stays visible after an
                // answer.
                LoadingUtil.setLoadingVisible(loadingView, false);
                FamilyClassListInfoParseBean bean = GsonUtil.fromJson(json, FamilyClassListInfoParseBean.class);
                // An unparseable answer shows the empty state without a message. A nonzero errcode
                // shows the server's message first.
                if (bean == null) {
                    showEmpty();
                } else if (bean.errcode != 0) {
                    HttpErrorHandler.showErrorMessage(getApplication(), bean.errcode, bean.errmsg);
                    showEmpty();
                } else {
                    showMembers(bean);
                }
            }

            @Override
            public void onFailure(int id, Throwable e) {
                LoadingUtil.setLoadingVisible(loadingView, false);
                showEmpty();
            }
        });
    }

    private void showMembers(FamilyClassListInfoParseBean bean) {
        // A new adapter is built on each successful load, and it receives the class id as well as
        // the bean.
        adapter = new FamilyContactListAdapter(this, bean, checkinClassBean.classid, listView);
        listView.setAdapter(adapter);
        // A successful answer can still give zero rows, which shows the empty text instead of the
        // list.
        boolean empty = adapter.getCount() == 0;
        emptyText.setVisibility(empty ? View.VISIBLE : View.GONE);
        listView.setVisibility(empty ? View.GONE : View.VISIBLE);
    }

    private void showEmpty() {
        emptyText.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.navi_bar_leftbtn) {
            finish();
        } else if (v.getId() == R.id.list_item_rel_family && adapter != null && v.getTag() instanceof Integer) {
            openMember(adapter.getItem((Integer) v.getTag()));
        }
    }

    /** Opens the page of a teacher/other member (FamilyListBabyItemParseBean) or a parent (FamilyBaby2ParseBean). */
    private void openMember(Object item) {
        String memberid;
        String name;
        String photo;
        if (item instanceof FamilyBaby2ParseBean) {
            FamilyBaby2ParseBean parent = (FamilyBaby2ParseBean) item;
            memberid = parent.memberid;
            name = parent.name;
            photo = parent.photo;
        } else if (item instanceof FamilyListBabyItemParseBean) {
            FamilyListBabyItemParseBean member = (FamilyListBabyItemParseBean) item;
            memberid = member.memberid;
            // The nickname is preferred, and the name is used only when the nickname is empty.
            name = TextUtils.isEmpty(member.nick) ? member.name : member.nick;
            photo = member.photo;
        } else {
            return;
        }
        // An item without a member id opens nothing.
        if (TextUtils.isEmpty(memberid)) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("INTENT_USER_NAME", name);
        // The page expects the member id as a long, so the string id is converted here.
        bundle.putLong("INTENT_MEMBER_ID", StringUtils.parseLongOrZero(memberid));
        PageNavigator.startPageWithBundle(this, "com.ralvodor.app.userinfoshow", bundle);
    }
}
