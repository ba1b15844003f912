/*
 * Shows a content item as a large image with a title and an alias. The constructors inflate a
 * layout, look up its image view and two text views by resource name, and add the inflated root as
 * a child. setData then fills those views from a BCData.
 */
package cn.zenvabex.bc.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zenvabex.bc.model.BCData;

import com.melsaro.sdk.BCCacheManager;
import com.melsaro.sdk.ImageLoadUtil;
import com.melsaro.sdk.StringUtils;
import com.melsaro.sdk.ResourceUtil;

/**
 * Description 大图
 */
public class CustomerBigImgView extends RelativeLayout {

    private View rootView;
    private Context context;
    private int state;
    ImageView iconView;
    private TextView nameView;
    private TextView aliasView;
    private RelativeLayout imageLayout;

    public CustomerBigImgView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public CustomerBigImgView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    private void initView() {
        // Layout and view ids are resolved from resource names at runtime, so these names must
        // match the layout file.
        rootView = View.inflate(context, ResourceUtil.getLayoutId(context, "bc_layout_big_img"), null);
        imageLayout = (RelativeLayout) rootView.findViewById(ResourceUtil.getId(context, "layout_image"));
        nameView = (TextView) rootView.findViewById(ResourceUtil.getId(context, "tv_name"));
        aliasView = (TextView) rootView.findViewById(ResourceUtil.getId(context, "tv_custom_alias"));
        iconView = (ImageView) rootView.findViewById(ResourceUtil.getId(context, "sdv_icon"));
        // The root was inflated without a parent, so it is added here with this layout's default
        // parameters.
        addView(rootView);
    }

    public void setData(final BCData data) {
        // A null item or null content returns early and leaves the views showing their earlier
        // values.
        if (data == null) return;
        if (data.content == null) return;
        // The image URL comes from the cache manager for this item. Title and alias pass through
        // the display-text helper before they are shown.
        ImageLoadUtil.loadImage(context, BCCacheManager.getInstance(context).getImageUrl(data), iconView, 0, 0);
        nameView.setText(StringUtils.getInstance().toDisplayText(data.content.title));
        aliasView.setText(StringUtils.getInstance().toDisplayText(data.customAlias));
    }

}
