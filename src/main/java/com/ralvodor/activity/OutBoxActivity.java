/*
 * Shows the queue of pending publishes as a list with each item's status and progress, and lets
 * the user pause or restart the whole queue, or copy or cancel one item. loadPublishes first reads
 * the list from LocalPrefs. After that, each viewUpdate or viewprogressUpdate local broadcast
 * replaces the whole list. This activity never changes item states itself; pause, restart and
 * cancel requests go out as local broadcasts. OutBoxAdapter reads the publishes field directly, so
 * every change to that list must be followed by notifyDataSetChanged.
 */
package com.ralvodor.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralvodor.R;
import com.ralvodor.bean.ChatdetailPublish;
import com.ralvodor.shared.AppKeys;
import com.ralvodor.publish.PublishManager;
import com.ralvodor.publish.PublishService;
import com.ralvodor.util.AppLog;
import com.ralvodor.util.PublicUtils;
import com.ralvodor.util.ExpressionUtil;
import com.ralvodor.util.ToastUtils;
import com.ralvodor.view.TextViewConsume;

import java.util.ArrayList;

import prefs.LocalPrefs;
import prefs.AppUtils;

/*
 * 发件箱
 */
public class OutBoxActivity extends FrameBaseActivity {

    private View backButton;
    private TextView titleText, emptyText;
    private Button pauseButton;
    private ListView listView;
    private OutBoxAdapter adapter;

    /**
     * Backing list for OutBoxAdapter. loadPublishes assigns a new list, while the receiver clears
     * and refills the same list in place.
     */
    private ArrayList<ChatdetailPublish> publishes;
    /**
     * Bottom menu for the last tapped row, kept so its delete and cancel buttons can dismiss it.
     */
    private Dialog menuDialog;
    /**
     * Set on every row tap to the item whose menu is opened.
     */
    private ChatdetailPublish selectedPublish;

    @Override
    public void onClick(View v) {

    }

    /**
     * Hides the button when the queue is empty, then lets the first item with a deciding status
     * choose the label. Status 1 gives "pause all"; status 3, -1 or 2 gives "start all"; other
     * statuses such as 0 are skipped. For statuses [0, 3, 1] the loop skips index 0 and stops at
     * index 1, so the label becomes "start all" even though a later item is at 1. If no item
     * decides, including for an empty list, the label stays as it was.
     */
    void updatePauseButton() {
        if (publishes.size() > 0) {
            pauseButton.setVisibility(View.VISIBLE);
        } else {
            pauseButton.setVisibility(View.GONE);
        }
        for (int i = 0; i < publishes.size(); i++) {
            if (publishes.get(i).statu == 1) {
                pauseButton.setText(getString(R.string.outbox_all_pause));
                break;
            }
            if (publishes.get(i).statu == 3 || publishes.get(i).statu == -1 || publishes.get(i).statu == 2) {
                pauseButton.setText(getString(R.string.outbox_all_start));
                break;
            }
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 接收发件箱列表更新广播
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {

        // Both actions replace the list with the chatdetailPublishs extra. When that extra is
        // missing, the current list is kept but the button is still refreshed.
        @SuppressWarnings("unchecked")
        @Override
        public void onReceive(Context context, Intent intent) {

            String action = null;
            ArrayList<ChatdetailPublish> chatdetailPublishs = null;
            if (intent != null) {
                action = intent.getAction();
                chatdetailPublishs = intent.getParcelableArrayListExtra("chatdetailPublishs");
            }
            if ("android.ralvodor.publishdetail.viewUpdate".equals(action)) {
                if (chatdetailPublishs != null) {
                    // Cleared and refilled in place, so the list instance the adapter reads stays
                    // the same.
                    publishes.clear();
                    publishes.addAll(chatdetailPublishs);
                    adapter.notifyDataSetChanged();
                }
                updatePauseButton();
            }
            if ("android.ralvodor.publishdetail.viewprogressUpdate".equals(action)) {
                if (chatdetailPublishs != null) {
                    publishes.clear();
                    publishes.addAll(chatdetailPublishs);
                    adapter.notifyDataSetChanged();
                }
                // Progress updates first force the "pause all" label. updatePauseButton then keeps
                // or overrides it from the first deciding item, and the forced label remains when
                // no item decides.
                pauseButton.setText(getString(R.string.outbox_all_pause));
                updatePauseButton();

            }

        }

    };

    @Override
    protected void onDestroy() {
        // processBiz registers the receiver with LocalBroadcastManager, which holds it until it is
        // removed, so it is removed here before the activity goes away.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        super.onDestroy();
    }

    @Override
    protected void loadLayout() {
        setContentView(R.layout.activity_outbox);
    }

    @Override
    protected void findViewById() {

        backButton = findViewById(R.id.navi_bar_leftbtn);
        titleText = (TextView) findViewById(R.id.title_bar_center_text);
        pauseButton = (Button) findViewById(R.id.right_btn);
        backButton.setVisibility(View.VISIBLE);
        titleText.setVisibility(View.VISIBLE);
        pauseButton.setVisibility(View.VISIBLE);
        // Starts as "pause all"; updatePauseButton corrects it once processBiz has loaded the
        // list.
        pauseButton.setText(R.string.outbox_all_pause);

        listView = (ListView) findViewById(R.id.act_outbox_listview);
        emptyText = (TextView) findViewById(R.id.empty_view_tip_text);
        emptyText.setText(R.string.outbox_empty_content);
        emptyText.setVisibility(View.GONE);
        // The ListView shows emptyText by itself whenever the adapter reports zero rows.
        listView.setEmptyView(emptyText);
    }

    @Override
    protected void setListener() {

        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        pauseButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The button's own text serves as the queue state. While it reads "pause all", a
                // tap switches it to "start all" and broadcasts pause; otherwise it broadcasts
                // restart. operByUser marks both requests as user actions. The label flips here at
                // once, and updatePauseButton later corrects it when a list broadcast arrives.
                if (pauseButton.getText().equals(getString(R.string.outbox_all_pause))) {
                    pauseButton.setText(getString(R.string.outbox_all_start));
                    Intent intent = new Intent().setAction("android.ralvodor.publishdetail.pause");
                    intent.putExtra("operByUser", true);
                    LocalBroadcastManager.getInstance(OutBoxActivity.this).sendBroadcast(intent);

                } else {
                    pauseButton.setText(getString(R.string.outbox_all_pause));
                    Intent intent = new Intent().setAction("android.ralvodor.publishdetail.restart");
                    intent.putExtra("operByUser", true);
                    LocalBroadcastManager.getInstance(OutBoxActivity.this).sendBroadcast(intent);
                }
            }
        });

    }

    @Override
    protected void processBiz() {
        // When opened from settings, the back button is labelled with the settings title.
        if (getIntent().getBooleanExtra("isSettingActy", false)) {
            AppUtils.setBackTitleRes(this, R.string.userhome_setting);
        }
        // Depends on titleText having been looked up by findViewById; every view used in this
        // method needs that.
        titleText.setText(getString(R.string.setting_sendbox));

        // Starts PublishService with isPublish false before the receiver is registered and the
        // stored list is loaded.
        Intent intent = new Intent(this, PublishService.class);
        intent.putExtra("isPublish", false);
        startService(intent);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        intentFilter.addAction("android.ralvodor.publishdetail.viewUpdate");
        intentFilter.addAction("android.ralvodor.publishdetail.viewprogressUpdate");
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, intentFilter);

        // The list must exist before updatePauseButton and the adapter read it. The receiver
        // registered just above also dereferences publishes, adapter and pauseButton.
        loadPublishes();
        updatePauseButton();
        adapter = new OutBoxAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position maps straight into publishes because the adapter shows that same
                // list with no extra rows.
                selectedPublish = publishes.get(position);
                showItemMenu(selectedPublish);
            }
        });
    }

    /**
     * Builds a fresh list from LocalPrefs. OUTBOX_COUNT_KEY holds the entry count, and entries are
     * stored under OUTBOX_DETAIL_KEY with suffixes 1 to count. With count 3 it reads suffixes 1, 2
     * and 3. Entries for which parsePublish returns null are dropped, so the list can hold fewer
     * than count items, and count 0 gives an empty list.
     */
    private void loadPublishes() {
        publishes = new ArrayList<ChatdetailPublish>();
        int count = LocalPrefs.getInt(AppKeys.OUTBOX_COUNT_KEY, 0);
        for (int i = 1; i <= count; i++) {
            String detail = LocalPrefs.getString(AppKeys.OUTBOX_DETAIL_KEY + i, "");
            ChatdetailPublish chatdetailPublish = PublishManager.parsePublish(detail);
            if (chatdetailPublish != null) {
                publishes.add(chatdetailPublish);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        AppLog.logInfoTagged(currentPageName + "", "requestCode=" + requestCode + ",resultCode=" + resultCode
                + ",data=" + data);
        // A successful return for request 888 reloads the stored list, but the pause button is not
        // refreshed here.
        if (requestCode == 888 && resultCode == Activity.RESULT_OK) {
            loadPublishes();
            adapter.notifyDataSetChanged();
        }

        // Result 1013 reloads the list and refreshes the button, whatever the request code was.
        if (resultCode == 1013) {
            loadPublishes();
            updatePauseButton();
            adapter.notifyDataSetChanged();
        }

    }

    /**
     * Does nothing when no menu was created or it is already closed.
     */
    private void dismissMenuDialog() {
        if (menuDialog != null && menuDialog.isShowing()) {
            menuDialog.dismiss();
        }
    }

    /**
     * Builds a bottom menu with copy, delete and cancel actions for one item, and hides the edit
     * action's whole container row. Delete only broadcasts a cancel request carrying the item,
     * then closes the menu. The shown list is not changed here; it updates on a later viewUpdate
     * broadcast or reload. A new Dialog is created on every tap and replaces menuDialog.
     */
    private void showItemMenu(final ChatdetailPublish chatdetailPublish) {
        View dialogview = getLayoutInflater().inflate(R.layout.outbox_item_dialog, null);
        Button cancelButton = (Button) dialogview.findViewById(R.id.outbox_itemmenu_cancel);
        Button copyButton = (Button) dialogview.findViewById(R.id.outbox_itemmenu_copytext);
        copyButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                PublicUtils.copyText(chatdetailPublish.content, OutBoxActivity.this);
                ToastUtils.showBottomToast(getString(R.string.outbox_copytext_succ));
            }
        });
        Button delButton = (Button) dialogview.findViewById(R.id.outbox_itemmenu_del);
        delButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent().setAction("android.ralvodor.publishdetail.cancel");
                intent.putExtra("chatdetailPublish", chatdetailPublish);
                LocalBroadcastManager.getInstance(OutBoxActivity.this).sendBroadcast(intent);
                dismissMenuDialog();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismissMenuDialog();
            }
        });
        Button editButton = (Button) dialogview.findViewById(R.id.outbox_itemmenu_edit);
        ViewGroup containerview = (ViewGroup) editButton.getParent();
        containerview.setVisibility(View.GONE);

        menuDialog = new Dialog(OutBoxActivity.this, R.style.transparentFrameWindowStyle);
        // The menu is as wide as the display and as tall as its content.
        menuDialog.setContentView(dialogview, new ViewGroup.LayoutParams(getWindowManager().getDefaultDisplay()
                .getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT));

        Window window = menuDialog.getWindow();
        window.setWindowAnimations(R.style.main_menu_animstyle);

        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = 0;
        // Offsets the window vertically by the full display height, which places it against the
        // lower edge.
        wl.y = getWindowManager().getDefaultDisplay().getHeight();

        // 设置显示位置
        menuDialog.onWindowAttributesChanged(wl);
        // 设置点击外围解散
        menuDialog.setCanceledOnTouchOutside(true);
        menuDialog.show();

    }



    /**
     * Binds each ChatdetailPublish to a recycled row. Counts and items come straight from the
     * activity's publishes field, so a list assigned by loadPublishes is picked up without
     * recreating the adapter.
     */
    class OutBoxAdapter extends BaseAdapter {
        private ExpressionUtil expressionUtil;

        public OutBoxAdapter() {
            expressionUtil = ExpressionUtil.getInstance(OutBoxActivity.this);
        }

        @Override
        public int getCount() {
            return publishes.size();
        }

        @Override
        public Object getItem(int position) {
            return publishes.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are just positions, so they do not follow an item when the list is replaced.
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            ViewHolder holder;
            // Child views are looked up only for a newly inflated row; recycled rows reuse the
            // ViewHolder stored in their tag.
            if (view == null) {
                view = LayoutInflater.from(OutBoxActivity.this).inflate(R.layout.outbox_item, parent, false);
                holder = new ViewHolder();
                holder.classNameText = (TextView) view.findViewById(R.id.outbox_item_classname_tv);
                holder.progressText = (TextView) view.findViewById(R.id.outbox_item_progress_tv);
                holder.errorText = (TextView) view.findViewById(R.id.outbox_item_errorinfo_tv);
                holder.contentText = (TextViewConsume) view.findViewById(R.id.outbox_item_content);
                holder.progressBar = (ProgressBar) view.findViewById(R.id.outbox_item_progress);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            ChatdetailPublish chatdetailPublish = publishes.get(position);
            holder.contentText.setText(chatdetailPublish.content);
            holder.classNameText.setText(chatdetailPublish.classname);
            // Both status texts are hidden first because a recycled row may still show them from
            // an earlier item. Each status case then turns on only what it needs.
            holder.progressText.setVisibility(View.GONE);
            holder.errorText.setVisibility(View.GONE);
            switch (chatdetailPublish.statu) {
                case -1:// 上传中断
                    holder.errorText.setVisibility(View.VISIBLE);// 显示失败
                    holder.errorText.setText(getString(R.string.outbox_upload_interrupt));
                    holder.progressBar.setProgress(chatdetailPublish.progress);
                    break;
                case 0:
                    holder.progressText.setVisibility(View.VISIBLE);
                    holder.progressText.setText(getString(R.string.outbox_isinline));
                    holder.progressBar.setProgress(chatdetailPublish.progress);
                    break;
                case 1:
                    holder.progressBar.setProgress(chatdetailPublish.progress);
                    holder.progressText.setVisibility(View.VISIBLE);
                    String compressTips;
                    // At status 1, a video compression tip replaces the percentage while
                    // videoStatus is 0, a video is being sent and progress is at most 1.
                    // Otherwise, for example with progress 45, the percent format string is filled
                    // with 45.
                    if (chatdetailPublish.videoStatus == 0 && chatdetailPublish.isHasSendVideo && chatdetailPublish.progress <= 1) {
                        compressTips = getString(R.string.classchat_video_compress);
                    } else {
                        compressTips = getString(R.string.outbox_format_percent, chatdetailPublish.progress);
                    }
                    holder.progressText.setText(compressTips);
                    break;
                case 2:
                    break;
                case 3:// 暂停
                    holder.errorText.setVisibility(View.VISIBLE);
                    holder.errorText.setText(R.string.outbox_pause);
                    holder.progressBar.setProgress(chatdetailPublish.progress);
                    break;
                default:
                    holder.errorText.setVisibility(View.VISIBLE);
            }
            // Overwrites the plain content set earlier with expression-rendered text. pTitle is
            // used when present; content is used when pTitle is null or empty.
            if (TextUtils.isEmpty(chatdetailPublish.pTitle)) {
                expressionUtil.setExpressionText(holder.contentText, chatdetailPublish.content);
            } else {
                expressionUtil.setExpressionText(holder.contentText, chatdetailPublish.pTitle);
            }

            return view;
        }

        /**
         * Caches the row's child views so getView avoids repeated lookups.
         */
        private class ViewHolder {
            TextView classNameText;
            TextViewConsume contentText;
            // 进度文字
            TextView progressText;
            // 错误信息
            TextView errorText;
            ProgressBar progressBar;
        }

    }

    @Override
    public void refresh(Object... param) {

    }
}
