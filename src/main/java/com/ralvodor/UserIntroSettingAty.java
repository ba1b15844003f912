/*
 * Lets the user edit a short profile intro. processBiz fills the editor from the "intro" extra and
 * opens the keyboard. Tapping the title bar's right-most button runs submitIntro, which rejects
 * empty text, text over 100 characters, and text with emoji, showing a toast for each. On success
 * it returns the text to the caller and finishes.
 */
package com.ralvodor;

import android.content.Intent;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ralvodor.activity.FrameBaseActivity;
import com.ralvodor.sharelibrary.view.CusRelativeLayoutOnlyTitle;
import com.ralvodor.sharelibrary.view.EmojiForbiddenEditText;
import com.ralvodor.util.PublicUtils;
import com.ralvodor.util.ToastUtils;

/**
 * 用户主页简介设置页面
 */
public class UserIntroSettingAty extends FrameBaseActivity{

    private CusRelativeLayoutOnlyTitle titleLayout;
    private EditText contentEdit;
    private TextView tipView;
    
    /**
     * Starts as the incoming extra and is overwritten with the edited text on each submit attempt.
     */
    private String intro;

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.btn_right_most:
                submitIntro();
                break;
        }
    }

    @Override
    protected void loadLayout() {
        setContentView(R.layout.activity_userhome_intro_setting);
    }

    @Override
    protected void findViewById() {
        titleLayout =(CusRelativeLayoutOnlyTitle)mFindViewById(R.id.rel_parent);
        titleLayout.titleView.setBackgroundResource(R.color.white);
        contentEdit =(EditText)findViewById(R.id.edit_content);
        tipView =(TextView)findViewById(R.id.text_tip);

        // Limits input to 100 characters, the same upper bound that submitIntro checks.
        InputFilter[] filters = { new InputFilter.LengthFilter(100) };
        contentEdit.setFilters(filters);
    }

    @Override
    protected void setListener() {
        titleLayout.rightMostButton.setOnClickListener(this);
    }

    @Override
    protected void processBiz() {
        titleLayout.titleText.setText(R.string.homename_intro);
        tipView.setText(R.string.homename_intro_tip);
        
        intro = getIntent().getStringExtra("intro");
        contentEdit.setText(intro);
        // Puts the cursor after the prefilled text so typing continues at the end.
        contentEdit.setSelection(contentEdit.getText().length());

        PublicUtils.showKeyboardDelayed(this,contentEdit);
    }

    private void submitIntro(){
        intro = contentEdit.getText().toString();
        // The 100-character bound repeats the input filter, so the case this mostly catches is an
        // empty field.
        if(intro.length() <1 || intro.length()>100){
            ToastUtils.showBottomToastRes(R.string.homename_intro_tip);
            return;
        }
        if(EmojiForbiddenEditText.containsEmoji(intro)){
            ToastUtils.showBottomToastRes(R.string.homename_intro_tip_2);
            return;
        }
        // The caller receives the new text in the "intro" extra under result code 999, not
        // RESULT_OK.
        setResult(999,new Intent().putExtra("intro",intro));
        finish();
    }

    @Override
    public void refresh(Object... os) {

    }

}
