/*
 * Shows a bottom panel of five create options and a close control, and reports each choice to a
 * Presenter. The constructor hides the five icon views and routes clicks on every label, icon,
 * close icon and view_item to onClick, which maps view ids to Presenter callbacks. show() slides
 * view_block up, rotates the close icon and, after a delay, starts animateItemsIn. That method
 * posts staggered springInView calls, and each call makes one icon visible and springs it upward.
 */
package com.ralvodor.view.feature;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;

import com.ralvodor.base.CommonViewHolder;
import com.ralvodor.sharelibrary.R;
import com.ralvodor.sharelibrary.todomvp.BasePresenter;
import com.ralvodor.sharelibrary.todomvp.BaseView;
import com.ralvodor.util.AppLog;
import com.ralvodor.util.CheckUtil;
import com.ralvodor.util.DisplayUtil;
import com.facebook.rebound.SimpleSpringListener;
import com.facebook.rebound.Spring;
import com.facebook.rebound.SpringConfig;
import com.facebook.rebound.SpringSystem;

/**
 * timeline draft create view
 */
public class TimelineDraftCreateView extends LinearLayout implements View.OnClickListener, BaseView<TimelineDraftCreateView.Presenter> {

    /**
     * A tap is ignored if CheckUtil reports a rapid click or if no presenter is set yet. An
     * option's label and its icon both lead to the same callback, while iv_close and view_item
     * both close. Any other id does nothing.
     */
    @Override
    public void onClick(View v) {
        if (CheckUtil.isRapidClick()) {
            return;
        }
        if (presenter == null) {
            return;
        }
        int id = v.getId();
        AppLog.logError("presenter is null");
        if(id == R.id.tv_kuaixin || id == R.id.iv_kuaixin){
            presenter.onKuaixinClick();
        } else if(id == R.id.tv_text || id == R.id.iv_text){
            presenter.onTextClick();
        } else if(id == R.id.tv_video || id == R.id.iv_video){
            presenter.onVideoClick();
        } else if(id == R.id.tv_photo || id == R.id.iv_photo){
            presenter.onPhotoClick();
        } else if(id == R.id.tv_leave || id == R.id.iv_leave){
            presenter.onLeaveClick();
        } else if (id == R.id.iv_close || id == R.id.view_item) {
            presenter.onCloseClick();
        }
    }

    private Presenter presenter;
    /**
     * A non-null presenter is started at once. Passing null clears it, so later clicks are
     * ignored.
     */
    @Override
    public void setPresenter(Presenter presenter) {
        this.presenter = presenter;
        if(presenter != null) {
            presenter.start();
        }
    }

    public interface Presenter extends BasePresenter {
        void onKuaixinClick();
        void onVideoClick();
        void onPhotoClick();
        void onCloseClick();

        void onLeaveClick();

        void onTextClick();
    }

    public TimelineDraftCreateView(Context context) {
        this(context, null);
    }

    public TimelineDraftCreateView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TimelineDraftCreateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(LinearLayout.VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.bm_timeline_draft_create, this);
        // The icons start INVISIBLE but still take up layout space. springInView sets each one
        // VISIBLE when its animation begins, while the labels stay visible and clickable from the
        // start.
        binder = CommonViewHolder.getHolder(this)
                .setVisibility(R.id.iv_kuaixin, View.INVISIBLE)
                .setVisibility(R.id.iv_text, View.INVISIBLE)
                .setVisibility(R.id.iv_video, View.INVISIBLE)
                .setVisibility(R.id.iv_photo, View.INVISIBLE)
                .setVisibility(R.id.iv_leave, View.INVISIBLE)
                .setOnClickListener(R.id.tv_kuaixin, this)
                .setOnClickListener(R.id.tv_text, this)
                .setOnClickListener(R.id.tv_video, this)
                .setOnClickListener(R.id.tv_photo, this)
                .setOnClickListener(R.id.tv_leave, this)
                .setOnClickListener(R.id.iv_kuaixin, this)
                .setOnClickListener(R.id.iv_leave, this)
                .setOnClickListener(R.id.iv_text, this)
                .setOnClickListener(R.id.iv_video, this)
                .setOnClickListener(R.id.iv_photo, this)
                .setOnClickListener(R.id.iv_close, this)
                .setOnClickListener(R.id.view_item, this);
    }

    private final CommonViewHolder binder;

    /**
     * Positions are read from view_block when the call runs, so this has to run after layout,
     * which the posted delays allow. The spring moves s from 0 to 1, and y = startY + (endY -
     * startY) * (1 - s) moves the view from the block's bottom up to 30dp below its top. For
     * example, top 400, bottom 1000 and 30dp = 90 px give startY 490 and endY 1000; at s = 0.5, y
     * = 745. Because the spring has bounciness 10, s can overshoot 1 and carry y briefly above
     * startY.
     */
    private void springInView(final View view) {
        final float endY = binder.getView(R.id.view_block).getBottom();
        final float startY = binder.getView(R.id.view_block).getTop() + DisplayUtil.dipToPx(getContext(),30);
        Spring spring = SpringSystem.create().createSpring();
        spring.setSpringConfig(SpringConfig.fromBouncinessAndSpeed(10, 20));
        spring.addListener(new SimpleSpringListener() {
            @Override
            public void onSpringUpdate(Spring spring) {
                float s = (float) spring.getCurrentValue();
                float y = startY + (endY - startY) * (1 - s);
                view.setY(y);
            }
        });
        // Setting the end value starts the spring moving. The view is made visible only after
        // this, so the listener drives its y from the first update on.
        spring.setEndValue(1);
        view.setVisibility(VISIBLE);
    }

    /**
     * Starts five icon springs 50 ms apart, in the order photo, text, video, kuaixin, leave, at 60
     * to 260 ms after this call.
     */
    private void animateItemsIn() {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                springInView(binder.getView(R.id.iv_photo));
            }
        }, 60);

        postDelayed(new Runnable() {
            @Override
            public void run() {
                springInView(binder.getView(R.id.iv_text));
            }
        }, 110);

        postDelayed(new Runnable() {
            @Override
            public void run() {
                springInView(binder.getView(R.id.iv_video));
            }
        }, 160);

        postDelayed(new Runnable() {
            @Override
            public void run() {
                springInView(binder.getView(R.id.iv_kuaixin));
            }
        }, 210);

        postDelayed(new Runnable() {
            @Override
            public void run() {
                springInView(binder.getView(R.id.iv_leave));
            }
        }, 260);
    }

    public void show() {
        // Moves the block from one full own-height below its resting spot up to that spot, at
        // constant speed over 200 ms.
        TranslateAnimation mShowAction = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        mShowAction.setInterpolator(new LinearInterpolator());
        mShowAction.setDuration(200);
        binder.getView(R.id.view_block).startAnimation(mShowAction);
        // Turns the close icon from -90 to 0 degrees around its centre, over the same 200 ms.
        RotateAnimation rotateAnimation = new RotateAnimation(-90, 0,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(200);
        binder.getView(R.id.iv_close).startAnimation(rotateAnimation);
        // With the 140 ms delay, the first icon starts at 140 + 60 = 200 ms, as the slide ends,
        // and the last starts at 400 ms.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                animateItemsIn();
            }
        }, 140);
    }
}
