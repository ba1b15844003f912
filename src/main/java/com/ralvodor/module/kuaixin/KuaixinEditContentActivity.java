/*
 * Edits the letter body as plain text. The initial text arrives in the intent's content extra, and
 * confirming returns the text under the same key with result code 999 before finishing. Leaving by
 * back or the left bar button asks for confirmation only when the field is not empty. A toast
 * warns once the text reaches 5000 characters.
 */
package com.ralvodor.module.kuaixin;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.ralvodor.R;
import com.ralvodor.activity.base.FrameMvpActivity;
import com.ralvodor.base.CommonViewHolder;
import com.ralvodor.util.PublicUtils;
import com.ralvodor.util.ToastUtils;
import com.ralvodor.view.dialog.ButtonClickListener;
import com.ralvodor.view.dialog.DialogConfirmBean;

/**
 * 快信编辑正文。
 */
public class KuaixinEditContentActivity extends FrameMvpActivity {

    private CommonViewHolder holder;
    private EditText editText;

    @Override
    protected void loadLayout() {
        View view = View.inflate(this, R.layout.kuaixin_edit_content_activity, null);
        setContentView(view);
        holder = CommonViewHolder.getHolder(view)
                .setVisible(R.id.navi_bar_leftbtn, true)
                .setVisible(R.id.text_left, false)
                .setVisible(R.id.btn_commit, true)
                .setTextRes(R.id.text_back, R.string.back)
                .setTextRes(R.id.title_bar_center_text, R.string.kuaixin_edit_content_title)
                .setTextRes(R.id.btn_commit, R.string.btn_ok)
                .setOnClickListener(R.id.navi_bar_leftbtn, this)
                .setOnClickListener(R.id.btn_commit, this);

        editText = (EditText) holder.getView(R.id.edit);

        editText.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // This is only a warning, not a limit: the text is never cut, and the toast
                // repeats on every change while the length stays at 5000 or more.
                if (editable.length() >= 5000) {
                    ToastUtils.showBottomToast(getString(R.string.kuaixin_editcontent_tip));
                }
            }
        });
    }

    @Override
    protected void processBiz() {
        String content = getIntent().getStringExtra("content");
        // A missing extra gives null, which setText shows as empty text; the cursor is then placed
        // after the last character.
        editText.setText(content);
        editText.setSelection(editText.length());
        PublicUtils.showKeyboardDelayed(this, editText);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.navi_bar_leftbtn:
                confirmExit();
                break;
            case R.id.btn_commit:
                // The keyboard is hidden while the edit text still has a window token, before the
                // activity goes away.
                hideKeyboard();
                String text = editText.getText().toString();
                // Callers must check for result code 999 to pick up the content extra.
                setResult(999, new Intent().putExtra("content", text));
                finish();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        confirmExit();
    }

    private void confirmExit() {
        hideKeyboard();
        if (editText.length() == 0) { //未输入编辑内容，走退出流程!
            finish();
        } else { //弹出提示框(编辑页提示框)
            DialogConfirmBean bean = new DialogConfirmBean();
            bean.mContent = getString(R.string.kuaixin_dialog_editcontent);
            bean.mOnClickBtn = new ButtonClickListener() {
                @Override
                public void onButtonClick(View v, int rightId) { //点击按钮退出编辑页。
                    // Only rightId 1, the tag ConfirmDialog puts on its OK button, finishes the
                    // screen; any other value keeps the editor open.
                    if (rightId == 1) finish();
                }
            };
            showDialogConfirm(bean);
        }
    }

    private void hideKeyboard() {
        InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Flags 0 hides the keyboard whether it was shown implicitly or explicitly.
        manager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }
}
