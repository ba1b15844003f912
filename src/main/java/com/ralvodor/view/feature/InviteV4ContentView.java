/*
 * Shows an invite card made of a header image stretched to the full screen width, a title, body
 * text and one button. The constructor inflates the layout, reads the header drawable's pixel size
 * without decoding it, and uses that size to set the image view's height. setContent fills the
 * three texts, and setButtonListener stores the listener that onClick forwards button taps to.
 */
package com.ralvodor.view.feature;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.ralvodor.base.CommonViewHolder;
import com.ralvodor.sharelibrary.R;
import com.ralvodor.util.CheckUtil;
import com.ralvodor.util.DisplayUtil;

public class InviteV4ContentView extends LinearLayout implements View.OnClickListener{

    public InviteV4ContentView(Context context) {
        this(context, null);
    }

    public InviteV4ContentView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InviteV4ContentView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(LinearLayout.VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.bm_invite_v4_content, this);
        BitmapFactory.Options options = new BitmapFactory.Options();
        // 不加载bitmap到内存中
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(getResources(), R.drawable.bm_invite_v4_header, options);
        int screenWidth = DisplayUtil.getScreenWidth(context);
        // The height keeps the drawable's aspect ratio at screen width. For example, a 750x300
        // drawable on a 1080-px-wide screen gives 300*1080/750 = 432 px. If no width could be read
        // (outWidth of 0 or less), it uses 180dp instead. Multiplying before dividing keeps
        // integer precision.
        int imgHei = options.outWidth > 0
                ? options.outHeight * screenWidth / options.outWidth
                : DisplayUtil.dipToPx(context, 180);
        // The size is applied before the image resource is set, and this view handles the OK
        // button's clicks itself so onClick can filter them.
        binder = CommonViewHolder.getHolder(this)
                .setSize(R.id.image, screenWidth, imgHei)
                .setImageRes(R.id.image, R.drawable.bm_invite_v4_header)
                .setOnClickListener(R.id.btn_ok, this);
    }

    /**
     * 设置文案
     * @param title
     * @param button
     * @param content
     */
    public void setContent(String title, String button, String content) {
        binder.setText(R.id.tv_title, title)
                .setText(R.id.tv_content, content)
                .setText(R.id.btn_ok, button);
    }

    /**
     * Assigned once in the constructor and used by setContent to reach the title, content and
     * button views.
     */
    private final CommonViewHolder binder;
    private OnClickListener clickListener;

    /**
     * 按钮监听
     * @param listener
     */
    public void setButtonListener(OnClickListener listener) {
        this.clickListener = listener;
    }

    @Override
    public void onClick(View v) {
        // With no listener set, clicks are dropped before the rapid-click check runs.
        if (clickListener == null) {
            return;
        }
        if (CheckUtil.isRapidClick()) {
            return;
        }
        // Only btn_ok is forwarded. The listener receives the button view, not this container.
        if (v.getId() == R.id.btn_ok) {
            clickListener.onClick(v);
        }
    }
}
