/*
 * Shows a downloadable-app promotion: an icon, a title, an alias and a download button. setData
 * stores the item and fills the views. A click on the button passes the stored item to the ad
 * action manager. The item is stored before the content check, so the button still acts when
 * content is null even though the views stay unfilled.
 */
package cn.zenvabex.bc.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zenvabex.bc.model.BCData;

import com.melsaro.sdk.BCCacheManager;
import com.melsaro.sdk.AdActionManager;
import com.melsaro.sdk.ImageLoadUtil;
import com.melsaro.sdk.StringUtils;
import com.melsaro.sdk.ResourceUtil;

/**
 * Description 下载类推广
 */
public class CustomerDownloadAppView extends RelativeLayout {

    private Context context;
    private View rootView;
    private ImageView iconView;
    private TextView nameView;
    private TextView aliasView;
    private ImageView downloadView;

    public CustomerDownloadAppView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public CustomerDownloadAppView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    private void initView() {
        // Inflated without a parent, so the root is later added with this layout's default
        // parameters.
        rootView = LayoutInflater.from(context).inflate(ResourceUtil.getLayoutId(context,"bc_layout_download_app"), null);
        iconView = (ImageView) rootView.findViewById(ResourceUtil.getId(context,"sdv_icon_down"));
        nameView = (TextView) rootView.findViewById(ResourceUtil.getId(context,"tv_name"));
        aliasView = (TextView) rootView.findViewById(ResourceUtil.getId(context,"tv_custom_alias"));
        downloadView = (ImageView) rootView.findViewById(ResourceUtil.getId(context,"iv_download"));
        // The listener reads the data field at click time, so it always acts on the most recent
        // item given to setData.
        downloadView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Before any non-null setData, a click does nothing.
                if (data != null) {
                    AdActionManager.getInstance(context).handleClick(context, data, null, true);
                }
            }
        });
        addView(rootView);
    }

    /**
     * Holds the last non-null item passed to setData. A later null call leaves it unchanged.
     */
    private BCData data;

    public void setData(final BCData data) {
        if (data == null) return;
        // The item is stored before the content check so that the download click works even when
        // content is null.
        this.data = data;
        if (data.content == null) return;
        // The icon is loaded from the cache manager's URL for this item.
        ImageLoadUtil.loadImage(context, BCCacheManager.getInstance(context).getImageUrl(data), iconView, 0, 0);
        nameView.setText(StringUtils.getInstance().toDisplayText(data.content.title));
        aliasView.setText(StringUtils.getInstance().toDisplayText(data.customAlias));
    }

}
