/*
 * processBiz reads the dialog's text and options from the starting intent. Tapping either button
 * answers through setResult, and the dialog closes itself in both cases.
 */
package easemob.ext.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.ralvodor.R;

/**
 * Confirm dialog of the chat screens, started for a result: shows "msg" (and "title" unless
 * "titleIsCancel"), a cancel button when "cancel" is set. OK returns RESULT_OK with the caller's
 * "position" handed back; cancel returns RESULT_CANCELED.
 */
public class ChattingAlertDialog extends ChattingBaseActivity {

    @Override
    protected void loadLayout() {
        setContentView(R.layout.chatting_alert_dialog);
    }

    @Override
    protected void processBiz() {
        Intent starter = getIntent();
        TextView titleView = (TextView) findViewById(R.id.tv_alert_title);
        String title = starter.getStringExtra("title");
        // The title is hidden when titleIsCancel is set or no title was passed; the text is set
        // either way.
        boolean hideTitle = starter.getBooleanExtra("titleIsCancel", false) || TextUtils.isEmpty(title);
        titleView.setVisibility(hideTitle ? View.GONE : View.VISIBLE);
        titleView.setText(title);
        ((TextView) findViewById(R.id.tv_alert_msg)).setText(starter.getStringExtra("msg"));
        View cancelButton = findViewById(R.id.btn_alert_cancel);
        // The cancel button is hidden unless cancel is true, but it keeps its listener.
        cancelButton.setVisibility(starter.getBooleanExtra("cancel", false) ? View.VISIBLE : View.GONE);
        cancelButton.setOnClickListener(this);
        findViewById(R.id.btn_alert_ok).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_alert_ok) {
            Intent result = new Intent();
            // The position the caller sent is echoed back, or -1 if none was sent.
            result.putExtra("position", getIntent().getIntExtra("position", -1));
            setResult(RESULT_OK, result);
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
