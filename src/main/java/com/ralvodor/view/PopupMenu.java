/*
 * Shows a list of strings in a PopupWindow anchored below a given view. The constructor inflates
 * the layout, binds the ListView to an inner adapter that reads the shared items list, and wraps
 * that layout in a wrap-content popup. The caller then adds items and listeners and opens the
 * popup with one of the showAsDropDown methods. Row taps go to the AdapterView listener set on the
 * list, unless setItemClickListener has supplied a View listener, in which case the adapter
 * attaches that listener to each row as the row is bound.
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

public class PopupMenu {

    private Context context;
    private PopupWindow popupWindow;
    private ListView listView;
    private ArrayList<String> items;
    String tag;
    String label;

    View.OnClickListener itemClickListener;
    String hint;

    public PopupMenu(Context context) {
        this.context =  context;
        items = new ArrayList<String>();

        View view = LayoutInflater.from(context).inflate(R.layout.layout_mp_popmenu,null);
        listView = (ListView)view.findViewById(R.id.listView);
        listView.setAdapter(new ItemAdapter());
        // The list can take focus even in touch mode, so it can hold focus inside the focusable
        // popup.
        listView.setFocusableInTouchMode(true);
        listView.setFocusable(true);

        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        popupWindow.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.shape_mp_popmenu_bg));

        // replaces the background above with an empty drawable
        popupWindow.setBackgroundDrawable(new BitmapDrawable());

    }

    public void setOnDismissListener(PopupWindow.OnDismissListener onDismissListener) {
        popupWindow.setOnDismissListener(onDismissListener);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        listView.setOnItemClickListener(onItemClickListener);
    }

    /**
     * Items are appended in array order and duplicates are kept; a null array throws
     * NullPointerException in the for-each loop.
     */
    public void addItems(String[] itemArray){
        for (String item: itemArray) {
            items.add(item);
        }
    }
    /**
     * The listener is only stored here; getView reads it, so it takes effect on rows as they are
     * next bound.
     */
    public void setItemClickListener(View.OnClickListener listener) {
       this.itemClickListener = listener;
    }


    public void addItem(String item){
        items.add(item);
    }

    public void setLabel(String label){
        this.label = label;
    }

    /**
     * The popup opens 50 px left of and 5 px below the anchor's bottom-left corner. Focus and
     * outside touches are enabled after showing, and update() applies those changes to the window
     * that is already open.
     */
    public void showAsDropDown(View view) {
        popupWindow.showAsDropDown(view,-50,5);
        popupWindow.setFocusable(true); //设置控件可点击
        popupWindow.setOutsideTouchable(true); //设置控件之外可点击
         popupWindow.update();
    }

    /**
     * Sizes the list before the popup opens and shifts the popup when it is wider than the anchor.
     * For example, with a 300 px anchor, a width of 400 becomes 380 and xoff becomes -20; a width
     * of 300 stays 300 with xoff 0; a width of 250 becomes 230, also with xoff 0.
     */
    public void showAsDropDownWithWidth(View view,int width) {
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;

        if(width != view.getWidth()) {
        	width -= 20;
        }
        
        params.width = width;
        listView.setLayoutParams(params);

         int id = view.getId();
        int xoff = 0;
        	if (width > view.getWidth()) {
        		xoff = -20;
        	} else {
        		xoff = 0;
        	}
        // The popup opens 10 px below the anchor, using the horizontal shift chosen above.
        popupWindow.showAsDropDown(view, xoff, 10);
        popupWindow.setFocusable(true); // 设置控件可点击
        popupWindow.setOutsideTouchable(true); // 设置控件之外可点击
        popupWindow.update();
    }


    public void dismiss() {
        popupWindow.dismiss();
    }

    private final class ItemAdapter extends BaseAdapter {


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
            ViewHolder holder;
            // A recycled row reuses the holder stored in its tag; a new row gets a holder that
            // caches its text view and divider, so findViewById runs only once per row view.
            if (convertView != null) {
                holder = (ViewHolder) convertView.getTag();

            } else {
                convertView = LayoutInflater.from(context).inflate(R.layout.layout_mp_pomenu_item,null);
                holder = new ViewHolder();
                convertView.setTag(holder);

                holder.textView = (TextView)convertView.findViewById(R.id.textView);
                holder.divider = convertView.findViewById(R.id.iv_line);

            }

           // When a View listener is set, it takes the row's clicks. Otherwise the row is made
           // non-clickable, so the ListView's own item-click handling receives the tap.
           if (itemClickListener != null) {
               convertView.setOnClickListener(itemClickListener);
           } else {
               convertView.setClickable(false);
           }
           
            String value = items.get(position);
         
            holder.textView.setText(value);
            // Any compound drawables a recycled row might still carry are cleared.
            holder.textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            // The divider is first made visible again because a recycled view may come from the
            // last position, and then it is hidden only on the final row.
            holder.divider.setVisibility(View.VISIBLE);
            if (position == (getCount() - 1)) {
                holder.divider.setVisibility(View.GONE);
            }
            return convertView;
        }

        //View hold
        private final class ViewHolder {
        TextView textView;
            View divider;
        }

    }
}
