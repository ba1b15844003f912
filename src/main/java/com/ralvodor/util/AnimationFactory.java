/*
 * Builds configured view animations and turns loading indicators on and off. The two create
 * methods apply duration, fill-after, and an optional interpolator and listener to a fresh
 * animation. setLoadingImageVisible switches a loading image through LoadingImageView and also
 * shows or hides the container holding it. setGroupLoadingVisible finds that image by id inside a
 * group and hands it to setLoadingImageVisible. setAnimating and stopAnimation act on whichever
 * Animatable drawable the view carries.
 */
package com.ralvodor.util;

import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import com.ralvodor.sharelibrary.R;
import com.ralvodor.view.common.LoadingImageView;

public class AnimationFactory {

	/**
	 * 获取一个透明度变化的动画
	 *
	 * @param from
	 * @param to
	 * @param duration
	 * @param fillAfter
	 * @param interpolator
	 * @param listener
	 * @return
	 */
	public static AlphaAnimation createAlphaAnimation(float from, float to, long duration,
			boolean fillAfter, Interpolator interpolator, Animation.AnimationListener listener) {
		AlphaAnimation animation = new AlphaAnimation(from, to);
		animation.setDuration(duration);
		animation.setFillAfter(fillAfter);
		// A null interpolator keeps the animation's default, and a null listener attaches none, so
		// callers may pass null for either.
		if (interpolator != null) {
			animation.setInterpolator(interpolator);
		}

		if (listener != null) {
			animation.setAnimationListener(listener);
		}

		return animation;
	}

	/**
	 * 获取一个旋转动画
	 * 
	 * @param from
	 * @param to
	 * @param pivotXType
	 * @param pivotXValue
	 * @param pivotYType
	 * @param pivotYValue
	 * @param duration
	 * @param fillAfter
	 * @param interpolator
	 * @param listener
	 * @return
	 */
	public static RotateAnimation createRotateAnimation(float from, float to, int pivotXType,
			float pivotXValue, int pivotYType, float pivotYValue, long duration, boolean fillAfter,
			Interpolator interpolator, Animation.AnimationListener listener) {
		// Pivot type and value pair up as in the framework. For example,
		// Animation.RELATIVE_TO_SELF with 0.5f on both axes spins around the view's centre, while
		// ABSOLUTE takes pixel offsets.
		RotateAnimation animation =
				new RotateAnimation(from, to, pivotXType, pivotXValue, pivotYType, pivotYValue);
		animation.setDuration(duration);
		animation.setFillAfter(fillAfter);
		if (interpolator != null) {
			animation.setInterpolator(interpolator);
		}

		if (listener != null) {
			animation.setAnimationListener(listener);
		}

		return animation;
	}

	/**
	 * 设置加载动画的可见
	 *
	 * @param ivLoading
	 * @param visible
	 */
	public static void setLoadingImageVisible(ImageView ivLoading, boolean visible) {
		// Any exception is printed and swallowed, so a failure part way through keeps the earlier
		// steps and skips the rest.
		try {
			LoadingImageView.setLoadingState(ivLoading, visible);
			if (visible) {
				ivLoading.setVisibility(View.VISIBLE);
			} else {
				ivLoading.setVisibility(View.GONE);
			}

			// 有父容器设置
			ViewGroup parent = (ViewGroup) ivLoading.getParent();
			if (parent != null) {
				if (visible) {
					if (parent.getVisibility() != View.VISIBLE) {
						parent.setVisibility(View.VISIBLE);
					}
				} else {

					// 动画就一个孩子隐藏
					int count = parent.getChildCount();
					// The container is hidden only when the loading image is its single child, so
					// a parent that also holds content stays visible. For example, a parent with
					// the image plus a list keeps showing.
					if (count == 1 && parent.indexOfChild(ivLoading) != -1) {
						parent.setVisibility(View.GONE);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 分组视图控制加载的可见
	 *
	 * @param groupView
	 * @param visible
	 */
	public static void setGroupLoadingVisible(ViewGroup groupView, boolean visible) {

		// If no descendant carries iv_loading, null is passed on, and the resulting exception ends
		// in the catch of setLoadingImageVisible.
		ImageView ivLoading = (ImageView) groupView.findViewById(R.id.iv_loading);

		setLoadingImageVisible(ivLoading, visible);
	}

	/**
	 * Starts or stops the loading animation shown by view (an image's frame animation, or the
	 * view's animated background).
	 */
	public static void setAnimating(View view, boolean animating) {
		// An ImageView always goes through LoadingImageView, even if its background is also
		// Animatable. A null view, or one without an Animatable background, is left alone.
		if (view instanceof ImageView) {
			LoadingImageView.setLoadingState((ImageView) view, animating);
		} else if (view != null && view.getBackground() instanceof Animatable) {
			if (animating) {
				((Animatable) view.getBackground()).start();
			} else {
				((Animatable) view.getBackground()).stop();
			}
		}
	}

	public static void stopAnimation(View view) {

		try {
			Drawable background=null;
			// Unlike setAnimating, an ImageView is checked through its image drawable rather than
			// its background. A null view throws on getBackground and is caught.
			if(view instanceof ImageView){
				ImageView imageView=((ImageView) view);
				background=imageView.getDrawable();
			}else{
				background = view.getBackground();
			}
			if (background instanceof Animatable) {
				((Animatable) background).stop();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
