/*
 * Shows a list of SimpleCheckBean rows so the user can pick one (single mode) or several (multiple
 * mode), and returns the pick to the caller. The static starters put the title, empty text, header
 * layout, mode, beans and the confirm flag into extras. onCreate reads them through parseIntent,
 * then builds the headers, title bar, buttons and adapter in that order. The bean list is shared
 * state: row taps, the check-all header and syncCheckAllState all change each bean's check flag in
 * place, and submitSelection or finishWithResult reads the flags back through filterChecked.
 */
package com.ralvodor.sharelibrary.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvodor.sharelibrary.R;
import com.ralvodor.sharelibrary.view.CusRelativeLayout;
import com.ralvodor.view.RefreshListView;
import com.ralvodor.sharelibrary.view.TextFont;
import com.ralvodor.util.ActivityNavigator;
import com.ralvodor.util.AppLog;
import com.ralvodor.util.ListUtil;
import com.ralvodor.util.ToastUtils;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 简单的选择页面，适用于标准 listview 的单选和多选
 */

public class SimpleCheckActivity extends Activity {
  /**
   * Extra keys. INTENT_BEEN carries the bean list in, and carries the result back out: a list in
   * multiple mode, one bean in single mode.
   */
  public static final String INTENT_TYPE = "INTENT_TYPE";
  public static final String INTENT_BEEN = "INTENT_BEEN";
  public static final String INTENT_HEADER = "INTENT_HEADER";
  public static final String INTENT_TITLE = "INTENT_TITLE";
  public static final String INTENT_EMPTYCW = "INTENT_EMPTYCW";
  public static final String INTENT_NEED_CONFIRM = "INTENT_NEED_CONFIRM";

  /**
   * Values stored under INTENT_TYPE; parseIntent falls back to VALUE_SINGLE when the extra is
   * absent.
   */
  private static final int VALUE_SINGLE = 1;
  private static final int VALUE_MULTIPLE = 2;

  private CusRelativeLayout contentLayout;
  private int checkType;
  private ArrayList<SimpleCheckBean> checkedList;
  private ListView listView;
  private BaseAdapter adapter;
  private int headerLayoutId;
  private String title;
  private String emptyText;
  private CheckBox checkAllBox;
  private boolean needConfirm;

  public static void startActivityForResult(Activity context, String title, TYPE type,
      ArrayList<SimpleCheckBean> been, int requestCode) {
    // Passes -1 as the header id, which addHeaderLayout treats as no header.
    startActivityForResult(context, title, -1, type, been, requestCode);
  }

  /**
   * 是否需要点击确定
   */
  public static void startActivityForResult(Activity context, String title, TYPE type,
      ArrayList<SimpleCheckBean> been, int requestCode, boolean needConfirm) {
    // Goes to the eight-argument starter, so the confirm flag is put into the intent.
    startActivityForResult(context, title, null, -1, type, been, requestCode, needConfirm);
  }

  public static void startActivityForResult(Activity context, String title, int headerLayoutId,
      TYPE type, ArrayList<SimpleCheckBean> been, int requestCode) {
    // Goes to the seven-argument starter, which puts no INTENT_NEED_CONFIRM extra, so parseIntent
    // reads false.
    startActivityForResult(context, title, null, headerLayoutId, type, been, requestCode);
  }

  public static void startActivityForResult(Activity context, String title, String emptyText,
      int headerLayoutId, TYPE type, ArrayList<SimpleCheckBean> been, int requestCode) {
    Intent intent = new Intent();
    intent.putExtra(INTENT_TITLE, title);
    intent.putExtra(INTENT_EMPTYCW, emptyText);
    // TYPE.single maps to VALUE_SINGLE; any other value, including null, maps to VALUE_MULTIPLE.
    intent.putExtra(INTENT_TYPE, type == TYPE.single ? VALUE_SINGLE : VALUE_MULTIPLE);
    intent.putExtra(INTENT_BEEN, been);
    intent.putExtra(INTENT_HEADER, headerLayoutId);
    intent.setClass(context, SimpleCheckActivity.class);
    ActivityNavigator.startIntentForResult(context, intent, requestCode);
  }

  public static void startActivityForResult(Activity context, String title, String emptyText,
      int headerLayoutId, TYPE type, ArrayList<SimpleCheckBean> been, int requestCode,
      boolean needConfirm) {
    Intent intent = new Intent();
    intent.putExtra(INTENT_TITLE, title);
    intent.putExtra(INTENT_EMPTYCW, emptyText);
    intent.putExtra(INTENT_TYPE, type == TYPE.single ? VALUE_SINGLE : VALUE_MULTIPLE);
    intent.putExtra(INTENT_BEEN, been);
    intent.putExtra(INTENT_HEADER, headerLayoutId);
    intent.putExtra(INTENT_NEED_CONFIRM, needConfirm);
    intent.setClass(context, SimpleCheckActivity.class);
    ActivityNavigator.startIntentForResult(context, intent, requestCode);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.bm_general_layout_custom);
    contentLayout = findViewById(R.id.rel_content);
    // Used as a plain list; pull-to-load and pull-to-refresh are switched off when it is a
    // RefreshListView.
    listView = contentLayout.refreshListView;
    if (listView instanceof RefreshListView) {
      ((RefreshListView) listView).setPullLoadEnable(false);
      ((RefreshListView) listView).setPullRefreshEnable(false);
    }
    // Must run before any header or adapter is added, because they depend on the mode, header id
    // and beans it reads. A null bean list ends the screen here.
    if (!parseIntent()) {
      finish();
      return;
    }
    // In single mode without confirm, a row tap finishes at once, so the confirm button is hidden;
    // INVISIBLE keeps its space in the title bar.
    contentLayout.rightMostButton.setVisibility(isSingleType() && !needConfirm ? View.INVISIBLE : View.VISIBLE);
    // The custom header is added before the check-all header, so it sits above it.
    addHeaderLayout(listView, headerLayoutId);
    addCheckAllHeader();
    setTitleText(contentLayout.titleText);
    setupCancelButton(contentLayout.backView, contentLayout.backText, contentLayout.leftText);
    setupConfirmButton(contentLayout.rightMostButton);
    // An empty list shows the layout's default empty view, or the caller's empty text when one was
    // given. No adapter is set in that case.
    if (checkedList == null || checkedList.isEmpty()) {
      String text = emptyText;
      if (text == null) {
        contentLayout.showEmptyView();
      } else {
        contentLayout.showEmptyText(text);
      }
    } else {
      setupAdapter(listView);
    }
    contentLayout.leftText.setVisibility(View.VISIBLE);
  }

  /**
   * In multiple mode only, adds a header row whose tap sets every bean to the opposite of the
   * box's current state. Example: box unchecked with beans [true, false] gives [true, true] and a
   * checked box.
   */
  private void addCheckAllHeader() {
    if (!isSingleType()) {
      View header = View.inflate(SimpleCheckActivity.this, R.layout.bm_general_item_check_all,
          null);
      checkAllBox = header.findViewById(R.id.check_select);
      header.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
          boolean old = checkAllBox.isChecked();
          if (checkedList != null) {
            for (int i = 0; i < checkedList.size(); i++) {
              checkedList.get(i).check = !old;
            }
          }
          if (adapter != null) {
            adapter.notifyDataSetChanged();
          }
          checkAllBox.setChecked(!old);
        }
      });
      // Sets the box's first state from the incoming beans, so a list passed in fully checked
      // opens with the box checked.
      syncCheckAllState();
      listView.addHeaderView(header);
    }
  }

  /**
   * 根据选中状态，同步全选按钮的状态
   */
  private void syncCheckAllState() {
    // Acts only when multiple mode created the box. An empty list leaves allSelect true, so the
    // box shows checked.
    if (checkedList != null && checkAllBox != null) {
      boolean allSelect = true;
      for (int i = 0; i < checkedList.size(); i++) {
        if (!checkedList.get(i).check) {
          allSelect = false;
          break;
        }
      }
      checkAllBox.setChecked(allSelect);
    }
  }

  protected boolean parseIntent() {
    checkType = getIntent().getIntExtra(INTENT_TYPE, 1);
    headerLayoutId = getIntent().getIntExtra(INTENT_HEADER, -1);
    title = getIntent().getStringExtra(INTENT_TITLE);
    emptyText = getIntent().getStringExtra(INTENT_EMPTYCW);
    needConfirm = getIntent().getBooleanExtra(INTENT_NEED_CONFIRM, false);
    try {
      // A missing extra, or a failure during the read, leaves checkedList null; the check below
      // then returns false.
      checkedList = (ArrayList<SimpleCheckBean>) getIntent().getSerializableExtra(INTENT_BEEN);
    } catch (Exception e) {
      e.printStackTrace();
    }
    if (checkedList == null) {
      AppLog.logError("Check been is null, please send correct check been");
      return false;
    }
    return true;
  }

  protected void addHeaderLayout(ListView listView, int headerLayoutId) {
    // Zero or negative ids add nothing, including the -1 passed by the shorter starters.
    if (headerLayoutId <= 0) {
      return;
    }

    listView.addHeaderView(
        getLayoutInflater().inflate(headerLayoutId, listView, false));
  }

  protected void setTitleText(TextView titleText) {
    // A null or empty title shows as blank.
    titleText.setText(TextUtils.isEmpty(title) ? "" : title);
  }

  protected void setupCancelButton(View backView, TextView rightView, TextFont leftText) {
    rightView.setText(R.string.cancel);
    leftText.setVisibility(View.VISIBLE);
    // Finishes without setting a result, so the caller receives RESULT_CANCELED.
    backView.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View arg0) {
        finish();
      }
    });
  }

  protected void setupConfirmButton(Button confirmButton) {
    confirmButton.setText(R.string.btn_sure);
    confirmButton.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        // In multiple mode, and in single mode with confirm, this is how the choice is returned.
        submitSelection(isSingleType());
      }
    });
  }

  /**
   * Setup list view adapter.
   */
  protected void setupAdapter(ListView listView) {
    // Adapts checkedList itself, so changes to bean.check appear on the next notifyDataSetChanged;
    // item ids are the positions.
    adapter = new BaseAdapter() {

      @Override
      public int getCount() {
        return checkedList.size();
      }

      @Override
      public Object getItem(int position) {
        return checkedList.get(position);
      }

      @Override
      public long getItemId(int position) {
        return position;
      }

      @Override
      public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
          convertView = getLayoutInflater().inflate(R.layout.bm_general_item_simple_check, parent,
              false);
          holder = new ViewHolder(convertView);
          convertView.setTag(holder);
        } else {
          holder = (ViewHolder) convertView.getTag();
        }
        final SimpleCheckBean bean = checkedList.get(position);
        holder.nameText.setText(bean.name);
        holder.checkIcon.setSelected(bean.check);
        // A new listener is set on each bind, so a recycled row captures the bean it now shows.
        convertView.setOnClickListener(new View.OnClickListener() {

          @Override public void onClick(View v) {
            // In single mode clearChecks unchecks every bean first, so the toggle always leaves
            // the tapped bean checked, even when it was already checked. In multiple mode
            // clearChecks does nothing and the tap flips the bean. Example: multiple mode, [true,
            // false], tap the second row, giving [true, true] and a checked check-all box.
            clearChecks(checkedList);
            bean.check = !bean.check;
            syncCheckAllState();
            notifyDataSetChanged();
            // 单选模式，不需要点确认，直接设置结果并finish
            if(isSingleType() && !needConfirm){
              finishWithResult(bean);
            }
          }
        });
        return convertView;
      }
    };
    listView.setAdapter(adapter);
  }

  /**
   * 设置数据，并关闭页面
   */
  private void finishWithResult(SimpleCheckBean checkBean) {
    // Given a bean, returns that bean alone; given null, returns the list of checked beans. In
    // this class it is called only from the single-mode row tap, with the tapped bean.
    Intent intent = new Intent();
    setResult(Activity.RESULT_OK, intent);
    if(checkBean == null){
      intent.putExtra(INTENT_BEEN, filterChecked(checkedList));
    }else{
      intent.putExtra(INTENT_BEEN, checkBean);
    }
    finish();
  }

  private void submitSelection(boolean single) {
    Intent intent = new Intent();
    // Multiple mode returns the checked beans, possibly an empty list. Single mode needs at least
    // one checked bean and returns the first one; with none it shows a toast and keeps the screen
    // open.
    if (!single) {
      intent.putExtra(INTENT_BEEN, filterChecked(checkedList));
    } else {
      if (ListUtil.isEmpty(filterChecked(checkedList))) {
        ToastUtils.showBottomToast("请选择一个选项");
        return;
      }
      intent.putExtra(INTENT_BEEN, filterChecked(checkedList).get(0));
    }
    setResult(Activity.RESULT_OK, intent);
    finish();
  }

  private ArrayList<SimpleCheckBean> filterChecked(ArrayList<SimpleCheckBean> checkedList) {
    // Builds a new list in the original order; it is never null for a non-null input.
    ArrayList<SimpleCheckBean> filtList = new ArrayList<SimpleCheckBean>();
    for (SimpleCheckBean bean : checkedList) {
      if (bean.check) {
        filtList.add(bean);
      }
    }
    return filtList;
  }

  private void clearChecks(ArrayList<SimpleCheckBean> checkedList) {
    if (checkedList == null) {
      return;
    }
    // Only single mode clears; in multiple mode the flags are left as they are.
    if (isSingleType()) {
      for (SimpleCheckBean bean : checkedList) {
        bean.check = false;
      }
    }
  }

  private boolean isSingleType() {
    return VALUE_SINGLE == checkType;
  }

  /**
   * Passed through the intent in both directions; check is the selection state, read on entry and
   * updated by taps.
   */
  public static class SimpleCheckBean implements Serializable {

    private static final long serialVersionUID = 1L;
    public String id;
    public String name;
    public String extra;
    public boolean check;

    public SimpleCheckBean() {

    }

    public SimpleCheckBean(String id, String name, String extra, boolean check) {
      this.id = id;
      this.name = name;
      this.extra = extra;
      this.check = check;
    }
  }

  public enum TYPE {
    single, multiple;
  }

  /**
   * Holds a row's views, found once per inflated row and stored as that view's tag.
   */
  class ViewHolder {
    ImageView checkIcon;
    TextView nameText;

    public ViewHolder(View view) {
      checkIcon = view.findViewById(R.id.iv_check);
      nameText = view.findViewById(R.id.tv_name);
    }
  }
}
