/*
 * Shows the parent's attendance cards, one row per bound card, with an extra "add card" row at the
 * end. processBiz registers for events, builds the list view and requests the card list.
 * CardListCallback parses the response and either flattens it into cardInfos through bindCardData
 * or shows the empty "add" panel through refreshEmptyState. Tapping the add row or the empty panel
 * opens AttenceCardBindAct, and tapping a card opens AttenceCardDetailAct. Both of those screens
 * post a success event when they finish, and that event makes this screen request the list again.
 */
package com.ralvodor.activity;

import android.content.Intent;
import android.os.Parcelable;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvodor.R;
import com.ralvodor.adapter.AttendanceCardAdapter;
import com.ralvodor.bean.AttenceCardBabyBean;
import com.ralvodor.bean.AttenceCardBean;
import com.ralvodor.bean.AttenceCardInfoBean;
import com.ralvodor.bean.BindSuccessBean;
import com.ralvodor.bean.UnbindSuccessBean;
import com.ralvodor.bean.UserHomeItemBean;
import com.ralvodor.event.EventBusHelper;
import com.ralvodor.http.ApiClient;
import com.ralvodor.http.EmptyHttpCallback;
import com.ralvodor.http.HttpCallback;
import com.ralvodor.http.HttpErrorHandler;
import com.ralvodor.http.RequestParam;
import com.ralvodor.view.RefreshListView;
import com.ralvodor.util.AppLog;
import com.ralvodor.util.GsonUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class AttenceCardActivity extends FrameBaseActivity {
    // 忽略此错误码
    private static final int IGNORED_ERROR_CODE = 1004;

    private RefreshListView listView;
    private TextView titleText;
    private View backButton;
    /**
     * This panel and the list both start hidden, so neither appears until the first response or
     * failure arrives.
     */
    private RelativeLayout emptyBindIcon;

    // 列表adapter
    private AttendanceCardAdapter adapter;
    // 列表底部的添加卡部分View
    private View footerView;

    // 宝宝数据列表
    private List<UserHomeItemBean> babyList;

    /**
     * One callback instance serves the first load and every reload triggered by a bind or unbind
     * event.
     */
    private HttpCallback callback = new CardListCallback();

    /**
     * Replaced by the server's per-baby data on each successful load. Its cards are flattened into
     * cardInfos.
     */
    private ArrayList<AttenceCardBabyBean> babyBeans = new ArrayList<AttenceCardBabyBean>();
    // 绑定的卡列表
    private ArrayList<AttenceCardInfoBean> cardInfos = new ArrayList<AttenceCardInfoBean>();

    private int selectedIndex;

    @Override
    protected void loadLayout() {
        setContentView(R.layout.activity_attencecard);
    }

    @Override
    protected void findViewById() {
        listView = (RefreshListView) findViewById(R.id.lv_card);
        titleText = (TextView) findViewById(R.id.title_bar_center_text);
        backButton = findViewById(R.id.navi_bar_leftbtn);
        backButton.setVisibility(View.VISIBLE);
        titleText.setText(R.string.attence_card_title);
        emptyBindIcon = (RelativeLayout) findViewById(R.id.rl_card_empty_add);
        emptyBindIcon.setVisibility(View.GONE);
    }

    @Override
    protected void setListener() {
        backButton.setOnClickListener(this);
        emptyBindIcon.setOnClickListener(this);
    }

    @Override
    protected void processBiz() {
        // Registration is needed for the onEventMainThread handlers below. It is undone in
        // onDestroy.
        EventBusHelper.register(this);

        // May be null. It is forwarded unchanged to the bind screen, which decides from its size
        // whether the baby row is selectable.
        babyList = getIntent().getParcelableArrayListExtra("baby");
        AppLog.logDebug("babys=" + babyList);
        // 设置列表
        setupListView();
        // 请求卡片列表
        requestCardList();
    }

    /**
     * 设置卡片列表及底部的添加卡View
     */
    private void setupListView() {
        // The adapter is built on the cardInfos list itself. Later loads therefore clear and
        // refill that list in place and call notifyDataSetChanged, instead of creating a new
        // adapter.
        adapter = new AttendanceCardAdapter(this, cardInfos, this);
        listView.setPullRefreshEnable(false);
        listView.setPullLoadEnable(true);

        // The footer is added before setAdapter, and the list stays hidden until data or an empty
        // state is known.
        footerView = View.inflate(this, R.layout.attence_card_footer, null);
        listView.addFooterView(footerView);
        listView.setAdapter(adapter);
        listView.setVisibility(View.GONE);
    }

    /**
     * 请求卡片列表
     */
    private void requestCardList() {
        RequestParam requestParam = new RequestParam();
        // 使用缓存
        requestParam.setLoadCache(true);
        // The callback checks that the response id equals R.string.parent_card_list_baby before
        // handling it.
        ApiClient.getInstance().getApi3(R.string.parent_card_list_baby, requestParam, callback);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.navi_bar_leftbtn:
                finish();
                break;
            case R.id.rl_card_empty_add:
                MobclickAgent.onEvent(this, "event_card_add_card");
                Intent emptyIntent = new Intent();
                // Passes the same baby list this screen received, so the bind screen can offer the
                // same choices.
                emptyIntent.putParcelableArrayListExtra("baby", (ArrayList<? extends Parcelable>) babyList);
                emptyIntent.setClass(this, AttenceCardBindAct.class);
                startActivity(emptyIntent);
                break;
            case R.id.rel_item:
                // The row view carries its AttenceCardInfoBean as a tag under R.id.rel_item. The
                // sentinel row appended in bindCardData has isAddItem set, so it routes to the
                // bind screen.
                AttenceCardInfoBean infoBean = (AttenceCardInfoBean) v.getTag(R.id.rel_item);
                AppLog.logDebug("click item =" + infoBean);
                Intent intent = new Intent();
                if (infoBean.isAddItem) {
                    MobclickAgent.onEvent(this, "event_card_add_card");
                    intent.putParcelableArrayListExtra("baby", (ArrayList<? extends Parcelable>) babyList);
                    intent.setClass(this, AttenceCardBindAct.class);
                    startActivity(intent);

                } else {
                    MobclickAgent.onEvent(this, "event_card_add_card");
                    // Passes the whole card bean under "baby". AttenceCardDetailAct reads it back
                    // with getParcelableExtra("baby").
                    intent.putExtra("baby", infoBean);
                    intent.setClass(this, AttenceCardDetailAct.class);
                    startActivity(intent);
                }

                break;

        }
    }

    // ======================================================
    // 解析接口数据，并设置绑卡列表
    // ======================================================

    private void bindCardData(AttenceCardBean attenceCardBean) {
        // A null or empty data list clears cardInfos, then visibility is recomputed from the
        // adapter count.
        if (attenceCardBean.data == null || attenceCardBean.data.size() <= 0) {
            cardInfos.clear();
            adapter.notifyDataSetChanged();
            refreshEmptyState();
            return;
        }
        // 先清空数组
        if (cardInfos != null) {
            cardInfos.clear();
        }

        babyBeans = attenceCardBean.data;

        // Flattens each baby's card list into rows, copying the baby's avatar, name, kindergarten,
        // classes and id onto every one of that baby's cards.
        for (AttenceCardBabyBean babyBean : babyBeans) {
            int cardSize = babyBean.cardnums.size();
            for (int index = 0; index < cardSize; index++) {
                AttenceCardInfoBean infoBean = new AttenceCardInfoBean();
                // 头像
                infoBean.baby_image = babyBean.avatar;
                // 宝宝姓名
                infoBean.baby_name = babyBean.baby_name;
                // The display string needs at least 10 characters; a shorter number throws
                // StringIndexOutOfBoundsException. For example, "1234567890" shows as "1234 5678
                // 90", and characters after the tenth are not shown.
                String cardNum = babyBean.cardnums.get(index).cardnum;
                // 卡号是否能解绑
                infoBean.can_unbind = babyBean.cardnums.get(index).can_unbind;
                // 卡号
                infoBean.card_num = cardNum;
                // 卡号显示，前四位，中间四位及后两位
                String showCardNum = cardNum.substring(0, 4) + " " + cardNum.substring(4, 8) + " "
                        + cardNum.substring(8, 10);
                infoBean.card_num_show = showCardNum;
                // 绑定时间
                infoBean.bind_time = babyBean.cardnums.get(index).bind_time;
                // 宝宝所在幼儿园名字
                infoBean.kindergarten_name = babyBean.kindergarten_name;
                // 宝宝所在班级名字
                String className = "";
                // Joins at most two class names. For example, ["A"] gives "A", ["A","B"] gives
                // "A、B", and ["A","B","C"] gives "A、B..."; indices from 2 on hit continue.
                if (babyBean.class_name != null && babyBean.class_name.size() > 0) {
                    int infosize = babyBean.class_name.size();
                    for (int i = 0; i < infosize; i++) {
                        if (i == 0 && infosize == 1) {
                            className = className + babyBean.class_name.get(i);
                        } else if (i == 0 && infosize > 1) {
                            className = className + babyBean.class_name.get(i) + "、";
                        } else if (i == 1 && infosize == 2) {
                            className = className + babyBean.class_name.get(i);
                        } else if (i == 1 && infosize > 2) {
                            className = className + babyBean.class_name.get(i) + "...";
                        } else {
                            continue;
                        }
                    }
                }
                infoBean.class_name = className;
                // 孩子id，用来点击item的时候传参数的
                infoBean.babyid = babyBean.babyid;
                cardInfos.add(infoBean);
            }

        }
        // 假数据
        AttenceCardInfoBean emptyInfo = new AttenceCardInfoBean();
        // Appended last on every non-empty load, so the list holds one row per card plus this add
        // row.
        emptyInfo.isAddItem = true;
        cardInfos.add(emptyInfo);

        // Visibility is set directly here instead of through refreshEmptyState, because a
        // successful non-empty load always shows the list.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
            listView.setVisibility(View.VISIBLE);
            emptyBindIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Picks between the list and the empty "add" panel from the adapter's current count. Failures
     * and ignored errors leave rows from an earlier load in place.
     */
    private void refreshEmptyState() {
        if (adapter.getCount() == 0) {
            listView.setVisibility(View.GONE);
            emptyBindIcon.setVisibility(View.VISIBLE);
        } else {
            listView.setVisibility(View.VISIBLE);
            emptyBindIcon.setVisibility(View.GONE);
        }
    }

    @Override
    public void refresh(Object... params) {

    }

    // ======================================================
    // 绑卡列表请求callback
    // ======================================================
    private class CardListCallback extends EmptyHttpCallback {

        @Override
        public void onSuccess(int id, String result) {
            // A parse that returns null becomes errorCode -1 with a null message, which takes the
            // error-message branch.
            AttenceCardBean attenceCardBean = GsonUtil.fromJson(result, AttenceCardBean.class);
            int errorCode = attenceCardBean == null ? -1 : attenceCardBean.errcode;
            String errorMessage = attenceCardBean == null ? null : attenceCardBean.errmsg;
            // Only responses for the card-list request are handled; any other id is ignored.
            if (id == R.string.parent_card_list_baby) {
                // 成功
                if (errorCode == 0) {
                    bindCardData(attenceCardBean);
                }
                // errorCode=1004时不提示
                else if (errorCode != IGNORED_ERROR_CODE) {
                    HttpErrorHandler.showErrorMessage(AttenceCardActivity.this, errorCode, errorMessage);
                    refreshEmptyState();
                } else {
                    refreshEmptyState();
                }

            }
        }

        @Override
        public void onFailure(int id, Throwable error) {
            // On a network failure the error is not shown. The current rows are kept and only the
            // visibility is recomputed.
            refreshEmptyState();
        }
    }

    // ======================================================
    // 绑定卡片 & 解绑卡片 成功 通知刷新页面数据
    // ======================================================
    /**
     * 解绑卡 成功
     */
    public void onEventMainThread(UnbindSuccessBean bean) {
        AppLog.logDebug("onEventMainThread-->unbind card success");
        // Posted by AttenceCardDetailAct after a successful unbind. Reloading drops the unbound
        // card from the list.
        requestCardList();
    }

    /**
     * 绑定卡 成功
     */
    public void onEventMainThread(BindSuccessBean bean) {
        AppLog.logDebug("onEventMainThread-->bind card success");
        // Posted by AttenceCardBindAct after a successful bind, so the new card appears when the
        // user returns here.
        requestCardList();

    }

    @Override
    protected void onDestroy() {
        // Unregisters before super.onDestroy so no events are delivered to a destroyed activity.
        EventBusHelper.unregister(this);
        super.onDestroy();
    }
}
