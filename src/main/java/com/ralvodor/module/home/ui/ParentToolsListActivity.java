/*
 * Shows a tool list for one checked-in class and closes itself when that class is updated. start
 * packs the class bean and the tool list into the intent. provideTools, which the base list screen
 * calls, reads both back, builds the action handler and returns the tools. onToolSelected forwards
 * each pick to that handler, and onEvent finishes the screen when an update event carries the same
 * checkinid as the stored class.
 */
package com.ralvodor.module.home.ui;

import android.content.Context;
import android.content.Intent;

import com.ralvodor.bean.CheckinClassBean;
import com.ralvodor.bean.ToolBean;
import com.ralvodor.event.CheckinClassUpdateEvent;
import com.ralvodor.module.home.classtimeline.ToolActionHandler;
import com.ralvodor.module.tools.ToolsListActivity;
import com.ralvodor.util.CheckUtil;

import java.util.ArrayList;
import java.util.List;

public class ParentToolsListActivity extends ToolsListActivity {

    private static String EXTRA_TOOLS ="EXTRA_TOOLS";
    private CheckinClassBean classBean;
    private ToolActionHandler handler;

    public static void start(Context context, CheckinClassBean classBean, ArrayList<ToolBean> tools) {
        context.startActivity(new Intent(context, ParentToolsListActivity.class)
                .putExtra("CheckinClassBean", classBean)
                .putExtra(EXTRA_TOOLS, tools));
    }

    @Override
    protected void onToolSelected(ToolBean tool) {
        // The handler is created only inside provideTools, so a selection that arrives before
        // provideTools has run is dropped.
        if (handler != null) {
            handler.onToolSelected(tool);
        }
    }

    @Override
    protected List<ToolBean> provideTools() {
        classBean = getIntent().getParcelableExtra("CheckinClassBean");
        handler = new ToolActionHandler(this, classBean);
        return (ArrayList<ToolBean>) getIntent().getSerializableExtra(EXTRA_TOOLS);
    }

    public void onEvent(CheckinClassUpdateEvent event) {
        if (event != null && event.checkinClass != null && classBean != null) {
            // Only an update for this exact class closes the screen; events for other classes, or
            // events before provideTools has stored the class, are ignored.
            if (CheckUtil.isEqual(event.checkinClass.checkinid, classBean.checkinid)) {
                this.finish();
            }
        }
    }
}
