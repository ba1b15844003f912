/*
 * Shows up to three story cards in a row plus a "more" link, and routes taps to the story list or
 * a story detail page. Callers pass a list to setStoryVisible; a null or empty list hides the
 * whole view. Otherwise bindStories sizes the three covers and titles to equal widths, fills one
 * slot per story, and hides slots with no story. Each tap records an analytics event before
 * routing.
 */
package com.ralvodor.module.story;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvodor.link.Link;
import com.ralvodor.sharelibrary.R;
import com.ralvodor.sharelibrary.bean.community.MusicStoryBean;
import com.ralvodor.sharelibrary.helper.AnalyticsTracker;
import com.ralvodor.util.AppRouter;
import com.ralvodor.util.DisplayUtil;
import com.lantemex.ImageLoaders;

import java.util.HashMap;
import java.util.List;

public class StoryDisplayView extends LinearLayout {
    View moreView;
    ImageView coverView1;
    ImageView coverView2;
    ImageView coverView3;
    TextView titleView1;
    TextView titleView2;
    TextView titleView3;
    private View storyLayout1;
    private View storyLayout2;
    private View storyLayout3;
    /**
     * The last list passed to setStoryVisible, kept as given; only its first three entries are
     * shown.
     */
    List<MusicStoryBean.MusicStory> stories;

    public StoryDisplayView(Context context) {
        super(context);
        initViews();
    }

    public StoryDisplayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public StoryDisplayView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.bm_story_layout_diaplay, this);
        moreView = findViewById(R.id.more);
        coverView1 = (ImageView) findViewById(R.id.iv_story_cover1);
        coverView2 = (ImageView) findViewById(R.id.iv_story_cover2);
        coverView3 = (ImageView) findViewById(R.id.iv_story_cover3);
        titleView1 = (TextView) findViewById(R.id.tv_story_title1);
        titleView2 = (TextView) findViewById(R.id.tv_story_title2);
        titleView3 = (TextView) findViewById(R.id.tv_story_title3);
        storyLayout1 = findViewById(R.id.layout_story1);
        storyLayout2 = findViewById(R.id.layout_story2);
        storyLayout3 = findViewById(R.id.layout_story3);
    }

    /**
     * Null or empty hides the view and leaves the slots and listeners as they were.
     */
    public void setStoryVisible(List<MusicStoryBean.MusicStory> stories) {
        this.stories = stories;
        if (this.stories == null || this.stories.isEmpty()) {
            setVisibility(View.GONE);
            return;
        }
        bindStories(stories);
    }

    private void bindStories(List<MusicStoryBean.MusicStory> stories) {
        final Context context = getContext();
        // Needed because an earlier empty list may have set the view to GONE.
        setVisibility(VISIBLE);
        // "More" records an analytics event and routes to the story list function.
        moreView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsTracker.trackEvent(v.getContext(), R.string.event_main_story_more);
                AppRouter.createIntent(context, new Link.LinkBuilder().setFunction("storyList").build());
            }
        });
        // Entries beyond the list's size become null, which makes their slots invisible below.
        final MusicStoryBean.MusicStory firstStory = stories.size() < 1 ? null : stories.get(0);
        final MusicStoryBean.MusicStory secondStory = stories.size() < 2 ? null : stories.get(1);
        final MusicStoryBean.MusicStory thirdStory = stories.size() < 3 ? null : stories.get(2);

        // Subtracts two 15 dp margins and two 8 dp gaps from the screen width and splits the rest
        // three ways. For example, a width of 1080 with the dp values converting to 90 and 48
        // gives (1080 - 90 - 48) / 3 = 314.
        int itemWidth = (DisplayUtil.getScreenWidth(context) - DisplayUtil.dipToPx(context, 15 * 2) - DisplayUtil
                .dipToPx(context, 8 * 2)) / 3;
        // A zero width leaves the sizes from the layout.
        if (itemWidth != 0) {
            setViewSize(coverView1, itemWidth, itemWidth);
            setViewSize(coverView2, itemWidth, itemWidth);
            setViewSize(coverView3, itemWidth, itemWidth);
            // Titles take the cover width so long text wraps under its own cover.
            setViewSize(titleView1, itemWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
            setViewSize(titleView2, itemWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
            setViewSize(titleView3, itemWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        if (firstStory != null) {
            storyLayout1.setVisibility(VISIBLE);
            ImageLoaders.displayWithDefault(context, firstStory.thumbnail, coverView1);
            titleView1.setText(firstStory.title);
            storyLayout1.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    trackStoryClick(context, firstStory.storyId);
                    AppRouter.createIntent(context,
                            new Link.LinkBuilder().setFunction("storydetail")
                                    .putParam("id", String.valueOf(firstStory.storyId)).build());
                }
            });
        } else {
            // INVISIBLE rather than GONE keeps the empty slot's space, so the other cards stay in
            // the same columns.
            storyLayout1.setVisibility(INVISIBLE);
        }
        if (secondStory != null) {
            storyLayout2.setVisibility(VISIBLE);
            ImageLoaders.displayWithDefault(context, secondStory.thumbnail, coverView2);
            titleView2.setText(secondStory.title);
            storyLayout2.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    trackStoryClick(context, secondStory.storyId);
                    AppRouter.createIntent(context,
                            new Link.LinkBuilder().setFunction("storydetail")
                                    .putParam("id", String.valueOf(secondStory.storyId)).build());
                }
            });
        } else {
            storyLayout2.setVisibility(INVISIBLE);
        }
        if (thirdStory != null) {
            storyLayout3.setVisibility(VISIBLE);
            ImageLoaders.displayWithDefault(context, thirdStory.thumbnail, coverView3);
            titleView3.setText(thirdStory.title);
            storyLayout3.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    trackStoryClick(context, thirdStory.storyId);
                    AppRouter.createIntent(context,
                            new Link.LinkBuilder().setFunction("storydetail")
                                    .putParam("id", String.valueOf(thirdStory.storyId)).build());
                }
            });
        } else {
            storyLayout3.setVisibility(INVISIBLE);
        }
    }

    /**
     * Changes the existing layout params in place, so the view must already have params from the
     * inflated layout.
     */
    private void setViewSize(View view, int width, int height) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        lp.width = width;
        lp.height = height;
        view.setLayoutParams(lp);
    }

    /**
     * Sends the story id as a string under "storyid" with the single-story event.
     */
    private void trackStoryClick(Context context, long storyId) {
        HashMap<String, String> data = new HashMap<>();
        data.put("storyid", String.valueOf(storyId));
        AnalyticsTracker.trackEvent(context, R.string.event_main_story_single, data);
    }
}
