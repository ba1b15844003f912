/*
 * Shows a course's catalog: a header with a banner, the course name and finished/total progress,
 * then a list of units and a bottom button that leads to the course's topic plate. On load,
 * onRefresh shows the loading view and calls joinHabit on the presenter, and results arrive
 * through showList or showFail, which bring the list back or offer a retry. Each unit opens
 * LessonWebActivity with the course, baby and check-in ids. That page posts
 * LessonCatalogRefreshEvent, which makes this screen reload. processBiz reads the ids from the
 * intent before the first refresh, because every request uses them.
 */
package com.ralvodor.module.habit.activity;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvodor.R;
import com.ralvodor.activity.HuatiListActivity;
import com.ralvodor.activity.base.FrameListActivity;
import com.ralvodor.adapter2.BaseViewHolder;
import com.ralvodor.adapter2.ListItemAdapter;
import com.ralvodor.bean.HabitLessonCatalogBean;
import com.ralvodor.event.LessonCatalogRefreshEvent;
import com.ralvodor.module.habit.contract.HabitDetailContract;
import com.ralvodor.module.habit.presenter.LessonCatalogPresenter;
import com.ralvodor.module.habit.view.HabitProgress;
import com.ralvodor.sharelibrary.view.CusRelativeLayout;
import com.ralvodor.util.ActivityNavigator;
import com.ralvodor.util.DisplayUtil;
import com.ralvodor.util.ProgressUtil; import com.ralvodor.util.DialogUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

/**
 * 课程目录页面
 */
public class LessonCatalogActivity extends FrameListActivity implements HabitDetailContract.View {

    /**
     * Read once in processBiz and reused for every presenter call and every unit's web page.
     */
    private String courseId;
    private String babyId;
    private String checkinId;

    /**
     * Hidden while loading and shown again by showList; the list is laid out above it.
     */
    private LinearLayout moreButton;
    private ImageView banner;
    private TextView lessonName;
    private TextView progressDoneView;
    private TextView progressTotalView;
    private HabitProgress habitProgress;

    /**
     * Created in processBiz; the click listeners and onEvent call it, so they must not run before
     * then.
     */
    private HabitDetailContract.Presenter presenter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_lesson_catalog;
    }

    @Override
    protected ListItemAdapter createAdapter() {
        // The adapter starts with no items; showList fills it with the catalog's units.
        return new ListItemAdapter(this, null) {
            @Override
            public BaseViewHolder createViewHolder(View convertView) {
                return createHolder(convertView);
            }

            @Override
            public void bindItemView(int position,
                                     View convertView, BaseViewHolder viewHolder, Object obj) {
                bindUnit(position, convertView, (UnitViewHolder) viewHolder, (HabitLessonCatalogBean.UnitInfo) obj);
            }

            @Override
            public int getLayoutId() {
                return R.layout.item_lesson_catalog;
            }

            public UnitViewHolder createHolder(View convertView) {
                return new UnitViewHolder(convertView);
            }

            public void bindUnit(int position,
                                 View convertView, UnitViewHolder viewHolder, final HabitLessonCatalogBean.UnitInfo unit) {
                viewHolder.numView.setText(unit.sequenceId);
                viewHolder.nameView.setText(unit.name);
                // INVISIBLE rather than GONE keeps the status view's space reserved, so rows line
                // up whether or not the unit is done.
                viewHolder.statusView.setVisibility(unit.isDone() ? View.VISIBLE : View.INVISIBLE);
                // The listener is set on every bind because rows are recycled and must point at
                // the current unit.
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // A done unit reports openMore to the presenter and any other unit reports
                        // openDaily; in both cases the unit's detail page opens next.
                        if (unit.isDone()) {
                            presenter.openMore();
                        } else {
                            presenter.openDaily();
                        }
                        ActivityNavigator.startIntent(view.getContext(), new Intent().setClass(view.getContext(), LessonWebActivity.class)
                                .putExtra("courseid", courseId)
                                .putExtra("babyid", babyId)
                                .putExtra("checkinid", checkinId)
                                .putExtra("weburl", unit.detailUrl));
                    }
                });
            }
        };
    }

    /**
     * LessonWebActivity posts this event from its JavaScript callbacks, so finishing a lesson
     * reloads the catalog without the loading view that onRefresh shows.
     */
    public void onEvent(LessonCatalogRefreshEvent event) {
        presenter.joinHabit(courseId, babyId, checkinId);
    }

    @Override
    protected void onLoadMore() {
    }

    @Override
    protected void onRefresh() {
        // The list and the more button stay hidden until showList runs, so old data is not shown
        // during the reload.
        rootLayout.hideListView();
        rootLayout.showLoadingView();
        moreButton.setVisibility(View.GONE);
        presenter.joinHabit(courseId, babyId, checkinId);
    }

    @Override
    protected void findViewById() {
        rootLayout.setBackgroundColor(Color.WHITE);
        rootLayout.titleText.setText(R.string.lessen_catalog);
        // Pull-to-refresh and load-more are both off; the catalog arrives as one list, which is
        // why onLoadMore does nothing.
        listView.setPullRefreshEnable(false);
        listView.setPullLoadEnable(false);
        // The default footer is replaced by a blank view, so a 39 dp gap follows the last row.
        listView.removeFooterView(listView.getListViewFooter());
        listView.setVerticalScrollBarEnabled(false);
        View bottomBlank = new View(this);
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
        params.height = DisplayUtil.dipToPx(this, 39);
        bottomBlank.setLayoutParams(params);
        listView.addFooterView(bottomBlank);
        moreButton = (LinearLayout) findViewById(R.id.btn_more);
        ((RelativeLayout.LayoutParams) listView.getLayoutParams()).addRule(RelativeLayout.ABOVE, moreButton.getId());
        initHeaderView();
    }

    private void initHeaderView() {
        // Inflated against listView with attachToRoot false so its layout params suit the list,
        // then added as a header; setListener relies on banner being set here.
        View header = getLayoutInflater().inflate(R.layout.layout_lesson_info, listView, false);
        banner = (ImageView) header.findViewById(R.id.iv_banner);
        lessonName = (TextView) header.findViewById(R.id.tv_lesson_name);
        progressDoneView = (TextView) header.findViewById(R.id.tv_progress_done);
        progressTotalView = (TextView) header.findViewById(R.id.tv_progress_total);
        habitProgress = (HabitProgress) header.findViewById(R.id.habitProgress);
        habitProgress.setBorderWidth(0);
        listView.addHeaderView(header);
    }

    @Override
    protected void setListener() {
        // A banner tap calls loadMore, then shareHabit with the three ids.
        banner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.loadMore();
                presenter.shareHabit(LessonCatalogActivity.this, courseId, babyId, checkinId);
            }
        });
    }

    @Override
    protected void processBiz() {
        courseId = getIntent().getStringExtra("courseid");
        babyId = getIntent().getStringExtra("babyid");
        checkinId = getIntent().getStringExtra("checkinid");
        // The presenter must exist before onRefresh, which calls it.
        presenter = new LessonCatalogPresenter(this, this);
        onRefresh();
        presenter.loadDetail();
    }

    @Override
    public void showList(final HabitLessonCatalogBean bean) {
        // Reverses what onRefresh hid.
        rootLayout.hideLoadingView();
        rootLayout.showListView();
        moreButton.setVisibility(View.VISIBLE);
        Glide.with(this).load(bean.cover).apply(RequestOptions.placeholderOf(R.color._f8f8f8)).into(banner);
        lessonName.setText(bean.name);
        progressDoneView.setText(String.valueOf(bean.finishedUnit));
        progressTotalView.setText(String.valueOf(bean.totalUnit));
        // The progress bar shows calcProgress of the finished and total unit counts, drawn with
        // the two given colours.
        habitProgress.setProgressAndColors(ProgressUtil.calcProgress(bean.finishedUnit, bean.totalUnit), getColorById(R.color._87DA77), getColorById(R.color._F2F2F2));
        adapter.setItems(bean.units);
        // Set again on each load so the button uses this bean's plateId, which is passed as a
        // string extra to the topic list.
        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.openInstructions();
                Intent intent = new Intent();
                intent.putExtra("plate_id", String.valueOf(bean.plateId));
                intent.setClass(view.getContext(), HuatiListActivity.class);
                ActivityNavigator.startIntent(view.getContext(), intent);
            }
        });
    }

    @Override
    public void showFail() {
        // Retry runs onRefresh again, which shows the loading view and repeats joinHabit.
        rootLayout.showFailViewWithCallback(new CusRelativeLayout.FailViewCallback() {
            @Override
            public void onRetry() {
                onRefresh();
            }
        });
    }

    @Override
    protected View.OnClickListener createButtonListener(Button button) {
        return null;
    }

    @Override
    public void refresh(Object... params) {

    }

    /**
     * Caches the three text views of a unit row so bindUnit does not look them up on each bind.
     */
    class UnitViewHolder extends BaseViewHolder {

        TextView numView;
        TextView nameView;
        TextView statusView;

        public UnitViewHolder(View convertView) {
            numView = (TextView) convertView.findViewById(R.id.tv_num);
            nameView = (TextView) convertView.findViewById(R.id.tv_name);
            statusView = (TextView) convertView.findViewById(R.id.tv_status);
        }

    }

}
