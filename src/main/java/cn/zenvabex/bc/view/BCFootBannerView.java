/*
 * Lays out a footer banner ad in a box sized from the ad's declared width and height, then fills
 * it by style. GIF shows the cached image through HTML in a web view, and H5 hands the ad data to
 * a web view. IMG uses a native ImageView when planId parses as an integer, otherwise the HTML web
 * view. Taps on the HTML variants go to the custom click listener if one is set, else to
 * handleClick(false). release() frees the web view kept in the field.
 */
package cn.zenvabex.bc.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.zenvabex.bc.widget.CustomerWebView;

import com.melsaro.sdk.BCCacheManager;
import com.melsaro.sdk.NetworkTypeUtil;
import com.melsaro.sdk.ImageLoader;
import com.melsaro.sdk.StringUtils;
import com.melsaro.sdk.ResourceUtil;

public class BCFootBannerView extends BCView {
	private static final int DEFAULT_WIDTH = 640;
	private static final int DEFAULT_HEIGHT = 250;
	private LinearLayout container;
	private CustomerWebView webView;

	public BCFootBannerView(Context context) {
		super(context);
	}

	public BCFootBannerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected int getContentLayout() {
		return ResourceUtil.getLayoutId(context, "bc_layout_foot_banner");
	}

	@Override
	public void bindAd() {
		super.bindAd();
		container = (LinearLayout) contentView.findViewById(ResourceUtil.getViewId(context, "layout_container"));
		if (data == null || StringUtils.getInstance().isEmpty(data.adStyle)) {
			return;
		}

		if (data.content == null) {
			return;
		}
		String styleType = data.adStyle;
		int actualWidth;
		int actualHeight;
		int height = data.height;
		int width = data.width;


		// With both sizes known, the box spans the screen minus two 25 dp margins and keeps the
		// ad's aspect ratio. For example, a 1080 px screen with 100 px of margins and a 640×250 ad
		// gives width 980 and height 980 / 2.56 = 382 after truncation.
		if ((height != 0) && (width != 0)) {
			int deviceWidth = NetworkTypeUtil.getScreenWidth();
			int dp = ResourceUtil.dip2px(context, 25.0F) * 2;
			actualWidth = deviceWidth - dp;

			double displayRatio = (double) width / height;
			actualHeight = (int) (actualWidth / displayRatio);
			// 按比例显示
		} else {

			// The fallback keeps the width at 640 px but takes the height from 640 minus the
			// margins, times 250/640; with 100 px of margins that is 540 × 0.390625 = 210.
			actualWidth = DEFAULT_WIDTH;
			actualHeight = (int) ((DEFAULT_WIDTH - ResourceUtil.dip2px(context, 25.0F) * 2) * 0.390625);
		}

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(actualWidth, actualHeight);
		if (styleType.equals("GIF")) {
			// The web view is added before its content loads, and it stays empty when there is no
			// image URL.
			CustomerWebView webView = new CustomerWebView(context);
			container.addView(webView, params);
			String imagePath = BCCacheManager.getInstance(context).getImageUrl(data);
			if (!StringUtils.getInstance().isEmpty(imagePath)) {
				imagePath = ResourceUtil.getImageHtml(context, imagePath, false);

				webView.loadHtml(imagePath, new CustomerWebView.OnClickCallback() {

					@Override
					public void onClick() {
						if (customerClickListener != null) {
							customerClickListener.onClick(data);
						} else {
							handleClick(false);
						}
					}
				});
			}
		} else if (styleType.equals("H5")) {
			// Only this branch stores its web view in the field; the GIF and IMG branches use
			// locals, so release() reaches only this one.
			webView = new CustomerWebView(context);
			webView.setData(data);
			container.addView(webView, params);

		} else if (styleType.equals("IMG")) {

			// planId不是数字时使用网页加载
			int invalidPlanId = 1;
			// Any parse failure, including a null planId, leaves the flag at 1 and selects the web
			// view path.
			try {
				Integer.valueOf(data.planId);
				invalidPlanId = 0;
			} catch (Exception e) {
			}

			if (invalidPlanId != 0) {
				CustomerWebView webView = new CustomerWebView(context);
				container.addView(webView, params);
				String imagePath = BCCacheManager.getInstance(context).getImageUrl(data);
				if (!StringUtils.getInstance().isEmpty(imagePath)) {
					imagePath = ResourceUtil.getImageHtml(context, imagePath, false);

					webView.loadHtml(imagePath, new CustomerWebView.OnClickCallback() {

						@Override
						public void onClick() {
							if (customerClickListener != null) {
								customerClickListener.onClick(data);
							} else {
								handleClick(false);
							}

						}
					});
				}
			} else {

				ImageView imageView = new ImageView(context);
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				String imagePath = BCCacheManager.getInstance(context).getImageUrl(data);

				ImageLoader.loadImage(context, imagePath, imageView, 0, 0);
				container.addView(imageView, params);
			}
		}
	}

	@Override
	public void release() {
		super.release();
		if (webView != null) {
			webView.releaseWebView();
		}
	}
}
