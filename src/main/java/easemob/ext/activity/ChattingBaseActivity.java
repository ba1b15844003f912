/*
 * Gives chat screens a base activity whose framework hooks are empty and which tells EMChatManager
 * that an activity has resumed each time it returns to the foreground.
 */
package easemob.ext.activity;

import android.view.View;

import com.ralvodor.activity.FrameBaseActivity;
import com.easemob.chat.EMChatManager;

// base activity for easemob use EMChat
public class ChattingBaseActivity extends FrameBaseActivity{

	@Override
	protected void loadLayout() {
		
	}
	@Override
	protected void findViewById() {
		
	}
	@Override
	protected void setListener() {
		
	}
	@Override
	public void refresh(Object... params) {
		
	}
	@Override
	protected void processBiz() {
		
	}
	@Override
	public void onClick(View v) {
		
	}
	public ChattingBaseActivity() {
		super();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Runs after the parent's resume handling, so subclasses get this notice without
		// overriding onResume.
		EMChatManager.getInstance().activityResumed();
	}
	
}
