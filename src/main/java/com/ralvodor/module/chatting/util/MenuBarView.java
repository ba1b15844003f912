/*
 * Builds a horizontal bar of menu buttons inside a given LinearLayout and routes taps to a
 * MenuActionListener. setMenus rebuilds the bar from MenuBean entries. An entry with sub buttons
 * opens a popup list below its button. Any other entry, and any popup row, is dispatched by type:
 * "3" goes to onCommand with the menu index, "2" goes to onUrl, and other types are ignored. The
 * listener and the index are shared fields, so every button reports through whatever the last
 * setMenus call stored.
 */
package com.ralvodor.module.chatting.util;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralvodor.module.chatting.R;
import com.ralvodor.sharelibrary.bean.MenuBean;
import com.ralvodor.util.DisplayUtil;

import java.util.List;

public class MenuBarView {
    private LinearLayout container;
    private Context context;
    private MenuActionListener listener;
    /**
     * Stored by setMenus and passed unchanged to every onCommand call.
     */
    private int menuIndex;

    public MenuBarView(LinearLayout container) {
        this.context = container.getContext();
        this.container = container;
    }

    public void setMenus(int menuIndex, List<MenuBean> menus, MenuActionListener listener) {
        // A null list leaves the bar, the listener and the index as they were.
        if (menus == null) return;
        this.menuIndex = menuIndex;
        this.listener = listener;
        // Old buttons are removed first, so repeated calls replace the bar rather than append to
        // it.
        container.removeAllViews();
        container.setBackgroundColor(context.getResources().getColor(R.color._f0f0f0));
        int size = menus.size();
        for (int i = 0; i < size; i++) {
            final MenuBean bean = menus.get(i);
            final FrameLayout layout = createMenuItem(bean);
            bindClick(layout, bean);
            container.addView(layout);
            // A 1dp-wide view goes only between items, so n menus give n-1 dividers; for three
            // menus the container holds five children.
            if (i < size - 1) {
                View divider = new View(context);
                divider.setLayoutParams(new LinearLayout.LayoutParams(DisplayUtil.dipToPx(context, 1), ViewGroup.LayoutParams.MATCH_PARENT));
                container.addView(divider);
            }
        }
    }

    private void bindClick(final FrameLayout layout, final MenuBean bean) {
        if (bean == null) {
            return;
        }
        // An entry counts as a parent only when its sub button list is non-null and non-empty;
        // createMenuItem uses the same test to add the icon.
        if (bean.sub_button != null && !bean.sub_button.isEmpty()) {
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showSubMenu(layout, bean);
                }
            });
        } else {
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dispatchClick(bean);
                }
            });
        }
    }

    private FrameLayout createMenuItem(MenuBean bean) {
        FrameLayout layout = new FrameLayout(context);
        // Weight 1 on every button spreads the bar's spare width evenly across them.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.weight = 1;
        layout.setLayoutParams(params);
        layout.setBackgroundResource(R.drawable.bm_chat_selector_btn_mp_menu);
        TextView tv = new TextView(context);
        tv.setTextColor(context.getResources().getColor(android.R.color.black));
        tv.setGravity(Gravity.CENTER);
        tv.setTextSize(16f);
        tv.setSingleLine();
        tv.setText(bean.name);
        // Long names are cut to one line ending in an ellipsis.
        tv.setEllipsize(TextUtils.TruncateAt.END);
        if (bean.sub_button != null && !bean.sub_button.isEmpty()) {
            Drawable drawable = context.getResources().getDrawable(R.drawable.bm_chat_icon_shape_combine);
            // setCompoundDrawables needs explicit bounds, unlike the WithIntrinsicBounds variant,
            // so the icon's minimum size is applied here.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            tv.setCompoundDrawables(drawable, null, null, null);
            tv.setCompoundDrawablePadding(DisplayUtil.dipToPx(context, 4));
        }
        layout.addView(tv);
        FrameLayout.LayoutParams tv_params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        tv_params.gravity = Gravity.CENTER;
        tv.setLayoutParams(tv_params);
        return layout;
    }

    private void showSubMenu(final FrameLayout layout, MenuBean bean) {
        View popupView = LayoutInflater.from(context)
                .inflate(R.layout.bm_chat_layout_mp_menu, null);
        // The popup is 130dp wide and as tall as its rows.
        PopupWindow popupWindow = new PopupWindow(popupView, DisplayUtil.dipToPx(context, 130f), ViewGroup.LayoutParams.WRAP_CONTENT);
        LinearLayout container = (LinearLayout) popupView.findViewById(R.id.container);
        int size = bean.sub_button.size();
        for (int i = 0; i < size; i++) {
            final MenuBean.SubButtonBean item = bean.sub_button.get(i);
            final TextView tv = createSubItem(context, item);
            bindSubClick(context, popupWindow, tv, item);
            container.addView(tv);
            // Separators are 1dp-tall rows placed only between sub items.
            if (i < size - 1) {
                View launcher = new View(context);
                launcher.setBackgroundColor(context.getResources().getColor(R.color._f0f0f0));
                launcher.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, DisplayUtil.dipToPx(context, 1)));
                launcher.setPadding(DisplayUtil.dipToPx(context, 10), 0, DisplayUtil.dipToPx(context, 10), 0);
                container.addView(launcher);
            }
        }

        // A background drawable is set so that, together with outside-touchable, tapping outside
        // the popup dismisses it on platform versions that need one.
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        // Anchored under the tapped button and shifted down by 10dp.
        popupWindow.showAsDropDown(layout, 0, DisplayUtil.dipToPx(context, 10));
    }

    private TextView createSubItem(Context context, MenuBean.SubButtonBean subButtonBean) {
        TextView tv = new TextView(context);
        tv.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        tv.setPadding(0, DisplayUtil.dipToPx(context, 16), 0, DisplayUtil.dipToPx(context, 16));
        tv.setText(subButtonBean.name);
        tv.setGravity(Gravity.CENTER);
        tv.setTextColor(context.getResources().getColor(android.R.color.black));
        tv.setTextSize(16f);
        return tv;
    }

    private void bindSubClick(final Context context, final PopupWindow popupWindow, final TextView tv, final MenuBean.SubButtonBean item) {
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is dismissed before dispatch, so it is already gone when the listener
                // opens a URL or runs a command.
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }

                dispatchSubClick(tv, item);
            }
        });
    }

    private void dispatchSubClick(TextView tv, MenuBean.SubButtonBean item) {
        // Uses the same type codes as dispatchClick.
        if (TextUtils.equals(item.type, "3")) {
            listener.onCommand(menuIndex, item.id, item.event);
        } else if(TextUtils.equals(item.type, "2")){
            listener.onUrl(item.url, item.event);
        }
    }

    private void dispatchClick(MenuBean bean) {
        //3：命令类型的点击事件；2：url类型的点击事件
        if (TextUtils.equals(bean.type, "3")) {
            listener.onCommand(menuIndex, bean.id, bean.event);
        } else if(TextUtils.equals(bean.type, "2")){
            listener.onUrl(bean.url, bean.event);
        }
    }

    public interface MenuActionListener {

        void onCommand(int menuIndex, String id, String event);

        void onUrl(String url, String event);

    }
}
