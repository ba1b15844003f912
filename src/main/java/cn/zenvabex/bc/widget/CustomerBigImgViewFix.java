/*
 * Shows a content item in a left-image, right-text layout whose image has a fixed width. The
 * constructors inflate the layout and find the image and two text views by name. Each setData
 * first forces the image width to 200 dp with wrapped height. It then loads the item's image and
 * sets the title and alias.
 */
package cn.zenvabex.bc.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zenvabex.bc.model.BCData;

import com.melsaro.sdk.BCCacheManager;
import com.melsaro.sdk.ImageLoadUtil;
import com.melsaro.sdk.StringUtils;
import com.melsaro.sdk.ResourceUtil;

/**
 * Description 左图右文-2-固定大小方案
 */
public class CustomerBigImgViewFix extends RelativeLayout {

    private View rootView;
    private Context context;
    private int state;
    private TextView nameView;
    private TextView aliasView;
    private ImageView iconView;

    public CustomerBigImgViewFix(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public CustomerBigImgViewFix(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    private void initView() {
        rootView = View.inflate(context, ResourceUtil.getLayoutId(context, "bc_layout_left_img_right_text_2"), null);
        iconView = (ImageView) rootView.findViewById(ResourceUtil.getId(context, "sdv_icon"));
        nameView = (TextView) rootView.findViewById(ResourceUtil.getId(context, "tv_name"));
        aliasView = (TextView) rootView.findViewById(ResourceUtil.getId(context, "tv_custom_alias"));
        addView(rootView);
    }

    public void setData(final BCData data) {
        if (data == null) return;
        if (data.content == null) return;
        // The icon's existing layout params are modified in place and then set back, so its other
        // layout rules are kept.
        ViewGroup.LayoutParams layoutParams = iconView.getLayoutParams();
        // The 200 dp is converted to pixels; at a density of 2.0 this gives 400 px.
        final int w = ResourceUtil.dip2px(context, 200.0F);
        layoutParams.width = w;
        // Only the width is fixed, and the height wraps the content.
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        iconView.setLayoutParams(layoutParams);
        // The maximum width is capped at the same pixel value as the layout width.
        iconView.setMaxWidth(w);
        // The image URL is resolved through the cache manager, and the text fields go through the
        // display-text helper.
        ImageLoadUtil.loadImage(context, BCCacheManager.getInstance(context).getImageUrl(data), iconView);
        nameView.setText(StringUtils.getInstance().toDisplayText(data.content.title));
        aliasView.setText(StringUtils.getInstance().toDisplayText(data.customAlias));
    }

}
