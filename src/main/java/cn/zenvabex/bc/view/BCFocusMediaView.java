/*
 * Builds the video placeholder for a focus ad. It inflates a layout holding a cover, an icon and a
 * start button, and setData shows the ad's cached image in the icon. Taps on the start button go
 * to a listener set with setListener. setData and setListener may be called in any order after
 * construction, because the tap handler reads the listener only at click time.
 */
package cn.zenvabex.bc.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.zenvabex.bc.model.BCData;

import com.melsaro.sdk.BCCacheManager;
import com.melsaro.sdk.ImageLoader;
import com.melsaro.sdk.ResourceUtil;

public class BCFocusMediaView extends RelativeLayout {
	protected BCData data;
	private RelativeLayout coverLayout;
	private ImageView iconView;
	private StartClickListener listener;
	private View contentView;
	private Context context;
	public BCFocusMediaView(Context context) {
		super(context);
		this.context = context;
		initViews();
	}

	public BCFocusMediaView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initViews();
	}

	private void initViews() {
		// Inflated with no parent, so the XML root's layout params are dropped and addView gives
		// the content this layout's default params.
		contentView = LayoutInflater.from(context).inflate(ResourceUtil.getLayoutId(context, "bc_layout_focus_media"), null);
		addView(contentView);
		coverLayout = (RelativeLayout) contentView.findViewById(ResourceUtil.getViewId(context, "layout_cover"));
		iconView = (ImageView) contentView.findViewById(ResourceUtil.getViewId(context, "cdv_icon"));
		contentView.findViewById(ResourceUtil.getViewId(context, "iv_start")).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Taps that arrive before any listener is set do nothing.
				if (listener != null) {
					listener.onStartClicked();
				}
			}
		});
	}

	public void setListener(StartClickListener listener) {
		this.listener = listener;
	}
	public void setData(BCData data) {
		this.data = data;
		// The icon URL comes from the cache manager for this ad, so the ad must already be set
		// when the image loads.
		String cachePath = BCCacheManager.getInstance(context).getImageUrl(data);

		ImageLoader.loadImage(context,cachePath,iconView,0,0);
	}

	public interface StartClickListener {
		public void onStartClicked();
	}
}
