/*
 * Builds a full-width dialog anchored at the bottom that lists payment options and reports which
 * row was tapped. Either constructor path copies the context, the PaymentBean list and an
 * OnPaymentClickListener, then setupViews configures the window, sets the layout and installs a
 * PaymentAdapter. The adapter attaches the dialog's listener to each row container and tags it
 * with its position. A tap reaches OnPaymentClickListener.onClick, which closes the dialog it was
 * linked to by setPayments or setListener and passes the position to onItemClick; the cancel text
 * only closes the dialog.
 */
package com.ralvodor.sharelibrary.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvodor.sharelibrary.R;
import com.ralvodor.sharelibrary.bean.PaymentBean;
import com.ralvodor.view.ListViewNoScroll;
import com.lantemex.ImageLoaders;

import java.util.ArrayList;
import java.util.List;

/**
 * 底部弹出的支付方式选择对话框，可使用{@link Builder}构建
 */
public class PaymentDialog extends Dialog {
    private PaymentAdapter adapter;
    private List<PaymentBean> payments;
    private ListViewNoScroll listView;
    private TextView cancelText;
    private Context context;
    private OnPaymentClickListener listener;

    private void setupViews() {
        // The window is set up first because requestWindowFeature has to run before setContentView
        // adds content.
        setupWindow();
        View contentView = View.inflate(context, R.layout.bm_layout_pay_dialog, null);
        setCanceledOnTouchOutside(true);
        setContentView(contentView);

        listView = (ListViewNoScroll) contentView.findViewById(R.id.lv);
        cancelText = (TextView) contentView.findViewById(R.id.tv_cancel);
        // Runs after listView is found, since setPayments hands the new adapter to it; the
        // listener passed to a constructor is linked to this dialog here.
        setPayments(this.payments);

        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isShowing()) {
                    dismiss();
                }
            }
        });

        highlightColor = Color.parseColor("#ff560c");
        defaultColor = Color.parseColor("#000000");
        disabledColor = Color.parseColor("#999999");
    }

    protected int highlightColor;
    protected int defaultColor;
    protected int disabledColor;

    /**
     * Returns highlightColor when the text contains the marker substring and defaultColor
     * otherwise; a null argument throws NullPointerException from contains.
     */
    protected int colorFor(String s) {
        if (s.contains("删除")) {
            return highlightColor;
        }
        return defaultColor;
    }

    public PaymentDialog(Context context) {
        // Chains to the three-argument constructor with no payments and no listener, which leaves
        // the list empty.
        this(context, null);
    }

    public PaymentDialog(Context context, ArrayList<PaymentBean> bans) {
        this(context, bans, null);
    }

    /**
     * @param bans                每行的内容
     * @param listener            每行的点击事件
     */
    public PaymentDialog(Context context, ArrayList<PaymentBean> bans, OnPaymentClickListener listener) {
        super(context);
        this.context = context;
        this.payments = bans;
        this.listener = listener;
        setupViews();
    }

    public PaymentDialog(Builder builder) {
        super(builder.context);
        context = builder.context;
        this.payments = builder.payments;
        this.listener = builder.listener;
        setupViews();
    }

    private void setupWindow() {
        Window window = getWindow();
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        // Edits the attribute object returned by getAttributes in place to stretch the window
        // across the screen, size it to its content and pin it to the bottom edge.
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.BOTTOM;

        window.setWindowAnimations(R.style.dialog_bottom_menu_animstyle);
    }

    /**
     * @param bans 该参数传入null也不会崩
     */
    public void setPayments(List<PaymentBean> bans) {
        // Links the current listener to this dialog so its onClick can close it before reporting
        // the row.
        if (null != listener) {
            listener.dialog = this;
        }
        // A new adapter replaces the old one on every call; a null list becomes an empty list
        // inside the adapter.
        adapter = new PaymentAdapter(context, bans);
        listView.setAdapter(adapter);
    }

    public void setListener(OnPaymentClickListener listener) {
        if (null != listener) {
            listener.dialog = this;
        }
        // Rows read this field only when first inflated, so rows already built keep the listener
        // they had; set it before the rows are created, or call setPayments again, which installs
        // a new adapter.
        this.listener = listener;
    }

    public static class Builder {
        private Context context;
        private List<PaymentBean> payments;
        private OnPaymentClickListener listener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setPayments(List<PaymentBean> payments) {
            this.payments = payments;
            return this;
        }

        public Builder setListener(OnPaymentClickListener listener) {
            this.listener = listener;
            return this;
        }

        public PaymentDialog build() {
            return new PaymentDialog(this);
        }
    }

    /***
     * 对应{@link PaymentBean}的点击事件监听器<br>
     * 使用时实现{@link #onItemClick(View, int)}
     */
    public static abstract class OnPaymentClickListener implements View.OnClickListener {
        public Dialog dialog;

        @Override
        public void onClick(View v) {
            // The dialog is closed first if it is still showing; with no linked dialog the tap is
            // still reported.
            if (null != dialog && dialog.isShowing()) {
                dialog.dismiss();
            }
            // The position comes from the tag getView puts on the row container, e.g. the third
            // row carries 2 and leads to onItemClick(v, 2); a view without an Integer tag throws
            // here.
            int position = (Integer) v.getTag();
            onItemClick(v, position);
        }

        public abstract void onItemClick(View v, int position);

    }

    private static class PaymentViewHolder {
        RelativeLayout container;
        ImageView icon;
        TextView name;
        TextView tag;
        TextView desc;
        View line;
    }

    private class PaymentAdapter extends BaseAdapter {

        private Context context;
        private List<PaymentBean> payments;
        private PaymentViewHolder holder;

        private int dp45Px;
        private int dp56Px;

        public PaymentAdapter(Context context, List<PaymentBean> payments) {
            super();
            this.context = context;
            // A null list becomes an empty list, so getCount returns 0 and no rows show.
            this.payments = null == payments ? new ArrayList<PaymentBean>() : payments;
            dp45Px = context.getResources().getDimensionPixelOffset(R.dimen.dp_45);
            dp56Px = context.getResources().getDimensionPixelOffset(R.dimen.dp_56);
        }

        @Override
        public Object getItem(int position) {
            return getPayment(position);
        }

        @Override
        public int getCount() {
            return payments.size();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        public PaymentBean getPayment(int position) {
            return payments.get(position);
        }

        /***
         * View is null 时进行创建，然后填充内容
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Each view is inflated once; its holder is stored as the view's tag and reused when
            // the ListView passes the view back for another row.
            if (convertView == null) {
                holder = new PaymentViewHolder();
                convertView = View.inflate(context, R.layout.bm_layout_payment_dialog_menu_item, null);
                holder.container = (RelativeLayout) convertView.findViewById(R.id.rel_item);
                holder.icon = (ImageView) convertView.findViewById(R.id.iv_icon);
                holder.name = (TextView) convertView.findViewById(R.id.tv_pay_way);
                holder.tag = (TextView) convertView.findViewById(R.id.tv_pay_tag);
                holder.desc = (TextView) convertView.findViewById(R.id.tv_pay_desc);
                holder.line = convertView.findViewById(R.id.view_line);

                holder.container.setOnClickListener(listener);
                convertView.setTag(holder);
            } else {
                holder = (PaymentViewHolder) convertView.getTag();
            }

            PaymentBean bean = payments.get(position);
            holder.name.setText(bean.name);
            holder.desc.setText(bean.desc);
            // Visibility is reset on every bind, so the description and the mark are hidden
            // whenever they are empty or null, even on a reused row that showed them before.
            holder.desc.setVisibility(!TextUtils.isEmpty(bean.desc) ? View.VISIBLE : View.GONE);
            holder.tag.setText(bean.mark);
            holder.tag.setVisibility(TextUtils.isEmpty(bean.mark) ? View.GONE : View.VISIBLE);
            ImageLoaders.displayImage(context, bean.logo, holder.icon);

            // Set on every bind, not only on inflation, so a reused container reports its current
            // position.
            holder.container.setTag(position);

            return convertView;
        }

    }

}
