/*
 * Lets the user edit a display name of 2 to 10 characters and hands it back to the caller.
 * processBiz fills the field from the "username" extra and opens the keyboard; the clear button
 * shows only while the field has text. The title bar's right-most button runs saveName, which
 * either shows the length tip or finishes with result code 999 and the new name in the "username"
 * extra.
 */
package com.ralvodor.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ralvodor.R;
import com.ralvodor.sharelibrary.view.CusRelativeLayoutOnlyTitle;
import com.ralvodor.util.PublicUtils;
import com.ralvodor.util.ToastUtils;

public class UserHomeNameAty extends FrameBaseActivity {
    private String username; // 00用户属性
    private CusRelativeLayoutOnlyTitle titleLayout;
    private EditText contentEdit;
    private TextView tipText;
    private View btnCancel;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancel:
                // Empties the field and keeps focus there so typing can resume at once.
                contentEdit.setText("");
                contentEdit.requestFocus();
                break;
            case R.id.btn_right_most:
                saveName();
                break;

            default:
                break;
        }
    }

    @Override
    protected void loadLayout() {
        setContentView(R.layout.activity_userhome_name);
    }

    @Override
    protected void findViewById() {
        titleLayout = (CusRelativeLayoutOnlyTitle) mFindViewById(R.id.rel_parent);
        titleLayout.titleView.setBackgroundResource(R.color.white);
        contentEdit = (EditText) findViewById(R.id.edit_content);
        tipText = (TextView) findViewById(R.id.text_tip);
        btnCancel = findViewById(R.id.btn_cancel);
        // Caps the field at 10 characters, matching the upper limit that saveName checks.
        InputFilter[] filters = {new InputFilter.LengthFilter(10)};
        contentEdit.setFilters(filters);
    }

    @Override
    protected void setListener() {
        titleLayout.rightMostButton.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Shows the clear button only while the field has text.
                if (s.length() > 0) {
                    btnCancel.setVisibility(View.VISIBLE);
                } else {
                    btnCancel.setVisibility(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    protected void processBiz() {
        titleLayout.titleText.setText(R.string.homename_title);
        tipText.setText(R.string.homename_tip);
        username = getIntent().getStringExtra("username");

        contentEdit.setText(username);
        // Moves the cursor to the end of the filled-in name.
        contentEdit.setSelection(contentEdit.getText().length());
        PublicUtils.showKeyboardDelayed(this, contentEdit);
    }

    @Override
    public void refresh(Object... params) {
    }

    private void saveName() {
        username = contentEdit.getText().toString();
        // Length counts characters: a 1-character name only shows the tip and the screen stays
        // open, while 2 to 10 characters are returned.
        if (username.length() < 2 || username.length() > 10) {
            ToastUtils.showBottomToastRes(R.string.homename_tip);
        } else {
            setResult(999, new Intent().putExtra("username", username));
            finish();
        }
    }
}
