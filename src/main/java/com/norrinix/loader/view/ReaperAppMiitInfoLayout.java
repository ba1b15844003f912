/*
 * Builds a framed box with a fixed background drawable that holds one info text in two-line mode,
 * and passes any app info it receives straight to that text. Every constructor ends in the
 * three-argument one, so the child text view exists as soon as the layout is created.
 */
package com.norrinix.loader.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.norrinix.ReaperAppMiitInfoSetter;
import com.ralvodor.util.DisplayUtil;
import com.norrinix.loader.R;
import com.norrinix.loader.ReaperAppMiitInfo;

/**
 * 广告添加“版本名称 | 开发者 | 隐私协议 | 权限列表”layout
 */
public class ReaperAppMiitInfoLayout extends FrameLayout implements ReaperAppMiitInfoSetter {

    public ReaperAppMiitInfoText reaperAppMiitInfoText;

    public ReaperAppMiitInfoLayout(Context context) {
        this(context, null);
    }

    public ReaperAppMiitInfoLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ReaperAppMiitInfoLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.setBackgroundResource(R.drawable.reaper_banner_position_app_miit_info_backgroud);

        // In split mode the name, version and developer sit on the first line and the three link
        // labels on the second.
        reaperAppMiitInfoText = new ReaperAppMiitInfoText(getContext());
        reaperAppMiitInfoText.setSplitTwoLine(true);
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // 8 dp horizontal and 5 dp vertical margins, converted to pixels for the screen density,
        // inset the text from the edges of the framed background.
        int marginH8 = DisplayUtil.dipToPx(getContext(), 8);
        int marginV5 = DisplayUtil.dipToPx(getContext(), 5);
        params.setMargins(marginH8, marginV5, marginH8, marginV5);
        this.addView(reaperAppMiitInfoText, params);
    }

    @Override
    public void setReaperAppMiitInfo(ReaperAppMiitInfo reaperAppMiitInfo) {
        if (reaperAppMiitInfoText != null) {
            reaperAppMiitInfoText.setReaperAppMiitInfo(reaperAppMiitInfo);
        }
    }
}
