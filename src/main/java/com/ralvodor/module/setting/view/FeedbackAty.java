/*
 * Feedback form with a text box, one image slot and a submit button; its state is kept by a
 * FeedbackReportPresenter. findViewById gives the presenter the edit box and the image slot's
 * empty and selected views. processBiz reads the isChatGag intent extra to switch the title and
 * hint between plain feedback and a gag appeal, and sets the presenter's flag before calling load.
 * Clicks close the screen, submit the form or open the image picker. Every activity result is
 * passed to the presenter so the picker's result reaches it.
 */
package com.ralvodor.module.setting.view;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.ralvodor.R;
import com.ralvodor.activity.FrameBaseActivity;
import com.ralvodor.module.setting.helper.FeedbackReportPresenter;
import com.ralvodor.sharelibrary.view.CusRelativeLayoutOnlyTitle;
import com.ralvodor.sharelibrary.view.RoundedCornerImageView;
import com.ralvodor.sharelibrary.view.TextFont;

public class FeedbackAty extends FrameBaseActivity {

    private CusRelativeLayoutOnlyTitle titleBar;
    private EditText feedbackEdit;
    private View addImageLayout;
    private TextFont addButton;

    private FeedbackReportPresenter feedbackHelper;

    @Override
    protected void loadLayout() {
        setContentView(R.layout.activity_feedback);
    }

    @Override
    protected void findViewById() {
        titleBar = (CusRelativeLayoutOnlyTitle) mFindViewById(R.id.rel_parent);
        feedbackEdit = (EditText) findViewById(R.id.edit_feed_back);
        addImageLayout = findViewById(R.id.rel_add_image);
        addButton = (TextFont) addImageLayout.findViewById(R.id.btn_add);
        addButton.setText("P");

        feedbackHelper = new FeedbackReportPresenter(this);
        feedbackHelper.contentEdit = feedbackEdit;
        // All of these views sit inside rel_add_image and are looked up from it, so the presenter
        // gets this form's slot views.
        feedbackHelper.addImageLayout = addImageLayout.findViewById(R.id.rel_media_empty);
        feedbackHelper.selectedImageLayout = addImageLayout.findViewById(R.id.rel_media_select);
        feedbackHelper.addImageTip = (TextView) addImageLayout.findViewById(R.id.text_num_empty);
        feedbackHelper.selectedCountText = (TextView) addImageLayout.findViewById(R.id.text_num_select);
        feedbackHelper.imageView = (RoundedCornerImageView) addImageLayout.findViewById(R.id.image);
    }

    @Override
    protected void setListener() {
        titleBar.backView.setOnClickListener(this);
        titleBar.rightMostButton.setOnClickListener(this);
        addImageLayout.setOnClickListener(this);
    }

    @Override
    protected void processBiz() {
        // A missing extra reads as false, which gives the ordinary feedback screen.
        boolean isChatGag = getIntent().getBooleanExtra("isChatGag", false);
        if (isChatGag) {
            titleBar.titleText.setText(R.string.ban_gagappeal_title);
            feedbackEdit.setHint(R.string.ban_gagappeal_edit);
        } else {
            titleBar.titleText.setText(R.string.setting_feedback);
            titleBar.backText.setText(R.string.back);
        }
        // The flag is set before load, so the presenter already knows the mode while it loads.
        feedbackHelper.isGagAppeal = isChatGag;
        feedbackHelper.load();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                // The keyboard is hidden before finishing or submitting, so it does not stay open
                // over what follows.
                hideKeyboard();
                finish();
                break;
            case R.id.btn_right_most:
                hideKeyboard();
                feedbackHelper.submit();
                break;
            case R.id.rel_add_image:
                feedbackHelper.openImagePicker();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // super.onActivityResult is not called; the presenter gets every request code and decides
        // which ones it handles.
        feedbackHelper.handleActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        // getCurrentFocus is null when no view has focus; then there is no window token to pass,
        // and nothing is done.
        View currentFocusView = this.getCurrentFocus();
        if (currentFocusView != null)
            imm.hideSoftInputFromWindow(currentFocusView.getWindowToken(), 0); //隐藏键盘
    }

    @Override
    public void refresh(Object... param) {
    }
}
