/*
 * Edits the remark (note) for one member, at most 10 characters, and sends it to the server. The
 * text field is filled from the "remark" extra, and "targetid" names the member. The clear button
 * is shown only while the field has text. When the server returns code 0, the screen finishes with
 * result code 999 and the sent remark in the "remark" extra, which UserShowMoreActivity reads in
 * onActivityResult.
 */
package com.ralvodor.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ralvodor.R;
import com.ralvodor.bean.ErrorBean;
import com.ralvodor.http.EmptyHttpCallback;
import com.ralvodor.http.HttpCallback;
import com.ralvodor.http.HttpErrorHandler;
import com.ralvodor.http.RequestParam;
import com.ralvodor.http.ApiClient;
import com.ralvodor.sharelibrary.view.CusRelativeLayoutOnlyTitle;
import com.ralvodor.util.PublicUtils;
import com.ralvodor.util.GsonUtil;
import com.ralvodor.util.ToastUtils;

public class UserShowRemarkAty extends FrameBaseActivity {

    private View clearButton;
    private EditText contentEdit;
    private TextView tipText;
    private CusRelativeLayoutOnlyTitle rl;

    private String remark;
    private String targetId;

    @Override
    protected void loadLayout() {
        setContentView(R.layout.activity_userhome_name);
    }

    @Override
    protected void findViewById() {
        rl = (CusRelativeLayoutOnlyTitle) mFindViewById(R.id.rel_parent);
        rl.titleView.setBackgroundResource(R.color.white);
        contentEdit = (EditText) findViewById(R.id.edit_content);
        tipText = (TextView) findViewById(R.id.text_tip);
        clearButton = findViewById(R.id.btn_cancel);
        // The length filter truncates typed and pasted text at 10 characters.
        InputFilter[] filters = {new InputFilter.LengthFilter(10)};
        contentEdit.setFilters(filters);
    }

    @Override
    protected void processBiz() {
        remark = getIntent().getStringExtra("remark");
        targetId = getIntent().getStringExtra("targetid");
        if (!TextUtils.isEmpty(remark)) {
            contentEdit.setText(remark);
        }
        // Puts the cursor after any prefilled remark.
        contentEdit.setSelection(contentEdit.getText().length());
        rl.titleText.setText(R.string.remark_title);
        tipText.setText(R.string.remark_tip);
        PublicUtils.showKeyboardDelayed(this, contentEdit);
    }

    @Override
    protected void setListener() {
        rl.rightMostButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        contentEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
                // The clear button follows the text: any character shows it, and emptying the
                // field hides it.
                if (s.length() > 0) {
                    clearButton.setVisibility(View.VISIBLE);
                } else {
                    clearButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }

            @Override
            public void afterTextChanged(Editable arg0) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancel://清除
                // Clearing the text fires the watcher, which hides this button again.
                contentEdit.setText("");
                contentEdit.requestFocus();
                break;
            case R.id.btn_right_most:
                saveRemark();
                break;
        }
    }

    private HttpCallback callback = new RemarkCallback();

    private void saveRemark() {
        // An empty remark is allowed and is sent as an empty note.
        remark = contentEdit.getText().toString();
        // A second length check next to the input filter; an over-long remark only shows the tip
        // toast and sends nothing.
        if (remark.length() > 10) {
            ToastUtils.showBottomToastRes(R.string.remark_tip);
            return;
        }
        RequestParam params = new RequestParam();
        params.setLoadCache(false);
        params.addParam("note", remark);
        params.addParam("targetid", targetId);
        ApiClient.getInstance().getApi3(R.string.parent_member_note, params, callback);
    }

    @Override
    public void refresh(Object... param) {
    }

    /**
     * Acts only on the note request id. A body that does not parse gives error code -1, which goes
     * to HttpErrorHandler like any other nonzero code.
     */
    private class RemarkCallback extends EmptyHttpCallback {
        @Override
        public void onSuccess(int id, String responseBody) {
            if (id == R.string.parent_member_note) { // 编辑备注
                ErrorBean bean = GsonUtil.fromJson(responseBody, ErrorBean.class);
                int errorCode = bean == null ? -1 : bean.errcode;
                String errorMsg = bean == null ? null : bean.errmsg;

                if (errorCode == 0) {
                    ToastUtils.showBottomToastRes(R.string.remark_tip_success);
                    // remark still holds the text sent in saveRemark, so the caller gets exactly
                    // what the server stored.
                    setResult(999, new Intent().putExtra("remark", remark));
                    finish();
                } else {
                    HttpErrorHandler.showErrorMessage(getApplication(), errorCode, errorMsg);
                }
            }
        }
    }

}
