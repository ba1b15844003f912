/*
 * Shows a confirmation screen for switching the launcher icon, styled from the
 * SkinStyleBean.StyleBean in the "StyleBean" extra. processBiz reads the bean, and applyStyle
 * colours the screen and previews an icon from the cached skin style. Tapping confirm switches the
 * icon by the bean's kid and closes the screen.
 */
package com.ralvodor.module.changeicon;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvodor.R;
import com.ralvodor.activity.FrameBaseActivity;
import com.ralvodor.sharelibrary.bean.SkinStyleBean;
import com.ralvodor.sharelibrary.view.CusRelativeLayoutOnlyTitle;
import com.ralvodor.sharelibrary.view.RoundedCornerImageView;
import com.ralvodor.skinchange.ApplicationIconManager;
import com.ralvodor.skinchange.SkinStyleManager;

public class ChangeIconActivity extends FrameBaseActivity {

    private CusRelativeLayoutOnlyTitle titleBar;
    private Button confirmButton;
    private ImageView arrowView;
    private RoundedCornerImageView customIconView;
    private TextView contentView;

    /**
     * Null when the intent has no "StyleBean" extra; applyStyle then keeps the layout defaults and
     * onClick skips the switch.
     */
    private SkinStyleBean.StyleBean styleBean;

    @Override
    public void refresh(Object... param) {

    }

    @Override
    protected void loadLayout() {
        setContentView(R.layout.activity_change_icon);
    }

    @Override
    protected void findViewById() {
        // With swipe-back off here and onBackPressed left empty, the confirm button is the only
        // way to close the screen.
        mSwipeBackLayout.setCanSwipeFinish(false);
        titleBar = findViewById(R.id.rel_parent);
        confirmButton = findViewById(R.id.btn_ok);
        arrowView = findViewById(R.id.iv_arrow);
        customIconView = findViewById(R.id.iv_custom_icon);
        contentView = findViewById(R.id.tv_content);
    }

    @Override
    protected void setListener() {
        confirmButton.setOnClickListener(this);
    }

    @Override
    protected void processBiz() {
        styleBean= (SkinStyleBean.StyleBean) getIntent().getSerializableExtra("StyleBean");
        applyStyle();
    }

    private void applyStyle(){
        if(styleBean==null){
            return;
        }
        int navColor;
        // An empty navColor falls back to the _fddd33 resource, and navTextColor does the same
        // with _333333; a non-empty string Color.parseColor cannot read throws
        // IllegalArgumentException.
        if(!TextUtils.isEmpty(styleBean.navColor)){
            navColor=Color.parseColor(styleBean.navColor);
        }else{
            navColor=getResources().getColor(R.color._fddd33);
        }
        int navTextColor;
        if(!TextUtils.isEmpty(styleBean.navTextColor)){
            navTextColor=Color.parseColor(styleBean.navTextColor);
        }else{
            navTextColor=getResources().getColor(R.color._333333);
        }
        setStatusBarColor(navColor);
        titleBar.titleView.setBackgroundColor(navColor);
        // Caps the title at one line of 14 ems, with an ellipsis at the end.
        titleBar.titleText.setMaxEms(14);
        titleBar.titleText.setMaxLines(1);
        titleBar.titleText.setEllipsize(TextUtils.TruncateAt.END);
        titleBar.titleText.setText(styleBean.kindergartenName);
        titleBar.titleText.setTextColor(navTextColor);
        // The button fill is tinted only when the nav colour is neither 0 nor the white resource,
        // and the cast requires a GradientDrawable background.
        if (navColor != 0 && navColor != getResources().getColor(R.color.white)) {
            ((GradientDrawable) confirmButton.getBackground()).setColor(navColor);
        }
        confirmButton.setTextColor(navTextColor);
        arrowView.setColorFilter(navColor);
        contentView.setText(styleBean.authIntro);

        // The preview uses the cached style, not the intent's bean. It is set only when
        // openAppIcon is 1 and the returned id is positive.
        SkinStyleBean.StyleBean cachedStyle = SkinStyleManager.getCachedSkinStyle();
        if (cachedStyle != null && cachedStyle.openAppIcon == 1) {
            Integer integer = ApplicationIconManager.getIconResId(true, cachedStyle.leagueId);
            if (integer != null && integer > 0) {
                customIconView.setImageResource(integer);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // do nothing
    }

    @Override
    public void onClick(View v) {
        // finish runs even with a null bean, closing without a switch.
        if(v.getId()==R.id.btn_ok){
            if (styleBean != null) {
                ApplicationIconManager.switchIcon(this, styleBean.kid);
            }
            finish();
        }
    }
}
