/*
 * Base class for the ad views. The constructor inflates the subclass layout, and setData stores
 * the ad and, except for T_FOCUS ads, turns short taps on the content into clicks. bindAd reports
 * an impression before subclasses build their content. handleClick routes a click to a custom
 * listener if one is set, otherwise to AdActionManager. createAdView picks the subclass from an
 * ad-space name, and the lifecycle hooks are empty for subclasses to override.
 */
package cn.zenvabex.bc.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import cn.zenvabex.bc.model.BCData;

import com.melsaro.sdk.AdActionManager;
import com.melsaro.sdk.AdEventListener;
import com.melsaro.sdk.ShareListener;
import com.melsaro.sdk.StringUtils;

public abstract class BCView extends RelativeLayout {
	protected Handler handler = new Handler();
	protected Context context;
	protected BCData data;
	protected ShareListener shareListener;
	protected CustomerClickListener customerClickListener;
	protected View contentView;
	protected String adStyle;
	private float downX;
	private float downY;
	private long lastDownTime = 0;
	protected OpenViewClickListener openViewClickListener;

	public BCView(Context context) {
		super(context);
		this.context = context;
		// context is set before inflation because subclasses resolve their layout id through it.
		// Their own fields are not yet initialized when getContentLayout runs from this
		// constructor.
		inflateContent();
	}

	public BCView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		inflateContent();
	}

	/**
	 * Unknown or empty space names return null, so callers must check the result.
	 */
	public static BCView createAdView(Context context, String adSpace) {
		if (StringUtils.getInstance().isEmpty(adSpace)) {
			return null;
		}

		if (adSpace.equals("F_OPEN")) {
			return new BCOpenView(context);
		} else if (adSpace.equals("FEED")) {
			return new BCFeedView(context);
		} else if (adSpace.equals("T_FOCUS")) {
			return new BCFocusView(context);
		} else if (adSpace.equals("F_BANNER")) {
			return new BCFootBannerView(context);
		} else {
			return null;
		}
	}

	public void setOpenViewClickListener(OpenViewClickListener openViewClickListener) {
		this.openViewClickListener = openViewClickListener;
	}

	private void inflateContent() {
		// A non-positive layout id leaves contentView null, which setData tolerates.
		if (getContentLayout() <= 0) {
			return;
		}
		contentView = View.inflate(context, getContentLayout(), null);
		addView(contentView);
	}

	public BCData getData() {
		return data;
	}

	public void setData(BCData ad) {
		data = ad;
		// ad must be non-null, since its style is read before any check.
		adStyle = ad.adStyle;
		if (null != contentView && data != null && !StringUtils.getInstance().isEmpty(data.type)) {

			if (!data.type.equals("T_FOCUS")) {
				contentView.setOnTouchListener(new OnTouchListener() {

					@Override
					public boolean onTouch(View v, MotionEvent event) {

						int action = event.getAction();
						switch (action) {
							// Consuming the down event lets this listener receive the matching up
							// event.
							case MotionEvent.ACTION_DOWN:
								lastDownTime = System.currentTimeMillis();
								downX = event.getX();

								downY = event.getY();
								return true;
							case MotionEvent.ACTION_CANCEL:
							case MotionEvent.ACTION_UP:

								float xDiff = Math.abs(downX - event.getX());
								float yDiff = Math.abs(downY - event.getY());
								// A tap must be shorter than 500 ms and move less than 20 px on
								// each axis. Down at (100,100) and up at (110,115) after 300 ms
								// counts; up at (100,125) does not. A cancel is judged the same
								// way.
								if (((System.currentTimeMillis() - lastDownTime) < 500) && (xDiff < 20 && yDiff < 20)) {
									if (openViewClickListener != null) {
										openViewClickListener.onClick(downX, downY,
												v.getWidth(), v.getHeight());
									}
									handleClick(false);
								}
								return true;
						}
						return false;
					}
				});
			}

		}
	}

	public void setOnEventListener(AdEventListener eventListener) {
		// Stored in a static field, so the last listener set applies to every view.
		AdActionManager.eventListener = eventListener;
	}

	public void setShareListener(ShareListener shareListener) {
		this.shareListener = shareListener;
	}

	public void setCustomerClickListener(CustomerClickListener customerClickListener) {
		this.customerClickListener = customerClickListener;
	}

	public void bindAd() {
		reportImpression();
	}

	protected abstract int getContentLayout();

	private void reportImpression() {
		// Impressions are not reported here for FEED or F_OPEN ads.
		if (data != null && !data.type.equals("FEED") && !data.type.equals("F_OPEN")
				&& !data.type.equals("F_OPEN")) {
			AdActionManager.getInstance(context).reportImpression(data);
		}
	}

	public boolean handleClick(boolean isVideo) {
		// Without a type or action code nothing happens and false is returned.
		if (data == null || StringUtils.getInstance().isEmpty(data.type) || StringUtils.getInstance().isEmpty(data.actionCode)) {
			return false;
		}

		if (customerClickListener != null) {
			customerClickListener.onClick(data);
			return true;
		}

		// For the all.F_OPEN space only video taps go on to the default handler; image taps return
		// false.
		if ((!StringUtils.getInstance().isEmpty(data.adStyle)
				&& (data.space.equals("all.F_OPEN")) && !isVideo)) {
			return false;
		}

		return AdActionManager.getInstance(context).handleClick(context, data, shareListener, false);
	}

	public boolean isHalfSplash() {
		return data != null && !StringUtils.getInstance().isEmpty(data.splashTheme)
				&& data.splashTheme.equals("half");
	}

	public void release() {
	}

	public void onShow() {
	}

	public void onHide() {
	}

	public void onPause() {
	}

	public void onResume() {
	}

	public interface CustomerClickListener {
		void onClick(BCData data);
	}

	public interface OpenViewClickListener {
		void onClick(float downX, float downY, int width, int height);
	}

}
