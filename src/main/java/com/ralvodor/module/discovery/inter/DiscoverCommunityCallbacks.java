/*
 * Groups three community-page contracts: a loader that asks for a page by number and size with an
 * HttpCallback, a data callback extending LoadStateView that gets hot topics with a hasMore flag
 * and plates, and a view callback that reports ad duration and loads a page by refresh flag.
 */
package com.ralvodor.module.discovery.inter;

import android.content.Context;

import com.ralvodor.base.LoadStateView;
import com.ralvodor.bean.CommunityHomeBean;
import com.ralvodor.bean.itembean.DiscoveryItemBean;
import com.ralvodor.http.HttpCallback;

import java.util.List;

public class DiscoverCommunityCallbacks {

    public interface CommunityPageLoader {

        void loadPage(int page, int pageSize, HttpCallback httpCallback);
    }

    public interface CommunityDataCallback extends LoadStateView {

        void onHotTopicsLoaded(List<DiscoveryItemBean.HotTopicItem> items, boolean hasMore);

        void onPlatesLoaded(List<CommunityHomeBean.PlatesBean> items);
    }

    public interface CommunityViewCallback {

        void reportAdDuration(Context context);

        void loadPage(boolean refresh);
    }

}
