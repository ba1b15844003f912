/*
 * Shows a list of DialogBottomMenuBean rows in a full-width dialog pinned to the bottom of the
 * screen, with a separate cancel button under the list. The constructor stores the items and
 * listener, then initView sets up the window, inflates the layout and calls setItems, which builds
 * a BeanAdapter that draws each bean as a text row or an icon row. A row click reaches
 * BeanItemClickListener through the row's Integer position tag, and the listener dismisses the
 * dialog first; the cancel button reports index -1. hasTitle is copied into the adapter only
 * inside setItems, so it must be set before that call for the first row to be styled as a header.
 */
package com.ralvodor.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvodor.sharelibrary.R;
import com.ralvodor.view.ListViewNoScroll;
import com.ralvodor.view.dialog.bean.DialogBottomMenuBean;

import java.util.ArrayList;

public class BottomMenuBeanDialog extends Dialog {

    /**
     * Replaced on every setItems call; only the latest instance is attached to the list.
     */
    private BeanAdapter adapter;
    private Context context;
    private ListViewNoScroll listView;
    private TextView cancelButton;
    private ArrayList<DialogBottomMenuBean> items;

    private BeanItemClickListener itemClickListener;

    /**
     * Read only by setItems, so changing it after the items are set has no effect until setItems
     * runs again.
     */
    public boolean hasTitle;

    public BottomMenuBeanDialog(Context context) {
        this(context, null);
    }

    public BottomMenuBeanDialog(Context context, ArrayList<DialogBottomMenuBean> items) {
        this(context, items, null);
    }

    public BottomMenuBeanDialog(Context context, ArrayList<DialogBottomMenuBean> items, BeanItemClickListener listener) {
        super(context);
        this.context = context;
        this.items = items;
        this.itemClickListener = listener;
        initView();
    }

    /**
     * setupWindow has to run before setContentView, because a window feature such as the no-title
     * request is only accepted before content is added.
     */
    private void initView() {
        setupWindow();
        View view = View.inflate(context, R.layout.layout_dialog_bottom_menu, null);

        setCanceledOnTouchOutside(true);

        setContentView(view);

        listView = (ListViewNoScroll) view.findViewById(R.id.lv);
        cancelButton = (TextView) view.findViewById(R.id.tv_cancel);
        // items may be null here; BeanAdapter then uses an empty list, which leaves a menu with
        // only the cancel button.
        setItems(items);
        // The cancel button calls onItemClick directly rather than the listener's onClick, so it
        // dismisses the dialog itself and passes -1, a value no row position can take.
        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (isShowing()) {
                    dismiss();
                }

                if (itemClickListener != null) {
                    itemClickListener.onItemClick(v, -1);
                }
            }
        });
    }

    /* 设置window布局 */
    private void setupWindow() {
        Window window = getWindow();
        //去掉标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Zero decor padding together with a MATCH_PARENT width lets the content reach both screen
        // edges.
        View view = window.getDecorView();
        view.setPadding(0, 0, 0, 0);
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);// 全屏
        window.setBackgroundDrawableResource(android.R.color.transparent);
        // 软键盘默认隐藏，弹出时平移窗口内容
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN |
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;// 手机宽
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Bottom gravity with a WRAP_CONTENT height pins the window to the bottom edge, as tall as
        // the list plus the cancel button.
        lp.gravity = Gravity.BOTTOM;
        window.setWindowAnimations(R.style.dialog_bottom_menu_animstyle);
    }

    /**
     * Links the current listener back to this dialog so that its onClick can dismiss it, then
     * swaps in a fresh adapter that takes hasTitle as it is at this moment.
     */
    public void setItems(ArrayList<DialogBottomMenuBean> items) {
        if (itemClickListener != null) {
            itemClickListener.dialog = this;
        }
        adapter = new BeanAdapter(context, items);
        adapter.hasTitle = hasTitle;
        listView.setAdapter(adapter);
    }

    /**
     * A row keeps the listener that was current when the row was inflated, because the adapter
     * attaches it only when a row view is first created.
     */
    public void setItemClickListener(BeanItemClickListener itemClickListener) {
        if (itemClickListener != null) {
            itemClickListener.dialog = this;
        }
        this.itemClickListener = itemClickListener;
    }

    /**
     * Subclasses implement onItemClick. onClick needs the clicked view to carry an Integer tag,
     * which the adapter sets to the row position on every bind.
     */
    public static abstract class BeanItemClickListener implements View.OnClickListener {
        /**
         * Set by setItems and setItemClickListener; while it is null, a click still reports its
         * index but nothing is dismissed.
         */
        public Dialog dialog;

        @Override
        public void onClick(View v) {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            onItemClick(v, (int) v.getTag());
        }

        public abstract void onItemClick(View v, int index);
    }

    private static class BeanItemViewHolder {
        public View container;
        public TextView textView;
        public View divider;
        public ImageView iconView;
    }

    private class BeanAdapter extends BaseAdapter {
        private Context context;
        private ArrayList<DialogBottomMenuBean> items;
        /**
         * Overwritten on every getView call, so it refers only to the row being bound at that
         * moment.
         */
        private BeanItemViewHolder holder;
        private int deleteColor;
        private int normalColor;
        private int titleColor;
        private int itemHeight;
        private int titleHeight;
        public boolean hasTitle;

        @Override
        public Object getItem(int position) {

            return getBean(position);
        }

        public BeanAdapter(Context context) {
            this(context, null);
        }

        public BeanAdapter(Context context, ArrayList<DialogBottomMenuBean> items) {
            super();
            this.context = context;
            // A null list becomes an empty one, so getCount returns 0 instead of failing.
            this.items = items == null ? new ArrayList<DialogBottomMenuBean>() : items;
            deleteColor = Color.parseColor("#ff560c");
            normalColor = Color.parseColor("#0076ff");
            titleColor = Color.parseColor("#8f8e94");
            // Both heights are read once, in pixels; the title height is used for position 0 only
            // when hasTitle is set.
            titleHeight = context.getResources().getDimensionPixelOffset(R.dimen.dp_45);
            itemHeight = context.getResources().getDimensionPixelOffset(R.dimen.dp_57);
        }

        @Override
        public int getCount() {
            return items.size();
        }

        public DialogBottomMenuBean getBean(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // convertView is null only when the list has no recycled row to offer, so inflation,
            // view lookup and listener attachment happen once per row view.
            if (convertView == null) {
                holder = new BeanItemViewHolder();
                convertView = View.inflate(context, R.layout.layout_dialog_bottom_menu_mutil_item, null);
                holder.container = convertView.findViewById(R.id.ly_item);
                holder.textView = (TextView) convertView.findViewById(R.id.tv_item);
                holder.iconView = (ImageView) convertView.findViewById(R.id.iv_item);
                holder.divider = convertView.findViewById(R.id.view_line);
                holder.container.setOnClickListener(itemClickListener);
                convertView.setTag(holder);
            } else {
                holder = (BeanItemViewHolder) convertView.getTag();
            }

            DialogBottomMenuBean bean = items.get(position);
            // The tag is refreshed on every bind because a recycled row may have shown a different
            // position before.
            holder.container.setTag(position);
            // Divider, clickability, text size and color are reset to normal-row values each time,
            // so title or last-row styling from a recycled view does not carry over.
            holder.divider.setVisibility(View.VISIBLE);
            holder.container.setClickable(true);
            holder.textView.setTextSize(18);
            int color = normalColor ;
            // Only non-empty text is checked. Any text containing 删除 is drawn in deleteColor,
            // whatever the row's position.
            if(!TextUtils.isEmpty(bean.text) && bean.text.contains("删除")){
                color = deleteColor ;
            }
            holder.textView.setTextColor(color);

            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.textView.getLayoutParams();
            params.height = itemHeight;
            // Backgrounds follow position. With three items and no title, position 0 gets bg3, 1
            // gets bg2 and 2 gets bg4 with its divider hidden. A lone item always takes this first
            // branch, so it gets bg and no divider even when hasTitle is set.
            if (getCount() == 1 && position == 0) {
                holder.container.setBackgroundResource(R.drawable.bottom_menu_item_dialog_bg);
                holder.divider.setVisibility(View.GONE);
            } else if (position == 0) {
                // The header row is made non-clickable and drawn at size 13 in titleColor with
                // titleHeight, so touches on it do not reach the click listener.
                if (hasTitle) {
                    holder.container.setClickable(false);
                    holder.textView.setTextSize(13);
                    holder.textView.setTextColor(titleColor);
                    params.height = titleHeight;
                    holder.container.setBackgroundResource(R.drawable.bottom_menu_item_dialog_bg5);

                } else {
                    holder.container.setBackgroundResource(R.drawable.bottom_menu_item_dialog_bg3);
                }

            } else if (position == getCount() - 1) {
                holder.container.setBackgroundResource(R.drawable.bottom_menu_item_dialog_bg4);
                holder.divider.setVisibility(View.GONE);
            } else {
                holder.container.setBackgroundResource(R.drawable.bottom_menu_item_dialog_bg2);
            }
            // The params are set again so that the height change takes effect.
            holder.textView.setLayoutParams(params);


            // Both views are hidden first, so a recycled row that showed an icon does not keep it
            // when bound to a text bean, and the reverse.
            holder.iconView.setVisibility(View.GONE);
            holder.textView.setVisibility(View.GONE);
            // 0：文字，1：图标，其他类型都不显示
            switch (bean.type) {
                case 1:
                    holder.iconView.setVisibility(View.VISIBLE);
                    // For icon rows the text color and size set above still apply to the text
                    // view, but it stays hidden.
                    holder.iconView.setImageDrawable(ContextCompat.getDrawable(context, bean.drawableId));
                    break;
                case 0:
                    holder.textView.setVisibility(View.VISIBLE);
                    holder.textView.setText(bean.text);
                    break;
            }

            return convertView;
        }

    }
}
