/*
 * Shows or hides a retry view for lists that came back empty or failed to load. A tap on the view
 * re-checks the network before calling LoadingCallback.onRetry. Each entry point picks either
 * showView, which makes the view visible and returns the view that gets the click listener, or
 * hideView, which hides it and clears the parent's handler. A tap with no network only shows a
 * toast and leaves the view on screen.
 */
package com.ralvodor.util;

import android.content.Context;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;

import com.ralvodor.R;

import prefs.AppUtils;

/** 加载工具 */
public class LoadingUtil {

	public static void setLoadingVisible(ImageView ivLoading, boolean visible) {
		// Delegates entirely to AnimationFactory, including its container handling and swallowed
		// exceptions.
		AnimationFactory.setLoadingImageVisible(ivLoading, visible);
	}

	public static void handleAdapterEmpty(BaseAdapter adapter, final View parent,
			final LoadingUtil.LoadingCallback loadingFailDo) {
		if (parent == null) {
			AppLog.logError(String.format("adapter=%s,parent=%s,loadingFailDo=%s", adapter, parent, loadingFailDo));
			return;
		}
		// The retry view shows when a callback exists and the adapter is either null or has no
		// items. A null callback always hides the view, and so does a non-empty adapter.
		if (adapter == null || (loadingFailDo != null && adapter.getCount() <= 0)) {
		    if(loadingFailDo != null) {
                showView(parent).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (AppUtils.isNetworkConnected(parent.getContext())) {
                            if (loadingFailDo != null) {
                                // Hiding before onRetry means a callback that reports failure
                                // again at once can show the view anew without that being undone.
                                // With no network, nothing is hidden.
                                hideView(parent);
                                loadingFailDo.onRetry();
                            }
                        } else {
                            ToastUtils.showBottomToastRes(R.string.network_unavailable);
                        }
                    }
                });
            }else {
		        hideView(parent);
            }
		} else {
			hideView(parent);
		}
	}

    private static void hideView(View parent) {
        parent.setVisibility(View.GONE);
        // Only the parent's listener is cleared. A listener placed on the inner button stays until
        // the next show replaces it.
        parent.setOnClickListener(null);
    }

    private static View showView(View self) {
        self.setVisibility(View.VISIBLE);
        // The parent is made clickable even when the listener goes on the inner button, so taps
        // elsewhere on it are consumed rather than passed to views beneath.
        self.setClickable(true);
        //兼容有button的临时做法
        final View button = self.findViewById(R.id.button);
        // If the layout has a child with id button, the listener is attached to that child instead
        // of the whole view.
        return button != null?button:self;
    }

	public static void handleExpandableAdapterEmpty(BaseExpandableListAdapter adapter,
			final View parent, final LoadingUtil.LoadingCallback loadingFailDo) {
		if (parent == null) {
			AppLog.logError(String.format("adapter=%s,parent=%s,loadingFailDo=%s", adapter, parent, loadingFailDo));
			return;
		}
		// Same rule as handleAdapterEmpty, with the group count as the emptiness test.
		if (adapter == null || (loadingFailDo != null && adapter.getGroupCount() <= 0)) {
			if(loadingFailDo != null) {
				showView(parent).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (AppUtils.isNetworkConnected(parent.getContext())) {
							hideView(parent);
							if (loadingFailDo != null) {
								loadingFailDo.onRetry();
							}
						} else {
							ToastUtils.showBottomToastRes(R.string.network_unavailable);
						}
					}
				});
			}else{
                hideView(parent);
			}
		} else {
			hideView(parent);
		}
	}

	public static void setupRetry(final View parent,
			final LoadingUtil.LoadingCallback loadingFailDo) {
		if (parent == null) {
			AppLog.logError(String.format("parent=%s,loadingFailDo=%s", parent, loadingFailDo));
			return;
		}
		if (loadingFailDo != null) {
			showView(parent).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The context comes from the clicked view, which may be the inner button
					// rather than parent.
					if (AppUtils.isNetworkConnected(v.getContext())) {
						hideView(parent);
						if (loadingFailDo != null) {
							loadingFailDo.onRetry();
						}
					} else {
						ToastUtils.showBottomToastRes(R.string.network_unavailable);
					}
				}
			});
		} else {
            hideView(parent);
		}
	}

    /**
     *
     * @param parent
     * @param loadingFailDo
     * @param ctx
     * @param recheckNetwork 是否显示重试视图
     */
    public static void setupRetryWithNetworkCheck(final View parent,
                                                  final LoadingUtil.LoadingCallback loadingFailDo,final Context ctx,
                                                  final boolean recheckNetwork) {
        // recheckNetwork alone decides whether the view shows. A null parent is ignored in both
        // branches, and a null ctx makes taps do nothing.
        if (recheckNetwork) {
            if (parent != null) {
                showView(parent).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
						final Context curCtx = ctx;
                        if (curCtx != null) {
                            if (AppUtils.isNetworkConnected(curCtx)) {
                                hideView(parent);
                                if (loadingFailDo != null) {
                                    loadingFailDo.onRetry();
                                }
                            } else {
                                ToastUtils.showBottomToastRes(R.string.network_unavailable);
                            }
                        }
                    }
                });
            }
        } else {
            if (parent != null) {
                hideView(parent);
            }
        }
    }

	/**
	 * Called only after a tap on the retry view while the network is connected, once the view has
	 * been hidden.
	 */
	public interface LoadingCallback {
		void onRetry();
	}
}
