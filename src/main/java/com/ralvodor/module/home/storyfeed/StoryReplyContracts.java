/*
 * Declares the presenter, view and API contracts for a story's reply screen.
 */
package com.ralvodor.module.home.storyfeed;

import com.ralvodor.base.LoadStateView;
import com.ralvodor.module.home.adapter.StoryReplyAdapter;
import com.ralvodor.sharelibrary.todomvp.BasePresenter;

public class StoryReplyContracts {

    /**
     * Extending the adapter's click listener lets the presenter register itself directly as the
     * reply adapter's listener.
     */
    interface StoryReplyPresenter extends StoryReplyAdapter.OnReplyClickListener, BasePresenter {

        void onStart();

        void onStop();

        void onDestroy();

    }

    interface StoryReplyView extends LoadStateView {

    }

    interface ReplyApi {
    }

}
