/*
 * Holds the inflated root of a screen's view side for subclasses and gets the context from that
 * root, so the root must not be null.
 */
package mvp.base.view;

import android.content.Context;
import android.view.View;

/**
 * The view side of an mvp screen built over an inflated root: keeps the root and answers its
 * context.
 */
public class BaseMvpView {

    protected final View rootView;

    public BaseMvpView(View root) {
        this.rootView = root;
    }

    public View getRootView() {
        return rootView;
    }

    public Context getContext() {
        return rootView.getContext();
    }
}
