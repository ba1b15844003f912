/*
 * Shows a list of text labels in a popup anchored below a view. Labels are collected in items and
 * read live by the inner MenuAdapter, which builds each row. For rows whose text matches certain
 * string resources, it adds a count badge from messageCount or sendCount, or a check drawable
 * chosen by orderType. Taps reach either the ListView item listener or, when setItemClickListener
 * was called, a listener put on every row. Counts and listeners should be set before show, because
 * getView reads them each time a row is bound.
 */
package com.ralvodor.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralvodor.R;

import java.util.ArrayList;

public class PopMenu {
    private ArrayList<String> items;
    private Context context;
    private PopupWindow popupWindow;
    private ListView listView;
    View.OnClickListener itemClickListener;
    String messageCount;
    String sendCount;
    /**
     * Compared with "1", "2" and "3" in getView to mark one ordering row; null from the
     * one-argument constructor marks none.
     */
    String orderType ;

    /**
     * Popup sized to its content, using the popmenu layout; orderType stays null here.
     */
    public PopMenu(Context context) {
        this.context = context;

        items = new ArrayList<String>();

        View pop = LayoutInflater.from(context).inflate(R.layout.popmenu, null);
        listView = (ListView) pop.findViewById(R.id.listView);
        listView.setAdapter(new MenuAdapter());
        listView.setFocusableInTouchMode(true);
        listView.setFocusable(true);
        popupWindow = new PopupWindow(pop, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);// -2表示包裹内容
        popupWindow.setBackgroundDrawable(new BitmapDrawable());// 要为popupWindow设置一个背景才有效

    }

    /**
     * Fills the anchor's width with the popmenufill layout and keeps type for the ordering check
     * mark.
     */
    public PopMenu(Context bidCarActivity, String type) {
        this.context = bidCarActivity;
        this.orderType = type;
        items = new ArrayList<String>();

        View pop = LayoutInflater.from(context).inflate( R.layout.popmenufill, null);
        listView = (ListView) pop.findViewById(R.id.listView);
        listView.setAdapter(new MenuAdapter());
        listView.setFocusableInTouchMode(true);
        listView.setFocusable(true);
        popupWindow = new PopupWindow(pop, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);// -2表示包裹内容
        popupWindow.setBackgroundDrawable(new BitmapDrawable());// 要为popupWindow设置一个背景才有效
    }



    public void setOnDismissListener(PopupWindow.OnDismissListener onDismissListener) {
        popupWindow.setOnDismissListener(onDismissListener);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        listView.setOnItemClickListener(listener);
    }

    /**
     * Appends in array order; duplicates are kept, and a null array throws NullPointerException.
     */
    public void addItems(String[] items) {
        for (String s : items)
            this.items.add(s);
    }

    public void setItemClickListener(View.OnClickListener onItemClickListener) {
        this.itemClickListener = onItemClickListener;
    }

    public void addItem(String item) {
        this.items.add(item);
    }


    /**
     * Stores its argument into sendCount, the value shown on the pop_xiaoxi row; setSendCount
     * below fills messageCount, shown on the pop_fajianxiang row. A value of "0" hides the badge,
     * and a null one throws when that row is drawn.
     */
    public void setMessageCount(String sendCount) {
        this.sendCount = sendCount;
    }

    public void setSendCount(String messageCount) {
        this.messageCount = messageCount;
    }

    /**
     * 显示
     *
     * @param parent
     */
    public void show(View parent) {
        // Offsets are pixels from the anchor's bottom-left corner. Focus and outside-touch are
        // changed after the window is shown, so update() is needed to apply them to the live
        // window.
        popupWindow.showAsDropDown(parent, -20, 5);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.update();
    }

    public void dismiss(){
        popupWindow.dismiss();
    }

    private final class MenuAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled; the holder kept in the view's tag saves repeated findViewById
            // calls.
            MenuItemHolder holder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.pomenu_item, null);
                holder = new MenuItemHolder();
                convertView.setTag(holder);
                holder.titleView = (TextView) convertView.findViewById(R.id.textView);
                holder.countView = (TextView) convertView.findViewById(R.id.popmenumess_count);
            } else {
                holder = (MenuItemHolder) convertView.getTag();
            }
            // When itemClickListener is set, the row handles its own taps; otherwise the row is left
            // unclickable so the ListView item click listener receives them. Every row gets the same listener.
            if (itemClickListener != null) {
                convertView.setOnClickListener(itemClickListener);
            } else {
                convertView.setOnClickListener(null);
                convertView.setClickable(false);
            }
            // Drawables and badge are reset before the label checks, since a recycled row may
            // still carry the icon or count of another label.
            holder.titleView.setText(items.get(position));
            holder.titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            holder.countView.setVisibility(View.GONE);
            // Labels are matched by exact text against string resources, so a label whose text
            // differs from the resource gets no badge.
            if (holder.titleView.getText().equals(context.getString(R.string.pop_fajianxiang))) {
                if (!messageCount.equals("0")) {
                    holder.countView.setVisibility(View.VISIBLE);
                    holder.countView.setText(messageCount);
                    holder.countView.setBackgroundResource(R.drawable.classchatlist_messbox_count_ic);
                }

            }
            if (holder.titleView.getText().equals(context.getString(R.string.pop_xiaoxi))) {
                holder.titleView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.classchatlist_item_mess_selector, 0, 0, 0);
                if (!sendCount.equals("0")) {
                    holder.countView.setVisibility(View.VISIBLE);
                    holder.countView.setText(sendCount);
                    holder.countView.setBackgroundResource(R.drawable.numbericon);


                }

            }
            if (holder.titleView.getText().equals(context.getString(R.string.pop_banjilist))) {

            }
            if (holder.titleView.getText().equals(context.getString(R.string.pop_banjiset))) {

            }
            if (holder.titleView.getText().equals(context.getString(R.string.pop_cuicu))) {

            }
            if (holder.titleView.getText().equals(context.getString(R.string.pop_shanchu))) {

            }
            if (holder.titleView.getText().equals(context.getString(R.string.pop_shanchu))) {

            }
            if (holder.titleView.getText().equals(context.getString(R.string.pop_yingcang))) {

            }
            if (holder.titleView.getText().equals(context.getString(R.string.pop_yingcanged))) {

            }
            if (holder.titleView.getText().equals(context.getString(R.string.pop_dongtai))) {

            }
            if (holder.titleView.getText().equals(context.getString(R.string.pop_tongzhi))) {

            }
            if (holder.titleView.getText().equals(context.getString(R.string.pop_caipu))) {

            }
            if (holder.titleView.getText().equals(context.getString(R.string.pop_kecheng))) {

            }

            // Each of the three ordering rows gets the right-side check only when orderType equals
            // its code, e.g. orderType "2" marks huatilist_order_fabu; the constant-first equals
            // keeps a null orderType from throwing.
            if (holder.titleView.getText().equals(context.getString(R.string.huatilist_order_huifu))){
                if("1".equals(orderType)){
                    holder.titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.huatilist_order_gou, 0);
                }
            }
            if (holder.titleView.getText().equals(context.getString(R.string.huatilist_order_fabu))){
                if("2".equals(orderType)){
                    holder.titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.huatilist_order_gou, 0);
                }
            }
            if (holder.titleView.getText().equals(context.getString(R.string.huatilist_order_jinghua))){
                if("3".equals(orderType)){
                    holder.titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.huatilist_order_gou, 0);
                }
            }



            return convertView;
        }

        private final class MenuItemHolder {
            TextView titleView;
            TextView countView;
        }

    }

}
