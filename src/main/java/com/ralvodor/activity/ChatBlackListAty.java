/*
 * Shows the chat blacklist handed over by the caller, and lets the user open a chat with a blocked
 * user or remove one. The list arrives as the "heimingdanUsers" parcelable extra and is the same
 * object BlackListAdapter holds, so removing from users and calling notifyDataSetChanged updates
 * the screen. A long press opens a confirm dialog. Its OK records the user in selectedUser and
 * sends the delete request. On success, DeleteUserCallback drops that user from the list, saves
 * them to the local chat user database and sets dataChanged. Leaving through either back path
 * returns result code 999 carrying dataChanged.
 */
package com.ralvodor.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvodor.R;
import com.ralvodor.bean.ChatUser;
import com.ralvodor.bean.ErrorBean;
import com.ralvodor.chat.db.ChatUserDao;
import com.ralvodor.chat2.ChatHelper;
import com.ralvodor.http.BaseHttpCallback;
import com.ralvodor.http.HttpErrorHandler;
import com.ralvodor.http.HttpCallback;
import com.ralvodor.http.RequestParams;
import com.ralvodor.http.RequestUtil;
import com.ralvodor.chat2.IntentHelper;
import com.ralvodor.util.DialogUtil;
import com.ralvodor.util.DisplayOptions;
import com.ralvodor.util.PublicUtils;
import com.ralvodor.util.GsonUtil;
import com.ralvodor.view.RefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import prefs.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class ChatBlackListAty extends FrameBaseActivity {

  private View backButton;
  private TextView titleText;
  private RefreshListView listView;

  // 数据
  private List<ChatUser> users = new ArrayList<ChatUser>();
  /**
   * Null when no users were passed in; updateEmptyState treats that like an empty list.
   */
  private BlackListAdapter adapter;
  // 当前操作用户
  ChatUser selectedUser;
  // 是否发生了变化
  private boolean dataChanged = false;
  // 删除确认框
  AlertDialog confirmDialog;

  private View emptyView;

  private void updateEmptyState() {
    // Hides the list and shows the empty view when there is no adapter or it has no rows, and does
    // the reverse otherwise.
    if (this.adapter == null || this.adapter.getCount() <= 0) {
      this.listView.setVisibility(View.GONE);
      this.emptyView.setVisibility(View.VISIBLE);
    } else {
      this.listView.setVisibility(View.VISIBLE);
      this.emptyView.setVisibility(View.GONE);
    }
  }

  // 网络请求响应类
  HttpCallback deleteCallback = new DeleteUserCallback();

  /**
   * 主要处理控件的触发事件
   */
  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.navi_bar_leftbtn:
        finishWithResult();
        break;
    }
  }

  private void finishWithResult() {
    Intent intent = new Intent();
    // Tells the caller whether at least one removal succeeded while this page was open.
    intent.putExtra("dataChanged", dataChanged);
    this.setResult(999, intent);
    finish();
  }

  // 监听底部返回键点击事件
  @Override
  public void onBackPressed() {
    // The system back key takes the same path as the title back button, so the result is set
    // either way; super.onBackPressed is not called.
    finishWithResult();
  }

  @Override
  protected void loadLayout() {
    setContentView(R.layout.activity_chatblacklist);
  }

  @Override
  protected void findViewById() {
    backButton = findViewById(R.id.navi_bar_leftbtn);
    titleText = (TextView) findViewById(R.id.title_bar_center_text);
    listView = (RefreshListView) findViewById(R.id.list_chatblack);
    // The empty view is inflated without a parent and then added to the list's parent container.
    // It starts hidden until updateEmptyState decides which of the two to show.
    emptyView = LayoutInflater.from(this).inflate(R.layout.empty_view, null);
    ((TextView) emptyView.findViewById(R.id.empty_view_tip_text)).setText(getString(R.string.empty_view_tip_text));
    ((ViewGroup) listView.getParent()).addView(emptyView);
    emptyView.setVisibility(View.GONE);
    PublicUtils.setScrollToTopOnClick(findViewById(R.id.navi_title), listView);

  }

  @Override
  protected void setListener() {
    backButton.setOnClickListener(this);
    listView.setOnItemClickListener(new ItemClickListener(this));
    listView.setOnItemLongClickListener(new ItemLongClickListener(this));
  }

  @Override
  protected void processBiz() {
    backButton.setVisibility(View.VISIBLE);
    titleText.setText(R.string.heimingdan);
    AppUtils.setBackTitleRes(this, R.string.userhome_setting);

    // Pull-to-refresh and load-more are switched off, because the rows come only from the intent.
    listView.setPullLoadEnable(false);
    listView.setPullRefreshEnable(false);

    List<ChatUser> tempUsers = this.getIntent().getParcelableArrayListExtra("heimingdanUsers");
    // With no extra or an empty one, no adapter is set and users stays the empty list, so the
    // empty view is shown.
    if (tempUsers != null && !tempUsers.isEmpty()) {
      users = tempUsers;
      adapter = new BlackListAdapter(this, users);
      listView.setAdapter(adapter);
    } else {
      this.updateEmptyState();
    }

  }

  @Override
  public void refresh(Object... param) {
  }

  // 黑名单列表适配器类
  private class BlackListAdapter extends BaseAdapter {
    private Context context;
    private List<ChatUser> users;
    private ImageLoader imageLoader;
    private DisplayImageOptions displayOptions;

    public BlackListAdapter(Context context, List<ChatUser> users) {
      this.context = context;
      this.users = users;
      this.imageLoader = ImageLoader.getInstance();
      this.displayOptions = DisplayOptions.getImageOptions();
    }

    @Override
    public int getCount() {
      return users.size();
    }

    @Override
    public Object getItem(int position) {
      return users.get(position);
    }

    @Override
    public long getItemId(int position) {
      return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      // A ViewHolder is created only when a row is inflated; recycled rows reuse the one stored in
      // their tag.
      if (convertView == null) {
        convertView = View.inflate(context, R.layout.activity_chatblacklist_item, null);
        ViewHolder holder = new ViewHolder();
        holder.avatarView = (ImageView) convertView.findViewById(R.id.img_avatar);
        holder.nameView = (TextView) convertView.findViewById(R.id.textName);
        convertView.setTag(holder);
      }

      ViewHolder holder = (ViewHolder) convertView.getTag();
      ChatUser user = this.users.get(position);
      holder.nameView.setText(user.getNick());
      // The avatar loads asynchronously through Universal Image Loader with the shared display
      // options.
      imageLoader.displayImage(user.getHeadIcon(), holder.avatarView, displayOptions);
      return convertView;
    }

    private class ViewHolder {
      ImageView avatarView;
      TextView nameView;
    }
  }

  /**
   * 删除用户回调接口
   */
  private class DeleteUserCallback extends BaseHttpCallback {
    @Override
    public void handleResponse(int responseId, String response) {
      switch (responseId) {
        case R.string.parent_member_del:
          ErrorBean bean = GsonUtil.fromJson(response, ErrorBean.class);
          // An unparsable reply becomes error -1 and is reported by HttpErrorHandler.
          int errorCode = (bean == null) ? -1 : bean.errcode;
          String errorMsg = (bean == null) ? null : bean.errmsg;

          if (errorCode == 0) {
            dataChanged = true;
            // Removing from users also removes the row from the adapter's list, because both are
            // the same object.
            users.remove(selectedUser);
            if (adapter != null) {
              adapter.notifyDataSetChanged();
            }
            updateEmptyState();
            ChatUserDao dao = ChatHelper.createUserDb(ChatBlackListAty.this);
            // The local record is updated only when the helper returns a DAO and a user was
            // selected; setIsConttacts(0) is applied and the user is saved.
            if (dao != null && selectedUser != null) {
              selectedUser.setIsConttacts(0);
              dao.save(selectedUser);
            }
          } else {
            HttpErrorHandler.showErrorMessage(getApplication(), errorCode, errorMsg);
          }
      }
    }
  }

  // 弹框询问是否删除
  final void confirmDelete(final ChatUser user) {
    // A null user shows no dialog.
    if (user != null) {
      final String userId = user.getUserId();
      confirmDialog = DialogUtil.showSimpleDialog(this, "是否将" + user.getNick() + "从黑名单中删除", new DeleteConfirmListener(
          this, userId), null);
    }
  }

  /** A tap on a blocked user opens the chat with them. */
  static class ItemClickListener implements AdapterView.OnItemClickListener {
    private final ChatBlackListAty activity;

    ItemClickListener(ChatBlackListAty activity) {
      this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
      // The extras carry the user's id, nickname, avatar URL and getHuanxinId value under
      // "intent_imid"; IntentHelper then sets the chat activity class.
      ChatUser user = (ChatUser) parent.getItemAtPosition(position);
      if (user != null) {
        Intent intent = new Intent();
        intent.putExtra("targetid", user.getUserId());
        intent.putExtra("showName", user.getNick());
        intent.putExtra("showIconUrl", user.getHeadIcon());
        intent.putExtra("intent_imid", user.getHuanxinId());
        IntentHelper.setChattingClass(activity, intent);
        activity.startActivity(intent);
      }
    }
  }

  /** A long press on a blocked user asks whether to take them off the blacklist. */
  static class ItemLongClickListener implements AdapterView.OnItemLongClickListener {
    private final ChatBlackListAty activity;

    ItemLongClickListener(ChatBlackListAty activity) {
      this.activity = activity;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
      activity.confirmDelete((ChatUser) parent.getItemAtPosition(position));
      // Returning true consumes the long press, so it does not also fire a normal item click.
      return true;
    }
  }

  /** The removal dialog's OK: the user becomes selectedUser and the server is asked to remove them. */
  static class DeleteConfirmListener implements View.OnClickListener {
    private final ChatBlackListAty activity;
    private final String userId;

    DeleteConfirmListener(ChatBlackListAty activity, String userId) {
      this.activity = activity;
      this.userId = userId;
    }

    @Override
    public void onClick(View v) {
      // Scans the whole list and keeps the last user whose id matches; with no match, selectedUser
      // keeps its earlier value. DeleteUserCallback reads selectedUser when the reply arrives.
      for (ChatUser user : activity.users) {
        if (userId != null && userId.equals(user.getUserId())) {
          activity.selectedUser = user;
        }
      }
      // The request carries only the target id; deleteCallback matches the reply by
      // R.string.parent_member_del.
      RequestParams params = new RequestParams();
      params.put("targetid", userId);
      RequestUtil.getInstance().requestServerApi3(R.string.parent_member_del, params, activity.deleteCallback);
    }
  }
}
