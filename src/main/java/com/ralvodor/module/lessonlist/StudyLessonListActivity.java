/*
 * Shows the paged lessons for one tag, which it reads from the launching intent along with the
 * title. It implements the contract's view and drives LessonListLoaderImpl. A single pageNo field
 * is shared by the first load, pull-to-refresh, load-more and retry, and it controls whether
 * setStudyLessonList replaces or appends rows. Load-more is enabled only after a full page of
 * PAGE_SIZE items.
 */
package com.ralvodor.module.lessonlist;

import android.view.View;

import com.ralvodor.R;
import com.ralvodor.activity.FrameBaseActivity;
import com.ralvodor.bean.StudyLessonBean;
import com.ralvodor.sharelibrary.view.CusRelativeLayout;
import com.ralvodor.view.RefreshListView;
import com.ralvodor.util.ListUtil;

import java.util.ArrayList;
import java.util.List;

public class StudyLessonListActivity extends FrameBaseActivity implements LessonListContract.LessonListView{

    /**
     * Page length requested and the threshold that decides whether more pages may exist.
     */
    private static final int PAGE_SIZE = 20;

    private CusRelativeLayout parentLayout;

    private int tagId;
    private String tagName;

    private LessonListContract.LessonListLoader lessonLoader;

    private StudyLessonAdapter adapter;
    /**
     * Shared with the adapter, which reads this same list.
     */
    private List<StudyLessonBean> lessons = new ArrayList<>();

    /**
     * Page of the latest request; 1 means a reload that replaces the list.
     */
    private int pageNo = 1;

    @Override
    protected void loadLayout() {
        setContentView(R.layout.activity_study_lesson_list);
    }

    @Override
    protected void findViewById() {
        parentLayout = (CusRelativeLayout) findViewById(R.id.rel_parent);
        parentLayout.backView.setVisibility(View.VISIBLE);
    }

    private void initList() {
        adapter = new StudyLessonAdapter(this, lessons);

        parentLayout.refreshListView.setPullRefreshEnable(true);
        // Load-more stays off until setStudyLessonList receives a full page.
        parentLayout.refreshListView.setPullLoadEnable(false);
        parentLayout.refreshListView.setAdapter(adapter);
        parentLayout.refreshListView.setMyListViewListener(new RefreshListView.ListViewListener() {
            @Override
            public void onRefresh() {
                pageNo = 1;
                lessonLoader.loadLessons(tagId, pageNo, PAGE_SIZE);
            }

            @Override
            public void onLoadMore() {
                // Stepped before the request so setStudyLessonList sees a page above 1 and appends
                // the result.
                pageNo++;
                lessonLoader.loadLessons(tagId, pageNo, PAGE_SIZE);
            }
        });
    }

    @Override
    protected void setListener() {
        parentLayout.backView.setOnClickListener(this);
    }

    @Override
    protected void processBiz() {
        // A missing tagId extra defaults to 0 and is still sent to the server.
        tagId = this.getIntent().getIntExtra("tagId", 0);
        tagName = this.getIntent().getStringExtra("tagName");
        parentLayout.titleText.setText(tagName);

        lessonLoader = new LessonListLoaderImpl(this, this);

        initList();

        showLoadingView();
        lessonLoader.loadLessons(tagId, pageNo, PAGE_SIZE);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_back) {
            finish();
        }
    }

    @Override
    public void showLoadingView() {
        parentLayout.showLoadingView();
    }

    @Override
    public void hideLoadingView() {
        parentLayout.hideLoadingView();
        parentLayout.refreshListView.stopRefresh();
        parentLayout.refreshListView.stopLoadMore();
    }

    @Override
    public void showEmptyView() {
        parentLayout.showEmptyView();
    }

    @Override
    public void showRetryView() {
        parentLayout.showFailViewWithRule(new CusRelativeLayout.FailViewRule() {
            @Override
            public boolean handlesRetry() {
                // Reports whether rows are already on screen.
                return lessons != null && lessons.size() > 0;
            }

            @Override
            public void onRetryClicked() {
                // Retry reloads from the first page.
                pageNo = 1;
                lessonLoader.loadLessons(tagId, pageNo, PAGE_SIZE);
            }

            @Override
            public void onFailShown() {
                // Undoes the earlier step: after a failed load-more from page 2 to page 3, pageNo
                // returns to 2 and the next onLoadMore asks for page 3 again.
                pageNo--;
            }
        });
    }

    @Override
    public void setStudyLessonList(List<StudyLessonBean> list) {
        // A first-page result replaces the rows; any other page is appended.
        if (pageNo == 1) {
            lessons.clear();
        }

        if (list != null) {
            lessons.addAll(list);
        }

        adapter.notifyDataSetChanged();
        // Load-more stays on only for a full page: 20 items enable it, while 7 items or an empty
        // or null list disable it.
        parentLayout.refreshListView.setPullLoadEnable(!(ListUtil.isEmpty(list) || list.size() < PAGE_SIZE));
    }

    @Override
    public void refresh(Object... params) {

    }
}
