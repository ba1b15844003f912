/*
 * Base support-library Fragment that fixes the lifecycle into a template. onCreate takes the
 * shared page tracker, sets the default tag and registers with EventBusHelper. onCreateView
 * reports page creation and keeps the subclass's createView result in rootView, and
 * onActivityCreated then runs initView, initListener and initData in that order. The remaining
 * lifecycle callbacks forward to the tracker when one is set, and onDestroy undoes the event-bus
 * registration. Each concrete method first checks the static $blinject hook and, when the hook
 * claims that method's key, hands the call over instead of running its own body.
 */
package com.ralvodor.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralvodor.event.EventBusHelper;
import com.ralvodor.inject.BLRalvoDorInject;
import com.ralvodor.tracker.core.TrackerConfig;
import com.ralvodor.tracker.worker.PageTrackable;
import com.ralvodor.tracker.worker.PageTracker;

/**
 * Fragment基础类
 */
public abstract class FrameBaseFragment extends Fragment implements View.OnClickListener, PageTrackable {

    /**
     * When set and isSupport returns true for a method key, the call is handed to ralvodor$inject
     * and the body below is skipped; when null, every method runs its own code.
     */
    public static volatile BLRalvoDorInject $blinject;

    /** 页面的view布局 */
    public View rootView;

    /**
     * Returns the view kept by onCreateView rather than the base class's own view, so it is null
     * until onCreateView has run.
     */
    @Override
    @Nullable
    public View getView() {
        if ($blinject != null && $blinject.isSupport("getView.()Landroid/view/View;")) {
            return (View) $blinject.ralvodor$inject("getView.()Landroid/view/View;", this);
        }
        return rootView;
    }

    /** Fragment的标志 */
    private String fragmentTag;

    /** 页面统计对象 */
    public PageTracker tracker;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // When the hook handles the call, nothing below runs, not even super.onCreate, so the hook
        // owns the whole lifecycle step; the same holds for every lifecycle override in this
        // class.
        if ($blinject != null && $blinject.isSupport("onCreate.(Landroid/os/Bundle;)V")) {
            $blinject.ralvodor$inject("onCreate.(Landroid/os/Bundle;)V", this, savedInstanceState);
            return;
        }
        super.onCreate(savedInstanceState);
        // The tracker comes from the TrackerConfig singleton, so any tracker given through
        // setTracker before onCreate is replaced here; the callbacks below report only if this
        // supplies a non-null tracker.
        setTracker(TrackerConfig.getInstance().getPageTracker());
        // A tag given through setFragmentTag before onCreate is kept; otherwise the tag falls back
        // to the class's simple name, for example AckNotificationFragment.
        if (fragmentTag == null) {
            fragmentTag = getClass().getSimpleName();
        }
        // Paired with the unregister call in onDestroy.
        EventBusHelper.register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if ($blinject != null
                && $blinject.isSupport("onCreateView.(Landroid/view/LayoutInflater;Landroid/view/ViewGroup;Landroid/os/Bundle;)Landroid/view/View;")) {
            return (View) $blinject.ralvodor$inject("onCreateView.(Landroid/view/LayoutInflater;Landroid/view/ViewGroup;Landroid/os/Bundle;)Landroid/view/View;",
                    this, inflater, container, savedInstanceState);
        }
        // Page creation is reported before the subclass builds its layout.
        if (tracker != null) {
            tracker.onPageCreate(this, savedInstanceState);
        }
        // The subclass layout is kept in rootView, which getView, findView and the init methods
        // rely on.
        rootView = createView(inflater, container);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        if ($blinject != null && $blinject.isSupport("onActivityCreated.(Landroid/os/Bundle;)V")) {
            $blinject.ralvodor$inject("onActivityCreated.(Landroid/os/Bundle;)V", this, savedInstanceState);
            return;
        }
        // This runs after onCreateView, so rootView is already set when initView, initListener and
        // initData run, in that order.
        super.onActivityCreated(savedInstanceState);
        // 初始化view
        initView();
        // 初始化点击监听
        initListener();
        // 加载数据
        initData();
    }

    /**
     * Context saved in onAttach, returned by getContext when the base class gives none; onDetach
     * does not clear it.
     */
    private Context context;

    @Override
    public void onAttach(Context context) {
        if ($blinject != null && $blinject.isSupport("onAttach.(Landroid/content/Context;)V")) {
            $blinject.ralvodor$inject("onAttach.(Landroid/content/Context;)V", this, context);
            return;
        }
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public Context getContext() {
        if ($blinject != null && $blinject.isSupport("getContext.()Landroid/content/Context;")) {
            return (Context) $blinject.ralvodor$inject("getContext.()Landroid/content/Context;", this);
        }
        // Prefers the base class's context and falls back to the one saved in onAttach.
        if (super.getContext() != null) {
            return super.getContext();
        }

        return context;
    }

    /**
     * 查找View的id
     */
    public <T extends View> T findView(int id) {
        // Searches only inside rootView, so it needs onCreateView to have run; before that
        // rootView is null and the lookup throws. The cast to T is unchecked, so a wrong type
        // fails at the caller's assignment.
        if ($blinject != null && $blinject.isSupport("a.(I)Landroid/view/View;")) {
            return (T) $blinject.ralvodor$inject("a.(I)Landroid/view/View;", this, new Integer(id));
        }
        return (T) rootView.findViewById(id);
    }

    public <T extends View> T findViewIn(View v, int id) {
        // Same lookup as findView but inside the given view instead of rootView; v must not be
        // null.
        if ($blinject != null && $blinject.isSupport("a.(Landroid/view/View;I)Landroid/view/View;")) {
            return (T) $blinject.ralvodor$inject("a.(Landroid/view/View;I)Landroid/view/View;", this, v,
                    new Integer(id));
        }
        return (T) v.findViewById(id);
    }

    public void refresh(Object... param) {
        // Without the hook this does nothing; onResume calls it on every resume, so a subclass
        // override runs there.
        if ($blinject != null && $blinject.isSupport("a.([Ljava/lang/Object;)V")) {
            $blinject.ralvodor$inject("a.([Ljava/lang/Object;)V", this, param);
        }
    }

    @Override
    public void onDestroy() {
        if ($blinject != null && $blinject.isSupport("onDestroy.()V")) {
            $blinject.ralvodor$inject("onDestroy.()V", this);
            return;
        }
        super.onDestroy();
        // Undoes the registration made in onCreate.
        EventBusHelper.unregister(this);
        if (tracker != null) {
            tracker.onPageDestroy(this);
        }
    }

    @Override
    public void onStop() {
        if ($blinject != null && $blinject.isSupport("onStop.()V")) {
            $blinject.ralvodor$inject("onStop.()V", this);
            return;
        }
        super.onStop();
        if (tracker != null) {
            tracker.onPageStop(this);
        }
    }

    @Override
    public void onPause() {
        if ($blinject != null && $blinject.isSupport("onPause.()V")) {
            $blinject.ralvodor$inject("onPause.()V", this);
            return;
        }
        super.onPause();
        if (tracker != null) {
            tracker.onPagePause(this);
        }
    }

    @Override
    public void onStart() {
        if ($blinject != null && $blinject.isSupport("onStart.()V")) {
            $blinject.ralvodor$inject("onStart.()V", this);
            return;
        }
        super.onStart();
        if (tracker != null) {
            tracker.onPageStart(this);
        }
    }

    public void setWindowBackground(int resId) {
        // Requires getContext to return an Activity; any other context fails the cast, and a null
        // one fails at getWindow.
        if ($blinject != null && $blinject.isSupport("b.(I)V")) {
            $blinject.ralvodor$inject("b.(I)V", this, new Integer(resId));
            return;
        }
        ((Activity) getContext()).getWindow().setBackgroundDrawableResource(resId);
    }

    @Override
    public void onResume() {
        if ($blinject != null && $blinject.isSupport("onResume.()V")) {
            $blinject.ralvodor$inject("onResume.()V", this);
            return;
        }
        super.onResume();
        // refresh runs before the tracker hears of the resume.
        refresh();
        if (tracker != null) {
            tracker.onPageResume(this);
        }
    }

    @Override
    public void onDetach() {
        if ($blinject != null && $blinject.isSupport("onDetach.()V")) {
            $blinject.ralvodor$inject("onDetach.()V", this);
            return;
        }
        super.onDetach();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if ($blinject != null && $blinject.isSupport("onSaveInstanceState.(Landroid/os/Bundle;)V")) {
            $blinject.ralvodor$inject("onSaveInstanceState.(Landroid/os/Bundle;)V", this, outState);
            return;
        }
        super.onSaveInstanceState(outState);
        if (tracker != null) {
            tracker.onPageSaveState(this, outState);
        }
    }

    @Override
    public void setTracker(PageTracker tracker) {
        if ($blinject != null && $blinject.isSupport("a.(Lcom/ralvodor/tracker/worker/a;)V")) {
            $blinject.ralvodor$inject("a.(Lcom/ralvodor/tracker/worker/a;)V", this, tracker);
            return;
        }
        this.tracker = tracker;
    }

    @Nullable
    @Override
    public PageTracker getTracker() {
        if ($blinject != null && $blinject.isSupport("e.()Lcom/ralvodor/tracker/worker/a;")) {
            return (PageTracker) $blinject.ralvodor$inject("e.()Lcom/ralvodor/tracker/worker/a;", this);
        }
        return tracker;
    }

    @Override
    public String getPageName() {
        if ($blinject != null && $blinject.isSupport("f.()Ljava/lang/String;")) {
            return (String) $blinject.ralvodor$inject("f.()Ljava/lang/String;", this);
        }
        // The name comes from the class, not from fragmentTag, so every instance of one class
        // reports the same name.
        return getClass().getSimpleName();
    }

    /**
     * 加载布局
     */
    public abstract View createView(LayoutInflater inflater, ViewGroup container);

    /**
     * 初始化view
     */
    public abstract void initView();

    /**
     * 点击事件监听
     */
    public abstract void initListener();

    /**
     * 逻辑处理
     */
    public abstract void initData();

    public FrameBaseFragment setFragmentTag(String fragmentTag) {
        // Returns this so the tag can be set in a chain after construction; setting it after
        // onCreate simply replaces the default chosen there.
        if ($blinject != null && $blinject.isSupport("a.(Ljava/lang/String;)Lcom/ralvodor/fragment/FrameBaseFragment;")) {
            return (FrameBaseFragment) $blinject.ralvodor$inject("a.(Ljava/lang/String;)Lcom/ralvodor/fragment/FrameBaseFragment;",
                    this, fragmentTag);
        }
        this.fragmentTag = fragmentTag;
        return this;
    }

    public String getFragmentTag() {
        if ($blinject != null && $blinject.isSupport("g.()Ljava/lang/String;")) {
            return (String) $blinject.ralvodor$inject("g.()Ljava/lang/String;", this);
        }
        return fragmentTag;
    }

}
