/*
 * Groups the hot-topic contracts: a data callback extending LoadStateView that gets parsed items
 * with a refresh flag, a loader that asks for a page by number and size, and a refresh callback.
 */
package com.ralvodor.module.discovery.inter;

import com.ralvodor.base.LoadStateView;
import com.ralvodor.http.HttpCallback;
import com.ralvodor.module.discovery.bean.DiscoverHotItemParseBean;

public class HotTopicCallbacks {

    public interface HotTopicDataCallback extends LoadStateView {

        void onHotItemsLoaded(DiscoverHotItemParseBean hotTopicItem, boolean isRefresh);
    }

    public interface HotTopicPageLoader {

        /**
         * Page number and size are passed as given; the result arrives through httpCallback.
         */
        void loadPage(int page, int pageSize, HttpCallback httpCallback);
    }

    public interface HotTopicRefreshCallback {

        /**
         * Loads the first page when refresh is true, otherwise the next one.
         */
        void loadPage(boolean refresh);
    }

}
