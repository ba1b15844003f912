/*
 * Binds a study list in which each item's dataType code picks one of four row kinds: a lesson card
 * (1), a horizontal banner list (2), a horizontal goods list (3) or an ad slot (4).
 * createItemHolder builds the holder for the code, and bindItem reads the code from the item again
 * to pick the binder. Each bind therefore relies on the holder having been created for that same
 * code. Lesson rows either route a tap through AppRouter or open the lesson list for the item's
 * tag, and they record a tag click either way. Ad rows keep their listener and rendered ad across
 * binds and replace both on each load.
 */
package com.ralvodor.module.discovery.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvodor.R;
import com.ralvodor.module.discovery.bean.StudyListDataBean;
import com.ralvodor.module.lessonlist.StudyLessonListActivity;
import com.ralvodor.sharelibrary.helper.AnalyticsTracker;
import com.ralvodor.sharelibrary.helper.ImageUrlHelper;
import com.ralvodor.util.ActivityNavigator;
import com.ralvodor.util.AppRouter;
import com.ralvodor.util.EventTracker;
import com.ralvodor.util.ListUtil;
import com.ralvodor.view.AdView;
import com.norrinix.loader.ReaperAdSDK;
import com.norrinix.loader.adspace.ReaperBannerPositionAdSpace;
import com.norrinix.loader.listener.BannerPositionAdCallBack;
import com.norrinix.loader.listener.BannerPositionAdListener;
import com.norrinix.loader.listener.BannerPositionAdListenerImpl;
import com.lantemex.ImageLoaders;

import java.util.List;

import pull.adapter.BaseRecyclerAdapter;
import com.ralvodor.util.DisplayUtil;

/**
 * Rows of types 2 and 3 build nested adapters from the bean's lists on every bind.
 */
public class StudyListAdapter extends BaseRecyclerAdapter<StudyListDataBean> {

    private LayoutInflater inflater;

    public StudyListAdapter(Context cxt, FragmentActivity activity) {
        super(activity);
        inflater = LayoutInflater.from(cxt);
    }

    @Override
    public ViewHolder createItemHolder(ViewGroup parent, int viewType) {
        if (viewType == 1) {
            View view = inflater.inflate(R.layout.layout_study_lesson_list_item, parent, false);
            return new LessonViewHolder(view);
        } else if (viewType == 2) {
            View view = inflater.inflate(R.layout.layout_study_list_item_guess_like, parent, false);
            return new GuessLikeViewHolder(view);
        } else if (viewType == 3) {
            View view = inflater.inflate(R.layout.layout_study_list_item_shop, parent, false);
            return new ShopViewHolder(view);
        } else if (viewType == 4) {
            return new StudyAdViewHolder(inflater.inflate(R.layout.layout_study_list_item_baichuan, parent, false), activity);
        }
        // An unknown dataType still gets a lesson layout holder, but bindItem has no branch for
        // it, so such a row is left unbound.
        return new LessonViewHolder(inflater.inflate(R.layout.layout_study_lesson_list_item, parent, false));
    }

    /**
     * The view type is the bean's dataType unchanged, so the codes in the data have to match the
     * branches in createItemHolder and bindItem.
     */
    @Override
    public int getItemViewTypeForData(int position) {
        return ((StudyListDataBean) getItem(position)).dataType;
    }

    @Override
    public void bindItem(ViewHolder holder, int position) {
        // The type is read from the item rather than the holder, and the cast in each binder
        // assumes RecyclerView created this holder for the same code.
        int type = getItemViewTypeForData(position);
        if (type == 1) {
            bindLessonItem(holder, position);
        } else if (type == 2) {
            bindGuessLikeItem(holder, position);
        } else if (type == 3) {
            bindShopItem(holder, position);
        } else if (type == 4) {
            ((StudyAdViewHolder) holder).bindAd((StudyListDataBean) getItem(position));
        }
    }

    /**
     * Lesson card that loads its cover from the original-size URL, shows its section header and
     * bottom divider according to the course bean's flags, and has two click targets.
     */
    private void bindLessonItem(ViewHolder holder, int position) {
        LessonViewHolder lessonViewHolder = (LessonViewHolder) holder;
        final StudyListDataBean bean = (StudyListDataBean) getItem(position);

        ImageLoaders.displayFadeIn(context, ImageUrlHelper.addOriginalSuffix(bean.courseBean.courseCover), lessonViewHolder.coverImage);
        lessonViewHolder.divider.setVisibility(bean.courseBean.showBottomLine ? View.VISIBLE : View.GONE);
        // The section header is visible only when showSectionName is set, so the section click
        // handler below can only fire on those rows.
        lessonViewHolder.sectionLayout.setVisibility(bean.courseBean.showSectionName ? View.VISIBLE: View.GONE);

        lessonViewHolder.sectionNameText.setText(bean.tagName);
        lessonViewHolder.titleText.setText(bean.courseBean.courseName);
        lessonViewHolder.descText.setText(bean.courseBean.shortIntro);
        lessonViewHolder.numText.setText(bean.courseBean.studyMsg);

        lessonViewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AnalyticsTracker.trackEvent(context, R.string.event_education_course);
                AppRouter.createIntent(context, bean.courseBean.jumpLink);
                EventTracker.countStudyTagClick(bean.tagId);
            }
        });
        lessonViewHolder.sectionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The extras "tagId" and "tagName" are the only data passed to the lesson list
                // screen.
                Intent intent = new Intent(context, StudyLessonListActivity.class);
                intent.putExtra("tagId", bean.tagId);
                intent.putExtra("tagName", bean.tagName);
                ActivityNavigator.startIntent(context, intent);
                // Both the item tap and the section tap count a click for the same tagId.
                EventTracker.countStudyTagClick(bean.tagId);
            }
        });
    }

    /**
     * A new horizontal LinearLayoutManager and AdBannerAdapter are built on each bind when adList
     * is non-empty, and nothing is set on the nested list when it is empty. The title always comes
     * from tagName.
     */
    private void bindGuessLikeItem(ViewHolder holder, final int position) {
        GuessLikeViewHolder guessLikeViewHolder = (GuessLikeViewHolder) holder;
        final StudyListDataBean bean = (StudyListDataBean) getItem(position);

        if (!ListUtil.isEmpty(bean.adList)) {
            guessLikeViewHolder.recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
            AdBannerAdapter adapter = new AdBannerAdapter(context, bean.adList);
            guessLikeViewHolder.recyclerView.setAdapter(adapter);
        }
        guessLikeViewHolder.titleText.setText(bean.tagName);
    }

    /**
     * Follows the banner row's pattern, with goodsList feeding a GoodsAdapter instead of adList.
     */
    private void bindShopItem(ViewHolder holder, int position) {
        ShopViewHolder shopViewHolder = (ShopViewHolder) holder;
        final StudyListDataBean bean = (StudyListDataBean) getItem(position);

        if (!ListUtil.isEmpty(bean.goodsList)) {
            shopViewHolder.recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
            GoodsAdapter adapter = new GoodsAdapter(context, bean.goodsList);
            shopViewHolder.recyclerView.setAdapter(adapter);
        }
        shopViewHolder.titleText.setText(bean.tagName);
    }

    /**
     * The divider field is the view that showBottomLine toggles.
     */
    static class LessonViewHolder extends ViewHolder {
        RelativeLayout itemLayout;
        RelativeLayout sectionLayout;
        ImageView coverImage;
        TextView titleText;
        TextView sectionNameText;
        TextView descText;
        TextView numText;
        View divider;

        LessonViewHolder(View view) {
            super(view);
            itemLayout = (RelativeLayout) view.findViewById(R.id.rel_item);
            sectionLayout = (RelativeLayout) view.findViewById(R.id.rel_section);
            coverImage = (ImageView) view.findViewById(R.id.iv_cover);
            titleText = (TextView) view.findViewById(R.id.tv_title);
            sectionNameText = (TextView) view.findViewById(R.id.tv_section_name);
            descText = (TextView) view.findViewById(R.id.tv_desc);
            numText = (TextView) view.findViewById(R.id.tv_num);
            divider = (View) view.findViewById(R.id.line);
        }
    }

    /**
     * The banner and goods rows both look up listView and tv_title, but each from its own inflated
     * layout.
     */
    static class GuessLikeViewHolder extends ViewHolder {
        RecyclerView recyclerView;
        TextView titleText;

        GuessLikeViewHolder(View view) {
            super(view);
            recyclerView = (RecyclerView) view.findViewById(R.id.listView);
            titleText = (TextView) view.findViewById(R.id.tv_title);
        }
    }

    static class ShopViewHolder extends ViewHolder {
        public RecyclerView recyclerView;
        TextView titleText;

        ShopViewHolder(View view) {
            super(view);
            recyclerView = (RecyclerView) view.findViewById(R.id.listView);
            titleText = (TextView) view.findViewById(R.id.tv_title);
        }
    }


    /**
     * Ad row for type 4. adListener and adCallBack hold the request in flight and the rendered ad,
     * so the next bind can release and destroy them before loading again.
     */
    private static class StudyAdViewHolder extends ViewHolder {
        private AdView adView;
        private BannerPositionAdListenerImpl adListener;
        private BannerPositionAdCallBack adCallBack;
        private FragmentActivity activity;

        public StudyAdViewHolder(View view, FragmentActivity activity) {
            super(view);
            adView = (AdView) view.findViewById(R.id.bc_feed_view);
            this.activity = activity;
        }

        /**
         * The item's advanceId is the slot id, and an empty one means no request is made.
         */
        public void bindAd(StudyListDataBean bean){
            loadAd(bean.advanceId, adView, activity);
        }

        /**
         * When the SDK is not initialized or slotId is empty, the method returns before the
         * container is cleared, so any earlier ad view stays in place. Otherwise the old view is
         * removed, a page view is reported and the request is sized to the screen width before
         * loading.
         */
        private void loadAd(String slotId, final ViewGroup container, final Activity activity) {
            if (!ReaperAdSDK.isInited()) {
                Log.e("TAG", "ReaperAdSDK is not init");
                return;
            }

            if (TextUtils.isEmpty(slotId)) {
                return;
            }
            if (container.getChildCount() > 0) {
                container.removeAllViews();
            }
            ReaperAdSDK.getLoadManager().reportPV(slotId);
            ReaperBannerPositionAdSpace adSpace = new ReaperBannerPositionAdSpace(slotId);
            int screenWidthDP = (int) DisplayUtil.getScreenWidthDp(activity);
            Log.i("TAG", "requestSupperAd. screenWidthDP: " + screenWidthDP);
            // 宽的单位需要传dp
            adSpace.setWidth(screenWidthDP);

            // The previous listener and ad are cleaned up before the fields are reassigned,
            // because afterwards the holder no longer references them.
            releaseAdListener();
            if (adCallBack != null) {
                adCallBack.destroy();
                adCallBack = null;
            }
            adListener = new BannerPositionAdListenerImpl(new BannerPositionAdListener() {
                @Override
                public void onBannerPositionAdLoaded(List<BannerPositionAdCallBack> adCallBacks) {
                    Log.i("TAG", "onBannerPositionAdLoaded size: " + adCallBacks.size());
                    // Only the first ad of the batch is rendered, and the rest are ignored.
                    if (!adCallBacks.isEmpty()) {
                        adCallBack = adCallBacks.get(0);
                        adCallBack.render();
                    }
                }

                @Override
                public void onAdClicked(BannerPositionAdCallBack adCallBack) {
                    Log.i("TAG", "onAdClicked uuid: " + adCallBack.getUUID());
                }

                @Override
                public void onAdShow(BannerPositionAdCallBack adCallBack) {
                    Log.i("TAG", "onAdShow uuid: " + adCallBack.getUUID());
                }

                @Override
                public void onRenderFail(BannerPositionAdCallBack adCallBack, String errMsg, int errCode) {
                    Log.i("TAG", "onRenderFail msg: " + errMsg + " , code: " + errCode + ", uuid: " + adCallBack.getUUID());
                    // A failed ad is destroyed and no view is attached.
                    adCallBack.destroy();
                }

                @Override
                public void onRenderSuccess(BannerPositionAdCallBack adCallBack) {
                    Log.i("TAG", "onRenderSuccess uuid: " + adCallBack.getUUID());
                    // Stores the ad that rendered, shows its view and then sets the dislike
                    // context on it.
                    StudyAdViewHolder.this.adCallBack = adCallBack;
                    showExpressAd(container);
                    adCallBack.setDislikeContext(activity);
                }

                @Override
                public void onDislike(BannerPositionAdCallBack adCallBack, String whyType) {
                    Log.i("TAG", "onDislike value: " + whyType + ", uuid: " + adCallBack.getUUID());
                    // A dislike empties the container, which removes the ad view.
                    container.removeAllViews();
                }

                @Override
                public void onFailed(String requestId, String errMsg) {
                    Log.e("TAG", "onFailed, requestId: " + requestId + ", errMsg: " + errMsg);
                }
            });
            // The wrapper is passed here and kept in adListener so releaseAdListener can detach it
            // on the next load.
            ReaperAdSDK.getLoadManager().loadBannerPositionAd(adSpace, activity, adListener);
        }

        private void releaseAdListener() {
            if (adListener != null) {
                adListener.release();
                adListener = null;
            }
        }


        /**
         * Replaces the container's children with the stored ad's express view, and does nothing
         * when no ad is stored or the ad gives no view.
         */
        private void showExpressAd(final ViewGroup container) {
            if (adCallBack == null) {
                return;
            }
            if (container.getChildCount() > 0) {
                container.removeAllViews();
            }
            View adView = adCallBack.getExpressAdView();
            if (adView != null) {
                container.addView(adView);
            }
        }
    }
}
