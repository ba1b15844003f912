/*
 * Wraps an AbsListView.OnScrollListener. On each scroll-state change it first pauses or resumes
 * the Glide requests tied to the given context, then forwards the event, while onScroll is only
 * forwarded. With both flags false it never pauses and only resumes when the list goes idle.
 */
package com.lantemex.listener;

import android.content.Context;
import android.widget.AbsListView;

import com.bumptech.glide.Glide;

/**
 * Scroll listener for image lists: pauses image requests while the list scrolls (pauseOnScroll)
 * or flings (pauseOnFling) and resumes them when it stops, then passes every event on to the
 * wrapped listener, if any.
 */
public class XScrollListenerWrapper implements AbsListView.OnScrollListener {

    /**
     * Glide.with resolves this context to a request manager on every call: an Activity context
     * affects only that activity's requests, and the application context the app-wide ones.
     */
    private final Context context;
    private final boolean pauseOnScroll;
    private final boolean pauseOnFling;
    private final AbsListView.OnScrollListener externalListener;

    public XScrollListenerWrapper(Context context, boolean pauseOnScroll, boolean pauseOnFling) {
        this(context, pauseOnScroll, pauseOnFling, null);
    }

    public XScrollListenerWrapper(Context context, boolean pauseOnScroll, boolean pauseOnFling,
                                  AbsListView.OnScrollListener customListener) {
        this.context = context;
        this.pauseOnScroll = pauseOnScroll;
        this.pauseOnFling = pauseOnFling;
        this.externalListener = customListener;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
            case SCROLL_STATE_IDLE:
                // Idle always resumes, whichever flag caused the pause, so requests paused during
                // a fling restart once the list stops.
                Glide.with(context).resumeRequests();
                break;
            case SCROLL_STATE_TOUCH_SCROLL:
                if (pauseOnScroll) {
                    Glide.with(context).pauseRequests();
                }
                break;
            case SCROLL_STATE_FLING:
                if (pauseOnFling) {
                    Glide.with(context).pauseRequests();
                }
                break;
            default:
                break;
        }
        // Forwarded after the pause or resume, so the wrapped listener already sees the new
        // request state.
        if (externalListener != null) {
            externalListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (externalListener != null) {
            externalListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }
}
