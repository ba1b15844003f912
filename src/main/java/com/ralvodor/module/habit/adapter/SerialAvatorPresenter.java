/*
 * Fills a SerialAvatorView with a row of 32dp avatar images, as many as fit the screen width, and
 * adds a "more" icon when some portraits are left out. bindData clears the view and adds the views
 * built by createAvatarViews, which uses maxAvatarCount for the cap and createAvatarView for each
 * image.
 */
package com.ralvodor.module.habit.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ralvodor.R;
import com.ralvodor.module.habit.view.SerialAvatorView;
import com.ralvodor.sharelibrary.view.RoundedCornerImageView;
import com.ralvodor.util.DisplayUtil;
import com.lantemex.ImageOptions;
import com.lantemex.ImageCacheManager;

import java.util.ArrayList;
import java.util.List;

public class SerialAvatorPresenter extends HabitPresenter<SerialAvatorView, List<String>> {

    public SerialAvatorPresenter(SerialAvatorView view) {
        super(view);
    }

    @Override
    public void bindData(List<String> portraits) {
        // A null list leaves the current avatars untouched, while an empty list clears them.
        if (portraits == null) {
            return;
        }
        List<RoundedCornerImageView> imageViews = createAvatarViews(portraits);
        SerialAvatorView view = getView();
        if (view == null) {
            return;
        }
        view.removeAllViews();
        for (RoundedCornerImageView imageView : imageViews) {
            getView().addView(imageView);
        }
    }

    @Override
    public void release() {

    }

    private List<RoundedCornerImageView> createAvatarViews(List<String> portraits) {
        ArrayList<RoundedCornerImageView> list = new ArrayList<>();
        if (portraits == null) {
            return list;
        }
        // The cap needs an Activity's window to measure the screen; with any other context the
        // list stays empty and bindData only clears the view.
        if (getView().getContext() instanceof Activity) {
            int maxAvatarCount = maxAvatarCount((Activity) getView().getContext());
            if (maxAvatarCount > portraits.size()) {
                maxAvatarCount = portraits.size();
            }
            for (int i = 0; i < maxAvatarCount; i++) {
                list.add(createAvatarView(portraits.get(i)));
            }
            // 超出部分用"更多"图标表示
            if (portraits.size() > maxAvatarCount) {
                list.add(createAvatarView(null));
            }
        }
        return list;
    }

    private RoundedCornerImageView createAvatarView(String portrait) {
        final Context context = getView().getContext();
        RoundedCornerImageView avatarView = new RoundedCornerImageView(context);
        avatarView.setLayoutParams(new LinearLayout.LayoutParams(
                DisplayUtil.dipToPx(context, 32.0F),
                DisplayUtil.dipToPx(context, 32.0F)));
        avatarView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // A null portrait marks the "more" icon, drawn without the border and corner radius that
        // portraits get.
        if (portrait == null) {
            avatarView.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_habit_more));
        } else {
            avatarView.setBorderWidthDP(2f);
            avatarView.setCornerRadiusDP(14f);
            avatarView.setBorderColor(context.getResources().getColor(R.color.white));
            ImageCacheManager.getInstance().displayWithOptions(portrait, avatarView, ImageOptions.headOptions());
        }
        return avatarView;
    }

    private int maxAvatarCount(Activity activity) {
        Point size = new Point();
        activity.getWindowManager().getDefaultDisplay().getSize(size);
        // Removes 17dp from each side of the screen width. Example at one pixel per dp on a 360dp
        // screen: 360 - 34 = 326, minus one 32dp avatar = 294, divided by 24 = 12 avatars.
        size.x -= DisplayUtil.dipToPx(activity, 17.0F) << 1;
        int count = (size.x - DisplayUtil.dipToPx(activity, 32.0F)) / DisplayUtil.dipToPx(activity, 24.0F);
        return count;
    }

}
