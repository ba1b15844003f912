/*
 * Delays building a page's real view until the page is first visible. initView either calls
 * initLazyView at once or shows an empty frame; setUserVisibleHint later runs initLazyView into
 * that frame, and setContentView puts content inside the frame while it is showing. isInit makes
 * initLazyView run at most once per view, and onDestroyView resets it.
 */
package com.ralvodor.homepage.fragment;

import android.os.Bundle;
import android.widget.FrameLayout;

/**
 * A pager page that builds its content only once it is first shown: with the "intent_boolean_lazyLoad"
 * argument set, initView puts an empty frame in place and initLazyView runs when the page becomes
 * visible to the user; without it initLazyView runs at once.
 */
public class LazyFragment extends BaseFragment {

    private static final String INTENT_BOOLEAN_LAZYLOAD = "intent_boolean_lazyLoad";

    private boolean isInit;
    private boolean isLazyLoad = true;
    private Bundle savedInstanceState;
    private FrameLayout layout;

    @Override
    protected final void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Lazy loading stays on unless the argument turns it off.
            isLazyLoad = bundle.getBoolean(INTENT_BOOLEAN_LAZYLOAD, isLazyLoad);
        }
        // Kept so the deferred initLazyView call gets the same state bundle.
        this.savedInstanceState = savedInstanceState;
        if (!isLazyLoad || getUserVisibleHint()) {
            isInit = true;
            initLazyView(savedInstanceState);
        } else {
            layout = new FrameLayout(getAppContext());
            super.setContentView(layout);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // layout is set only when initView chose the placeholder. A hint that arrives before the
        // view exists is ignored here and is picked up instead by the getUserVisibleHint check in
        // initView.
        if (isVisibleToUser && !isInit && layout != null) {
            isInit = true;
            initLazyView(savedInstanceState);
        }
    }

    /** Builds the page's content; subclasses call inflateContent or setContentView here. */
    protected void initLazyView(Bundle savedInstanceState) {
    }

    @Override
    public void setContentView(android.view.View view) {
        // Once the placeholder frame is shown, the real content goes inside it.
        if (layout != null && getContentView() == layout) {
            layout.removeAllViews();
            layout.addView(view);
        } else {
            super.setContentView(view);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared so that a recreated view takes the lazy path again.
        isInit = false;
        layout = null;
    }
}
