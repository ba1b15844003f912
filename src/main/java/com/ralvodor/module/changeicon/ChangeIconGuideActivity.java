/*
 * Shows a welcome screen for a custom kindergarten style before the icon switch, built from the
 * SkinStyleBean.StyleBean in the "StyleBean" extra. processBiz reads the bean, and applyStyle
 * fills the title, status bar, button, name, welcome text and bottom logo from it. The confirm
 * button hands the same bean on to ChangeIconActivity and closes this screen.
 */
package com.ralvodor.module.changeicon;

import android.content.Intent;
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
import com.lantemex.ImageLoaders;

public class ChangeIconGuideActivity extends FrameBaseActivity {

    private CusRelativeLayoutOnlyTitle titleBar;
    private TextView kindergartenNameView;
    private ImageView logoView;
    private Button confirmButton;
    private TextView nameView;
    private TextView contentView;

    private SkinStyleBean.StyleBean styleBean;
    @Override
    public void refresh(Object... params){

    }

    @Override
    protected void loadLayout() {
        setContentView(R.layout.activity_change_icon_guide);
    }

    @Override
    protected void findViewById() {
        // With swipe-back off here and onBackPressed left empty, the confirm button is the only
        // way forward.
        mSwipeBackLayout.setCanSwipeFinish(false);
        titleBar = findViewById(R.id.rel_parent);
        confirmButton = findViewById(R.id.btn_ok);
        nameView = findViewById(R.id.tv_name);
        contentView = findViewById(R.id.tv_content);
        logoView = findViewById(R.id.iv_logo);
        kindergartenNameView = findViewById(R.id.tv_kindergarten_name);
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
        // With no bean the layout keeps its defaults, including the button's own text, and onClick
        // still forwards a null extra.
        if(styleBean==null){
            return;
        }

        int navColor;
        // Empty colour strings fall back to the _fddd33 and _333333 resources; a non-empty string
        // Color.parseColor cannot read throws IllegalArgumentException.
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
        // The logo loads only when a URL is present; otherwise logoView keeps what the layout
        // gives it.
        if (!TextUtils.isEmpty(styleBean.bottomBrandLogo)) {
            ImageLoaders.displayWithDefault(this, styleBean.bottomBrandLogo, logoView);
        }
        titleBar.titleView.setBackgroundColor(navColor);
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
        kindergartenNameView.setText(styleBean.kindergartenName);
        contentView.setText(styleBean.welcomeIntro);
        confirmButton.setText(getString(R.string.start_custom_working_platform));
    }

    @Override
    public void onBackPressed() {
        // do nothing
    }

    @Override
    public void onClick(View v) {
        if(v.getId()==R.id.btn_ok){
            // ChangeIconActivity reads the bean back with getSerializableExtra under this same
            // "StyleBean" key, so the two keys must match. Finishing here keeps the guide off the
            // back stack.
            Intent intent=new Intent(ChangeIconGuideActivity.this,ChangeIconActivity.class);
            intent.putExtra("StyleBean",styleBean);
            startActivity(intent);
            finish();
        }
    }
}
