/*
 * Shows a row of text choices in a popup beside a chat message view and reports which choice was
 * tapped. The constructor inflates a frame that holds the item row and two arrow views, then adds
 * a TextView for each non-empty string. showAt places the popup above the anchor, or below it when
 * there is no room above, and shows only the matching arrow. onClick passes the tapped text to the
 * listener stored by setListener and then closes the popup, so the listener must be set before the
 * user can tap.
 */
package com.ralvodor.module.chatting.liaoliao.item;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralvodor.module.chatting.R;
import com.ralvodor.util.DisplayUtil;

public class ChatPopupMenu extends PopupWindow implements View.OnClickListener {
    private final DisplayMetrics metrics;
    private LinearLayout container;
    private View topArrow;
    private View bottomArrow;
    private OnItemSelectListener listener;

    /**
     * Pixel sizes converted from dp once in the constructor. Dividers and items get fixed heights
     * from these, and triangleMargin pulls the popup toward the anchor in showAt.
     */
    int dividerWidth;
    int triangleMargin;
    int paddingH;
    int dividerHeight;
    int itemHeight;
    int maxWidth;

    public ChatPopupMenu(Context context, String[] items) {
        super(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        metrics = context.getResources().getDisplayMetrics();
        dividerWidth = DisplayUtil.dipToPx(context, 1.0F);
        triangleMargin = DisplayUtil.dipToPx(context, 6.0F);
        paddingH = DisplayUtil.dipToPx(context, 12.0F);
        dividerHeight = DisplayUtil.dipToPx(context, 24.0F);
        itemHeight = DisplayUtil.dipToPx(context, 36.0F);
        maxWidth = DisplayUtil.dipToPx(context, 60.0F);

        container = (LinearLayout) View.inflate(context, R.layout.im_chat_window, null);
        LinearLayout linContainer = container.findViewById(R.id.lin_container);
        topArrow = container.findViewById(R.id.triangle_top);
        bottomArrow = container.findViewById(R.id.triangle_bottom);

        // Blank strings are skipped, but the divider flag follows the array index rather than the
        // count of added items, so each item after index 0 gets a divider before it.
        for (int i = 0; i < items.length; i++) {
            String item = items[i];
            if (TextUtils.isEmpty(item)) {
                continue;
            }
            addItem(linContainer, item, i > 0);
        }
        setContentView(container);
        // Gives the popup a transparent background; older platform releases need a background
        // before setOutsideTouchable can dismiss the popup on an outside tap.
        setBackgroundDrawable(new ColorDrawable());
        setFocusable(true);
        setTouchable(true);
        setOutsideTouchable(true);
    }

    private void addItem(ViewGroup group, String item, boolean addDivider) {
        Context ctx = group.getContext();
        if (addDivider) {
            View divider = new View(ctx);
            // Translucent white line, dividerWidth wide and dividerHeight tall, which is shorter
            // than the itemHeight rows.
            divider.setBackgroundColor(0x70FFFFFF);
            group.addView(divider, dividerWidth, dividerHeight);
        }
        TextView tv = new TextView(ctx);
        tv.setGravity(Gravity.CENTER);
        tv.setText(item);
        tv.setTextColor(Color.WHITE);
        tv.setTextSize(16);
        // The tag carries the text itself, so onClick can report the choice without keeping a
        // separate list.
        tv.setTag(item);
        tv.setOnClickListener(this);
        tv.setPadding(paddingH, 0, paddingH, 0);
        group.addView(tv, ViewGroup.LayoutParams.WRAP_CONTENT, itemHeight);
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            listener.onItemSelected((String) v.getTag());
        }
        // Closes the popup on every tap, whether or not a listener is set.
        dismiss();
    }

    public void setListener(OnItemSelectListener listener) {
        this.listener = listener;
    }

    public void showAt(View anchor, boolean isMine) {
        Rect anchorRect = new Rect();
        Point xy = new Point();
        // xy receives the global screen offset of the anchor's visible area; its y is the anchor's
        // top edge on screen.
        anchor.getGlobalVisibleRect(anchorRect, xy);

        // Y for a popup that sits above the anchor. At density 2, 36dp + 6dp is 84px, so an anchor
        // whose top is at y=50 gives -34, which is below zero, and the popup goes below the anchor
        // instead.
        int currY = xy.y - (itemHeight + triangleMargin);
        if (currY < 0) {
            topArrow.setVisibility(View.VISIBLE);
            bottomArrow.setVisibility(View.GONE);
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)topArrow.getLayoutParams();
            // Below the anchor, the popup starts triangleMargin above the anchor's bottom edge, so
            // the top arrow overlaps the message slightly.
            currY = anchorRect.bottom - triangleMargin;
            lp.gravity = isMine ? Gravity.RIGHT : Gravity.LEFT;
            // The arrow row is made as wide as the anchor and pushed to the anchor's side, so the
            // arrow stays within the message bubble.
            lp.width = anchor.getWidth();
            if (isMine) {
                // With RIGHT gravity, x is measured from the right screen edge. On a 1080px screen
                // with anchor.right at 1040, x is 40, so the popup's right edge lines up with the
                // anchor's.
                showAtLocation(anchor, Gravity.RIGHT | Gravity.TOP, metrics.widthPixels - anchorRect.right, currY);
            } else {
                showAtLocation(anchor, Gravity.LEFT | Gravity.TOP, xy.x, currY);
            }
        } else {
            topArrow.setVisibility(View.GONE);
            bottomArrow.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)bottomArrow.getLayoutParams();
            lp.gravity = isMine ? Gravity.RIGHT : Gravity.LEFT;
            lp.width = anchor.getWidth();
            if (isMine) {
                showAtLocation(anchor, Gravity.RIGHT | Gravity.TOP, metrics.widthPixels - anchorRect.right, currY);
            } else {
                showAtLocation(anchor, Gravity.LEFT | Gravity.TOP, xy.x, currY);
            }
        }
    }

    public interface OnItemSelectListener {
        void onItemSelected(String item);
    }
}
