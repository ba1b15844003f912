/*
 * Hosts a single Fragment inside a fixed container layout. ModuleBaseActivity calls loadLayout
 * during onCreate, before the title bar and view hooks run. loadLayout inflates the layout, builds
 * the fragment from createFragment and gives it the launching Intent's extras. The view and
 * listener hooks are left empty. The title and back-button helpers search for views inside
 * contentLayout, so they only find them after loadLayout has run.
 */
package com.ralvodor.sharelibrary.base;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.ralvodor.base.CommonViewHolder;
import com.ralvodor.sharelibrary.R;

/**
 * 将FragmentActivity作为容器的基础类，内容由createFragment()提供的Fragment填充。
 */
public abstract class FrameBaseFragmentActivity extends ModuleBaseActivity {

	@Override
	public void onClick(View v) {

	}

	@Override
	protected void initView() {

	}

	@Override
	protected void initListener() {

	}

	@Override
	public final void loadLayout() {
		// Goes through ModuleBaseActivity.setContentView, which stores the inflated root in
		// contentLayout, the view the helpers below search.
		setContentView(R.layout.bm_base_fragment_activity);
		Fragment ft = createFragment();
		// getExtras returns null when the Intent carries no extras, and the fragment then gets
		// null arguments.
		ft.setArguments(getIntent().getExtras());
		// The fragment is tagged with the activity's local class name so it can be found again by
		// that tag. It replaces a fragment restored from saved state, so only one stays in the
		// container.
		getSupportFragmentManager().beginTransaction().replace(R.id.content_layout, ft, getLocalClassName()).commit();
	}

	/**
	 * Called once per loadLayout and must not return null, because setArguments is called on the
	 * result right away.
	 */
	protected abstract Fragment createFragment();

	/**
	 * Makes the centre title view visible and sets its text, and does nothing if the layout has no
	 * such view.
	 */
	public void setTitleText(CharSequence text) {
		CommonViewHolder holder = CommonViewHolder.getHolder(contentLayout);
		TextView titleView = (TextView) holder.getView(R.id.title_bar_center_text);
		if (titleView != null) {
			titleView.setVisibility(View.VISIBLE);
			titleView.setText(text);
		}
	}

	public void setBackBtnVisible(boolean isShow) {
		// Convenience overload that uses the back string resource and a listener that finishes
		// this activity.
		setBackBtnVisible(isShow, getString(R.string.back), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * When isShow is false the button becomes GONE, but it still gets the listener and the label.
	 */
	public void setBackBtnVisible(boolean isShow, CharSequence text, View.OnClickListener onClickListener) {
		CommonViewHolder holder = CommonViewHolder.getHolder(contentLayout);
		View backBtn = holder.getView(R.id.navi_bar_leftbtn);
		if (backBtn != null) {
			backBtn.setVisibility(isShow ? View.VISIBLE : View.GONE);
			backBtn.setOnClickListener(onClickListener);
			// The label is a child of the back button, so it is looked up through the button's own
			// holder.
			TextView backTextBtn = (TextView) CommonViewHolder.getHolder(backBtn).getView(R.id.text_back);
			if (backTextBtn != null) {
				backTextBtn.setText(text);
			}
		}
	}
}
