/*
 * A single-line text editor launched for a result. The caller's extras set the title, starting
 * text, tip and tip position, length bounds, error tips and whether emoji are allowed. onCreate
 * finds the views and binds listeners, then populateViews reads the extras through
 * readIntentExtras and applies them. A click on btn_right_most checks the text in order: the empty
 * rule, then the length range, then emoji. If all pass, the text is returned under INTENT_RESULT.
 */
package com.ralvodor.sharelibrary.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvodor.sharelibrary.R;
import com.ralvodor.sharelibrary.permission.PermissionActivity;
import com.ralvodor.sharelibrary.view.CusRelativeLayoutOnlyTitle;
import com.ralvodor.util.ToastUtils;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 简单的编辑页面
 */
public class SimpleEditTextActivity extends PermissionActivity implements View.OnClickListener {

  /**
   * Extra keys read by readIntentExtras and onClick; INTENT_RESULT carries the edited text back to
   * the caller.
   */
  public static final String INTENT_TIP = "INTENT_TIP";
  public static final String INTENT_TIP_LOCATION = "INTENT_TIP_LOCATION";
  public static final String INTENT_MIN_COUNT = "INTENT_MIN_COUNT";
  public static final String INTENT_MAX_COUNT = "INTENT_MAX_COUNT";
  public static final String INTENT_RIGHT_TEXT = "INTENT_RIGHT_TEXT";
  public static final String INTENT_TITLE = "INTENT_TITLE";
  public static final String INTENT_CAN_EMPTY = "INTENT_CAN_EMPTY";
  public static final String INTENT_EMPTY_TIP = "INTENT_EMPTY_TIP";
  public static final String INTENT_ILLEGAL_TIP = "INTENT_ILLEGAL_TIP";
  public static final String INTENT_EDIT_TEXT_CONTENT = "INTENT_EDIT_TEXT_CONTENT";
  public static final String INTENT_RESULT = "INTENT_RESULT";
  public static final String INTENT_SUPPORT_EMOJI = "INTENT_SUPPORT_EMOJI";

  /**
   * SHOW_TIP_ON_BOTTOM puts the tip under the field. Any other value, including a missing extra
   * read as null, puts it on top.
   */
  public enum TipLocation implements Serializable {
    SHOW_TIP_ON_TOP,
    SHOW_TIP_ON_BOTTOM
  }

  private CusRelativeLayoutOnlyTitle titleLayout;
  private TextView topTipView;
  private EditText editText;
  private ImageView clearButton;
  private TextView bottomTipView;

  private String tip;
  private TipLocation tipLocation;
  private int minCount;
  /**
   * Overwritten by readIntentExtras, which also defaults to 16.
   */
  private int maxCount = 16;
  private String rightText;
  private String emptyTip;
  private String illegalTip;
  private String title;
  private String content;
  private boolean supportEmoji;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.bm_share_activity_simple_edit_text);
    titleLayout = findViewById(R.id.rel_parent);
    topTipView = findViewById(R.id.tv_top_tip);
    editText = findViewById(R.id.edit_content);
    clearButton = findViewById(R.id.btn_cancel);
    bottomTipView = findViewById(R.id.tv_bottom_tip);
    bindListeners();
    populateViews();
  }

  public static void startSimpleEditTextActivityForResult(Activity activity, int requestCode,
      String title, String contentCatch, String tip,
      TipLocation tipLocation, int minCount, int maxCount, String rightText,
      boolean canEmpty, String emptyTip, String illegalTip,boolean supportEmoji) {
    Intent intent = new Intent(activity, SimpleEditTextActivity.class);
    intent.putExtra(INTENT_TIP, tip);
    // The cast selects the Serializable overload of putExtra; readIntentExtras reads the value
    // back with getSerializableExtra.
    intent.putExtra(INTENT_TIP_LOCATION, (Serializable) tipLocation);
    intent.putExtra(INTENT_MIN_COUNT, minCount);
    intent.putExtra(INTENT_MAX_COUNT, maxCount);
    intent.putExtra(INTENT_RIGHT_TEXT, rightText);
    intent.putExtra(INTENT_CAN_EMPTY, canEmpty);
    intent.putExtra(INTENT_EMPTY_TIP, emptyTip);
    intent.putExtra(INTENT_ILLEGAL_TIP, illegalTip);
    intent.putExtra(INTENT_TITLE, title);
    intent.putExtra(INTENT_EDIT_TEXT_CONTENT,contentCatch);
    intent.putExtra(INTENT_SUPPORT_EMOJI,supportEmoji);
    // Started from the given activity, so the result arrives in that activity's onActivityResult
    // under requestCode.
    activity.startActivityForResult(intent, requestCode);
  }

  private void populateViews() {
    // The extras must be read first, because the filter, text, title and tips below all use them.
    readIntentExtras();
    InputFilter[] fs = new InputFilter[1];
    // Caps the text at maxCount chars, counted as UTF-16 units.
    fs[0] = new InputFilter.LengthFilter(maxCount);
    editText.setFilters(fs);

    if (!TextUtils.isEmpty(content)) {
      editText.setText(content);
      // Places the cursor at the end of the prefilled text.
      editText.setSelection(editText.length());
    }

    titleLayout.titleText.setText(title);

    if (!TextUtils.isEmpty(rightText)) {
      titleLayout.rightMostButton.setText(rightText);
    }

    if (!TextUtils.isEmpty(tip)) {
      if (tipLocation == TipLocation.SHOW_TIP_ON_BOTTOM) {
        bottomTipView.setText(tip);
        topTipView.setVisibility(View.GONE);
        bottomTipView.setVisibility(View.VISIBLE);
      } else {
        topTipView.setText(tip);
        topTipView.setVisibility(View.VISIBLE);
        bottomTipView.setVisibility(View.GONE);
      }
    } else {
      topTipView.setVisibility(View.GONE);
      bottomTipView.setVisibility(View.GONE);
    }
  }

  private void bindListeners() {
    titleLayout.backView.setOnClickListener(this);
    titleLayout.rightMostButton.setOnClickListener(this);
    clearButton.setOnClickListener(this);
    editText.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {

      }

      @Override
      public void afterTextChanged(Editable s) {
        // The clear button shows only while there is text. Clearing through it fires this watcher
        // again, which hides the button.
        clearButton.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
      }
    });
  }

  private void readIntentExtras() {
    tip = getIntent().getStringExtra(INTENT_TIP);
    tipLocation = (TipLocation) getIntent().getSerializableExtra(INTENT_TIP_LOCATION);
    // Keeps minCount at least 1 and maxCount at least minCount. Example: min 0, max 0 becomes min
    // 1, max 1; min 5, max 3 becomes max 5.
    minCount = getIntent().getIntExtra(INTENT_MIN_COUNT, 1);
    if (minCount < 1) {
      minCount = 1;
    }
    maxCount = getIntent().getIntExtra(INTENT_MAX_COUNT, 16);
    if (maxCount < minCount) {
      maxCount = minCount;
    }
    rightText = getIntent().getStringExtra(INTENT_RIGHT_TEXT);
    title = getIntent().getStringExtra(INTENT_TITLE);
    emptyTip = getIntent().getStringExtra(INTENT_EMPTY_TIP);
    illegalTip = getIntent().getStringExtra(INTENT_ILLEGAL_TIP);
    content = getIntent().getStringExtra(INTENT_EDIT_TEXT_CONTENT);
    // Emoji are allowed unless the caller passes false.
    supportEmoji = getIntent().getBooleanExtra(INTENT_SUPPORT_EMOJI,true);
  }

  @Override
  public void onClick(View v) {

    int id = v.getId();
    if (id == R.id.btn_back) {
      finish();
    } else if (id == R.id.btn_cancel) {
      editText.setText("");
    } else if (id == R.id.btn_right_most) {
      String editTxt = editText.getText().toString();
      // Read from the intent on each click rather than stored in a field.
      boolean canEmpty = getIntent().getBooleanExtra(INTENT_CAN_EMPTY, false);
      if (!canEmpty && TextUtils.isEmpty(editTxt)) {
        ToastUtils.showBottomToast(TextUtils.isEmpty(emptyTip) ? "填写内容不能为空" : emptyTip);
      } else if (!(editText.length() >= minCount && editText.length() <= maxCount) && !(canEmpty && TextUtils.isEmpty(editTxt))) {
        ToastUtils.showBottomToast(TextUtils.isEmpty(illegalTip) ? "填写内容格式不合法" : illegalTip);
      } else {
        // Reached only after the empty and length checks pass.
        if(!supportEmoji && containsEmoji(editTxt)) {
          ToastUtils.showBottomToast("不支持表情字符");
          return;
        }
        Intent intent = new Intent();
        intent.putExtra(INTENT_RESULT, editTxt);
        setResult(RESULT_OK, intent);
        finish();
      }
    }
  }

  private boolean containsEmoji(String source) {
    if (TextUtils.isEmpty(source)) {
      return false;
    }
    String regEx = "[\ud83c\udc00-\ud83c\udfff]|[\ud83d\udc00-\ud83d\udfff]|[\u2600-\u27ff]";
    Pattern p = Pattern.compile(regEx, Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);
    Matcher m ;
    try {
      // Encodes the text to UTF-8 and decodes it back before matching. If the encoding were
      // unsupported, the text counts as containing emoji and onClick rejects it.
      m = p.matcher(new String(source.getBytes("UTF-8"), "UTF-8"));
    } catch (UnsupportedEncodingException e) {
      e.printStackTrace();
      return true;
    }
    return m.find();
  }
}
