/*
 * Apart from loadPage, only trackTextBannerClick carries an argument, the position of the tapped
 * item; the other tracking calls take nothing, so the implementer learns only which one was
 * tapped.
 */
package com.ralvodor.module.discovery.inter;

/**
 * What the discovery home screen asks of its presenter: the click analytics of its sections and
 * the paged load of its data.
 */
public interface DiscoverTrackListener {

    void trackBannerClick();

    void trackParentingMoreClick();

    void trackExpertsMoreClick();

    void trackCommunityClick();

    void trackVisitRuyuanClick();

    void trackTryClick();

    void trackHotTopicClick();

    void trackTextBannerClick(int position);

    void trackHabitClick();

    void loadPage(boolean refresh, int page, int pageSize);
}
