/*
 * Splits a flat list of tree items into pages of row * 2 items and builds one RecyclerView per
 * page, a grid with row columns, so each page shows two rows. An empty list is handed to
 * DotPagerAdapter, and the pages are then appended to the inherited views list.
 */
package com.ralvodor.module.chatting.expression;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ralvodor.base.pager.DotPagerAdapter;
import com.ralvodor.sharelibrary.tree.adpater.TreeRecyclerViewAdapter;
import com.ralvodor.sharelibrary.tree.adpater.TreeRecyclerViewType;
import com.ralvodor.sharelibrary.tree.item.TreeItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 分页网格展示，每页两行
 */
public class ExpressionGridPager extends DotPagerAdapter {

    public ExpressionGridPager(ViewPager pagerView, List<TreeItem> list, int row) {
        super(pagerView, new ArrayList<View>());
        Context context = pagerView.getContext();
        int count = row * 2;
        List<TreeItem> items = null;
        for (int i = 0, size = list.size(); i < size; i++) {
            // pos is the item's slot within its page. For row = 4, count is 8, so ten items give
            // one full page (indices 0 to 7) and a second page holding 8 and 9, which the i ==
            // size - 1 check closes. An empty list gives no pages, and row = 0 makes i % count
            // throw.
            int pos = i % count;
            if (pos == 0) {
                items = new ArrayList<>();
            }
            if (items != null) {
                items.add(list.get(i));
            }
            if (items != null && (pos == count - 1 || i == size - 1)) {
                RecyclerView view = new RecyclerView(context);
                view.setLayoutManager(new GridLayoutManager(context, row));
                view.setAdapter(new TreeRecyclerViewAdapter<>(context, items, TreeRecyclerViewType.SHOW_ALL));
                views.add(view);
            }
        }
    }
}
