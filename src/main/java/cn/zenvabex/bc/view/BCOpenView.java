/*
 * Drives a splash ad. bindAd hides the skip controls and makes sure a GIF or IMG resource is
 * cached, downloading it on a background task first if needed. It then calls showContent, which
 * builds a web view, ImageView or video player by style and starts a one-second countdown. The
 * countdown handler, the player callbacks and release() share the view's fields, and release()
 * tears down the shared player and the web view. setIsHotOpen must be set before bindAd because
 * showContent reads it; the jump listener is read only when the skip area is tapped.
 */
package cn.zenvabex.bc.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zenvabex.bc.model.BCData;
import cn.zenvabex.bc.player.widget.BCOpenAdPlayerView;
import cn.zenvabex.bc.player.widget.BCPlayerAbstractVideoView;
import cn.zenvabex.bc.widget.CustomerWebView;

import com.melsaro.sdk.BCCacheManager;
import com.melsaro.sdk.FileDownloader;
import com.melsaro.sdk.VideoCacheHelper;
import com.melsaro.sdk.MediaPlayerManager;
import com.melsaro.sdk.ImageLoader;
import com.melsaro.sdk.StringUtils;
import com.melsaro.sdk.ResourceUtil;

import java.lang.ref.WeakReference;

public class BCOpenView extends BCView {
	private static final int MSG_COUNT_DOWN = 1;
	private RelativeLayout container;
	private TextView countDownView;
	private TextView jumpView;
	private ImageView imageView;
	private CustomerWebView webView;
	private BCOpenAdPlayerView playerView;
	/**
	 * Seconds shown on the countdown. It stays 5 unless the ad's second value is positive, and it
	 * is not reset between runs.
	 */
	private int countDown = 5;
	private ImageView cornerMarker;
	private JumpListener jumpListener;
	/**
	 * When true, MP4 ads get no player and no skip controls, but the countdown still runs.
	 */
	private boolean isHotOpen = false;

	public BCOpenView(Context context) {
		super(context);
	}

	public BCOpenView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected int getContentLayout() {
		return ResourceUtil.getLayoutId(context, "bc_layout_open_view");
	}

	@Override
	public void bindAd() {
		super.bindAd();
		container = (RelativeLayout) contentView.findViewById(ResourceUtil.getViewId(context, "layout_container"));
		countDownView = (TextView) contentView.findViewById(ResourceUtil.getViewId(context, "tv_count_down"));
		jumpView = (TextView) contentView.findViewById(ResourceUtil.getViewId(context, "tv_jump"));
		cornerMarker = (ImageView) contentView.findViewById(ResourceUtil.getViewId(context, "ad_corner_marker"));
		// The controls stay hidden until showContent gets past its cache checks, so a missing
		// resource shows no skip button.
		jumpView.setVisibility(View.GONE);
		countDownView.setVisibility(View.GONE);
		cornerMarker.setVisibility(View.GONE);

		// Clearing the custom listener makes later taps fall back to the default click handling.
		if (data == null || data.content == null || StringUtils.getInstance().isEmpty(data.adStyle)) {
			customerClickListener = null;
			return;
		}

		String styleType = data.adStyle;
		if (styleType.equals("GIF")) {
			String imagePath = BCCacheManager.getInstance(context).getImageUrl(data);
			// GIF needs a local copy. If the URL is empty or not cached, the task tries to fetch
			// it and then calls showContent, which gives up if the file is still missing.
			if (StringUtils.getInstance().isEmpty(imagePath) || !ResourceUtil.isCached(imagePath)) {
				new CacheAdTask(this).execute(new BCData[]{data});
				return;
			}
		} else if (styleType.equals("IMG")) {
			String imagePath = BCCacheManager.getInstance(context).getImageUrl(data);
			// The bitmap only tests whether the image is cached, and it is recycled right after.
			Bitmap bmp = ImageLoader.getCachedBitmap(context, imagePath);
			if (bmp == null) {
				new CacheAdTask(this).execute(new BCData[]{data});
				return;
			}
			bmp.recycle();
		}
		// Other styles, such as MP4 and H5, skip the cache check.
		showContent();
	}

	/**
	 * Static with a weak reference, so a pending download does not keep a discarded view alive. If
	 * the view is gone, no caching or display happens.
	 */
	static class CacheAdTask extends AsyncTask<BCData, Integer, Void> {
		private final WeakReference<BCOpenView> viewRef;

		@Override
		protected Void doInBackground(BCData[] objects) {
			return cacheResource(objects);
		}

		@Override
		protected void onPostExecute(Void aVoid) {
			onCacheDone(aVoid);
		}

		CacheAdTask(BCOpenView view) {
			viewRef = new WeakReference<BCOpenView>(view);
		}

		protected Void cacheResource(BCData... ads) {
			BCOpenView view = viewRef.get();
			if (view == null) {
				return null;
			}
			String type = ads[0].type;
			// Images are prefetched only for ads of type F_OPEN. For other IMG ads nothing is
			// cached here, so showContent drops them unless the bitmap was already cached.
			if (!StringUtils.getInstance().isEmpty(type) && type.equals("F_OPEN") && ads[0].adStyle.equals("IMG")) {

				// The view is read once above and skipped if already collected, as in onCacheDone.
				String url = BCCacheManager.getInstance(view.context).getImageUrl(ads[0]);

				if (!StringUtils.getInstance().isEmpty(url)) {
					//load bit map into cache
					ImageLoader.cacheImage(view.context, url);
				}

			} else if (!StringUtils.getInstance().isEmpty(ads[0].adStyle) && ads[0].adStyle.equals("GIF")) {
				String url = BCCacheManager.getInstance(view.context).getImageUrl(ads[0]);

				if (!StringUtils.getInstance().isEmpty(url)) {
					FileDownloader fileDownloader = new FileDownloader();
					fileDownloader.setUrl(url);
					// Downloads only when there is no local path yet, so a file already on disk is
					// not fetched again.
					String path = fileDownloader.getLocalPath();
					if (StringUtils.getInstance().isEmpty(path)) {
						fileDownloader.download();
					}
				}
			}

			return null;
		}

		protected void onCacheDone(Void aVoid) {
			if (viewRef.get() == null) {
				return;
			}

			viewRef.get().showContent();
		}
	}

	private void showContent() {
		// The cache is checked again because this also runs after the background task, which may
		// have failed. On failure the custom listener is cleared and nothing is shown.
		String styleType = data.adStyle;
		if (styleType.equals("GIF")) {
			String imagePath = BCCacheManager.getInstance(context).getImageUrl(data);
			if (StringUtils.getInstance().isEmpty(imagePath) || !ResourceUtil.isCached(imagePath)) {
				customerClickListener = null;
				return;
			}
		} else if (styleType.equals("IMG")) {
			String imagePath = BCCacheManager.getInstance(context).getImageUrl(data);
			Bitmap bmp = ImageLoader.getCachedBitmap(context, imagePath);
			if (bmp == null) {
				customerClickListener = null;
				return;
			} else {
				bmp.recycle();
			}
		}

		jumpView.setVisibility(View.VISIBLE);
		countDownView.setVisibility(View.VISIBLE);
		cornerMarker.setVisibility(View.VISIBLE);
		
		// Tapping the countdown area calls the jump listener if one is set at that moment.
		contentView.findViewById(
				ResourceUtil.getViewId(context, "layout_count_down")).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (jumpListener != null) {
					jumpListener.onJump();
				}
			}
		});
		
		if(isHotOpen){
			if(data.adStyle != null && data.adStyle.equals("MP4")){
				jumpView.setVisibility(View.GONE);
				countDownView.setVisibility(View.GONE);
				cornerMarker.setVisibility(View.GONE);
			}
		}

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);

		String splashTheme = data.splashTheme;
		// The half-screen theme leaves 100 dp free at the bottom of the container.
		if (!StringUtils.getInstance().isEmpty(splashTheme) && splashTheme.equals("half")) {//半屏样式
			params.bottomMargin = ResourceUtil.dip2px(context, 100.0F);
		}
		container.removeAllViews();

		if (styleType.equals("GIF")) {
			webView = new CustomerWebView(context);
			String imagePath = BCCacheManager.getInstance(context).getImageUrl(data);
			if (!StringUtils.getInstance().isEmpty(imagePath)) {
				imagePath = ResourceUtil.getImageHtml(context, imagePath, true);
				if (!StringUtils.getInstance().isEmpty(imagePath)) {
					webView.loadHtml(imagePath, new CustomerWebView.OnClickCallback() {
						@Override
						public void onClick() {
							// GIF taps go only to the custom listener; with none set they are
							// ignored.
							if (customerClickListener != null) {
								customerClickListener.onClick(data);
							}
						}
					});
				}
			}
			webView.setupForSplash();
			container.addView(webView, params);

		} else if (styleType.equals("IMG")) {

			imageView = new ImageView(context);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			String imagePath = BCCacheManager.getInstance(context).getImageUrl(data);
			ImageLoader.displayImage(context, imagePath, countDownHandler, imageView);
			container.addView(imageView, params);
		} else if (styleType.equals("MP4") && !isHotOpen) {

			VideoCacheHelper helper = new VideoCacheHelper();
			helper.init(context);
			String videoUrl = BCCacheManager.getInstance(context).getVideoUrl(data);
			helper.setUrl(videoUrl);
			String videoSource = helper.getLocalPath();// video path

			// With no local video file, the controls are hidden and the method returns before the
			// countdown starts, leaving the container empty.
			if (StringUtils.getInstance().isEmpty(videoSource)) {
				jumpView.setVisibility(View.GONE);
				countDownView.setVisibility(View.GONE);
				cornerMarker.setVisibility(View.GONE);
				return;
			}

			playerView = new BCOpenAdPlayerView(context);
			// Registered as the shared current player, which the focus view stops before playing;
			// release() clears it again.
			MediaPlayerManager.currentPlayer = playerView;
			playerView.setIsContinue(false);
			playerView.bindAd();
			playerView.setData(data);
			playerView.setVideoSource(videoSource);
			playerView.setShareListener(shareListener);
			playerView.setListener(new BCPlayerAbstractVideoView.PlayerListener() {
				@Override
				public void onBarrageHostChanged(String showHost) {
					// ignore
				}

				@Override
				public void onRetry() {
					// ignore
				}

				// Error, stop, completion, network failure and finish all end the splash through
				// release(); prepared, retry, forward and host changes are ignored.
				@Override
				public void onPlayError() {
					BCOpenView.this.release();
				}

				@Override
				public void onStop() {
					BCOpenView.this.release();
				}

				@Override
				public void onPrepared() {
					// ignore
				}

				@Override
				public void onCompletion() {
					BCOpenView.this.release();
				}

				@Override
				public void onForward() {
					//ignore
				}

				@Override
				public void onNetworkError() {
					BCOpenView.this.release();
				}

				@Override
				public void onPlayFinished() {
					BCOpenView.this.release();
				}

			});
			playerView.setOnSurfaceClickListener(new BCOpenAdPlayerView.SurfaceClickListener() {
				@Override
				public void onSurfaceClick() {
					// Video taps pass true, so handleClick does not return early for the
					// all.F_OPEN space.
					handleClick(true);
				}
			});

			container.addView(playerView, params);
		}

		// 从data对象中获取,如果获取不到则默认5秒
		if (data != null && data.second > 0) {
			countDown = data.second;
		}
		countDownView.setText(countDown + "");
		// The first tick comes after one second, and the handler posts each tick after that.
		countDownHandler.sendEmptyMessageDelayed(MSG_COUNT_DOWN, 1000);
	}

	public void setJumpListener(JumpListener listener) {
		jumpListener = listener;
	}

	public void setIsHotOpen(boolean isHot) {
		isHotOpen = isHot;
	}

	/**
	 * Created with the field, so it is bound to the looper of the thread that builds the view.
	 */
	private Handler countDownHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
				default:
					return;
				case MSG_COUNT_DOWN: {
					// Starting from 3, the text reads 3, then 2 and 1 at one-second steps. On the
					// third tick the count reaches 0, the text stays at 1 and no further tick is
					// posted.
					countDown--;
					if (countDown > 0) {
						countDownView.setText(countDown + "");
						countDownHandler.sendEmptyMessageDelayed(MSG_COUNT_DOWN, 1000);
					}
				}
			}
		}
	};

	@Override
	public void release() {
		super.release();
		try {
			// The teardown steps are wrapped, so a failure is printed instead of thrown, for
			// example release() before bindAd while container is still null.
			MediaPlayerManager.releasePlayer();

			if (webView != null) {
				webView.stopWebView();

			}
			container.removeAllViews();

		} catch (Exception e) {
			e.printStackTrace();
		}

		// Clears the shared current player whatever it points to, not only this view's player.
		if (playerView != null) {
			playerView = null;
		}
		if (MediaPlayerManager.currentPlayer != null) {
			MediaPlayerManager.currentPlayer = null;
		}

	}

	public interface JumpListener {
		void onJump();
	}
}
