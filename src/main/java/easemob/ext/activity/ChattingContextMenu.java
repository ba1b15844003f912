/*
 * Shows a popup menu for one chat message, configured from Intent extras: the message type picks
 * the layout, a failed status reveals the resend entry, and position and extUrl are kept for the
 * buttons. Each button handler sets a ChattingActivity result code, usually with the position, and
 * then finishes, so the caller acts on the message in onActivityResult. A touch that no menu view
 * consumes closes the menu with a fade-out.
 */
package easemob.ext.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import com.ralvodor.R;
import com.ralvodor.util.PublicUtils;
import com.easemob.chat.EMMessage;

public class ChattingContextMenu extends ChattingBaseActivity {
	private int position;
	private String extUrl;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The type is compared with EMMessage.Type ordinals; with -1 or an unmatched value no
		// layout is set, so findViewById below returns null.
		int type = getIntent().getIntExtra("type", -1);
		if( type == EMMessage.Type.TXT.ordinal()){
			boolean deleteOnly = getIntent().getBooleanExtra("deleteOnly", false);
			if((deleteOnly)){
				setContentView(R.layout.context_menu_for_text_delete);
			}else{
				setContentView(R.layout.context_menu_for_text);
			}
		} else if (type == EMMessage.Type.IMAGE.ordinal()) {
			setContentView(R.layout.context_menu_for_image);
		} else if(type == EMMessage.Type.LOCATION.ordinal()){
			setContentView(R.layout.context_menu_for_location);
		} else if(type == EMMessage.Type.VOICE.ordinal()){
			setContentView(R.layout.context_menu_for_voice);
		}else if(type == EMMessage.Type.VIDEO.ordinal()){
			setContentView(R.layout.context_menu_for_video);
		}
		position = getIntent().getIntExtra("position", -1);
		extUrl = getIntent().getStringExtra("extUrl");
		View resentView = findViewById(R.id.tv_resent);
		int status = getIntent().getIntExtra("status", -1);
		// The null check covers layouts without tv_resent and the case where no layout was set.
		if(status == EMMessage.Status.FAIL.ordinal() && resentView != null){
			resentView.setVisibility(View.VISIBLE);
		}

	}

	
	@Override
	public void finish() {
		super.finish();
		// Zero for the enter animation and a fade-out for the closing screen.
		overridePendingTransition(0, android.R.anim.fade_out);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only touches that no view in the menu consumed reach here, so tapping outside the menu
		// entries dismisses it.
		finish();
		return true;
	}

	/**
	 * 点击复制
	 * @param view
	 */
	public void copy(View view) {
		// With an extUrl the text is copied here and the caller gets RESULT_CANCELED; otherwise
		// the caller receives the position and copies the message itself.
		if(!TextUtils.isEmpty(extUrl)){
			PublicUtils.copyText(extUrl, this);
			setResult(RESULT_CANCELED);
		}else {
			setResult(ChattingActivity.RESULT_CODE_COPY, new Intent().putExtra("position", position));
		}
		finish();
	}

	/**
	 * 删除消息
	 * @param view
	 */
	public void delete(View view) {
		setResult(ChattingActivity.RESULT_CODE_DELETE, new Intent().putExtra("position", position));
		finish();
	}

	/**
	 * 转发消息
	 * @param view
	 */
	public void forward(View view) {
		setResult(ChattingActivity.RESULT_CODE_FORWARD, new Intent().putExtra("position", position).putExtra("extUrl", extUrl));
		finish();
	}

	/**
	 * 点击查看
	 * @param view
	 */
	public void open(View view) {
		setResult(ChattingActivity.RESULT_CODE_OPEN, new Intent().putExtra("position", position));
		finish();
	}

	/**
	 * 下载语音、视频文件
	 * @param view
	 */
	public void download(View view) {
		setResult(ChattingActivity.RESULT_CODE_DWONLOAD, new Intent().putExtra("position", position));
		finish();
	}

	/**
	 * 转发语音、视频等到云端
	 * @param view
	 */
	public void toCloud(View view) {
		setResult(ChattingActivity.RESULT_CODE_TO_CLOUD, new Intent().putExtra("position", position));
		finish();
	}

	/**
	 * 重发消息
	 * @param view
	 */
	public void resent(View view) {
		setResult(ChattingActivity.RESULT_CODE_RESENT, new Intent().putExtra("position", position));
		if(position != -1){
			// Set only for a real position, so a missing position (-1) leaves the earlier static
			// value in place.
			ChattingActivity.resendPos = position;
		}
		finish();
	}
}
