/*
 * Opens ChattingContextMenu when a chat message is long-pressed, passing the stored position,
 * deleteOnly flag, extUrl and message status as extras, with request code 3. The type extra is
 * always TXT, so only the text layouts apply.
 */
package easemob.ext.chatmenu;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.easemob.chat.EMMessage;

import easemob.ext.activity.ChattingContextMenu;

public class MessageLongClickListener implements View.OnLongClickListener{
	private final Activity activity;
	private int position;

	private EMMessage message;
	private boolean deleteOnly;
	private String extUrl;

	public MessageLongClickListener(Activity activity) {
		super();
		this.activity = activity;
	}
	public MessageLongClickListener setMenuParams(int position,EMMessage message,boolean deleteOnly){
		this.position = position;
		this.message = message;
		this.deleteOnly = deleteOnly;
		return this;
	}

	public MessageLongClickListener setExtUrl(String extUrl) {
		this.extUrl = extUrl;
		return this;
	}
	public MessageLongClickListener withExtUrl(String newExtUrl) {
		// Keeps this listener when the new URL is non-null and equal to the current one; otherwise
		// it builds a copy with the same menu params, so this instance is never changed.
		if(newExtUrl != null && newExtUrl.equals(extUrl)){
			return this;
		}
		return new MessageLongClickListener(activity).setMenuParams(position,message,deleteOnly).setExtUrl(newExtUrl);
	}

	@Override
	public boolean onLongClick(View v) {
		Intent intent = new Intent(new Intent(activity, ChattingContextMenu.class));
		intent.putExtra("deleteOnly", deleteOnly);
		intent.putExtra("extUrl", extUrl);
		intent.putExtra("position",position);
		intent.putExtra("type", EMMessage.Type.TXT.ordinal());
		if(message != null){
			// With no message, no status is sent and the menu reads -1, which never matches FAIL.
			intent.putExtra("status", message.status.ordinal());
		}
		activity.startActivityForResult(intent, 3);
		return true;
	}
}
