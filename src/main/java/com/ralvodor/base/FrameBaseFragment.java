/*
 * Ties a support fragment's lifecycle to a PageTracker taken from TrackManager in onCreate, and
 * registers it with EventBusHelper from onCreate until onDestroy. onCreateView asks subclasses for
 * their layout through createContentView and keeps it in rootView, which getView and findView use.
 * Once the activity is created, initView, initData and initListener run in that order. Each
 * lifecycle callback after onCreate is forwarded to the tracker when it is non-null. A page tag
 * and an enabled flag are held for callers.
 */
package com.ralvodor.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralvodor.event.EventBusHelper;
import com.ralvodor.tracker.manager.TrackManager;
import com.ralvodor.tracker.worker.PageTracker;
import com.ralvodor.tracker.worker.TrackableFragment;

public abstract class FrameBaseFragment extends Fragment implements View.OnClickListener, TrackableFragment {
    protected View rootView;

    @Nullable
    @Override
    public View getView() {
        // Returns the stored root rather than the framework's view; it stays null until
        // onCreateView runs.
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The tracker is set here, so events before onCreate are not reported; a null sender
        // disables every forwarded callback.
        setLifeCallback(TrackManager.getInstance().getSender());
        // Overwrites any setPageTag made before onCreate, so a custom tag must be set afterwards.
        tag = this.getClass().getSimpleName();
        // Paired with unregister in onDestroy.
        EventBusHelper.register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (tracker != null) {
            tracker.onFragmentCreated(this, savedInstanceState);
        }
        // rootView is assigned only here, so findView and the subclass init methods depend on this
        // having run.
        rootView = createContentView(inflater, container);
        return rootView;
    }

    protected abstract View createContentView(LayoutInflater inflater, ViewGroup container);

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        /**
         * 初始化
         */
        initView();
        // Views are initialised before data and listeners, so initData can rely on views found in
        // initView.
        initData();
        initListener();
    }

    private Context context;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public Context getContext() {
        // Falls back to the context captured in onAttach when the fragment has none, for example
        // after it is detached.
        return super.getContext() == null ? context : super.getContext();
    }

    protected abstract void initView();//初始化view

    protected abstract void initData();//初始化数据

    protected abstract void initListener();//初始化监听

    protected <T extends View> T findView(int id) {
        // Unchecked cast: requesting the wrong view type fails with ClassCastException where the
        // result is used.
        return (T) rootView.findViewById(id);
    }

    protected <T extends View> T findViewIn(View v, int id) {
        return (T) v.findViewById(id);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusHelper.unregister(this);
        if (tracker != null) {
            tracker.onFragmentDestroyed(this);
        }
    }


    @Override
    public void onStop() {
        super.onStop();
        if (tracker != null) {
            tracker.onFragmentStopped(this);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (tracker != null) {
            tracker.onFragmentPaused(this);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (tracker != null) {
            tracker.onFragmentStarted(this);
        }
    }

    protected void setWindowBackground(int drawableRes) {
        ((Activity) getContext()).getWindow().setBackgroundDrawableResource(drawableRes);
    }

    private boolean enabled;

    @Override
    public void onResume() {
        super.onResume();
        // Called with no arguments on every resume; subclasses override onExtraArgs to react.
        onExtraArgs();

        if (tracker != null) {
            tracker.onFragmentResumed(this);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (tracker != null) {
            tracker.onFragmentSaveInstanceState(this, outState);
        }
    }

    public void onExtraArgs(Object... extraArgs) {
    }

    /**
     * Package-private and possibly null; each forwarding callback checks it first.
     */
    PageTracker tracker;//页面生命周期的代理

    @Override
    public void setLifeCallback(PageTracker tracker) {
        this.tracker = tracker;
    }

    @Nullable
    @Override
    public PageTracker getLifeCallback() {
        return tracker;
    }

    @Override
    public String getPageName() {
        return this.getClass().getSimpleName();
    }


    private String tag;

    public FrameBaseFragment setPageTag(String tag) {
        this.tag = tag;
        return this;
    }

    public String getPageTag() {
        return tag;
    }

    public boolean getEnabled() {
        return enabled;
    }

    public FrameBaseFragment setEnabled(boolean enabled) {
        this.enabled = enabled;
        return this;
    }
}
