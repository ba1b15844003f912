/*
 * Inflates the shopping layout into a BaseListFragment with a RefreshListView; its init hooks and
 * click handler are all empty, so it only shows the static layout.
 */
package com.ralvodor.module.discovery.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralvodor.R;
import com.ralvodor.base.BaseListFragment;
import com.ralvodor.view.RefreshListView;

public class ShoppingMailFragment extends BaseListFragment<RefreshListView> {

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container) {

        return inflater.inflate(R.layout.activity_shopping_mail, container, false);
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {

    }
}
