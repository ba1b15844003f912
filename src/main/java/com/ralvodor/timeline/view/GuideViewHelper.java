/*
 * Shows a guide overlay on top of an anchor view through a GuideController bound to the Activity,
 * and also builds wrap-content PopupWindows. attachTo and attachToConfig store the guide view in
 * anchorView and remove any earlier one through dismiss. They then show the config and set
 * dismissListener on the guide view's parent, so a tap on that container closes the guide. dismiss
 * takes the stored view out of its parent and turns off the parent's click handling. The
 * constructor casts its Context, so it must be an Activity.
 */
package com.ralvodor.timeline.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.ralvodor.timeline.animation.NoAnimation;
import com.guide.core.GuideBuilder;
import com.guide.core.GuideConfig;
import com.guide.core.GuideController;

/**
 * 用于创建guide浮层的实用工具类，同时封装了popupwindow的添加
 */
public class GuideViewHelper {
    private GuideController guide;
    private View anchorView;
    private View.OnClickListener dismissListener;

    public GuideViewHelper(Context context) {
        // The cast throws ClassCastException for a non-Activity context such as the application
        // context.
        guide = new GuideController((Activity) context);
        // Both attach methods use this listener; on a tap it removes the guide view and then
        // clears click handling on the clicked parent.
        dismissListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                v.setOnClickListener(null);
                v.setClickable(false);
            }
        };
    }

    public static GuideViewHelper create(@NonNull Context context) {
        return new GuideViewHelper(context);
    }

    public GuideViewHelper attachTo(@NonNull View anchor, @NonNull View targetView) {

        if (anchorView != null) {
            dismiss();
        }
        // anchorView is set before the second dismiss, so targetView is pulled out of any parent
        // it already has before guide.show receives it.
        anchorView = targetView;
        dismiss();

        GuideConfig config = new GuideBuilder()
                .setAnchor(anchor)
                .setGuideView(targetView)
                .setOffsetX(0)
                .setOffsetY(0)
                .setAnimation(new NoAnimation())
                .build();
        guide.show(config);


        // The parent is read after guide.show, so it is the container the guide view now sits in;
        // with no parent, tapping does not dismiss.
        ViewGroup parent = (ViewGroup) targetView.getParent();
        if (parent != null) {
            parent.setOnClickListener(dismissListener);
        }
        return this;
    }

    public GuideViewHelper attachToConfig(@NonNull GuideConfig config) {

        if (anchorView != null) {
            dismiss();
        }
        // Same sequence as attachTo, except the guide view comes from the prebuilt config.
        anchorView = config.guideView;
        dismiss();
        guide.show(config);

        ViewGroup parent = (ViewGroup) anchorView.getParent();
        if (parent != null) {
            parent.setOnClickListener(dismissListener);
        }
        return this;
    }

    public void dismiss() {
        // Does nothing when nothing was attached or the view has no parent, so calling it again
        // has no further effect.
        ViewGroup parent = anchorView == null ? null : (ViewGroup) anchorView.getParent();
        if (parent != null) {
            parent.setOnClickListener(null);
            parent.setClickable(false);
            parent.removeView(anchorView);
        }
    }

    /**
     * Using popupwindow
     */
    public PopupWindow showAsDropDown(final View contentView, View anchorView, int xOffset, int yOffset) {
        // Builds the same window as createPopupWindow and shows it below the anchorView parameter
        // (not the field of that name), shifted by the offsets.
        Context context = contentView.getContext();
        PopupWindow window = new PopupWindow(context);
        window.setContentView(contentView);
        window.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setOutsideTouchable(true);
        // A background drawable is set alongside outside-touchable; on older platform versions a
        // PopupWindow only closes on outside touches when it has a background.
        window.setBackgroundDrawable(new ColorDrawable());
        window.showAsDropDown(anchorView, xOffset, yOffset);
        return window;
    }

    /**
     * Returns the window without showing it, so the caller picks where to display it.
     */
    public static PopupWindow createPopupWindow(View contentView) {
        Context context = contentView.getContext();
        PopupWindow window = new PopupWindow(context);
        window.setContentView(contentView);
        window.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setOutsideTouchable(true);
        window.setBackgroundDrawable(new ColorDrawable());
        return window;
    }
}
