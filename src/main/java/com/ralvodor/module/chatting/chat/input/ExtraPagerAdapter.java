/*
 * Splits a flat node list into pager pages of at most two grid rows each. Each chunk becomes one
 * RecyclerView, which is added to the inherited views list. With no nodes, the loop never runs and
 * no page is added.
 */
package com.ralvodor.module.chatting.chat.input;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ralvodor.base.adapter.SimpleViewPagerAdapter;
import com.ralvodor.sharelibrary.tree.node.TreeNode;
import com.ralvodor.sharelibrary.tree.adpater.TreeRecyclerViewAdapter;
import com.ralvodor.sharelibrary.tree.adpater.TreeRecyclerViewType;

import java.util.ArrayList;
import java.util.List;

public class ExtraPagerAdapter extends SimpleViewPagerAdapter {

    public ExtraPagerAdapter(ViewPager viewPager, List<TreeNode> nodes, int columns) {
        super(viewPager, new ArrayList<View>());
        Context context = viewPager.getContext();

        List<TreeNode> childList = null;
        // Each page holds two rows of nodes
        int totalCount = columns * 2;

        int namesize = nodes.size();
        // A chunk starts at each multiple of totalCount and closes at the chunk's last slot or at
        // the last node, e.g. 4 columns and 10 nodes give pages of 8 and 2.
        for (int i = 0; i < namesize; i++) {
            if (i % totalCount == 0) {
                childList = new ArrayList<>();
            }
            if (childList != null) {
                childList.add(nodes.get(i));
            }
            if (childList != null && ((i % totalCount == totalCount - 1) || i == namesize - 1)) {
                RecyclerView recyclerView = new RecyclerView(context);
                recyclerView.setLayoutManager(new GridLayoutManager(context, columns));
                recyclerView.setAdapter(new TreeRecyclerViewAdapter(context, childList, TreeRecyclerViewType.SHOW_ALL));
                views.add(recyclerView);
            }
        }
    }
}
