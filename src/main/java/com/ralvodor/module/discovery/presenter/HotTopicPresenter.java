/*
 * Loads hot-topic pages of 20 through an injected HotTopicPageLoader and sends either the parsed
 * result or a failure to the view. It also opens a post's detail screen when given a topic row.
 * The page counter lives here: a refresh resets it to 1, and every other call moves it forward
 * before the request is made.
 */
package com.ralvodor.module.discovery.presenter;

import android.content.Context;
import android.content.Intent;

import com.ralvodor.http.EmptyHttpCallback;
import com.ralvodor.module.discovery.activity.TopicDetailActivity;
import com.ralvodor.module.discovery.bean.DiscoverHotItemParseBean;
import com.ralvodor.module.discovery.inter.HotTopicCallbacks;
import com.ralvodor.parseBean.TopicListParseBean;
import com.ralvodor.sharelibrary.base.ContextCallback;
import com.ralvodor.util.GsonUtil;

public class HotTopicPresenter implements HotTopicCallbacks.HotTopicRefreshCallback, ContextCallback<TopicListParseBean.Main> {

    private final HotTopicCallbacks.HotTopicDataCallback view;
    private final HotTopicCallbacks.HotTopicPageLoader model;

    private int page = 1;

    public HotTopicPresenter(HotTopicCallbacks.HotTopicDataCallback view, HotTopicCallbacks.HotTopicPageLoader model) {
        this.view = view;
        this.model = model;
    }

    /**
     * The page moves forward before the request, so a failed load still counts; e.g. from page 3,
     * loadPage(false) asks for 4, and if that fails, the next loadPage(false) asks for 5.
     */
    @Override
    public void loadPage(final boolean refresh) {
        if (refresh) {
            this.page = 1;
        } else {
            this.page = this.page + 1;
        }
        final int size = 20;
        model.loadPage(page, size, new EmptyHttpCallback() {
            @Override
            public void onSuccess(int responseCode, String response) {
                DiscoverHotItemParseBean parseBean = GsonUtil.fromJson(response, DiscoverHotItemParseBean.class);
                // A body that fails to parse or whose isSuccess() is false is shown as a load
                // failure, the same as a transport error.
                if (parseBean != null && parseBean.isSuccess()) {
                    view.onHotItemsLoaded(parseBean, refresh);
                } else {
                    view.showLoadFail();
                }
            }

            @Override
            public void onFailure(int responseCode, Throwable e) {
                view.showLoadFail();
            }
        });
    }

    @Override
    public void handle(Context context, TopicListParseBean.Main main) {
        // Does nothing for a null context or row; otherwise it opens the detail with post_id and
        // sets COMMUNITY_PLATE to the boolean true, where the other presenters put a plate object
        // under that key.
        if (context == null || main == null) {
            return;
        }

        Intent intent = new Intent().setClass(context, TopicDetailActivity.class)
            .putExtra("post_id", main.post_id)
            .putExtra("COMMUNITY_PLATE", true);
        context.startActivity(intent);
    }
}
