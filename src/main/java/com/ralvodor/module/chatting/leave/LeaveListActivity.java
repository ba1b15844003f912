/*
 * Shows leave requests in two swipeable pages, one per LeaveListPage (flag 1 and flag 2), and
 * keeps the left and right indicator blocks in step with the selected page. loadLayout inflates
 * the layout into a CommonViewHolder that every later step uses to look up views. initListener
 * builds the pages, the pager adapter and the page listener. initData needs the pages from
 * initListener, so it must run after it. Clicks on the two tab labels switch pages with animation,
 * and the navigation button closes the screen.
 */
package com.ralvodor.module.chatting.leave;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.ralvodor.base.CommonViewHolder;
import com.ralvodor.base.pager.DotPagerAdapter;
import com.ralvodor.module.chatting.R;
import com.ralvodor.sharelibrary.base.ModuleBaseActivity;

import java.util.ArrayList;
import java.util.List;

public class LeaveListActivity extends ModuleBaseActivity {

    /**
     * Wraps the inflated root; set in loadLayout and used by every later view lookup, so
     * loadLayout must run first.
     */
    private CommonViewHolder viewHelper;
    private ViewPager.OnPageChangeListener pageChangeListener;
    private ViewPager viewPager;
    private LeaveListPage firstPage;
    private LeaveListPage secondPage;

    @Override
    protected void loadLayout() {
        viewHelper = CommonViewHolder.getHolder(getLayoutInflater().inflate(R.layout.bm_leave_list_activity, null));
        setContentView(viewHelper.getItemView());
    }

    @Override
    protected void initView() {
        // Makes the navigation button visible and registers this activity as the click handler for
        // it and both tab labels, all routed through onClick below.
        viewHelper.setVisible(R.id.navi_bar_leftbtn, true).setOnClickListener(R.id.navi_bar_leftbtn, this).setOnClickListener(R.id.tv_left, this).setOnClickListener(R.id.tv_right, this).setText(R.id.title_bar_center_text, getString(R.string.bm_chat_leave_title));
    }

    @Override
    protected void initListener() {
        firstPage = new LeaveListPage(this, 1);
        secondPage = new LeaveListPage(this, 2);

        pageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Only positions 0 and 1 exist, so exactly one block is visible after any
                // selection.
                viewHelper.setVisible(R.id.block_left, position == 0).setVisible(R.id.block_right, position == 1);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        };

        // List order fixes page indices: the first page sits at index 0, which tv_left selects,
        // and the second at index 1, which tv_right selects.
        List<View> views = new ArrayList<>();
        views.add(firstPage.itemView);
        views.add(secondPage.itemView);
        viewPager = (ViewPager) viewHelper.getView(R.id.viewPager);
        viewPager.setAdapter(new DotPagerAdapter(views));
        viewPager.addOnPageChangeListener(pageChangeListener);
    }

    @Override
    protected void initData() {
        // Each page starts its own first-page request; the two run independently and either can
        // fail alone.
        firstPage.loadList(true);
        secondPage.loadList(true);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.navi_bar_leftbtn) {
            finish();
        } else if (id == R.id.tv_left) {
            viewPager.setCurrentItem(0, true);
        } else if (id == R.id.tv_right) {
            viewPager.setCurrentItem(1, true);
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters the listener before the base teardown so page callbacks stop reaching this
        // activity.
        viewPager.removeOnPageChangeListener(pageChangeListener);
        super.onDestroy();
    }

}
