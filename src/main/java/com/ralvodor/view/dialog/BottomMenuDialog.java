/*
 * Shows a bottom menu of plain strings, built the same way as the bean-based menu: window setup,
 * then layout inflation, then an ItemAdapter that draws one text row per string with backgrounds
 * chosen by position. Row clicks reach ItemClickListener through each row's Integer position tag
 * and dismiss the dialog before onItemClick runs; the cancel button dismisses the dialog directly
 * and reports -1. Each row's color comes from getItemColor, which subclasses may override. The
 * four-argument constructor lets the first string act as a header.
 */
package com.ralvodor.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvodor.sharelibrary.R;
import com.ralvodor.view.ListViewNoScroll;

import java.util.ArrayList;
import java.util.List;

public class BottomMenuDialog extends Dialog{

    /**
     * These color fields are filled at the end of initView. getView reads them through
     * getItemColor and, for a header row, reads disabledColor.
     */
    protected int normalColor;
    protected int disabledColor;


    private BottomMenuDialog.ItemAdapter adapter;
    private Context context;
    protected int deleteColor;
    private ListViewNoScroll listView;
    private TextView cancelButton;

    private ItemClickListener itemClickListener;
    private ArrayList<String> items;

    /**
     * Copied into the adapter only by setItems, so setting it after construction takes another
     * setItems call to show.
     */
    public boolean hasTitle;
    public BottomMenuDialog(Context context){
        this(context, null);
    }

    public BottomMenuDialog(Context context, ArrayList<String> items){
        this(context, items, null);
    }

    public BottomMenuDialog(Context context, ArrayList<String> items, ItemClickListener listener) {
        super(context);
        this.context = context ;
        this.items = items ;
        this.itemClickListener = listener ;
        initView();
    }

    /**
     * With hasTitle the first item is a non-clickable header; it is set before the rows are built.
     */
    public BottomMenuDialog(Context context, List<String> items, ItemClickListener listener, boolean hasTitle) {
        super(context);
        this.context = context;
        // The list is copied, so later changes to the caller's list do not reach the adapter. A
        // null list stays null, and the adapter treats it as empty.
        this.items = items == null ? null : new ArrayList<>(items);
        this.itemClickListener = listener;
        this.hasTitle = hasTitle;
        initView();
    }

    private void initView(){
        setupWindow();
        View view = View.inflate(context, R.layout.layout_dialog_bottom_menu, null);

        setCanceledOnTouchOutside(true);

        setContentView(view);

        listView = (ListViewNoScroll)view.findViewById(R.id.lv);
        cancelButton = (TextView)view.findViewById(R.id.tv_cancel);
        // A null list yields an empty menu that shows only the cancel button.
        setItems(items);
        // Like the row listener, this handler dismisses the dialog, but it passes -1 so the caller
        // can tell cancel apart from any row.
        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if(isShowing()){
                    dismiss();
                }

                if(itemClickListener != null){
                    itemClickListener.onItemClick(v,-1);
                }
            }
        });

        deleteColor = Color.parseColor("#ff560c");
        normalColor = Color.parseColor("#0076ff");
        disabledColor = Color.parseColor("#8f8e94");
    }



    /* 设置window布局 */
    private void setupWindow() {
        Window window = getWindow();
        //去掉标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // When there is no window, setup stops here; initView still inflates and sets the layout.
        if (window == null)
            return;
        View view = window.getDecorView();
        if (view != null) {
            view.setPadding(0, 0, 0, 0);
        }
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);// 全屏
        window.setBackgroundDrawableResource(android.R.color.transparent);
        // 软键盘默认隐藏，弹出时平移窗口内容
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN |
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;// 手机宽
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.BOTTOM;
        window.setWindowAnimations(R.style.dialog_bottom_menu_animstyle);
    }

    /**
     * Accepts any List. The adapter holds this list itself rather than a copy, and hasTitle is
     * read at this moment.
     */
    public void setItems(List<String> items) {
        if(itemClickListener != null){
            itemClickListener.dialog = this ;
        }
        adapter=new ItemAdapter(context, items);
        adapter.hasTitle = hasTitle;
        listView.setAdapter(adapter);
    }

    /**
     * Rows bound after this call pick up the new listener, because getView attaches it on every
     * bind.
     */
    public void setItemClickListener(ItemClickListener itemClickListener) {
        if(itemClickListener != null){
            itemClickListener.dialog = this ;
        }
        this.itemClickListener = itemClickListener;
    }

    /**
     * Returns deleteColor for any text containing 删除 and normalColor otherwise. text must not be
     * null, because contains is called on it directly.
     */
    protected int getItemColor(String text){
        if(text.contains("删除")){
            return deleteColor;
        }
        return normalColor;
    }

    /**
     * onClick needs v to carry an Integer tag; each row gets its position as its tag on every
     * bind.
     */
    public static abstract class ItemClickListener implements View.OnClickListener {
        public Dialog dialog ;

        @Override
        public void onClick(View v) {
            if(dialog != null && dialog.isShowing()){
                dialog.dismiss();
            }
            onItemClick(v,(int)v.getTag());
        }

        public abstract void onItemClick(View v, int index);
    }
    private static class ItemViewHolder {
        public View container;
        public TextView textView;
        public View divider;
    }

    private class ItemAdapter extends BaseAdapter {
        private Context context;
        private List<String> items;
        /**
         * Overwritten on every getView call, so it refers only to the row being bound at that
         * moment.
         */
        private ItemViewHolder holder;
        private int itemHeight;
        private int titleHeight;
        public boolean hasTitle ;
        @Override
        public Object getItem(int position) {

            return getItemText(position);
        }

        public ItemAdapter(Context context){
            this(context,null);
        }

        public ItemAdapter(Context context,List<String> items){
            super();
            this.context = context ;
            // A null list becomes an empty one, so getCount returns 0.
            this.items = items == null ? new ArrayList<String>() : items;
            titleHeight = context.getResources().getDimensionPixelOffset(R.dimen.dp_45);
            itemHeight = context.getResources().getDimensionPixelOffset(R.dimen.dp_57);
        }

        @Override
        public int getCount() {
            return items.size();
        }

        public String getItemText(int position){
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflation and view lookup happen only when no recycled row view is offered.
            if (convertView == null) {
                holder = new ItemViewHolder();
                convertView = View.inflate(context, R.layout.layout_dialog_bottom_menu_item, null);
                holder.container = convertView.findViewById(R.id.ly_item);
                holder.textView = (TextView) convertView.findViewById(R.id.tv_item);
                holder.divider = convertView.findViewById(R.id.view_line);

                convertView.setTag(holder);
            } else {
                holder = (ItemViewHolder) convertView.getTag();
            }

            // The listener is attached on each bind, so a listener set after rows exist still
            // reaches them once they are redrawn.
            holder.container.setOnClickListener(itemClickListener);
            String name=items.get(position);
            holder.textView.setText(name);
            // Refreshed on every bind because a recycled row may have shown another position.
            holder.container.setTag(position);
            // Divider, clickability, size and color are reset first, so header or last-row styling
            // from a recycled view does not carry over.
            holder.divider.setVisibility(View.VISIBLE);
            holder.container.setClickable(true);
            holder.textView.setTextSize(18);
            holder.textView.setTextColor(getItemColor(name));
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.textView.getLayoutParams();
            params.height = itemHeight;
            // Backgrounds follow position. With three strings and hasTitle set, position 0 becomes
            // a non-clickable header at size 13 in disabledColor with titleHeight and bg5, 1 gets
            // bg2, and 2 gets bg4 with no divider. A lone string always takes this first branch.
            if (getCount() == 1 && position == 0) {
                holder.container.setBackgroundResource(R.drawable.bottom_menu_item_dialog_bg);
                holder.divider.setVisibility(View.GONE);
            } else if (position == 0) {
                if(hasTitle){
                    holder.container.setClickable(false);
                    holder.textView.setTextSize(13);
                    holder.textView.setTextColor(disabledColor);
                    params.height = titleHeight;
                    holder.container.setBackgroundResource(R.drawable.bottom_menu_item_dialog_bg5);

                }else {
                    holder.container.setBackgroundResource(R.drawable.bottom_menu_item_dialog_bg3);
                }

            }  else if (position == getCount()-1) {
                holder.container.setBackgroundResource(R.drawable.bottom_menu_item_dialog_bg4);
                holder.divider.setVisibility(View.GONE);
            } else {
                holder.container.setBackgroundResource(R.drawable.bottom_menu_item_dialog_bg2);
            }
            // The params are set again so that the height change takes effect.
            holder.textView.setLayoutParams(params);
            return convertView;
        }
    }
}
