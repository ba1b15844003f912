/*
 * Shows a recommended live programme in the live-stream view found in the given layout; it does
 * nothing if that view is absent.
 */
package com.ralvodor.v3.present;

import android.view.View;

import com.ralvodor.R;
import com.ralvodor.module.live.stream.widget.LiveDisplayView;
import com.ralvodor.sharelibrary.bean.live.LiveProgrammeBean;
import com.ralvodor.sharelibrary.event.LiveProgrammeItem;

/**
 * 直播推荐内容
 */
public class LivePresenter {

	LiveDisplayView liveView;

	LivePresenter(View view){
		liveView = view.findViewById(R.id.view_live_stream);
	}

	/** 显示直播间 **/
	void showLive(String title, LiveProgrammeBean programmeBean){
		// The title is wrapped with the programme as a list item for the view.
		LiveProgrammeItem item = new LiveProgrammeItem(0, 1, title, "", programmeBean);
		if(liveView!=null)liveView.setLiveVisible(item);
	}

}
