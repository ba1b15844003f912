/*
 * Renders a top focus ad in a 4:3 box as wide as the screen. The ad's style picks the child: a web
 * view showing the cached image for GIF, a center-cropped ImageView for IMG, a web view given the
 * ad data for H5, or a BCFocusMediaView for MP4. For MP4, tapping start runs playVideo. playVideo
 * checks connectivity, asks for consent on non-WIFI networks, stops the shared current player and
 * opens the player activity. bindAd must run after setData, because every branch reads data.
 */
package cn.zenvabex.bc.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.zenvabex.bc.activities.MediaPlayActivity;
import cn.zenvabex.bc.widget.CustomerWebView;

import com.melsaro.sdk.BCCacheManager;
import com.melsaro.sdk.MediaPlayerManager;
import com.melsaro.sdk.NetworkTypeUtil;
import com.melsaro.sdk.ImageLoader;
import com.melsaro.sdk.NetworkStatusUtil;
import com.melsaro.sdk.StringUtils;
import com.melsaro.sdk.ResourceUtil;

public class BCFocusView extends BCView {
	private LinearLayout container;

	public BCFocusView(Context context) {
		super(context);
	}

	public BCFocusView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected int getContentLayout() {
		return ResourceUtil.getLayoutId(context, "bc_layout_focus_view");
	}

	@Override
	public void bindAd() {
		super.bindAd();
		// Missing data, style or content leaves the container as it was, and an unknown style also
		// adds nothing.
		if (data == null || StringUtils.getInstance().isEmpty(data.adStyle)) {
			return;
		}

		if (data.content == null) {
			return;
		}
		container = (LinearLayout) contentView.findViewById(ResourceUtil.getViewId(context, "layout_container"));
		int deviceWidth = NetworkTypeUtil.getScreenWidth();

		// Height is three quarters of the width, so a 1080 px wide screen gives a 1080 × 810 box.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(deviceWidth, (int) (deviceWidth * (float) 0.75));
		String styleType = data.adStyle;
		if (styleType.equals("GIF")) {
			CustomerWebView webView = new CustomerWebView(context);
			String imagePath = BCCacheManager.getInstance(context).getImageUrl(data);
			// When there is no image URL, the web view is still added but left empty.
			if (!StringUtils.getInstance().isEmpty(imagePath)) {
				String html = "<head> <meta charset=\"utf-8\">"
						+ "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">"
						+ "<body style=\"max-width:100%;margin:0 auto\">"
						+ "<img src=\""
						+ imagePath
						+ "\""
						+ "style=\"width:100% height:100%\"/></body></head>\n";

				webView.loadHtml(html, null);
			}
			container.removeAllViews();
			container.addView(webView, params);
		} else if (styleType.equals("IMG")) {
			ImageView imageView = new ImageView(context);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			String imagePath = BCCacheManager.getInstance(context).getImageUrl(data);

			ImageLoader.loadImage(context,imagePath,imageView,0,0);
			imageView.setLayoutParams(params);
			container.removeAllViews();
			container.addView(imageView);
		} else if (styleType.equals("H5")) {
			CustomerWebView webView = new CustomerWebView(context);
			webView.setData(data);

			container.removeAllViews();
			container.addView(webView, params);
		} else if (styleType.equals("MP4")) {
			BCFocusMediaView mediaView = new BCFocusMediaView(context);
			mediaView.setData(data);
			mediaView.setListener(new BCFocusMediaView.StartClickListener() {
				@Override
				public void onStartClicked() {
					playVideo();
				}
			});
			container.removeAllViews();
			container.addView(mediaView, params);
		}
	}

	private void playVideo() {
		if (!NetworkStatusUtil.isNetworkAvailable(context)) { //不在线
			Toast.makeText(context, "暂无网络，请稍后再试", Toast.LENGTH_SHORT).show();
			return;
		}

		// An empty network type falls through to the direct-play branch, the same as WIFI.
		String networkType = NetworkTypeUtil.getNetworkType(context);
		
		//不是WIFI时提示用户正在使用移动数据网络
		if(!StringUtils.getInstance().isEmpty(networkType) && !networkType.equals("WIFI")){
			//提示用户使用移动数据网络，继续欣赏则进入播放，否则关闭
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			
			builder.setMessage("正在使用移动数据网络，流量费用请咨询当地运营商");
			builder.setPositiveButton("继续欣赏", new DialogInterface.OnClickListener() {
				
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					// Data is checked again when the button is pressed, not when the dialog was
					// built.
					if(data == null || data.content == null){
						return;
					}
					// The shared current player is stopped and then released before the player
					// activity is opened.
					if(MediaPlayerManager.currentPlayer != null){
						
						MediaPlayerManager.currentPlayer.stopPlayer();
					}
					MediaPlayerManager.releasePlayer();
					//进入播放界面
					MediaPlayActivity.forward(context, data, shareListener, 0);
				}
			});
			
			builder.setNegativeButton("放弃欣赏", new DialogInterface.OnClickListener() {
				
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			
			// Not cancelable, so the dialog closes only through one of its two buttons.
			builder.setCancelable(false);
			
			// Showing can throw, for example when the context cannot host a window; the error is
			// printed and nothing plays.
			try{
				builder.create().show();
			}catch(Exception e){
				e.printStackTrace();
			}
			
		}else{
			// Same guard and player hand-off as the dialog's positive button, run at once.
			if(data == null || data.content == null){
				return;
			}
			if(MediaPlayerManager.currentPlayer != null){
				
				MediaPlayerManager.currentPlayer.stopPlayer();
			}
			MediaPlayerManager.releasePlayer();
			MediaPlayActivity.forward(context, data, shareListener, 0);
		}
	}
}
