/*
 * Shows the family members of one baby and opens the detail page of a tapped member or the
 * add-member page. The baby, class and kindergarten ids come from the CheckinClassBean extra read
 * in processBiz. The presenter loads the list, and its callbacks fill the shared members list that
 * the adapter renders. A confirmed removal of another member reloads the list, while removing
 * oneself posts a RemarkEvent, shows a toast and closes the screen.
 */
package com.ralvodor.module.family;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.ralvodor.R;
import com.ralvodor.activity.FrameBaseActivity;
import com.ralvodor.bean.CheckinClassBean;
import com.ralvodor.event.EventBusHelper;
import com.ralvodor.event.FamilyRefreshEvent;
import com.ralvodor.event.RemarkEvent;
import com.ralvodor.module.addfamily.AddFamilyMemberActivity;
import com.ralvodor.parseBean.FamilyMemberItemParseBean;
import com.ralvodor.sharelibrary.view.CusRelativeLayout;
import com.ralvodor.util.DialogUtil;
import com.ralvodor.util.ListUtil;
import com.ralvodor.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import pull.pullableview.RefreshLayout;

/**
 * 编辑家庭信息
 **/
public class FamilyManagementActivity extends FrameBaseActivity implements FamilyContract.FamilyView, FamilyMemberAdapter.FamilyItemListener {

    private CusRelativeLayout titleBar;
    private RefreshLayout refreshLayout;
    private Button addButton;
    private CheckinClassBean checkinClass;
    /**
     * Taken from the launching CheckinClassBean and forwarded to the add page; classId also goes
     * into the RemarkEvent.
     */
    private String classId, kindergartenId;
    /**
     * Stays 0 when the extra or its babyId is missing; every request and the add page use this
     * value.
     */
    private int babyId;

    private FamilyPresenterImpl presenter;
    private FamilyMemberAdapter adapter;
    /**
     * Same list instance given to the adapter in initAdapter, so it is updated in place rather
     * than replaced.
     */
    private List<FamilyMemberItemParseBean> members = new ArrayList<>();
    /**
     * Holds the title codes of current members, rebuilt on each add click and passed as
     * identityList.
     */
    private ArrayList<Integer> memberIds = new ArrayList<>();

    @Override
    protected void loadLayout() {
        setContentView(R.layout.activity_family_management);
    }

    @Override
    protected void findViewById() {
        titleBar = (CusRelativeLayout) findViewById(R.id.rel_parent);
        refreshLayout = (RefreshLayout) findViewById(R.id.listview);
        addButton = (Button) findViewById(R.id.btn_add);
    }

    @Override
    protected void setListener() {
        titleBar.backView.setOnClickListener(this);
        addButton.setOnClickListener(this);
    }

    @Override
    protected void processBiz() {
        // Must exist before loadFamily below; later clicks and dialog actions also call through
        // it.
        presenter = new FamilyPresenterImpl(this, this);
        titleBar.titleText.setText(R.string.family_add_title);
        checkinClass = getIntent().getParcelableExtra("classCheckin");
        if (checkinClass != null) {
            if (!TextUtils.isEmpty(checkinClass.babyId)) {
                // A non-numeric babyId string makes Integer.valueOf throw NumberFormatException.
                babyId = Integer.valueOf(checkinClass.babyId);
            }
            classId = checkinClass.classid;
            kindergartenId = checkinClass.kindergartenid;
        }

        initAdapter();
        // The presenter hides the loading view again in both its success and failure callbacks.
        showLoadingView();
        presenter.loadFamily(babyId);
    }

    // 初始化ListView的适配器
    private void initAdapter() {
        adapter = new FamilyMemberAdapter(this, this);
        adapter.setData(members);
        // Pull-to-refresh is off; later reloads come through refreshFamilyList, after a removal or
        // a FamilyRefreshEvent.
        refreshLayout.setPullRefreshEnable(false);
        refreshLayout.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_add:
                // The add page offers only the titles no member (or invitee) holds yet.
                memberIds.clear();
                for (FamilyMemberItemParseBean member : members) {
                    memberIds.add(member.title);
                }
                Intent intent = new Intent(this, AddFamilyMemberActivity.class);
                intent.putExtra("identityList", memberIds);
                intent.putExtra("INTENT_KINDERGARDEN_ID", kindergartenId);
                intent.putExtra("INTENT_CLASS_ID", classId);
                intent.putExtra("INTENT_BABY_ID", babyId);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void setFamilyList(List<FamilyMemberItemParseBean> members) {
        // When ListUtil reports the new list empty, the rows already shown stay; otherwise the
        // contents are replaced and the adapter redrawn.
        if (!ListUtil.isEmpty(members)) {
            this.members.clear();
            this.members.addAll(members);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showLoadingView() {
        titleBar.showLoadingView();
    }

    @Override
    public void stopLoadingView() {
        titleBar.hideLoadingView();
    }

    @Override
    public void setReTryView() {

    }

    @Override
    public void refresh(Object... params) {

    }

    @Override
    public void onItemClick(FamilyMemberItemParseBean data) {
        presenter.openMemberDetail(data.memberid);
    }

    @Override
    public void onItemLongClick(FamilyMemberItemParseBean data) {

    }

    private void showDeleteDialog(final FamilyMemberItemParseBean member) {
        String dialogContent, btnTitle;
        // Dialog wording depends on whether the member is the signed-in user, compared by openid.
        if (presenter.isMyself(member.memberid)) {
            String deleteIdentity = getString(R.string.family_myself_name);
            dialogContent = String.format(getString(R.string.family_info_delete_content), getString(R.string.family_info_delete_content_me));
            btnTitle = getString(R.string.delete) + deleteIdentity;
        } else {
            // Uses the adapter's title lookup, so title 2 yields the mother label and an unknown
            // title yields an empty string.
            String deleteIdentity = adapter.getIdentityName(member.title);
            dialogContent = String.format(getString(R.string.family_info_delete_content), getString(R.string.family_info_delete_content_otherside));
            btnTitle = getString(R.string.delete) + deleteIdentity;
        }

        DialogUtil.showTitledDialog(this, dialogContent, btnTitle, R.string.btn_sure, R.string.cancel,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The check is repeated when the confirm button is pressed; a match leaves
                        // the family, anything else deletes that member.
                        if (presenter.isMyself(member.memberid)) {
                            presenter.quitFamily(member.memberid, babyId);
                        } else {
                            presenter.removeMember(member.memberid, babyId);
                        }
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
    }

    @Override
    public void refreshFamilyList() {
        presenter.loadFamily(babyId);
    }

    @Override
    public void onDeleteMySelfSucess() {
        // Posts the class id to RemarkEvent subscribers before the toast and finish.
        EventBusHelper.post(new RemarkEvent(classId));
        ToastUtils.showBottomToastRes(R.string.delete_success);
        finish();
    }

    /**
     * Event bus handler: any FamilyRefreshEvent reloads the list for the current babyId.
     */
    public void onEvent(FamilyRefreshEvent event) {
        refreshFamilyList();
    }
}
