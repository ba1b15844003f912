/*
 * Shows one child's family members and lets the user open, add or delete them. processBiz reads
 * the baby id and class id from the "classCheckin" extra, and requestFamilyInfo asks the server
 * for the family. FamilyResponseCallback then parses the reply into familyMembers, keyed by title.
 * refreshFamilyViews draws title 1 in the father slot, title 2 in the mother slot and titles 3 to
 * 7 in the grid. The right title-bar button toggles delete mode; a confirmed deletion sends a
 * delete or self-exit request back to the same callback, which drops the member locally and
 * redraws. A PageIndexEvent from the event bus, registered in setListener and unregistered in
 * onDestroy, leaves delete mode and reloads the family.
 */
package com.ralvodor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvodor.R;
import com.ralvodor.adapter.FamilyMemberAdapter;
import com.ralvodor.bean.CheckinClassBean;
import com.ralvodor.bean.UserHomeItemBean;
import com.ralvodor.event.EventBusHelper;
import com.ralvodor.event.PageIndexEvent;
import com.ralvodor.event.RemarkEvent;
import com.ralvodor.http.EmptyHttpCallback;
import com.ralvodor.http.HttpCallback;
import com.ralvodor.http.HttpErrorHandler;
import com.ralvodor.http.RequestParam;
import com.ralvodor.http.ApiClient;
import com.ralvodor.chat2.IntentHelper;
import com.ralvodor.chat2.SessionState;
import com.ralvodor.parseBean.FamilyBabyInfoDeleteParseBean;
import com.ralvodor.parseBean.FamilyMemberItemParseBean;
import com.ralvodor.parseBean.FamilyMemberParseBean;
import com.ralvodor.sharelibrary.base.BaseBean;
import com.ralvodor.sharelibrary.helper.ImageUrlHelper;
import com.ralvodor.sharelibrary.view.RoundedCornerImageView;
import com.ralvodor.util.GsonUtil;
import com.lantemex.ImageOptions;
import com.ralvodor.util.StringUtils;
import com.ralvodor.util.DialogUtil;
import com.ralvodor.util.LoadingUtil;
import com.ralvodor.util.ToastUtils;
import com.ralvodor.view.RoundButton;
import com.ralvodor.sharelibrary.view.TextFont;
import com.lantemex.ImageCacheManager;
import com.lantemex.ImageOptions;
import prefs.LocalPrefs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Acts as the click listener for every view wired in setListener and for the grid items, which
 * onClick tells apart by view id.
 */
public class FamilyAddActivity extends FrameBaseActivity {

    RoundedCornerImageView fatherAvatar;
    RoundedCornerImageView motherAvatar;
    TextView fatherWaitSureText;
    TextView motherWaitSureText;
    TextView addFatherText;
    TextView addMotherText;

    TextFont fatherNameFont;
    TextFont motherNameFont;

    RoundButton motherButton;
    RoundButton fatherButton;//删除按钮

    /**
     * Set to true when the father's delete button is tapped and reset to false in onFailure
     * together with motherPending.
     */
    private boolean fatherPending;//对方的按钮是否点击（初始化未点击：false）
    private boolean motherPending;//对方的按钮是否点击（初始化未点击：false）

    private View naviLeftButton;//返回按钮
    private TextView titleCenterText;//标题
    private Button rightButton;//删除按钮

    private View otherFamilyView;
    GridView familyGridView;
    public FamilyMemberAdapter adapter;
    public View ly_loading_fail;
    private ImageView loadingImage;
    private RelativeLayout contentLayout;
    /**
     * Stays 0 when the intent carries no bean or an empty babyId; it is sent with every request
     * and used by getClassList to filter classes.
     */
    private int babyId;
    private FamilyMemberParseBean familyInfo;
    /**
     * Holds the parcelable read from the "classCheckin" extra; babyId and classId are copied from
     * it.
     */
    private CheckinClassBean checkinClassBean;//从Intent传入的数据bean
    private ImageCacheManager imageLoader;
    private ImageOptions imageOptions;
    private HttpCallback httpListener = new FamilyResponseCallback();
    /**
     * Keyed by member title (1 father, 2 mother, 3 to 7 others, as in getRelationName); when the
     * server sends two members with the same title, the later one overwrites the earlier.
     */
    private HashMap<Integer, FamilyMemberItemParseBean> familyMembers = new HashMap<Integer, FamilyMemberItemParseBean>();//按title存放的家人数据
    /**
     * Rebuilt from titles 3 to 7 on every update; updateGrid may append a blank bean to it as the
     * add cell.
     */
    private ArrayList<FamilyMemberItemParseBean> familyList = new ArrayList<FamilyMemberItemParseBean>();//其他家人数据
    private ArrayList<String> idList = new ArrayList<String>();
    /**
     * Posted in a RemarkEvent after the user leaves the family through the self-exit request.
     */
    private String classId = "";//要刷新的班级ID

    /**
     * Records the title of the grid member whose delete button was tapped last.
     */
    int memberTitle; //选中的title
    /**
     * Sent as the "selectTitle" extra to the add page: 1 for father, 2 for mother, 3 to 7 for
     * other relatives.
     */
    int selectTitle;//选中的用来修改信息的项

    @Override
    protected void loadLayout() {
        setContentView(R.layout.activity_family_info);
    }

    @Override
    protected void findViewById() {
        fatherAvatar = (RoundedCornerImageView) findViewById(R.id.iv_family_father);
        motherAvatar = (RoundedCornerImageView) findViewById(R.id.iv_family_mother);
        fatherWaitSureText = (TextView) findViewById(R.id.tv_father_family_waitsure);
        motherWaitSureText = (TextView) findViewById(R.id.tv_mother_family_waitsure);
        fatherNameFont = (TextFont) findViewById(R.id.tf_family_father);
        motherNameFont = (TextFont) findViewById(R.id.tf_family_mother);
        fatherButton = (RoundButton) findViewById(R.id.bt_family_father);
        motherButton = (RoundButton) findViewById(R.id.bt_family_mother);
        addFatherText = (TextView) findViewById(R.id.tv_add_family_father);
        addMotherText = (TextView) findViewById(R.id.tv_add_family_mother);
        familyGridView = (GridView) findViewById(R.id.family_gridview);
        naviLeftButton = findViewById(R.id.navi_bar_leftbtn);
        titleCenterText = (TextView) findViewById(R.id.title_bar_center_text);
        rightButton = (Button) findViewById(R.id.right_btn);
        otherFamilyView = findViewById(R.id.gridview_family_other);
        loadingImage = (ImageView) findViewById(R.id.iv_loading);
        contentLayout = (RelativeLayout) findViewById(R.id.rel_content);
        ly_loading_fail = findViewById(R.id.ly_loading_fail);
    }

    @Override
    protected void setListener() {
        EventBusHelper.register(this);
        rightButton.setOnClickListener(this);
        naviLeftButton.setOnClickListener(this);
        fatherButton.setOnClickListener(this);
        motherButton.setOnClickListener(this);
        fatherNameFont.setOnClickListener(this);
        motherNameFont.setOnClickListener(this);
        otherFamilyView.setOnClickListener(this);
        fatherAvatar.setOnClickListener(this);
        motherAvatar.setOnClickListener(this);
    }

    @Override
    protected void processBiz() {
        // The spinner shows and the content stays invisible until the family reply arrives;
        // refreshFamilyViews reverses both.
        LoadingUtil.setLoadingVisible(loadingImage, true);
        // Resets the failure view with no retry callback; onFailure later arms it with one.
        LoadingUtil.setupRetryWithNetworkCheck(ly_loading_fail, null, null, false);
        contentLayout.setVisibility(View.INVISIBLE);
        checkinClassBean = getIntent().getParcelableExtra("classCheckin");
        if (checkinClassBean != null) {
            if (!TextUtils.isEmpty(checkinClassBean.babyId)) {
                // Integer.valueOf throws NumberFormatException if babyId is not numeric.
                babyId = Integer.valueOf(checkinClassBean.babyId);
            }
            classId = checkinClassBean.classid;
        }
        imageLoader = ImageCacheManager.getInstance();
        imageOptions = ImageOptions.headOptions();
        // Every slot starts hidden so that nothing shows until updateFatherView, updateMotherView
        // and updateGrid decide what to draw.
        motherAvatar.setVisibility(View.INVISIBLE);
        fatherAvatar.setVisibility(View.INVISIBLE);
        fatherWaitSureText.setVisibility(View.INVISIBLE);
        motherWaitSureText.setVisibility(View.INVISIBLE);
        fatherButton.setVisibility(View.INVISIBLE);
        motherButton.setVisibility(View.INVISIBLE);
        rightButton.setVisibility(View.VISIBLE);
        naviLeftButton.setVisibility(View.VISIBLE);
        titleCenterText.setText(R.string.family_add_title);
        rightButton.setText(R.string.family_delete);
        otherFamilyView.setVisibility(View.VISIBLE);
        // The content stays invisible until the family info arrives; an empty family shows the
        // add places.
        requestFamilyInfo(false, false);
    }

    /**
     * @param isProgress 是否显示进度loading控件
     * @param isEff      是否使用加载动画
     */
    private void requestFamilyInfo(boolean isProgress, boolean isEff) {
        RequestParam params = new RequestParam();
        params.setShowAnim(isEff);
        params.setActivity(FamilyAddActivity.this, isProgress);
        params.addParam("babyId", babyId);
        // The request id R.string.parent_family_info selects the branch in
        // FamilyResponseCallback.onSuccess that rebuilds familyMembers.
        ApiClient.getInstance().getApi3(R.string.parent_family_info, params, httpListener);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_family_father:
                if (this.familyMembers != null) {
                    // The father avatar is made visible only when title 1 exists (see
                    // updateFatherView), so get(1) returns a member when the avatar is tapped.
                    openMemberDetail(this.familyMembers.get(1).memberid);
                }
                break;
            case R.id.iv_family_mother:
                if (this.familyMembers != null) {
                    openMemberDetail(this.familyMembers.get(2).memberid);
                }
                break;
            case R.id.navi_bar_leftbtn:
                finish();
                break;
            case R.id.right_btn://删除按钮
                // Delete mode can only be toggled once at least one member has been loaded.
                if (familyMembers != null && familyMembers.size() > 0) {
                    // The mode is read from the button label, and setDeleteMode swaps that label
                    // between family_delete and family_undelete, so each tap flips the mode.
                    if (rightButton.getText().equals(getString(R.string.family_delete))) {
                        setDeleteMode(true);
                    } else {
                        setDeleteMode(false);
                    }
                }
                break;
            case R.id.bt_family_father:
                fatherPending = true;//爸爸的删除按钮被点击
                // Passes the title-1 member to the confirmation dialog; the request goes out only
                // when the user confirms.
                showDeleteDialog(familyMembers.get(1));
                break;
            case R.id.bt_family_mother:
                motherPending = true;
                showDeleteDialog(familyMembers.get(2));
                break;
            case R.id.tf_family_father:
            case R.id.tf_family_mother:
            case R.id.item_tf_family_other://没有成员的头像，点击父亲/母亲/gridview中添加按钮
                // For a grid add cell, findFreeTitle picks the lowest free title; for example,
                // with titles 3 and 4 taken, selectTitle becomes 5.
                selectTitle = v.getId() == R.id.tf_family_father ?
                        1 : v.getId() == R.id.tf_family_mother ? 2 : findFreeTitle();//点击的是父亲，selectTitle:1;点击的是母亲，selectTitle：2；
                openSelectPage();
                break;
            case R.id.gridview_family_other:
                // This standalone add view is shown only when no member has a title from 3 to 7,
                // so 3 is always free here.
                selectTitle = 3;//点击的是添加按钮，默认从3开始
                openSelectPage();
                break;
            case R.id.item_iv_family_other://gridview中具体头像
                // The grid adapter's views carry their member bean in the view tag, which is read
                // back here.
                FamilyMemberItemParseBean otherMember = (FamilyMemberItemParseBean) v.getTag();
                if (otherMember != null) {
                    openMemberDetail(otherMember.memberid);
                }
                break;
            case R.id.item_bt_family_other://gridview中具体头像的删除按钮
                FamilyMemberItemParseBean member = (FamilyMemberItemParseBean) v.getTag();
                if (member != null) {
                    memberTitle = member.title;
                    showDeleteDialog(member);
                }
                break;

        }
    }

    /**
     * Sends the member id both as the string extra "targetid" and as a long "INTENT_MEMBER_ID" in
     * a bundle; IntentHelper sets the activity class to launch.
     */
    private void openMemberDetail(String targetId) {
        Intent intent = new Intent();
        intent.putExtra("targetid", targetId);
        Bundle bundle = new Bundle();
        bundle.putLong("INTENT_MEMBER_ID", StringUtils.parseLongOrZero(targetId));
        intent.putExtras(bundle);
        IntentHelper.setUserHomeClass(this, intent);
        startActivity(intent);
    }

    /**
     * Picks the next page from the classes this child is checked into: more than one opens
     * FamilySelectClassActivity, exactly one opens FamilyAddListActivity with that class's id,
     * kindergarten id and baby name, and none returns without navigating.
     */
    private void openSelectPage() {
        Intent intent = new Intent();
        ArrayList<UserHomeItemBean> dataSource = getClassList();
        if (dataSource.size() > 1) {
            intent.setClass(this, FamilySelectClassActivity.class);
        } else if (dataSource.size() == 1) {
            intent.setClass(this, FamilyAddListActivity.class);
            if (dataSource.get(0).checkinClassBean != null) {
                intent.putExtra("classid", dataSource.get(0).checkinClassBean.classid);
                intent.putExtra("kid", dataSource.get(0).checkinClassBean.kindergartenid);
                intent.putExtra("babyName", dataSource.get(0).checkinClassBean.babyName);
            }
        } else {
            return;

        }
        if (familyMembers != null) {
            // Only confirmed members (flag 1) count; for example, with a confirmed father, a
            // pending mother and a confirmed grandmother, familySize is 2.
            int familySize = countActiveMembers(familyMembers);
            intent.putExtra("familySize", familySize);
            intent.putExtra("familyBabyId", babyId);
            intent.putExtra("selectTitle", selectTitle);
            startActivity(intent);
        }
    }

    /**
     * 列出跟这个孩子有关系的班级
     */
    public ArrayList<UserHomeItemBean> getClassList() {
        ArrayList<UserHomeItemBean> classList = new ArrayList<UserHomeItemBean>();
        if (SessionState.checkinClasses != null) {
            for (CheckinClassBean bean : SessionState.checkinClasses) {
                UserHomeItemBean itemBean = new UserHomeItemBean();
                itemBean.checkinClassBean = bean;
                itemBean.text = bean.classname;
                if (!TextUtils.isEmpty(itemBean.checkinClassBean.babyId)
                        && Integer.valueOf(itemBean.checkinClassBean.babyId) == babyId) {
                    classList.add(itemBean);
                }

            }
        }
        return classList;
    }

    /**
     * 删除家人dialog对话框
     *
     * @param item 要删除的家人
     */
    private void showDeleteDialog(final FamilyMemberItemParseBean item) {
        // Your own entry is labelled with the "myself" string; any other entry uses the relation
        // name derived from its title.
        String name = isMySelf(item.memberid) ? getString(R.string.family_myself_name)
                : getRelationName(item.title);
        // Both messages fill the same template; only the inserted phrase differs between deleting
        // yourself and deleting someone else.
        String content = isMySelf(item.memberid) ?
                String.format(getString(R.string.family_info_delete_content),
                        getString(R.string.family_info_delete_content_me))
                : String.format(getString(R.string.family_info_delete_content),
                        getString(R.string.family_info_delete_content_otherside));
        DialogUtil.showTitledDialog(this, content, getString(R.string.delete) + name, R.string.btn_sure, R.string.cancel
                , new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        RequestParam param = new RequestParam();
                        param.setShowAnim(false);
                        param.setActivity(FamilyAddActivity.this, false);
                        // The member id, your stored openid and the baby id go with both the
                        // delete request and the self-exit request.
                        param.addParam("targetid", item.memberid);
                        param.addParam("openid", LocalPrefs.getString("openid", ""));
                        param.addParam("babyId", babyId);
                        // Removing yourself uses the exit endpoint; its success branch in
                        // onSuccess also posts a RemarkEvent and closes this page.
                        if (isMySelf(item.memberid)) {//如果删除的是自己
                            ApiClient.getInstance().getApi3(R.string.parent_family_myself_exit, param, httpListener);
                        } else {
                            ApiClient.getInstance().getApi3(R.string.parent_family_info_delete, param, httpListener);
                        }
                    }
                }, new View.OnClickListener() {
                    // The cancel listener does no work, so nothing is sent.
                    @Override
                    public void onClick(View v) {

                    }
                });
    }

    /**
     * Maps titles 1 to 7 to their relation strings; any other value returns an empty string, which
     * leaves the dialog title as just the delete word.
     */
    private String getRelationName(int type) {
        String classNotice = "";
        switch (type) {
            case 1:
                classNotice = getString(R.string.family_father_name);
                break;
            case 2:
                classNotice = getString(R.string.family_mother_name);
                break;
            case 3:
                classNotice = getString(R.string.family_gfather_name);
                break;
            case 4:
                classNotice = getString(R.string.family_gmother_name);
                break;
            case 5:
                classNotice = getString(R.string.family_wgfather_name);
                break;
            case 6:
                classNotice = getString(R.string.family_wgmother_name);
                break;
            case 7:
                classNotice = getString(R.string.family_other_name);
                break;
        }
        return classNotice;
    }

    /**
     * Compares the member id with the openid stored in LocalPrefs; TextUtils.equals also handles
     * null on either side without throwing.
     */
    public boolean isMySelf(String targetid) {
        String idMe = LocalPrefs.getString("openid", "");
        if (TextUtils.equals(targetid, idMe)) {
            return true;
        } else {
            return false;
        }
    }


    /**
     * 刷新家庭关系成员
     */
    void refreshFamilyViews(HashMap<Integer, FamilyMemberItemParseBean> result) {
        // A null result returns before the spinner is hidden, so the page stays in its loading
        // state.
        if (result == null || familyList == null) {
            return;
        }
        LoadingUtil.setLoadingVisible(loadingImage, false);
        contentLayout.setVisibility(View.VISIBLE);
        updateFatherView(result);
        updateMotherView(result);
        // Passing false draws the grid out of edit mode after each full reload.
        updateFamilyList(result, false);
    }

    /**
     * Collects titles 3 to 7 in ascending order, so the grid follows title order rather than the
     * order the server sent; isAdd becomes the adapter's edit mode.
     */
    private void updateFamilyList(HashMap<Integer, FamilyMemberItemParseBean> result, boolean isAdd) {
        familyList.clear();
        int listSize = result.size();
        for (int i = 3; i < 8; i++) {
            if (result.containsKey(i)) {
                familyList.add(result.get(i));
            }
        }
        updateGrid(familyList, isAdd);
    }

    /**
     * 更新爸爸头像
     */
    private void updateFatherView(HashMap<Integer, FamilyMemberItemParseBean> result) {
        if (result.containsKey(1)) {
            fatherAvatar.setVisibility(View.VISIBLE);
            fatherNameFont.setVisibility(View.INVISIBLE);
            // Flag 0 means the member has not confirmed yet, so the slot shows the waiting label
            // and is dimmed with a placeholder background.
            if (result.get(1).flag == 0) {
                //显示待确认无法修改
                fatherWaitSureText.setVisibility(View.VISIBLE);
                fatherAvatar.setAlpha(50);//设透明
                fatherAvatar.setBackgroundResource(R.drawable.family_add_bg);

            }
            imageLoader.displayWithOptions(ImageUrlHelper.resizeImage(result.get(1).photo, 70)
                    , fatherAvatar, imageOptions);
            addFatherText.setText(R.string.family_father_name);

        } else {
            fatherAvatar.setVisibility(View.INVISIBLE);
            fatherButton.setVisibility(View.INVISIBLE);
            fatherNameFont.setVisibility(View.VISIBLE);
            addFatherText.setVisibility(View.VISIBLE);
            addFatherText.setText(R.string.family_add_father);
        }
    }

    /**
     * 更新妈妈头像
     */
    private void updateMotherView(HashMap<Integer, FamilyMemberItemParseBean> result) {
        if (result.containsKey(2)) {
            motherAvatar.setVisibility(View.VISIBLE);
            motherNameFont.setVisibility(View.INVISIBLE);
            // Flag 0 marks an unconfirmed member, shown with the waiting label and a dimmed
            // avatar.
            if (result.get(2).flag == 0) {
                //显示待确认无法修改
                motherWaitSureText.setVisibility(View.VISIBLE);
                motherAvatar.setAlpha(50);//设透明
                motherAvatar.setBackgroundResource(R.drawable.family_add_bg);
            }
            imageLoader.displayWithOptions(ImageUrlHelper.resizeImage(result.get(2).photo, 70)
                    , motherAvatar, imageOptions);
            addMotherText.setText(R.string.family_mother_name);

        } else {
            motherAvatar.setVisibility(View.INVISIBLE);
            motherButton.setVisibility(View.INVISIBLE);
            motherNameFont.setVisibility(View.VISIBLE);
            addMotherText.setVisibility(View.VISIBLE);
            addMotherText.setText(R.string.family_add_mother);
        }
    }

    /**
     * With no other members the standalone add view is shown; otherwise the grid is shown with a
     * new adapter each time.
     */
    private void updateGrid(ArrayList<FamilyMemberItemParseBean> result, boolean isAdd) {
        if (result.size() == 0) {//没有其他家庭成员
            otherFamilyView.setVisibility(View.VISIBLE);
            familyGridView.setVisibility(View.INVISIBLE);
        } else {//有其他家庭成员
            // The list can hold at most five members (titles 3 to 7), so below five a blank bean
            // is appended as the add cell; for example, two members give three cells, and with all
            // five titles taken no add cell appears.
            if (result.size() != 5) {
                FamilyMemberItemParseBean bean = new FamilyMemberItemParseBean();
                result.add(bean);
            }
            otherFamilyView.setVisibility(View.INVISIBLE);
            familyGridView.setVisibility(View.VISIBLE);
            adapter = new FamilyMemberAdapter(FamilyAddActivity.this, result);
            adapter.setEditMode(isAdd);
            familyGridView.setAdapter(adapter);
        }
    }

    /**
     * 切换删除模式，改变显示
     */
    void setDeleteMode(boolean flag) {
        // In delete mode only confirmed members (flag not 0) get a delete button, and each shown
        // button hides that slot's add text.
        if (flag) {
            if (familyMembers.get(1) != null && familyMembers.get(1).flag != 0) {//若该成员flag=0（待确认），不提供修改
                fatherButton.setVisibility(View.VISIBLE);
                addFatherText.setVisibility(View.INVISIBLE);
            } else {
                motherButton.setVisibility(View.INVISIBLE);
                addMotherText.setVisibility(View.VISIBLE);
            }

            // A missing or still-pending mother gets no delete button.
            if (familyMembers.get(2) != null && familyMembers.get(2).flag != 0) {//若该成员flag=0（待确认），不提供修改
                motherButton.setVisibility(View.VISIBLE);
                addMotherText.setVisibility(View.INVISIBLE);
            } else {
                motherButton.setVisibility(View.INVISIBLE);
                addMotherText.setVisibility(View.VISIBLE);
            }
            // The new label is what onClick compares against, so the next tap on this button turns
            // delete mode off.
            rightButton.setText(R.string.family_undelete);
        } else {
            motherButton.setVisibility(View.INVISIBLE);
            fatherButton.setVisibility(View.INVISIBLE);
            addFatherText.setVisibility(View.VISIBLE);
            addMotherText.setVisibility(View.VISIBLE);
            rightButton.setText(R.string.family_delete);
        }
        // The adapter is null until the grid has shown members at least once.
        if (adapter != null) {
            adapter.setEditMode(flag);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 删除家人后显示改变
     */
    void resetDeleteMode() {
        motherButton.setVisibility(View.INVISIBLE);
        fatherButton.setVisibility(View.INVISIBLE);
        rightButton.setText(R.string.family_delete);
        if (adapter != null) {
            adapter.setEditMode(false);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 统计列表中已被家长认证的成员数量
     *
     * @param familyMembers 该孩子的家庭成员
     */
    int countActiveMembers(HashMap<Integer, FamilyMemberItemParseBean> familyMembers) {
        int ret = 0;
        int size = familyMembers.size();
        for (Map.Entry<Integer, FamilyMemberItemParseBean> entry : familyMembers.entrySet()) {
            if (entry.getValue().flag == 1) {
                ret++;
            }
        }
        return ret;
    }

    /**
     * Delivered through the event bus registered in setListener; leaves delete mode the same way
     * setDeleteMode(false) does and then reloads the family without a progress dialog.
     */
    public void onEvent(PageIndexEvent event) {
        motherButton.setVisibility(View.INVISIBLE);
        fatherButton.setVisibility(View.INVISIBLE);
        addFatherText.setVisibility(View.VISIBLE);
        addMotherText.setVisibility(View.VISIBLE);
        rightButton.setText(R.string.family_delete);
        if (adapter != null) {
            adapter.setEditMode(false);
            adapter.notifyDataSetChanged();
        }
        requestFamilyInfo(false, false);
    }

    @Override
    public void refresh(Object... params) {
    }

    @Override
    protected void onDestroy() {
        // Unregistering stops the bus from delivering events to this activity after it is
        // destroyed.
        super.onDestroy();
        EventBusHelper.unregister(this);
        if (this.idList != null) {
            this.idList.clear();
        }
    }

    /**
     * Handles the replies to all three requests sent from this page and tells them apart by the
     * request id passed in.
     */
    private class FamilyResponseCallback extends EmptyHttpCallback {

        @Override
        public void onSuccess(int id, String responseString) {
            super.onSuccess(id, responseString);
            // The common envelope is parsed first; an unparseable reply gives error code -1, which
            // sends every branch to the error message.
            BaseBean base = GsonUtil.fromJson(responseString, BaseBean.class);
            int errorcode = base == null ? -1 : base.errcode;
            String errormessage = base == null ? null : base.errmsg;
            switch (id) {
                case R.string.parent_family_info:
                    FamilyMemberParseBean result = GsonUtil.fromJson(responseString, FamilyMemberParseBean.class);
                    if (errorcode == 0) {
                        // A successful reply without a family list leaves the spinner showing and
                        // the content invisible.
                        if (result != null && result.family != null) {
                            familyMembers.clear();
                            int size = result.family.size();
                            for (int i = 0; i < size; ++i) {
                                // Members are keyed by title, so a repeated title keeps only the
                                // last member with that title.
                                familyMembers.put(result.family.get(i).title, result.family.get(i));
                            }
                            refreshFamilyViews(familyMembers);
                        }
                    } else {
                        HttpErrorHandler.showErrorMessage(FamilyAddActivity.this.getApplication(), errorcode, errormessage);
                    }
                    LoadingUtil.setupRetryWithNetworkCheck(FamilyAddActivity.this.ly_loading_fail, null, null, false);
                    break;
                case R.string.parent_family_info_delete:
                    // The id to remove comes from the server's reply, not from the member the
                    // dialog was shown for.
                    FamilyBabyInfoDeleteParseBean deleteBean = GsonUtil.fromJson(responseString, FamilyBabyInfoDeleteParseBean.class);
                    if (errorcode == 0 && familyMembers != null) {
                        // Drops the entry locally and redraws instead of reloading the whole
                        // family.
                        removeMember(deleteBean.targetid);
                        resetDeleteMode();
                        ToastUtils.showBottomToastRes(R.string.delete_success);
                    } else {
                        HttpErrorHandler.showErrorMessage(FamilyAddActivity.this.getApplication(), errorcode, errormessage);
                    }
                    break;
                case R.string.parent_family_myself_exit:
                    // After a successful exit your own entry is removed by your stored openid, and
                    // the page then closes.
                    String idMe = LocalPrefs.getString("openid", "");
                    if (errorcode == 0 && familyMembers != null) {
                        // Lets other screens refresh the class identified by classId after you
                        // leave the family.
                        EventBusHelper.post(new RemarkEvent(classId));
                        if (!TextUtils.isEmpty(idMe)) {
                            removeMember(idMe);
                            resetDeleteMode();
                        }
                        ToastUtils.showBottomToastRes(R.string.delete_success);
                        finish();
                    } else {
                        HttpErrorHandler.showErrorMessage(FamilyAddActivity.this.getApplication(), errorcode, errormessage);
                    }
                    break;
            }
            // Runs after every branch, so the failure view is reset with no retry callback
            // whatever the reply.
            LoadingUtil.setupRetryWithNetworkCheck(FamilyAddActivity.this.ly_loading_fail, null, null, false);
        }

        @Override
        public void onFailure(int id, Throwable error) {
            super.onFailure(id, error);
            FamilyAddActivity.this.motherPending = false;
            FamilyAddActivity.this.fatherPending = false;
            LoadingUtil.setLoadingVisible(loadingImage, false);
            LoadingUtil.setupRetryWithNetworkCheck(FamilyAddActivity.this.ly_loading_fail, new LoadingUtil.LoadingCallback() {
                @Override
                public void onRetry() {
                    requestFamilyInfo(false, false);
                    // Before reloading, the retry resets the failure view and shows the spinner
                    // again.
                    LoadingUtil.setupRetryWithNetworkCheck(FamilyAddActivity.this.ly_loading_fail, null, null, false);
                    LoadingUtil.setLoadingVisible(FamilyAddActivity.this.loadingImage, true);
                }
            }, FamilyAddActivity.this, true);
        }

    }

    /**
     * Removes the first entry whose memberid equals the given id and then redraws both parent
     * slots and the grid, passing true so the grid's new adapter starts in edit mode.
     */
    void removeMember(String targeid) {
        for (Map.Entry<Integer, FamilyMemberItemParseBean> entry : familyMembers.entrySet()) {
            if (entry.getValue().memberid.equals(targeid)) {
                familyMembers.remove(entry.getKey());
                // Stopping right after the removal matters because continuing to iterate the entry
                // set after removing from the map would throw ConcurrentModificationException.
                break;
            }
        }
        updateFatherView(familyMembers);
        updateMotherView(familyMembers);
        updateFamilyList(familyMembers, true);
    }

    /**
     * 从3到7依次查找可用的title
     */
    int findFreeTitle() {
        if (familyMembers != null) {
            for (int i = 3; i < 8; i++) {
                if (!familyMembers.containsKey(i)) {
                    return i;
                }
            }
        }
        return 3;
    }

}
