/*
 * Abstract grid screen of tools: subclasses supply the list through provideTools and handle a
 * chosen tool in onToolSelected, while this class sets the layout, adapter, title and back button.
 * initListener loads the tools before building the adapter and needs initView to have found the
 * grid first, because the adapter is set on gridView.
 */
package com.ralvodor.module.tools;

import android.view.View;
import android.widget.GridView;

import com.ralvodor.bean.ToolBean;
import com.ralvodor.sharelibrary.R;
import com.ralvodor.sharelibrary.base.ModuleBaseActivity;
import com.ralvodor.sharelibrary.view.CusRelativeLayoutOnlyTitle;

import java.util.List;

public abstract class ToolsListActivity extends ModuleBaseActivity implements ToolAdapter.ItemClickListener {

    private CusRelativeLayoutOnlyTitle titleLayout;
    private GridView gridView;
    private List<ToolBean> tools;
    private ToolAdapter adapter;

    protected abstract List<ToolBean> provideTools();

    protected abstract void onToolSelected(ToolBean tool);

    @Override
    protected void loadLayout() {
        setContentView(R.layout.bm_activity_tools_list);
    }

    @Override
    protected void initView() {
        titleLayout = (CusRelativeLayoutOnlyTitle) findViewById(R.id.rel_parent);
        gridView = (GridView) findViewById(R.id.gridView);
    }

    @Override
    protected void initListener() {
        loadTools();

        adapter = new ToolAdapter(this, tools, this);
        gridView.setAdapter(adapter);
    }

    /**
     * Loads the tool list; it must run before the adapter is built or the adapter gets a null list.
     */
    private void loadTools() {
        tools = provideTools();
    }

    @Override
    protected void initData() {
        // Needs titleLayout from initView; the title text is fixed here rather than taken from the
        // subclass.
        titleLayout.titleText.setText("更多工具");
    }

    @Override
    public void onClick(View v) {
        // Only the back button is handled; clicks on any other view are ignored.
        if (v.getId() == R.id.btn_back) {
            finish();
        }
    }

    @Override
    public void onItemClick(ToolBean tool) {
        onToolSelected(tool);
    }
}
