/*
 * Lays guide overlay views over an activity's window decor view, fading them in on show and out on
 * click or dismiss. All instances share one static WeakHashMap from Activity to the list of
 * overlays attached to it. attachView adds to that list, while detachView and detachAll remove
 * from it. The first view tracked for an activity registers a lifecycle callback that drops the
 * activity's entry when it is destroyed. showWithCallback clears the current overlays before
 * adding the new one, so after a show only that view is tracked. Subclasses can swap the show and
 * hide animations and the hide listener.
 */
package com.ralvodor.util;

import android.app.Activity;
import android.app.Application;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;

import com.ralvodor.performance.lifecycle.ActivityLifecycleAdapter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.WeakHashMap;

/**
 * 模块化的指导类工具，实现所有功能都隐瞒完毕。指导层抛出如下接口：
 * <p>
 * show -> 显示指定View.
 * dismiss -> 关闭指定View.
 * dismissWithCallback -> 关闭指定View，并提供回调接口.面提供两个方法，分别是before和after
 * showWithCallback -> 显示指定View, 并提供回调接口.面提供两个方法，分别是prepare和finish
 */

public class GuideViewCache {

    public static final String TAG = "az";
    public static final int ANIMATION_DURATION = 500;
    //利用弱引用，自动释放Activity
    private WeakReference<Activity> activityRef;
    //利用弱引用，自动释放指导层列表项
    private static WeakHashMap<Activity, List<View>> activityViews = new WeakHashMap<>();

    public GuideViewCache(@NonNull Activity activity) {
        activityRef = new WeakReference<>(activity);
    }

    public GuideViewCache(@NonNull Fragment fragment) {
        //检查Activity不为空
        Activity activity = fragment.getActivity();
        // When the fragment has no activity or its activity is finishing, activityRef stays null,
        // and attachView and detachView then throw NullPointerException from checkActivity.
        if (activity == null || activity.isFinishing()) {
            Log.w(TAG, "Activity is destroy or is finishing");
            return;
        }
        activityRef = new WeakReference<>(activity);
    }

    public GuideViewCache(@NonNull android.app.Fragment fragment) {
        //检查Activity不为空
        Activity activity = fragment.getActivity();
        if (activity == null || activity.isFinishing()) {
            Log.w(TAG, "Activity is destroy or is finishing");
            return;
        }
        activityRef = new WeakReference<>(activity);
    }

    /**
     * 设置点击监听，自动触发关闭动画，并且在结束后仅摘除，不进行回收，由WeakReference管理.
     *
     * @param view 指导层UI.
     */
    protected void setDismissOnClick(final View view) {
        // The listener calls animateHide with no callback, so the clicked overlay fades out and
        // detaches itself.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                animateHide(v, null);
            }
        });
    }

    /**
     * 显示指定UI，并在其点击时触发关闭动画.
     */
    public void show(final View view) {
        this.showWithCallback(view, (GuideCallback) null);
    }

    public GuideViewCache showWithCallback(final View view, GuideCallback callback) {
        if (callback != null) {
            // onPrepare runs before the old overlays are removed. onFinish runs right after the
            // fade-in starts, not when it ends.
            callback.onPrepare(view);
        }
        // Removes overlays left from an earlier show, so only the new view stays tracked.
        detachAll();
        //获取动画
        Animation animation = createShowAnimation(view);
        //设置监听点击关闭
        setDismissOnClick(view);
        //挂载UI
        attachView(view);
        //触发动画
        if (animation != null) {
            view.startAnimation(animation);
        }
        //设置监听
        if (callback != null) {
            callback.onFinish(view);
        }
        return this;
    }

    public GuideViewCache dismiss() {
        return this.dismissWithCallback((SimpleGuideCallback) null);
    }

    public GuideViewCache dismissWithCallback(SimpleGuideCallback callback) {
        // activityRef is read here without checkActivity, so this needs an instance whose
        // constructor set it.
        List<View> viewList = activityViews.get(activityRef.get());
        if (viewList == null || viewList.isEmpty()) {
            return this;
        }
        //取出最后添加的View
        View baseView = viewList.remove(viewList.size() - 1);
        //删除其余View
        if (!viewList.isEmpty()) {
            // The last view added is kept for the fade-out, and the others are detached at once.
            // The loop walks a copy because detachView removes entries from this same list.
            for (View view : new ArrayList<>(viewList)) {
                detachView(view);
            }
        }
        animateHide(baseView, callback);
        return this;
    }

    private void animateHide(View view, SimpleGuideCallback callback) {
        //执行回调接口
        if (callback != null) {
            callback.onBefore(view);
        }
        //获取动画
        Animation animation = createHideAnimation(view, callback);
        //触发动画
        if (animation != null && view.getTag() == null) {
            //防止多次重复执行动画
            view.setTag(new Object());
            view.startAnimation(animation);
        } else {
            // Reached when there is no hide animation or the view is already fading out. The view
            // is detached now and onAfter runs here, since no animation listener will call it.
            detachView(view);
            if (callback != null) {
                callback.onAfter(view);
            }
        }
    }

    /**
     * 将指定View挂载到Activity上.
     *
     * @param view 要挂载的View.
     */
    @SuppressWarnings("WeakerAccess")
    public final void attachView(View view) {
        checkActivity();
        Activity activity = activityRef.get();
        if (activity == null) {
            AppLog.logWarn("Guide cache can not acquire an activity");
            return;
        }
        ViewGroup decorView = getDecorView(activity);
        // The overlay goes straight onto the decor view, above the activity's content, and is then
        // recorded in activityViews.
        decorView.addView(view);
        //注册View
        trackView(activity, view);
    }

    /**
     * 从Activity上摘下指定View.
     *
     * @param view 要摘除的View.
     */
    @SuppressWarnings("WeakerAccess")
    public void detachView(View view) {
        checkActivity();
        Activity activity = activityRef.get();
        if (activity == null) {
            AppLog.logWarn("Guide cache can not acquire an activity");
            return;
        }
        ViewGroup decorView = getDecorView(activity);
        //删除该View
        decorView.removeView(view);
        //从注册表里删除该View
        untrackView(activity, view);
    }

    protected Animation createShowAnimation(View view) {
        // Built by AnimationFactory with alpha from 0f to 1f, ANIMATION_DURATION and no listener.
        return AnimationFactory.createAlphaAnimation(0f, 1f, ANIMATION_DURATION, false, null, null);
    }

    protected Animation createHideAnimation(final View view, final SimpleGuideCallback callback) {
        // Uses the same fade arguments reversed, plus the listener from createHideListener that
        // detaches the view when the fade ends.
        return AnimationFactory.createAlphaAnimation(1f, 0f, ANIMATION_DURATION, false, null, createHideListener(view, callback));
    }

    //通过外部继承，自由控制动画结束后需要做的事情
    public Animation.AnimationListener createHideListener(final View view, final SimpleGuideCallback callback) {
        return new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                detachView(view);
                if (callback == null) {
                    // Without a callback, a plain SimpleGuideCallback is used, and its onAfter
                    // does nothing.
                    new SimpleGuideCallback().onAfter(view);
                } else {
                    callback.onAfter(view);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        };
    }

    private void checkActivity() {
        if (activityRef == null) {
            // Thrown when a Fragment constructor returned early without setting activityRef.
            throw new NullPointerException("The reference of activity has not been initialized");
        }
    }

    private ViewGroup getDecorView(Activity activity) {
        return (ViewGroup) activity.getWindow().getDecorView();
    }

    //将View放入当前Activity的记录表
    private void trackView(@NonNull Activity activity, View view) {
        List<View> views = activityViews.get(activity);
        if (views == null) {
            views = new ArrayList<>();
            activityViews.put(activity, views);
            // The destroy listener is registered only when an activity gets its first list, so
            // each tracked activity has one listener at a time.
            releaseOnDestroy(activity);
        }
        views.add(view);
    }

    //Activity销毁时移除其记录
    private static void releaseOnDestroy(final Activity activity) {
        final Application application = activity.getApplication();
        application.registerActivityLifecycleCallbacks(new ActivityLifecycleAdapter() {
            @Override
            public void onActivityDestroyed(Activity a) {
                // Compared by identity, so only the activity this listener was registered for
                // loses its list. The listener then unregisters itself.
                if (a == activity) {
                    activityViews.remove(activity);
                    application.unregisterActivityLifecycleCallbacks(this);
                }
            }
        });
    }

    //从列表中删除该View
    private void untrackView(@NonNull Activity activity, View view) {
        List<View> views = activityViews.get(activity);
        if (views == null) {
            return;
        }
        views.remove(view);
    }

    /**
     * 移除当前Activity上挂载的所有指导层View.
     */
    protected void detachAll() {
        //如果Activity已被回收，返回空
        Activity activity = activityRef.get();
        if (activity == null) {
            return;
        }
        //获取Activity对应的该指导类挂载的所有View
        List<View> views = activityViews.get(activity);
        if (views == null) {
            return;
        }
        // Walks a copy because untrackView removes from the list being iterated.
        for (View v : new ArrayList<>(views)) {
            getDecorView(activity).removeView(v);
            untrackView(activity, v);
        }
    }

    /**
     * Both hooks do nothing by default, and callers override the ones they need.
     */
    public static class SimpleGuideCallback {
        public void onBefore(View view) {

        }

        public void onAfter(View view) {

        }
    }

    /**
     * Subclasses must supply onPrepare; overriding onFinish is optional.
     */
    public static abstract class GuideCallback {
        public void onFinish(View view) {

        }

        public abstract void onPrepare(View view);
    }

}
