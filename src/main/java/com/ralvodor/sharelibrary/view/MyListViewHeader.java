/*
 * A pull-to-refresh header inflated from bm_my_listview_header into itself. setState maps each
 * state to a hint string and turns the loading image's animation on or off through
 * AnimationFactory. setVisiableHeight resizes the inner container, which the list can also reach
 * through getContainer.
 */
package com.ralvodor.sharelibrary.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ralvodor.base.CommonViewHolder;
import com.ralvodor.sharelibrary.R;
import com.ralvodor.util.AnimationFactory;

public class MyListViewHeader extends LinearLayout {

    public final static int STATE_NORMAL = 0;
    public final static int STATE_READY = 1;
    public final static int STATE_LOADING = 2;
    public final static int STATE_DONE = 3;

    private ImageView loadingView;
    private ViewGroup container;
    /**
     * Last applied state; setState ignores repeats, so a first call with STATE_NORMAL changes
     * nothing and the hint stays as the layout defines it.
     */
    private int state = STATE_NORMAL;

    public MyListViewHeader(Context context) {
        this(context, null);
    }

    public MyListViewHeader(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyListViewHeader(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.bm_my_listview_header, this);
        container = this.findViewById(R.id.xlistview_header);
        loadingView = this.findViewById(R.id.xlistview_header_load);
    }

    public void setState(int state) {
        if (state == this.state) return;
        // Unknown values take the default branch like STATE_NORMAL but are still stored as given.
        switch (state) {
            case STATE_READY:
                CommonViewHolder.getHolder(this).setTextRes(R.id.xlistview_header_hint_tv, R.string.my_listview_header_hint_ready);
                AnimationFactory.setAnimating(loadingView, true);
                break;
            case STATE_LOADING:
                CommonViewHolder.getHolder(this).setTextRes(R.id.xlistview_header_hint_tv, R.string.my_listview_header_hint_loading);
                AnimationFactory.setAnimating(loadingView, true);
                break;
            case STATE_DONE:
                CommonViewHolder.getHolder(this).setTextRes(R.id.xlistview_header_hint_tv, R.string.my_listview_header_hint_done);
                AnimationFactory.setAnimating(loadingView, false);
                break;
            default:
                AnimationFactory.setAnimating(loadingView, false);
                CommonViewHolder.getHolder(this).setTextRes(R.id.xlistview_header_hint_tv, R.string.my_listview_header_hint_normal);
                break;
        }
        this.state = state;
    }

    public void setVisiableHeight(int height) {
        // Negative heights are clamped, so e.g. -15 collapses the container to 0.
        if (height < 0) {
            height = 0;
        }
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) container.getLayoutParams();
        lp.height = height;
        container.setLayoutParams(lp);
    }

    public ViewGroup getContainer() {
        return container;
    }

    @SuppressWarnings("unused")
    public int getVisiableHeight() {
        // Before any setVisiableHeight call this returns the layout's own height, which can be the
        // negative WRAP_CONTENT or MATCH_PARENT constant.
        return container.getLayoutParams().height;
    }

    /**
     * Chooses the refresh animation; the header has one loading animation, so every type shows
     * it.
     */
    public void setAnimType(int type) {
        this.animType = type;
    }

    private int animType;

}
