/*
 * Shows a content item with its image on the left and text on the right. The constructors inflate
 * the layout, find the image view and two text views by resource name, and add the root as a
 * child. setData loads the item's image and sets the title and alias as display text.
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
 * Description 左图右文
 */
public class CustomerLeftImgRightText extends RelativeLayout {

    private View rootView;
    private Context context;
    private ImageView iconView;
    private TextView nameView;
    private TextView aliasView;

    public CustomerLeftImgRightText(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public CustomerLeftImgRightText(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    private void initView() {
        // Inflated with no parent, so the root takes this layout's default parameters when it is
        // added.
        rootView = View.inflate(context, ResourceUtil.getLayoutId(context,"bc_layout_left_img_right_text"), null);
        iconView = (ImageView) rootView.findViewById(ResourceUtil.getId(context,"sdv_icon"));
        nameView = (TextView) rootView.findViewById(ResourceUtil.getId(context,"tv_name"));
        aliasView = (TextView) rootView.findViewById(ResourceUtil.getId(context,"tv_custom_alias"));
        addView(rootView);
    }

    public void setData(final BCData data) {
        if (data == null) return;
        // A null item or null content returns early and leaves the earlier image and text in
        // place.
        if (data.content == null) return;
        // The image URL comes from the cache manager, and both texts are passed through the
        // display-text helper.
        ImageLoadUtil.loadImage(context, BCCacheManager.getInstance(context).getImageUrl(data), iconView, 0, 0);
        nameView.setText(StringUtils.getInstance().toDisplayText(data.content.title));
        aliasView.setText(StringUtils.getInstance().toDisplayText(data.customAlias));
    }

}
