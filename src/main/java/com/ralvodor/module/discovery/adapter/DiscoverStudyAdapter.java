/*
 * Builds the study tab's vertical list from StudyListDataBean rows. Each bean's dataType picks the
 * row: 1 is a course entry, 2 a horizontal strip of promoted banners, 3 a horizontal strip of
 * goods and 4 a banner ad. onCreateHolder inflates a layout by that code, and onBindHolder
 * dispatches to the matching bind method, so the two must keep the same codes. Course rows route
 * taps to the course link or to the lesson list of their tag and record analytics, while the strip
 * rows hand their list to a nested horizontal adapter. Ad rows follow the same SDK request, render
 * and release cycle as the recommendation list's ad rows.
 */
package com.ralvodor.module.discovery.adapter;

import com.ralvodor.util.AppRouter;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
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
import com.ralvodor.util.EventTracker;
import com.ralvodor.util.ClipboardUtil;
import com.ralvodor.util.ListUtil;
import com.ralvodor.view.AdView;
import com.norrinix.loader.ReaperAdSDK;
import com.norrinix.loader.adspace.ReaperBannerPositionAdSpace;
import com.norrinix.loader.listener.BannerPositionAdCallBack;
import com.norrinix.loader.listener.BannerPositionAdListener;
import com.norrinix.loader.listener.BannerPositionAdListenerImpl;
import com.lantemex.ImageLoaders;
import com.ralvodor.util.DisplayUtil;

import java.util.List;

import pull.adapter.RAdapter;

//学习适配器
public class DiscoverStudyAdapter extends RAdapter<StudyListDataBean> {

    /**
     * Created from the context argument, not from the activity passed to the base adapter.
     */
    private LayoutInflater inflater;

    public DiscoverStudyAdapter(Context context, FragmentActivity activity) {
        super(activity);
        inflater = LayoutInflater.from(context);
    }

    /**
     * dataType codes other than 1 to 4 fall back to the course layout, yet onBindHolder binds
     * nothing for them, so such rows show the layout's default contents.
     */
    @Override
    public RHolder onCreateHolder(ViewGroup parent, int viewType) {
        if (viewType == 1) {//课程列表
            final View view = inflater.inflate(R.layout.layout_study_lesson_list_item, parent, false);
            return new LessonHolder(view);
        }
        if (viewType == 2) {//猜你喜欢
            final View view = inflater.inflate(R.layout.layout_study_list_item_guess_like, parent, false);
            return new GuessLikeHolder(view);
        }
        if (viewType == 3) {//商品
            final View view = inflater.inflate(R.layout.layout_study_list_item_shop, parent, false);
            return new ShopHolder(view);
        }
        if (viewType == 4) {//广告
            final View view = inflater.inflate(R.layout.layout_study_list_item_baichuan, parent, false);
            return new StudyAdHolder(view, activity);
        }
        final View view = inflater.inflate(R.layout.layout_study_lesson_list_item, parent, false);
        return new LessonHolder(view);
    }

    /**
     * The row kind is taken unchecked from the bean's dataType; onCreateHolder shows how codes
     * outside 1 to 4 are handled.
     */
    @Override
    public int getDataItemViewType(int position) {
        StudyListDataBean bean = getItem(position);
        return bean.dataType;
    }

    /**
     * The type is recomputed from the bean rather than taken from the holder's class, so each cast
     * below relies on the holder having been created for the same dataType.
     */
    @Override
    public void onBindHolder(RHolder holder, int position) {
        int type = getDataItemViewType(position);
        if (type == 1) {
            bindLessonItem(holder, position);
        } else if (type == 2) {
            bindGuessLikeItem(holder, position);
        } else if (type == 3) {
            bindShopItem(holder, position);
        } else if (type == 4) {
            // Each bind starts a new ad request for the bean's advanceId.
            StudyAdHolder holder1 = (StudyAdHolder) holder;
            holder1.update((StudyListDataBean) getItem(position));
        }
    }

    //课程列表
    private void bindLessonItem(RHolder holder, int position) {
        // Course fields come from courseBean, while the section name and tag id sit on the outer
        // bean; courseBean must be non-null for type 1 rows.
        LessonHolder viewHolder = (LessonHolder) holder;
        final StudyListDataBean bean = getItem(position);
        //封面
        ImageLoaders.displayWithDefault(context, ImageUrlHelper.addOriginalSuffix(bean.courseBean.courseCover), viewHolder.coverImage);
        //分类线
        viewHolder.divider.setVisibility(bean.courseBean.showBottomLine ? View.VISIBLE : View.GONE);
        //分类头部
        viewHolder.sectionLayout.setVisibility(bean.courseBean.showSectionName ? View.VISIBLE : View.GONE);
        //分类名字
        viewHolder.sectionNameText.setText(bean.tagName);
        //标题
        viewHolder.titleText.setText(bean.courseBean.courseName);
        //描述
        viewHolder.descText.setText(bean.courseBean.shortIntro);
        //num
        viewHolder.numText.setText(bean.courseBean.studyMsg);
        //课程跳转
        viewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
            // Records the course event, opens the course's jumpLink, then counts a click for the
            // tag this course belongs to.
            @Override
            public void onClick(View v) {
                AnalyticsTracker.trackEvent(context, R.string.event_education_course);
                AppRouter.createIntent(context, bean.courseBean.jumpLink);
                EventTracker.countStudyTagClick(bean.tagId);
            }
        });
        //分类跳转
        viewHolder.sectionLayout.setOnClickListener(new View.OnClickListener() {
            // Opens the lesson list with tagId and tagName as extras; it is counted as a tag click
            // just like a course tap.
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, StudyLessonListActivity.class);
                intent.putExtra("tagId", bean.tagId);
                intent.putExtra("tagName", bean.tagName);
                ActivityNavigator.startActivity(context, intent);
                EventTracker.countStudyTagClick(bean.tagId);
            }
        });
    }

    //看你喜欢
    private void bindGuessLikeItem(RHolder holder, int position) {
        // Only a non-empty adList sets up the nested list, and every such bind creates a new
        // horizontal layout manager and a new adapter.
        GuessLikeHolder guessLikeHolder = (GuessLikeHolder) holder;
        StudyListDataBean bean = (StudyListDataBean) getItem(position);
        if (!ListUtil.isEmpty(bean.adList)) {
            guessLikeHolder.recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
            GuessLikeListAdapter adapter = new GuessLikeListAdapter(context, bean.adList);
            guessLikeHolder.recyclerView.setAdapter(adapter);
        }
        //标题
        guessLikeHolder.titleText.setText(bean.tagName);
    }

    //商品
    private void bindShopItem(RHolder holder, int position) {
        // Same pattern as the banner strip, with goodsList feeding ShopItemListAdapter.
        ShopHolder shopHolder = (ShopHolder) holder;
        StudyListDataBean bean = (StudyListDataBean) getItem(position);
        if (!ListUtil.isEmpty(bean.goodsList)) {
            shopHolder.recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
            ShopItemListAdapter adapter = new ShopItemListAdapter(context, bean.goodsList);
            shopHolder.recyclerView.setAdapter(adapter);
        }
        shopHolder.titleText.setText(bean.tagName);
    }

    /**
     * Both strip holders look up the same ids, listView and tv_title, in their own layouts.
     */
    static class GuessLikeHolder extends RHolder {
        RecyclerView recyclerView;
        TextView titleText;

        GuessLikeHolder(View itemView) {
            super(itemView);
            recyclerView = (RecyclerView) itemView.findViewById(R.id.listView);
            titleText = (TextView) itemView.findViewById(R.id.tv_title);
        }
    }

    static class ShopHolder extends RHolder {
        public RecyclerView recyclerView;
        TextView titleText;

        ShopHolder(View itemView) {
            super(itemView);
            recyclerView = (RecyclerView) itemView.findViewById(R.id.listView);
            titleText = (TextView) itemView.findViewById(R.id.tv_title);
        }
    }

    /**
     * Course row views; sectionLayout is the tappable tag header, shown only on rows flagged
     * showSectionName, and divider only on rows flagged showBottomLine.
     */
    static class LessonHolder extends RHolder {

        RelativeLayout itemLayout;
        RelativeLayout sectionLayout;
        ImageView coverImage;
        TextView titleText;
        TextView sectionNameText;
        TextView descText;
        TextView numText;
        View divider;

        LessonHolder(View itemView) {
            super(itemView);
            itemLayout = (RelativeLayout) itemView.findViewById(R.id.rel_item);
            sectionLayout = (RelativeLayout) itemView.findViewById(R.id.rel_section);
            coverImage = (ImageView) itemView.findViewById(R.id.iv_cover);
            titleText = (TextView) itemView.findViewById(R.id.tv_title);
            sectionNameText = (TextView) itemView.findViewById(R.id.tv_section_name);
            descText = (TextView) itemView.findViewById(R.id.tv_desc);
            numText = (TextView) itemView.findViewById(R.id.tv_num);
            divider = itemView.findViewById(R.id.line);
        }
    }

    /**
     * Ad row holder that runs the same request flow as the recommendation list's ad holder:
     * release the old listener and ad, request, render the first result, then show its view.
     */
    private static class StudyAdHolder extends RHolder {
        private AdView adView;
        private FragmentActivity activity;
        private BannerPositionAdCallBack adCallback;
        private BannerPositionAdListenerImpl adListener;

        public StudyAdHolder(View itemView, FragmentActivity mContext) {
            super(itemView);
            adView = (AdView) itemView.findViewById(R.id.bc_feed_view);
            activity = mContext;
        }

        /**
         * advanceId is the ad code; an empty code makes loadAd return without touching the
         * container.
         */
        public void update(StudyListDataBean data) {
            loadAd(data.advanceId, adView, activity);
        }

        /**
         * 聚合sdk加载Banner位广告
         */
        private void loadAd(String id, final ViewGroup viewGroup, final Activity activity) {
            // 未初始化则不去加载广告
            if (!ReaperAdSDK.isInited()) {
                // With the SDK uninitialised no request is made, and the previous ad view stays in
                // place.
                android.util.Log.e("TAG", "ReaperAdSDK is not init");
                return;
            }

            String adCode = id;
            if (TextUtils.isEmpty(adCode)) {
                return;
            }
            // Clears the previous ad before reporting a view for the new code.
            if (viewGroup.getChildCount() > 0) {
                viewGroup.removeAllViews();
            }

            // 上报PV
            ReaperAdSDK.getLoadManager().reportPV(adCode);

            // 构建BannerPositionAdSpace，加载Banner位广告
            ReaperBannerPositionAdSpace bannerPositionAdSpace = new ReaperBannerPositionAdSpace(adCode);
            // 设置广告期望的宽度
            int screenWidthDP = (int) DisplayUtil.getScreenWidthDp(activity);
            android.util.Log.i("TAG", "requestSupperAd. screenWidthDP: " + screenWidthDP);
            // The requested width is the full screen width in dp.
            bannerPositionAdSpace.setWidth(screenWidthDP);

            // 回调监听器定义，加载Banner位广告

            releaseAdListener();
            if (adCallback != null) {
                adCallback.destroy();
                adCallback = null;
            }
            this.adListener = new BannerPositionAdListenerImpl(new BannerPositionAdListener() {
                @Override
                public void onFailed(String requestId, String errMsg) {
                    android.util.Log.e("TAG", "onFailed, requestId: " + requestId + ", errMsg: " + errMsg);
                }

                // Only the first returned ad is used; it is asked to render, and the display waits
                // for onRenderSuccess.
                @Override
                public void onBannerPositionAdLoaded(List<BannerPositionAdCallBack> list) {
                    android.util.Log.i("TAG", "onBannerPositionAdLoaded size: " + list.size());
                    if (!list.isEmpty()) {
                        adCallback = list.get(0);
                        adCallback.render();
                    }
                }


                // Keeps the rendered ad, swaps its view into the container, then hands the
                // activity to the ad for its dislike handling.
                @Override
                public void onRenderSuccess(BannerPositionAdCallBack bannerPositionAdCallBack) {
                    android.util.Log.i("TAG", "onRenderSuccess uuid: " + bannerPositionAdCallBack.getUUID());
                    adCallback = bannerPositionAdCallBack;
                    renderExpressAd(viewGroup);
                    bannerPositionAdCallBack.setDislikeContext(activity);
                }


                // A render failure destroys that ad and leaves the container empty, because it was
                // cleared before the request.
                @Override
                public void onRenderFail(BannerPositionAdCallBack bannerPositionAdCallBack,
                                         String msg,
                                         int code) {
                    android.util.Log.i("TAG", "onRenderFail msg: " + msg + " , code: " + code
                            + ", uuid: " + bannerPositionAdCallBack.getUUID());
                    bannerPositionAdCallBack.destroy();
                }

                @Override
                public void onAdClicked(BannerPositionAdCallBack bannerPositionAdCallBack) {
                    android.util.Log.i("TAG", "onAdClicked uuid: " + bannerPositionAdCallBack.getUUID());
                }

                @Override
                public void onAdShow(BannerPositionAdCallBack bannerPositionAdCallBack) {
                    android.util.Log.i("TAG", "onAdShow uuid: " + bannerPositionAdCallBack.getUUID());
                }

                // Dislike clears the container; the ad stays referenced until the next request
                // destroys it.
                @Override
                public void onDislike(BannerPositionAdCallBack bannerPositionAdCallBack, String value) {
                    android.util.Log.i("TAG", "onDislike value: " + value
                            + ", uuid: " + bannerPositionAdCallBack.getUUID());
                    // 广告关闭后，移除所有广告View
                    viewGroup.removeAllViews();
                }
            });

            // 调用SDK接口，加载Banner位广告
            ReaperAdSDK.getLoadManager().loadBannerPositionAd(bannerPositionAdSpace, activity, this.adListener);
        }

        /**
         * 渲染模板类Banner位广告
         */
        private void renderExpressAd(ViewGroup viewGroup) {
            // With no stored ad there is nothing to show.
            if (adCallback == null) {
                return;
            }
            // 先移除所有子View
            if (viewGroup.getChildCount() > 0) {
                viewGroup.removeAllViews();
            }
            // 获取AdCallback中包装的模板类广告
            View expressAdView = adCallback.getExpressAdView();
            // A null express view leaves the cleared container empty.
            if (expressAdView != null) {
                viewGroup.addView(expressAdView);
            }
        }

        /**
         * 释放Banner位广告监听器资源占用
         */
        private void releaseAdListener() {
            // The null check covers the first request, when no listener exists yet.
            if (this.adListener != null) {
                this.adListener.release();
                this.adListener = null;
            }
        }
    }
}
