/*
 * Passes recommended bedtime stories to the story display view found in the given layout, and
 * skips this when the view is missing.
 */
package com.ralvodor.v3.present;

import android.view.View;

import com.ralvodor.R;
import com.ralvodor.module.story.StoryDisplayView;
import com.ralvodor.sharelibrary.bean.community.MusicStoryBean;

import java.util.List;

/**
 * 睡前故事推荐内容
 */
public class StoryPresenter {

	StoryDisplayView storyView;

	StoryPresenter(View view){
		storyView = view.findViewById(R.id.view_story_display);
	}

	/** 显示故事 **/
	void showStories(List<MusicStoryBean.MusicStory> storyList){
		if(storyView!=null)storyView.setStoryVisible(storyList);
	}

}
