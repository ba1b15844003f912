/*
 * Builds a one-button alert dialog whose look depends on a card type. Type 0 hides the card image,
 * uses the first title string and the "确定" button label. Type 1 shows the image, uses the second
 * title and the "知道了" label. The caller's message fills the tip text, and the confirm button only
 * dismisses the dialog. The constructor builds everything and exposes the finished dialog through
 * the public field for the caller to show.
 */
package com.ralvodor.popup;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvodor.R;
import com.ralvodor.util.AppLog;
import com.ralvodor.util.DialogUtil;
import com.ralvodor.view.RoundButton;

/**
 * 类描述：考勤卡提示对话框
 */

public class AttendanceCardDialog implements View.OnClickListener {

    // 模式
    public final int modeFirst = 0;
    public final int modeSecond = 1;

    private Context context;
    private TextView titleView;
    private TextView tipView;
    private RoundButton confirmButton;
    private View rootView;
    private ImageView imageView;

    private int cardType;
    private String message;

    public final AlertDialog dialog;

    public AttendanceCardDialog(Context context, int cardType, String message) {
        AppLog.logDebug("AttenceCardDialog");
        this.context = context;
        this.cardType = cardType;
        this.message = message;
        rootView = View.inflate(context, R.layout.atttence_card_dialog, null);

        titleView = (TextView) rootView.findViewById(R.id.title);

        imageView = (ImageView) rootView.findViewById(R.id.img_card);
        // Any cardType other than 0 or 1 leaves the image visibility, the title and the button
        // text as the layout defines them.
        if (cardType == 0) {
            imageView.setVisibility(View.GONE);
        } else if (cardType == 1) {
            imageView.setVisibility(View.VISIBLE);
        }

        if (cardType == 0) {
            titleView.setText(R.string.attence_card_dialog_1);
        } else if (cardType == 1) {
            titleView.setText(R.string.attence_card_dialog_2);
        }

        tipView = (TextView) rootView.findViewById(R.id.tv_tip);
        tipView.setText(message);

        confirmButton = (RoundButton) rootView.findViewById(R.id.btn_confirm);
        if (cardType == 0) {
            confirmButton.setText("确定");
        } else if (cardType == 1) {
            confirmButton.setText("知道了");
        }
        confirmButton.setOnClickListener(this);

        // The dialog is created last, after every child view is set up, so it wraps the finished
        // root view.
        dialog = DialogUtil.createWrapDialog(context, rootView);
    }


    private void dismissDialog() {
        DialogUtil.dismissDialog(dialog);
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Clicks coming from any view other than the confirm button are ignored.
        if (id == R.id.btn_confirm) {
            dismissDialog();
        }
    }
}
