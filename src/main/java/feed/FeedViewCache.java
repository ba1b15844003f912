/*
 * Keeps two pools of feed views, plain and interaction, so ads can reuse views instead of
 * inflating new ones. Views are held through weak references, so the pool never keeps a view alive
 * by itself. Cleared references are pruned on each lookup, and a view counts as free only when it
 * has no parent.
 */
package feed;

import android.content.Context;

import com.alimm.tanx.core.view.feed.ITanxFeedCacheContext;
import com.alimm.tanx.ui.view.TanxFeedAdInteractionView;
import com.alimm.tanx.ui.view.TanxFeedAdView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class FeedViewCache {
    /**
     * Both lists are created lazily on the first lookup for their pool.
     */
    public List<WeakReference<TanxFeedAdView>> feedViews;
    public List<WeakReference<TanxFeedAdInteractionView>> interactionViews;
    /**
     * 从缓存池复用未挂载的视图
     */
    public TanxFeedAdView obtainFeedAdView(ITanxFeedCacheContext feedBaseExpressAd, Context context) {
        // A null ad yields null, and the pool is left untouched.
        if (feedBaseExpressAd == null) {
            return null;
        }
        if (feedViews == null) {
            feedViews = new ArrayList<>();
        }
        // Clears the ad's own view record before the search. Only views with no parent are handed
        // out, so the ad's previous view is reused only if it has been detached.
        feedBaseExpressAd.remove();
        Iterator<WeakReference<TanxFeedAdView>> iterator = feedViews.iterator();
        TanxFeedAdView view = null;
        // The loop keeps going after a match so that every cleared reference is removed. For
        // example, with [cleared, attached, detached], the cleared entry is dropped, the attached
        // view is skipped and the detached view is returned.
        while (iterator.hasNext()) {
            TanxFeedAdView cached = iterator.next().get();
            if (cached == null) {
                iterator.remove();
                continue;
            }
            if (view == null && cached.getParent() == null) {
                view = cached;
            }
        }
        if (view == null) {
            // A new view is registered before it is returned, so a later call can reuse it once it
            // is detached.
            view = new TanxFeedAdView(context, null);
            feedViews.add(new WeakReference<>(view));
        }
        return view;
    }

    /**
     * 交互样式展示
     */
    public TanxFeedAdView obtainInteractionView(ITanxFeedCacheContext feedBaseExpressAd, Context context) {
        if (feedBaseExpressAd == null) {
            return null;
        }
        if (interactionViews == null) {
            interactionViews = new ArrayList<>();
        }
        feedBaseExpressAd.remove();
        Iterator<WeakReference<TanxFeedAdInteractionView>> iterator = interactionViews.iterator();
        TanxFeedAdInteractionView view = null;
        while (iterator.hasNext()) {
            TanxFeedAdInteractionView cached = iterator.next().get();
            if (cached == null) {
                iterator.remove();
                continue;
            }
            if (view == null && cached.getParent() == null) {
                view = cached;
            }
        }
        if (view == null) {
            view = new TanxFeedAdInteractionView(context, null);
            interactionViews.add(new WeakReference<>(view));
        }
        return view;
    }

}
