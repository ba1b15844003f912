/*
 * Builds and shows the habit share card dialog and photo dialog, and prepares matching qrcode
 * views inside an inflated layout. setShareData must run first: it copies names, day, image and
 * color from the detail bean, hands check-in info to SharePresenter, and builds both qrcode views
 * once. The card's photo and share-now buttons and the photo dialog's four channel buttons all
 * land in onClick, which forwards each to a presenter action. The presenter gets this object as
 * its display and supplies the bitmap each photo view shows.
 */
package com.ralvodor.module.habit.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.ralvodor.R;
import com.ralvodor.base.CommonViewHolder;
import com.ralvodor.bean.HabitInfoDetailBean;
import com.ralvodor.module.habit.presenter.SharePresenter;
import com.ralvodor.util.AppLog;
import com.ralvodor.sharelibrary.helper.AnalyticsTracker;
import com.ralvodor.util.DialogUtil;
import com.ralvodor.util.DisplayUtil;
import com.ralvodor.util.StringUtils;
import com.lantemex.ImageLoaders;

public class HabitSharePanel implements View.OnClickListener, HabitShareDisplay {

    private final Context           context;
    private RelativeLayout          rootLayout;
    private SharePresenter          sharePresenter;

    private Dialog                  shareDialog;
    private Dialog                  photoShareDialog;
    private View                    photoShareView;
    private ScrollView              qrcodeView;
    private ScrollView              qrcodePhotoView;

    private HabitInfoDetailBean     detailBean;

    private String                  kindergartenName;               //园所名称
    private String                  className;                      //班级名称
    private String                  babyName;                       //宝宝名称
    private String                  infoName;                       //习惯名称

    private String                  shareImageUrl;                  //分享图片
    private String                  shareText;                      //分享文字
    private int                     shareBgColor;                   //分享图片背景色
    private int                     day;                            //天数

    private Bitmap                  bottomBitmap;                   //分享底部图
    /**
     * Chooses the medal image over share_pic, the completed wording in getShareContent, and
     * whether the shadow view shows.
     */
    private boolean                 hasMedal;                       //是否有勋章数据

    public HabitSharePanel(Context context) {
        this.context = context;
        // Holds the qrcode and qrcode-photo scroll views that the two getters look up by id, so it
        // must exist before setShareData runs.
        this.rootLayout = (RelativeLayout) View.inflate(context, R.layout.habit_animation_activity, null);

        // Receives this object as its display, so it can call back into the dialog and view
        // getters.
        this.sharePresenter = new SharePresenter(context, this);
        //目前后台报的颜色值，优先使用后台的。后台未设置颜色值，默认使用此颜色
        shareBgColor = -7807619;
        bottomBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.habit_below);
    }

    public void setShareData(HabitInfoDetailBean detailBean, String babyId, int day, boolean isOk) {
        // A null bean returns at once and leaves every earlier value, including views already
        // built, untouched.
        if ((this.detailBean = detailBean) == null) return;
        this.kindergartenName = detailBean.kindergartenname;
        this.className = detailBean.classname;
        this.babyName = detailBean.babyname;
        this.day = day;

        final HabitInfoDetailBean.InfoBean infoBean = detailBean.info;
        // Without info the names and day are stored, but image, text, color and the qrcode views
        // are not prepared.
        if (infoBean == null) return;
        this.infoName = infoBean.name;//习惯名称

        // The medal image is used only when the caller reports success and the medal has a
        // non-empty url; e.g. isOk false with a medal present still falls back to share_pic.
        if (isOk && detailBean.medal != null && !TextUtils.isEmpty(detailBean.medal.url)) {
            this.shareImageUrl = detailBean.medal.url;
            this.hasMedal = true;
        } else {
            this.shareImageUrl = infoBean.share_pic;
            this.hasMedal = false;
        }

        this.shareText = infoBean.share_text;
        // A missing or unparsable color keeps the current shareBgColor.
        this.shareBgColor = StringUtils.parseColorOrDefault(infoBean.color, shareBgColor);

        sharePresenter.setCheckinInfo(infoBean, babyId, babyName);
        // Must follow the hasMedal and image assignments because both builders read them; they
        // build only on their first call, so later calls refresh just the day and the photo
        // bitmap.
        getQrcodeView();
        getQrcodePhotoView();
    }

    private Drawable createBottomDrawable(int color) {
        GradientDrawable drawable = new GradientDrawable();
        float radius = DisplayUtil.dipToPx(context, 8.0F);
        // Corner radii come in x/y pairs clockwise from top-left, so only the bottom two corners
        // are rounded by 8dp, while the top drawable rounds only the top two.
        drawable.setCornerRadii(new float[]{0, 0, 0, 0, radius, radius, radius, radius});
        drawable.setColor(color);
        return drawable;
    }

    private Drawable createTopDrawable(int color, Bitmap bitmap) {
        GradientDrawable drawable = new GradientDrawable();
        float radius = DisplayUtil.dipToPx(context, 8.0F);
        drawable.setCornerRadii(new float[]{radius, radius, radius, radius, 0, 0, 0, 0});
        drawable.setColor(color);
        return drawable;
    }

    /**
     * @see R.layout.habit_share_dialog
     */
    @Override
    public void showShareDialog() {
        int color = shareBgColor;
        Bitmap bmp = bottomBitmap;
        // The card is built once with the text, color and image current at that moment; later
        // calls only reshow it, so a changed day or medal state does not reach an already built
        // card.
        if(null == shareDialog) {
            CommonViewHolder share = CommonViewHolder.getHolder(View.inflate(context, R.layout.habit_share_dialog, null))
                    .setText(R.id.tv_habit, context.getString(R.string.habit_day, day))
                    .setText(R.id.tv_habit_content, getShareContent())
                    .setBackground(R.id.rel_top, createTopDrawable(color, bmp))
                    .setBackground(R.id.rel_bottom, createBottomDrawable(Color.WHITE))
                    .setOnClickListener(R.id.tv_habit_share_photo, this)
                    .setOnClickListener(R.id.tv_habit_share_now, this)
                    .setVisible(R.id.img_habit_shadow, hasMedal);
            ImageView image = (ImageView) share.getView(R.id.image);
            ImageLoaders.displayWithRes(context, 0, 0, shareImageUrl, image);
            shareDialog = DialogUtil.createWrapDialog(context, share.getItemView());
        } else {
            shareDialog.show();
        }
    }

    /**
     * @see R.layout.habit_share_photo_dialog
     */
    @Override
    public void showSharePhotoDialog() {
        int color = shareBgColor;
        if(null == photoShareDialog) {
            // The square photo side is the screen width minus 40dp; e.g. if 40dp is 120px on a
            // 1080px-wide screen, the image is 960 by 960.
            int photoLength = DisplayUtil.getScreenWidth(context) - DisplayUtil.dipToPx(context, 40.0F);

            CommonViewHolder share = CommonViewHolder.getHolder(View.inflate(context, R.layout.habit_share_photo_dialog, null))
                    .setText(R.id.tv_habit, context.getString(R.string.habit_day, day))
                    .setText(R.id.tv_habit_content, getShareContent())
                    .setBackground(R.id.rel_bottom, createBottomDrawable(0xfff2f2f2))
                    .setSize(R.id.image, photoLength, photoLength)
                    .setOnClickListener(R.id.share_baliao, this)
                    .setOnClickListener(R.id.share_wx, this)
                    .setOnClickListener(R.id.share_wx_circle, this)
                    .setOnClickListener(R.id.share_sina, this);

            ImageView image = (ImageView) share.getView(R.id.habit_follower);
            // Without a medal a bundled follower picture replaces the remote image.
            if(hasMedal) {
                ImageLoaders.displayWithRes(context, 0, 0, shareImageUrl, image);
            } else {
                image.setImageResource(R.drawable.habit_share_follower);
            }
            photoShareView = share.getItemView();
            photoShareDialog = DialogUtil.createWrapDialog(context, photoShareView);
        } else {
            photoShareDialog.show();
        }
        //每次调用都更新
        CommonViewHolder.getHolder(photoShareView).setImageBitmap(R.id.image, sharePresenter.getShareBitmap());
        // Closing the card dialog here makes the photo dialog replace it instead of stacking on
        // top.
        hideShareDialog();
    }

    public void hideShareDialog() {
        // The close event is tracked on every call, even when the hide below fails.
        AnalyticsTracker.getInstance().trackEvent(context, context.getString(R.string.event_card_close));
        // Any exception from hide, including the field still being null when the card was never
        // built, is logged instead of thrown.
        try {
            shareDialog.hide();
        } catch (Exception e) {
            AppLog.logError(e);
        }
    }

    @Override
    public ScrollView getQrcodeView() {
        if(null == qrcodeView) {
            // Found inside rootLayout rather than inflated, so the returned view belongs to that
            // layout.
            qrcodeView = (ScrollView) rootLayout.findViewById(R.id.rel_share_qrcode);
            CommonViewHolder share = CommonViewHolder.getHolder(qrcodeView)
                    .setText(R.id.tv_habit_content, getShareContent())
                    .setBackgroundColor(R.id.rel_top, shareBgColor)
                    .setBackgroundColor(R.id.rel_bottom, 0xFFFFFFFF)
                    .setVisible(R.id.img_habit_shadow, hasMedal);
            ImageView image = (ImageView) share.getView(R.id.image);
            ImageLoaders.displayWithRes(context, 0, 0, shareImageUrl, image);
        }
        //每次调用都更新
        CommonViewHolder.getHolder(qrcodeView).setText(R.id.tv_habit, context.getString(R.string.habit_day, day));
        return qrcodeView;
    }

    private String getShareContent() {
        // The completed wording is used only when setShareData chose a medal image; both formats
        // take the baby name, then the habit name.
        if(hasMedal) {
            return context.getString(R.string.habit_with_content_complete, babyName, infoName);
        }
        return context.getString(R.string.habit_with_content, babyName, infoName);
    }

    @Override
    public ScrollView getQrcodePhotoView() {
        if(null == qrcodePhotoView) {
            qrcodePhotoView = (ScrollView) rootLayout.findViewById(R.id.rel_share_qrcode_photo);
            // Unlike the photo dialog, this view uses the full screen width for its square image.
            int photoLength = DisplayUtil.getScreenWidth(context);
            CommonViewHolder share = CommonViewHolder.getHolder(qrcodePhotoView)
                    .setText(R.id.tv_habit_content, getShareContent())
                    .setSize(R.id.image, photoLength, photoLength)
                    .setBackgroundColor(R.id.rel_bottom, 0xFFF2F2F2);
            ImageView image = (ImageView) share.getView(R.id.habit_follower);
            if(hasMedal) {
                ImageLoaders.displayWithRes(context, 0, 0, shareImageUrl, image);
            } else {
                image.setImageResource(R.drawable.habit_share_follower);
            }
            qrcodePhotoView = (ScrollView) share.getItemView();
        }
        //每次调用都更新
        CommonViewHolder.getHolder(qrcodePhotoView)
                .setImageBitmap(R.id.image, sharePresenter.getShareBitmap())
                .setText(R.id.tv_habit, context.getString(R.string.habit_day, day));
        return qrcodePhotoView;
    }


    @Override
    public void onClick(View v) {
        // Ids from both dialogs share this handler; any other id is ignored.
        switch (v.getId()) {
            case R.id.share_baliao:
                sharePresenter.shareBeiliao();
                break;
            case R.id.share_sina:
                sharePresenter.shareWeibo();
                break;
            case R.id.share_wx:
                sharePresenter.shareWechat();
                break;
            case R.id.share_wx_circle:
                sharePresenter.shareFriends();
                break;
            case R.id.tv_habit_share_photo:
                sharePresenter.openCamera();
                break;
            case R.id.tv_habit_share_now:
                sharePresenter.shareCard();
                break;
        }
    }

    public RelativeLayout getRootLayout() {
        return rootLayout;
    }

    /**
     * The host must forward activity results here so the presenter can handle them.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        sharePresenter.handleActivityResult(requestCode, resultCode, data);
    }
}
