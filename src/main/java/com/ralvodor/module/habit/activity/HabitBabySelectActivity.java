/*
 * Chooses which child's habit lessons to open, or which child to invite or return. processBiz
 * fills habitBabies from the cached SessionState.checkinClasses or, when that is empty, from a
 * class-list request, and then calls dispatchSelection. dispatchSelection shows the list in invite
 * mode; otherwise it leaves for the class home when no child is found, opens the only child
 * directly, or reopens the child stored under HABIT_SELECTED_BABY_ID unless the user opened the
 * screen to choose. A tap on a list item invites that child, returns it as the result, or opens
 * its lessons, depending on the intent flags. selectBaby and returnSelectedBaby both store the
 * chosen id, and dispatchSelection reads it on later visits.
 */
package com.ralvodor.module.habit.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ralvodor.R;
import com.ralvodor.activity.FrameBaseActivity;
import com.ralvodor.activity.InviteV4Activity;
import com.ralvodor.base.CommonViewHolder;
import com.ralvodor.bean.CheckinClassBean;
import com.ralvodor.bean.HabitBabyBean;
import com.ralvodor.chat2.IntentHelper;
import com.ralvodor.chat2.SessionState;
import com.ralvodor.http.EmptyHttpCallback;
import com.ralvodor.parseBean.ParentClassListParseBean;
import com.ralvodor.sharelibrary.helper.AnalyticsTracker;
import com.ralvodor.util.CheckUtil;
import com.ralvodor.util.GsonUtil;
import com.ralvodor.util.ToastUtils;
import com.ralvodor.v3.api.ParentHomeApi;
import com.lantemex.ImageLoaders;
import prefs.LocalPrefs;

import java.util.ArrayList;

public class HabitBabySelectActivity extends FrameBaseActivity {

    private CommonViewHolder viewHelper;
    private ParentHomeApi parentClassRequest;
    private ArrayList<HabitBabyBean> habitBabies = new ArrayList<>();
    private boolean babyInviteMode;
    private boolean selectedByUser;

    @Override
    protected void loadLayout() {
        viewHelper = CommonViewHolder.getHolder(
                View.inflate(this, R.layout.habit_baby_select_activity, null));
        parentClassRequest = new ParentHomeApi();
        setContentView(viewHelper.getItemView());
    }

    @Override
    protected void findViewById() {
        viewHelper.setVisible(R.id.navi_bar_leftbtn, true)
                .setOnClickListener(R.id.navi_bar_leftbtn, this)
                .setText(R.id.title_bar_center_text, getString(R.string.choice_baby))
                .setText(R.id.btn_commit, getString(R.string.publish));
    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void processBiz() {

        // 主动选择baby，默认否
        selectedByUser = getIntent().getBooleanExtra("selectedByUser", false);

        if (getIntent().getBooleanExtra("isAppLink", false)) {
            AnalyticsTracker.trackEvent(this, getString(R.string.event_Find_habitBanner));
        }

        // 邀请模式：显示宝宝列表，点击后进入邀请
        babyInviteMode = getIntent().getBooleanExtra("isBabyInviteMode", false);

        if (babyInviteMode) {
            viewHelper.setTextRes(R.id.tv_content, R.string.habit_baby_select_to_join);
            selectedByUser = true;
        }

        if (SessionState.checkinClasses != null && !SessionState.checkinClasses.isEmpty()) {

            // Cached entries are added as they are; only the network path below removes duplicates
            // and children without an id.
            for (CheckinClassBean checkinClassBean : SessionState.checkinClasses) {
                if (checkinClassBean != null) {
                    habitBabies.add(checkinClassBean.getHabitBabyBean());
                }
            }

            dispatchSelection();

        } else {
            parentClassRequest.getClassList(false, true, this, new EmptyHttpCallback() {
                @Override
                public void onSuccess(int code, String content) {
                    ParentClassListParseBean parentClassListParseBean = GsonUtil.fromJson(content, ParentClassListParseBean.class);
                    if (parentClassListParseBean != null && parentClassListParseBean.isSuccess()) {

                        if (!CheckUtil.isCollectionEmpty(parentClassListParseBean.checkins)) {
                            for (ParentClassListParseBean.Checkin checkin : parentClassListParseBean.checkins) {
                                if (checkin != null && !CheckUtil.isCollectionEmpty(checkin.babys)) {
                                    // Only the first baby of each class entry is used. contains
                                    // relies on HabitBabyBean's equals to spot duplicates.
                                    HabitBabyBean habitBabyBean = new HabitBabyBean(checkin, checkin.babys.get(0));

                                    if (!habitBabies.contains(habitBabyBean) // 去重
                                            && !TextUtils.isEmpty(habitBabyBean.babyId)) {
                                        habitBabies.add(habitBabyBean);
                                    }

                                }
                            }
                        }
                    }
                    // Runs even when the request fails to parse, so an empty list then leads to
                    // the class-home redirect, except in invite mode.
                    dispatchSelection(); // 分拣
                }
            });
        }
    }

    /**
     * 分拣处理
     */
    private void dispatchSelection() {
        // 邀请模式，直接显示列表
        if (babyInviteMode) {
            showBabyList();
            return;
        }

        // 没有好习惯的baby
        if (habitBabies.isEmpty()) {
            // 没有班级，需要引导到添加宝宝的地方
            ToastUtils.showBottomToastRes(R.string.habit_baby_is_empty_tip);
            // Sends the user to the main screen's class home and closes this one, since there is
            // no child to choose.
            Intent intent = new Intent();
            IntentHelper.setMainClass(this, intent);
            intent.putExtra("Class", "ClassHome");
            startActivity(intent);
            finish();
            return;
        }

        // 仅有一个baby，进去选择
        if (habitBabies.size() == 1) {
            // A single child skips the list whatever selectedByUser says.
            selectBaby(habitBabies.get(0));
            return;
        }

        /**
         * 用户点击入口
         */
        String lastHabitSelectedBabyId = LocalPrefs.getString("HABIT_SELECTED_BABY_ID", "");

        // Example: three children whose stored id matches the second one open the second child's
        // lessons at once; if none matches, the list is shown.
        if (!selectedByUser) {  // 切换baby，自动选择

            HabitBabyBean habitBabyBean = null;
            for (HabitBabyBean h : habitBabies) {
                if (TextUtils.equals(h.babyId, lastHabitSelectedBabyId)) { // 相同
                    habitBabyBean = h;
                    break;
                }
            }

            // 找到上次选择的宝宝,自动跳
            if (habitBabyBean != null) {
                selectBaby(habitBabyBean);
                return;
            }

            // 多个班级,找不到上次的宝宝，显示列表
            showBabyList();

        } else { // 手动选择
            showBabyList();
        }
    }

    /**
     * Lays children out two per row. For three children: i=0 starts row one, i=1 adds a 50dp
     * spacer and the second child and attaches the row, i=2 starts row two and attaches it because
     * it is the last item, giving [A, gap, B] and [C]. Rows are appended without clearing the
     * container.
     */
    private void showBabyList() {
        boolean babyEmpty = habitBabies.isEmpty();
        viewHelper.setVisible(R.id.lin_empty, babyEmpty)
                .setVisible(R.id.tv_content, !babyEmpty);
        int space = (int) getResources().getDimension(R.dimen.dp50);
        LinearLayout layout = viewHelper.getView(R.id.lin_container);
        LinearLayout parent = null;
        int size = habitBabies.size();
        for (int i = 0; i < size; i++) {
            View child = createBabyItemView(habitBabies.get(i));
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
            );
            // With one child the item gets weight 1 so it fills the row.
            if (size == 1) { // 单个班级占满剧中
                layoutParams.weight = 1;
            }
            if (i % 2 == 0) {
                parent = new LinearLayout(this);
                parent.setOrientation(LinearLayout.HORIZONTAL);
                parent.addView(child, layoutParams);
                if (i == size - 1) { // 单数时加到layout
                    layout.addView(parent);
                }
            } else if (parent != null) {
                parent.addView(new View(this), space, 0); // 两项之间的间隔
                parent.addView(child, layoutParams);
                layout.addView(parent);
            }
        }
    }

    private View createBabyItemView(HabitBabyBean habitBabyBean) {
        CommonViewHolder viewHolder = CommonViewHolder.getHolder(
                View.inflate(this, R.layout.habit_baby_select_activity_item, null))
                .setText(R.id.tv_name, habitBabyBean.babyName)
                .setText(R.id.tv_class_name, habitBabyBean.classname)
                .setTag(R.id.rel_container, habitBabyBean)
                .setOnClickListener(R.id.rel_container, this);
        ImageView imageView = viewHolder.getView(R.id.img_avatar);
        ImageLoaders.displayWithDefault(this, habitBabyBean.babyPhoto, imageView);
        return viewHolder.getItemView();
    }

    private void selectBaby(HabitBabyBean habitBabyBean) {
        // Stores the id that dispatchSelection compares against on the next visit, then opens the
        // lessons with the banner category and closes this screen.
        LocalPrefs.putString("HABIT_SELECTED_BABY_ID",habitBabyBean.babyId); // 记录上次宝宝
        Intent intent = new Intent(this, MyLessonActivity.class);
        intent.putExtra("CATEGORY", getString(R.string.event_Find_habitBanner_Details_star));
        intent.putExtra("checkinid", habitBabyBean.checkinid);
        intent.putExtra("babyid", habitBabyBean.babyId);
        intent.putExtra("BABY_NAME",habitBabyBean.babyName);
        intent.putExtra("BABY_AVATAR",habitBabyBean.babyPhoto);
        startActivity(intent);
        finish();
    }

    private void returnSelectedBaby(HabitBabyBean habitBabyBean) {
        LocalPrefs.putString("HABIT_SELECTED_BABY_ID",habitBabyBean.babyId); // 记录上次宝宝
        Intent intent = new Intent();
        // Returns the whole bean to the caller as the activity result under HABIT_SELECTED_BABY.
        intent.putExtra("HABIT_SELECTED_BABY", habitBabyBean);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void refresh(Object... params) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.navi_bar_leftbtn:
                finish();
                break;
            case R.id.rel_container:
                // The switch event is logged on every item tap, before the mode decides the
                // action.
                com.ralvodor.sharelibrary.helper.AnalyticsTracker.trackEvent(this,R.string.event_switchability);
                // Invite mode is checked first, so selectedByUser plays no part here.
                if (babyInviteMode) { // 邀请宝宝加入
                    inviteBabyToJoin((HabitBabyBean) v.getTag());
                    return;
                }

                if (selectedByUser) {// 选择宝宝用作好习惯显示
                    returnSelectedBaby((HabitBabyBean) v.getTag());
                } else {
                    selectBaby((HabitBabyBean) v.getTag());
                }
                break;
            default:
                break;
        }
    }

    /**
     * 邀请baby加入
     */
    private void inviteBabyToJoin(HabitBabyBean habitBabyBean) {
        // The invite screen opens on top without finishing this one, so the user comes back to the
        // list.
        startActivity(new Intent(this, InviteV4Activity.class)
                .putExtra("kindergartenid", habitBabyBean.kindergartenid)
                .putExtra("classid", habitBabyBean.classid)
                .putExtra("classname", habitBabyBean.classname)
                .putExtra("babyid", habitBabyBean.babyId)
                .putExtra("BABY_NAME", habitBabyBean.babyName)
        );
    }
}
