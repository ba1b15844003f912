/*
 * Shows the points shop home: a header with the user's point balance, a record button and a
 * rotating message line, above a goods list. processBiz builds a presenter that requests the
 * goods, the account and the messages. The results come back through the IntegralView callbacks,
 * which fill the adapter, the balance text and the message rotation. The rotation runs on a
 * java.util.Timer whose task posts each text change to the UI thread; the timer is replaced on
 * every message refresh and cancelled in onDestroy.
 */
package com.ralvodor.module.integral.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.AppCompatTextView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvodor.R;
import com.ralvodor.activity.FrameBaseActivity;
import com.ralvodor.module.integral.adapter.IntegralListAdapter;
import com.ralvodor.module.integral.contract.IntegralContract;
import com.ralvodor.module.integral.bean.AccountBean;
import com.ralvodor.module.integral.bean.IntegralTypeListBean;
import com.ralvodor.module.integral.bean.MessageBean;
import com.ralvodor.module.integral.presenter.IntegralPresenterImpl;
import com.ralvodor.util.ActivityNavigator;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import pull.pullableview.RefreshLayout;

public class IntegralHomeActivity extends FrameBaseActivity implements IntegralContract.IntegralView {
    private RefreshLayout refreshLayout;
    private IntegralListAdapter adapter;
    private TextView integralText;
    private AppCompatTextView rollText;
    /**
     * Position of the message on show; it is advanced on the timer thread, read on the UI thread,
     * and not reset when a new message list arrives.
     */
    private int messageIndex = 0;
    /**
     * Timer driving the message rotation; null before the first message refresh and after
     * onDestroy.
     */
    private Timer timer;

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, IntegralHomeActivity.class);
        ActivityNavigator.startIntent(context, intent);
    }

    @Override
    protected void loadLayout() {
        setContentView(R.layout.activity_integral_home);
    }

    @Override
    protected void findViewById() {
        refreshLayout = (RefreshLayout) findViewById(R.id.listView);
        // 初始化视图
        initViews();
    }

    private void initViews() {
        // Inflating against rootView without attaching gives the header layout params from that
        // parent; the RefreshLayout then adds it as its header, so the header's views are found
        // through view, not through the activity.
        View view = LayoutInflater.from(this).inflate(R.layout.activity_integral_home_header, rootView, false);
        refreshLayout.addHeaderView(view);
        integralText = view.findViewById(R.id.tv_integral);
        rollText = view.findViewById(R.id.tv_roll);
        view.findViewById(R.id.btn_record).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyRewardActivity.startActivity(getBaseContext());
            }
        });

        ImageView ivBack = findViewById(R.id.btn_back);
        TextView tvTitle = findViewById(R.id.tv_title);
        tvTitle.setText(getString(R.string.integral_shop));
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        refreshLayout.setPullOptions(false, true);
        refreshLayout.setPullRefreshEnable(false);
        adapter = new IntegralListAdapter(this);
        refreshLayout.setAdapter(adapter);
    }

    @Override
    protected void processBiz() {
        // The presenter is kept only in this local; the three loads are started one after another
        // and each result returns through its own callback below.
        IntegralPresenterImpl presenter = new IntegralPresenterImpl(this, this);
        presenter.loadGoodsList(0, 1);
        presenter.loadAccount();
        presenter.loadMessages();
    }

    @Override
    protected void setListener() {
        // do nothing
    }

    @Override
    public void onClick(View v) {
        // do nothing
    }

    @Override
    public void setReTryView() {

    }

    @Override
    public void showLoadingView() {

    }

    @Override
    public void stopLoadingView() {

    }

    @Override
    public void setIntegralGoodsList(List<IntegralTypeListBean.IntegralTypeItemBeans> beans) {
        adapter.setData(beans);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void refreshIntegrals(AccountBean.Account account) {
        // Concatenation turns a numeric reward into a String, so the CharSequence setText is used
        // and not the int overload that treats its argument as a resource id.
        integralText.setText(account.getReward() + "");
    }

    @Override
    public void refreshMessage(final List<MessageBean.Message> messages) {

        // Cancelling the previous timer keeps a single rotation running when messages are
        // refreshed again.
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        // First tick after 200 ms, then every 10 seconds. The index moves before the text is set,
        // so with three messages and index 0 the ticks show messages 1, 2, 0, 1; with an empty
        // list the index wraps to 0 and nothing is shown.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                messageIndex++;
                if (messageIndex >= messages.size()) {
                    messageIndex = 0;
                }
                //更新Ui操作
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        rollText.setSelected(true);
                        if(messages.size() > 0) {
                            rollText.setText(messages.get(messageIndex).getMessage());
                        }
                    }
                });
            }
        }, 200, 10 * 1000);
    }

    @Override
    protected void onDestroy() {
        // Cancelling before super stops further ticks from posting UI updates for a destroyed
        // activity.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        super.onDestroy();
    }

    @Override
    public void refreshIntegralList() {

    }
}
