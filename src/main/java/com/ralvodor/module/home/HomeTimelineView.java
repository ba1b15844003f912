/*
 * Hosts the home pager, a loading image, optional top and bottom state layouts, and a notification
 * float with a follow-up bubble. A four-code switch chooses content, loading, bottom (failure) or
 * top (empty), turning one view on and the rest off. The presenter supplies the fragments and
 * reads the pager and bottom view. On construction it requests float info; a valid result slides
 * the float in on a spring, and its action button slides it out while popping a bubble that
 * shrinks away after three seconds.
 */
package com.ralvodor.module.home;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ralvodor.R;
import com.ralvodor.base.BaseListFragment;
import com.ralvodor.base.LoadStateView;
import com.ralvodor.fragment.ClassGuideFragmentAty;
import com.ralvodor.notification.NotificationFloater;
import com.ralvodor.notification.view.NotificationBubbleView;
import com.ralvodor.notification.view.NotificationFloatView;
import com.ralvodor.sharelibrary.base.EmptyResultCallback;
import com.ralvodor.sharelibrary.bean.KindergartenStyleBean;
import com.ralvodor.sharelibrary.bean.notification.NotificationFloatBean;
import com.ralvodor.sharelibrary.spring.SpringFactory;
import com.ralvodor.util.AnimationFactory;
import com.ralvodor.util.AppRouter;
import com.ralvodor.util.DisplayUtil;
import com.facebook.rebound.SimpleSpringListener;
import com.facebook.rebound.Spring;
import mvp.base.holder.BaseViewHolder;

import java.util.List;

public class HomeTimelineView extends BaseViewHolder implements LoadStateView {

    /**
     * Both stay null until setTopLayout or setBottomLayout runs; visibility changes skip null
     * views.
     */
    private View topView, bottomView;
    private ViewGroup contentLayout;
    private ImageView loadingView;
    private final ViewPager viewPager;
    private NotificationFloatView floatView;
    private NotificationBubbleView bubbleView;

    public HomeTimelineView(Context context) {
        super(LayoutInflater.from(context).inflate(R.layout.timeline_home_view_container, null));
        contentLayout = (ViewGroup) findView(R.id.timeline_content_layout);
        loadingView = (ImageView) findView(R.id.iv_loading);
        viewPager = (ViewPager) findView(R.id.viewPager);
        floatView = (NotificationFloatView) findView(R.id.notificationFloatView);
        bubbleView = (NotificationBubbleView) findView(R.id.notificationBubbleView);
        setupNotification();
    }

    /**
     * The adapter reads the given list itself rather than a copy, so its count and items follow
     * that list.
     */
    public void setFragments(FragmentManager fm, final List<BaseListFragment> fragments) {
        viewPager.setAdapter(
                new FragmentPagerAdapter(fm) {

                    @Override
                    public int getCount() {
                        return fragments.size();
                    }

                    @Override
                    public Fragment getItem(int position) {
                        return (Fragment) fragments.get(position);
                    }

                    @Override
                    public CharSequence getPageTitle(int position) {
                        return fragments.get(position).getTitle();
                    }
                });
    }

    /**
     * Replaces any previous top layout; the new one starts hidden until showLoadEmpty picks state
     * 3.
     */
    public void setTopLayout(int topLayoutRes) {
        ViewGroup container = (ViewGroup) itemView;
        if (topView != null) {
            container.removeView(topView);
        }
        // With a null parent, the inflated root's own layout params from the resource are not
        // applied.
        View view = LayoutInflater.from(getContext()).inflate(topLayoutRes, null);
        container.addView(view);
        view.setVisibility(View.GONE);
        topView = view;
    }

    /**
     * Same replacement for the failure layout, which stays hidden until showLoadFail picks state
     * 2.
     */
    public void setBottomLayout(int bottomLayoutRes) {
        ViewGroup container = (ViewGroup) itemView;
        if (bottomView != null) {
            container.removeView(bottomView);
        }
        View view = LayoutInflater.from(getContext()).inflate(bottomLayoutRes, null);
        container.addView(view);
        view.setVisibility(View.GONE);
        bottomView = view;
    }

    private void setViewVisible(View target, boolean isVisible) {
        if (target != null) {
            target.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Codes: 0 content, 1 loading image, 2 bottom, 3 top; e.g. showLoadFail passes 2, so only the
     * bottom layout stays visible.
     */
    private void showState(int state) {
        setViewVisible(contentLayout, state == 0);
        AnimationFactory.setLoadingImageVisible(loadingView, state == 1);
        setViewVisible(bottomView, state == 2);
        setViewVisible(topView, state == 3);
    }

    @Override
    public void showLoading(boolean show) {
        // Hiding the loading always returns to content, not to an earlier failure or empty state.
        showState(show ? 1 : 0);
    }

    @Override
    public void showLoadFail() {
        showState(2);
    }

    @Override
    public void showLoadEmpty() {
        showState(3);
    }

    public void applyStyle(KindergartenStyleBean kindergartenStyle) {
    }

    public View getBottomView() {
        return bottomView;
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    private void setupNotification() {
        NotificationFloater floater = new NotificationFloater();
        floater.requestFloatInfo(R.string.notify_parent_noack_survey, new EmptyResultCallback<NotificationFloatBean>() {
            @Override
            public void onSuccess(NotificationFloatBean data) {
                showFloat(data);
            }
        });
    }

    /**
     * Does nothing once the context is gone; an invalid float result hides the float rather than
     * showing stale content.
     */
    private void showFloat(final NotificationFloatBean floatBean) {
        final Context context = getContext();
        if (context == null) {
            return;
        }
        if (!floatBean.valid()) {
            hideFloat();
            return;
        }
        // Measuring with zero specs gives the float's natural height, used as the slide distance.
        floatView.measure(0, 0);
        final int floatHeight = floatView.getMeasuredHeight();
        // Spring value 0 means in place and 1 means shifted down by its full height.
        final Spring spring = SpringFactory.createDefaultSpring();
        spring.addListener(new SimpleSpringListener() {
            @Override
            public void onSpringUpdate(Spring spring) {
                // Reaching exactly 1 marks a finished close, so the float is removed from view.
                if (spring.getCurrentValue() == 1d) {   // 关闭的时候
                    hideFloat();
                }
                // E.g. a height of 120 px at value 0.5 moves the float 60 px down.
                floatView.setTranslationY((float)(floatHeight * spring.getCurrentValue()));
            }
        });
        // Tapping the body hides the float at once without animation, then routes to its url.
        floatView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideFloat();
                AppRouter.createIntent(context, floatBean.url);
            }
        });
        floatView.bindWithStatusText(floatBean.icon, floatBean.title, floatBean.content,
                floatBean.actText, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The action button animates the float closed, toward 1, and pops the
                        // bubble.
                        spring.setEndValue(1);
                        playBubbleAnimation();
                    }
                });
        floatView.setVisibility(View.VISIBLE);
        // Starting at 0.99 rather than 1 puts the float almost fully offset without equalling the
        // closed value that hides it, then it springs up to 0.
        spring.setCurrentValue(0.99);
        spring.setEndValue(0);
    }

    private void hideFloat() {
        floatView.setVisibility(View.GONE);
    }

    /**
     * Pivot sits at 10% of the bubble's width and 40 dp down, so scaling grows from near its left;
     * e.g. width 200 gives pivotX 20.
     */
    private void playBubbleAnimation() {
        Context context = getContext();
        if (context == null) {
            return;
        }
        bubbleView.measure(0, 0);
        final double pivotX = bubbleView.getMeasuredWidth() * 0.1;
        final int pivotY = DisplayUtil.dipToPx(context, 40.0F);
        bubbleView.setPivotX((float)pivotX);
        bubbleView.setPivotY(pivotY);
        // Spring value is used directly as scale, from 0 (hidden) to 1 (full size).
        final Spring spring = SpringFactory.createDefaultSpring();
        spring.addListener(new SimpleSpringListener() {
            @Override
            public void onSpringUpdate(Spring spring) {
                float value = (float) spring.getCurrentValue();
                // Shrinking to exactly 0 removes the bubble from view.
                if (value == 0) {
                    hideBubble();
                }
                bubbleView.setScaleX(value);
                bubbleView.setScaleY(value);
            }
        });

        float left = 0;
        // The bubble only shifts when the host is ClassGuideFragmentAty, to its anchor tab's left
        // edge; otherwise it stays at 0.
        if (context instanceof ClassGuideFragmentAty) {
            ClassGuideFragmentAty classGuideFragmentAty = (ClassGuideFragmentAty)context;
            left = classGuideFragmentAty.getTabBarView().anchorTab.getLeft();
        }
        // 气泡水平对齐到标签栏中的锚点标签
        bubbleView.setTranslationX(left);
        bubbleView.setVisibility(View.VISIBLE);
        // After 3000 ms the spring heads back to 0, shrinking the bubble until the update at 0
        // hides it.
        bubbleView.postDelayed(new Runnable() {
            @Override
            public void run() {
                spring.setEndValue(0);
            }
        }, 3000);
        // Starting at 0.01 rather than 0 keeps the first value clear of the hide check before it
        // springs up to full size.
        spring.setCurrentValue(0.01);
        spring.setEndValue(1);
    }

    private void hideBubble() {
        bubbleView.setVisibility(View.GONE);
    }

}
