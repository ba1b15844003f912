/*
 * Hosts CommunityInfoFragment for one member. It hides the base activity's title bar and acts as
 * the fragment's HostCallback for navigation. start stores the member id in the intent.
 * createFragment reads it into memberId, which clickMore later passes to UserShowMoreActivity.
 */
package com.ralvodor.module.discovery.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;

import com.ralvodor.R;
import com.ralvodor.activity.UserShowMoreActivity;
import com.ralvodor.community.attention.AttentionHostContract;
import com.ralvodor.community.attention.CommunityInfoFragment;
import com.ralvodor.sharelibrary.base.FrameBaseFragmentActivity;

public class CommunityInfoActivity extends FrameBaseFragmentActivity implements AttentionHostContract.HostCallback{
	private String memberId;

	public static void start(Context context, String memberId) {
		context.startActivity(new Intent(context, CommunityInfoActivity.class)
				.putExtra("INTENT_MEMBER_ID", memberId));
	}

	@Override
	protected Fragment createFragment() {
		findViewById(R.id.rel_title_bar).setVisibility(View.GONE);
		// memberId is only set here, so clickMore relies on createFragment having run first.
		memberId = getIntent().getStringExtra("INTENT_MEMBER_ID");
		return CommunityInfoFragment.newInstance((AttentionHostContract.HostCallback) this);
	}

	@Override
	protected void initData() {

	}

    @Override
    public void clickFinish() {
        finish();
    }

    @Override
    public void clickAvatar(Context context, String userId) {

    }

    @Override
    public void clickMore(Context context) {
		UserShowMoreActivity.start(context, memberId, false, false);
    }

    @Override
    public void clickItem(Context context, String topicId, String replyId) {
        TopicDetailActivity.start(context, topicId, replyId);
    }
}
