/*
 * Hosts a StoryListFragment behind a back button, with a title picked from the storyType intent
 * extra. Type 1 uses btn_home_special1, and any other value uses btn_home_special3, including a
 * missing extra, which defaults to 0.
 */
package com.ralvodor.module.home.ui;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.ralvodor.R;
import com.ralvodor.sharelibrary.base.FrameBaseFragmentActivity;

public class StoryListFragmentActivity extends FrameBaseFragmentActivity {
    public static void start(Context context, int storyType) {
        context.startActivity(new Intent(context, StoryListFragmentActivity.class).putExtra(StoryListFragment.STORY_TYPE, storyType));
    }

    @Override
    protected Fragment createFragment() {
        return new StoryListFragment();
    }

    @Override
    protected void initData() {
        setBackBtnVisible(true);
        int storyType = getIntent().getIntExtra(StoryListFragment.STORY_TYPE, 0);
        setTitleText(getString(storyType == 1 ? R.string.btn_home_special1 : R.string.btn_home_special3));
    }


}
