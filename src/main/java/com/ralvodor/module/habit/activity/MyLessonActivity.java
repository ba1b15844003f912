/*
 * Shows a child's enrolled course categories in an expandable list, with a header holding the
 * child's name, avatar, study time and an action button, and a footer with up to three recommended
 * habit courses and up to three ability courses. processBiz reads the child from the intent,
 * collects distinct children from SessionState, hands the parameters to CoursePresenter and asks
 * it for courses. The presenter then calls back through the CourseListView methods to fill the
 * header, list and footer, or to show the empty, login or failure state. Picking another child,
 * retrying or receiving a refresh event sends a new course request for the current babyId.
 */
package com.ralvodor.module.habit.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvodor.R;
import com.ralvodor.activity.FrameBaseActivity;
import com.ralvodor.activity.LoginActivity;
import com.ralvodor.base.CommonViewHolder;
import com.ralvodor.bean.CheckinClassBean;
import com.ralvodor.bean.CourseCategory;
import com.ralvodor.bean.CourseInfoBean;
import com.ralvodor.bean.CourseListBean;
import com.ralvodor.bean.HabitBabyBean;
import com.ralvodor.bean.MyCourseListBean;
import com.ralvodor.chat2.LoginChecker;
import com.ralvodor.chat2.SessionState;
import com.ralvodor.event.CourseRefreshEvent;
import com.ralvodor.event.CourseUpdateEvent;
import com.ralvodor.module.discovery.adapter.CourseAdapter;
import com.ralvodor.module.habit.adapter.HabitCourseAdapter;
import com.ralvodor.module.habit.model.bean.HabitListRefreshEvent;
import com.ralvodor.module.habit.presenter.CoursePresenter;
import com.ralvodor.module.habit.view.CourseListView;
import com.ralvodor.sharelibrary.view.CusRelativeLayout;
import com.ralvodor.sharelibrary.view.RoundedCornerImageView;
import com.ralvodor.sharelibrary.view.XExpandableListView;
import com.ralvodor.util.ActivityNavigator;
import com.ralvodor.sharelibrary.helper.AnalyticsTracker;
import com.ralvodor.util.ToastUtils;
import com.lantemex.ImageLoaders;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的课程
 * 习惯list【习惯、课程】
 */
public class MyLessonActivity extends FrameBaseActivity implements CourseAdapter.CourseClickListener, CourseListView {
    /**
     * Request code matched in onActivityResult to take the child chosen in
     * HabitBabySelectActivity.
     */
    private static final int REQUEST_SELECT_BABY = 1000;
    /**
     * Child and check-in values come from the launching intent and are replaced when another child
     * is picked; they go to presenter.setParams before the first request and again after a child
     * is picked.
     */
    private String category;
    private String checkinId;
    private String babyId;
    private String babyName;
    private String babyAvatar;
    // 打卡的宝贝
    private ArrayList<HabitBabyBean> babies = new ArrayList<>();

    /**
     * Root layout that supplies the title bar buttons, the expandable list and the loading, list
     * and failure states.
     */
    private CusRelativeLayout parentLayout;
    private CoursePresenter presenter;
    private View headerView;//列表头部
    private View footerView;
    private RoundedCornerImageView avatarImage;
    private TextView nameText;
    private TextView studyTimesText;
    private Button confirmButton;
    private HabitCourseAdapter courseAdapter;
    private View selectBabyView;
    private LinearLayout habitContainer;
    private LinearLayout abilityContainer;
    private RecyclerView habitListView;
    private RecyclerView abilityListView;
    private CourseAdapter habitAdapter;
    private CourseAdapter abilityAdapter;
    private LinearLayout habitTitleLayout;
    private LinearLayout abilityTitleLayout;

    /**
     * This instance is handed to HabitCourseAdapter; setCourseList and showEmptyView change it in
     * place and then notify the adapter.
     */
    private List<CourseCategory> categories = new ArrayList<>();
    // 推荐课程列表
    private List<CourseInfoBean> recommendHabitCourses = new ArrayList<>();
    /**
     * Each recommendation list holds at most three entries and is refilled in place by
     * setRecommandCourseList.
     */
    private List<CourseInfoBean> recommendAbilityCourses = new ArrayList<>();

    @Override
    protected void loadLayout() {
        setContentView(R.layout.activity_my_lesson);
    }

    @Override
    protected void findViewById() {
        parentLayout = mFindViewById(R.id.rel_parent);
        parentLayout.backView.setVisibility(View.VISIBLE);
        parentLayout.rightButton.setVisibility(View.VISIBLE);
        parentLayout.rightButton.setText(R.string.course_introduce);
        parentLayout.rightButton.setOnClickListener(this);
        parentLayout.rightMostButton.setVisibility(View.VISIBLE);
        parentLayout.rightMostButton.setText(R.string.course_honour);
        parentLayout.rightMostButton.setOnClickListener(this);
        presenter = new CoursePresenter(this);
    }

    @Override
    protected void setListener() {
        parentLayout.backView.setOnClickListener(this);
        // Returning true consumes group clicks, so groups stay expanded after setCourseList
        // expands them.
        parentLayout.expandableListView
                .setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                    @Override
                    public boolean onGroupClick(ExpandableListView parent, View v,
                                                int groupPosition, long id) {
                        return true;
                    }
                });
        // Pull refresh and load more are turned off in initListView, so these callbacks stay
        // empty; reloads come from events, retry and child selection instead.
        parentLayout.expandableListView.setMyListViewListener(new XExpandableListView.OnRefreshLoadListener() {

            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore() {
            }
        });
    }

    private void initTitle() {
        parentLayout.titleText.setText(R.string.habit_list_title);
        parentLayout.titleView.setBackgroundColor(getResources().getColor(R.color.white));
    }

    /**
     * Collects each distinct child from the session's check-in classes, skipping null entries and
     * children without a babyId. It must run before initListView, whose header shows the child
     * picker only when more than one child is collected.
     */
    private void initBabies() {
        if (SessionState.checkinClasses != null && !SessionState.checkinClasses.isEmpty()) {
            for (CheckinClassBean check : SessionState.checkinClasses) {
                if (check != null) {
                    HabitBabyBean bean = check.getHabitBabyBean();
                    //去重
                    if (!babies.contains(bean) && !TextUtils.isEmpty(bean.babyId)) {
                        babies.add(bean);
                    }
                }
            }
        }
    }

    //**********************************************************************************
    // HabitCourseAdapter(courseAdapter) 基本设置
    private void initListView() {
        // The adapter is built over the shared categories list, which stays empty until
        // setCourseList fills it.
        courseAdapter = new HabitCourseAdapter(this, categories, this.presenter);
        parentLayout.expandableListView.setGroupIndicator(null);
        parentLayout.expandableListView.setCacheColorHint(getResources().getColor(R.color.translucent));
        parentLayout.expandableListView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        parentLayout.expandableListView.setDivider(null);
        parentLayout.expandableListView.setSelector(R.color.translucent);
        parentLayout.expandableListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        parentLayout.expandableListView.setPullLoadEnable(false);
        parentLayout.expandableListView.setPullRefreshEnable(false);
        // Header and footer are attached before setAdapter, which older ListView versions require.
        initHeaderAndFooter();
        parentLayout.expandableListView.setAdapter(courseAdapter);
        // The list stays hidden until stopLoadingView shows it once the first response is handled.
        parentLayout.expandableListView.setVisibility(View.GONE);
    }

    /**
     * Reloads courses for the current child with the flag set to true and without showing the
     * loading view, unlike the initial load.
     */
    public void onEvent(CourseUpdateEvent event) {
        presenter.requestCourses(true, babyId);
    }

    //HeaderView & FootView ***************************************************************************************************************
    private void initHeaderAndFooter() {
        headerView = View.inflate(MyLessonActivity.this, R.layout.activity_my_lesson_header, null);
        studyTimesText = mFindViewById(headerView, R.id.tv_times);
        avatarImage = mFindViewById(headerView, R.id.iv_avatar);
        confirmButton = mFindViewById(headerView, R.id.btn_confirm);
        confirmButton.setOnClickListener(this);

        nameText = mFindViewById(headerView, R.id.tv_name);
        studyTimesText = mFindViewById(headerView, R.id.tv_times);

        selectBabyView = mFindViewById(headerView, R.id.lin_select_baby);
        selectBabyView.setOnClickListener(this);
        // The picker appears only when initBabies found two or more children; with one or none,
        // the header shows just the current child.
        boolean showSelectView = babies.size() > 1;
        selectBabyView.setVisibility(showSelectView ? View.VISIBLE : View.GONE);

        footerView = View.inflate(this, R.layout.layout_my_lesson_footer, null);
        habitContainer = mFindViewById(footerView, R.id.lin_habit);
        habitTitleLayout = mFindViewById(footerView, R.id.lin_habit_title);
        // Sets the section title and sends its more button to the habit page (type 1) after
        // logging an analytics event.
        CommonViewHolder.getHolder(habitTitleLayout)
                .setTextRes(R.id.tv_section_title, R.string.habit_lesson_recommend_title)
                .setOnClickListener(R.id.tf_more, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AnalyticsTracker.getInstance().trackEvent(MyLessonActivity.this,
                                getString(R.string.event_find_goodhabitcourse));
                        openMoreCourses(1);//展示更多习惯
                    }
                });
        habitListView = mFindViewById(footerView, R.id.lv_habit_list);
        abilityContainer = mFindViewById(footerView, R.id.lin_ability);
        abilityTitleLayout = mFindViewById(footerView, R.id.lin_ability_title);
        CommonViewHolder.getHolder(abilityTitleLayout)
                .setTextRes(R.id.tv_section_title, R.string.ability_lesson_recommend_title)
                .setOnClickListener(R.id.tf_more, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AnalyticsTracker.getInstance().trackEvent(MyLessonActivity.this,
                                getString(R.string.event_find_goodabilitycourse));
                        openMoreCourses(2);//展示更多课程
                    }
                });
        abilityListView = mFindViewById(footerView, R.id.lv_ability_list);
        // Both recommendation rows scroll horizontally and report taps to onItemClick through this
        // activity.
        habitAdapter = new CourseAdapter(this,
                recommendHabitCourses,
                this);
        habitListView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        habitListView.setAdapter(habitAdapter);
        abilityAdapter = new CourseAdapter(this,
                recommendAbilityCourses,
                this);
        abilityListView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        abilityListView.setAdapter(abilityAdapter);
        parentLayout.expandableListView.addHeaderView(headerView);
        parentLayout.expandableListView.addFooterView(footerView);
    }

    /**
     * isHabit is 1 for habits and 2 for ability courses, as passed by the footer buttons; a user
     * who is not logged in only sees a toast.
     */
    private void openMoreCourses(int isHabit) {
        if (LoginChecker.isLoggedIn()) {
            presenter.openHabitWeb(this, isHabit);
        } else {
            ToastUtils.showBottomToast("请先登录");
        }
    }

    @Override
    protected void processBiz() {
        // Order matters: the intent fields and children must be known before the presenter
        // parameters are set and the header is built, and the list must exist before the loading
        // view and the request.
        parseIntent();
        initBabies();
        presenter.setParams(checkinId, this.babyId, this.babyName, this.category);
        initTitle();
        initListView();
        parentLayout.showLoadingView();
        presenter.requestCourses(false, babyId);
    }

    /**
     * Missing extras leave fields null; babyName and babyAvatar are shown in the header as they
     * are.
     */
    private void parseIntent() {
        Intent intent = getIntent();
        checkinId = intent.getStringExtra("checkinid");
        babyId = intent.getStringExtra("babyid");
        babyName = intent.getStringExtra("BABY_NAME");
        category = intent.getStringExtra("CATEGORY");
        babyAvatar = intent.getStringExtra("BABY_AVATAR");
    }

    @Override
    public void onClick(View v) {
        // Handles the title bar buttons and the header views registered in findViewById,
        // setListener and initHeaderAndFooter.
        switch (v.getId()) {
            case R.id.btn_back:
                this.finish();
                break;
            case R.id.btn_right:
                presenter.openIntroPage(this);
                break;
            case R.id.btn_right_most:
                // The honour page opens only for logged-in users; others get a toast.
                if (LoginChecker.isLoggedIn()) {
                    presenter.openHonorPage(this);
                } else {
                    ToastUtils.showBottomToast("请先登录");
                }
                break;
            case R.id.btn_confirm:
                // The same button adds courses when the user is logged in and, matching the text
                // set by showLoginView, offers login otherwise.
                if (LoginChecker.isLoggedIn()) {
                    //添加课程
                    AnalyticsTracker.getInstance().trackEvent(this,
                            getString(R.string.event_add_course));
                    presenter.openHabitWeb(this, 1);//展示习惯Activity:更多习惯
                } else {
                    // Opens login on tab 0 and logs that the login prompt was used.
                    Intent intent = new Intent(this, LoginActivity.class);
                    intent.putExtra("FRAGMENT_TAB_TYPE", 0);
                    startActivity(intent);
                    AnalyticsTracker.getInstance().trackEvent(this,
                            getString(R.string.event_find_login));
                }
                break;
            case R.id.lin_select_baby:
                // Asks for a child chosen by the user; the result comes back to onActivityResult
                // under REQUEST_SELECT_BABY.
                Intent intent = new Intent(this, HabitBabySelectActivity.class);
                intent.putExtra("selectedByUser", true);
                ActivityNavigator.startIntentForResult(this, intent, REQUEST_SELECT_BABY);
                break;
            default:
                break;
        }
    }

    //**********************************************************************************
    // 体系课程list
    @Override
    public void setCourseList(List<CourseCategory> newCategories) {
        // A null or empty result shows the empty state instead. Otherwise categories are replaced
        // in place, the adapter is notified and every group is expanded; three categories expand
        // groups 0, 1 and 2.
        if (newCategories != null && newCategories.size() > 0) {
            categories.clear();
            categories.addAll(newCategories);
            courseAdapter.notifyDataSetChanged();
            for (int i = 0; i < categories.size(); i++) {
                parentLayout.expandableListView.expandGroup(i);
            }
            parentLayout.showListView();
        } else {
            showEmptyView();
        }
    }

    //习惯、课程【体系课程】
    @Override
    public void setRecommandCourseList(CourseListBean.CourseListInfo habits, CourseListBean.CourseListInfo courses) {
        if (habits == null || habits.courseList.size() == 0) {
            habitContainer.setVisibility(View.GONE);
        } else {
            recommendHabitCourses.clear();
            // Only the first three courses are kept: a list of five keeps indices 0 to 2 through
            // subList(0, 3).
            if (habits.courseList.size() > 3) {
                recommendHabitCourses.addAll(habits.courseList.subList(0, 3));
            } else {
                recommendHabitCourses.addAll(habits.courseList);
            }
            habitAdapter.notifyDataSetChanged();
            habitContainer.setVisibility(View.VISIBLE);
        }
        // Ability courses follow the same rule and hide their section when none are returned.
        if (courses == null || courses.courseList.size() == 0) {
            abilityContainer.setVisibility(View.GONE);
        } else {
            recommendAbilityCourses.clear();
            if (courses.courseList.size() > 3) {
                recommendAbilityCourses.addAll(courses.courseList.subList(0, 3));
            } else {
                recommendAbilityCourses.addAll(courses.courseList);
            }
            abilityAdapter.notifyDataSetChanged();
            abilityContainer.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setFailView() {
        // Retry shows the loading view and repeats the non-refresh request for the current babyId.
        parentLayout.showFailViewWithCallback(new CusRelativeLayout.FailViewCallback() {
            @Override
            public void onRetry() {
                parentLayout.showLoadingView();
                presenter.requestCourses(false, babyId);
            }
        });
    }

    /**
     * 展示总学习时长
     */
    @Override
    public void setStudyTimes(String time) {
        studyTimesText.setTextSize(17);
        studyTimesText.setTextColor(getResources().getColor(R.color._898989));
        String text = getString(R.string.habit_lesson_total_study_times, time);
        SpannableString spannableString = new SpannableString(text);
        // The span colours characters from index 7 up to 7 plus the time length, so the formatted
        // resource must place the time at index 7; for time "35", indices 7 and 8 are coloured.
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color._f1951c)), 7, time.length() + 7, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        studyTimesText.setText(spannableString);
    }

    @Override
    public void showEmptyView() {
        // Resets the header to the child with an empty-state tip and clears the category list so
        // no old groups remain.
        nameText.setText("" + babyName);
        studyTimesText.setText(R.string.habit_lesson_empty_tip);
        studyTimesText.setTextSize(12);
        studyTimesText.setTextColor(getResources().getColor(R.color._b4b5b6));
        ImageLoaders.displayImage(this, babyAvatar, avatarImage);
        confirmButton.setText(R.string.habit_lesson_add_more_lesson);
        categories.clear();
        courseAdapter.notifyDataSetChanged();
    }

    @Override
    public void showLoginView() {
        // The header switches to login prompts and the button text changes; onClick sends users
        // who are not logged in to LoginActivity.
        nameText.setText(R.string.habit_lesson_not_login_tip);
        studyTimesText.setText(R.string.habit_lesson_need_login_tip);
        studyTimesText.setTextSize(12);
        studyTimesText.setTextColor(getResources().getColor(R.color._b4b5b6));
        ImageLoaders.displayImage(this, "", avatarImage);
        confirmButton.setText(R.string.habit_lesson_login_now_tip);
    }

    @Override
    public void showNormalView(MyCourseListBean data) {
        nameText.setText("" + babyName);
        // studyDuration is turned into text and passed to setStudyTimes for highlighting.
        setStudyTimes("" + data.studyDuration);
        ImageLoaders.displayImage(this, babyAvatar, avatarImage);
        confirmButton.setText(R.string.habit_lesson_add_more_lesson);
    }

    @Override
    public void stopLoadingView() {
        // Ends the loading overlay and any pull animation, then reveals the list hidden in
        // initListView.
        parentLayout.hideLoadingView();
        if (parentLayout.expandableListView != null) {
            parentLayout.expandableListView.stopRefresh();
            parentLayout.expandableListView.stopLoadMore();
            parentLayout.expandableListView.setVisibility(View.VISIBLE);
        }
    }

    //刷新习惯数据
    public void onEvent(HabitListRefreshEvent addEvent) {
        // Both refresh events reload the current child with the refresh flag set to true, and null
        // events are ignored.
        if (addEvent != null) {
            presenter.requestCourses(true, babyId);
        }
    }

    public void onEvent(CourseRefreshEvent event) {
        if (event != null) {
            presenter.requestCourses(true, babyId);
        }
    }

    @Override
    public void onItemClick(int position, CourseInfoBean habit) {
        // Habit items (isHabit 1) are tracked and open the habit detail only for logged-in users;
        // other items are tracked and open the lesson page with no login check. Tracking uses the
        // tapped position within its row.
        if (habit != null) {
            if (habit.isHabit == 1) {
                //习惯列表
                presenter.trackGoodHabit(this, position);
                if (LoginChecker.isLoggedIn()) {
                    //跳转到好习惯【习惯打卡】详情
                    presenter.openHabitDetail(this, habit);
                } else {
                    ToastUtils.showBottomToast("请先登录");
                }
            } else {
                //课程列表
                presenter.trackGoodAbility(this, position);
                presenter.openLessonWeb(this, habit);
            }
        }
    }

    @Override
    public void refresh(Object... params) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful return from the child picker is handled. The returned child replaces
        // all four child fields, then the parameters are reset and courses reload behind the
        // loading view; category is kept.
        if (Activity.RESULT_OK == resultCode && requestCode == REQUEST_SELECT_BABY) {
            HabitBabyBean selectedBaby = (HabitBabyBean) data.getSerializableExtra("HABIT_SELECTED_BABY");
            checkinId = selectedBaby.checkinid;
            babyAvatar = selectedBaby.babyPhoto;
            babyId = selectedBaby.babyId;
            babyName = selectedBaby.babyName;
            // 重新加载
            presenter.setParams(checkinId, babyId, babyName, category);
            parentLayout.showLoadingView();
            presenter.requestCourses(false, babyId);
        }
    }
}
