/*
 * Supplies a fragment pager from a caller-supplied list: page position is the list index and the
 * page count is the list size.
 */
package com.ralvodor.homepage.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

public class HomePageFragmentAdapter extends FragmentPagerAdapter {
	
	private ArrayList<Fragment> fragments;
	
	public HomePageFragmentAdapter(FragmentManager fragmentManager,ArrayList<Fragment> fragments) {
		super(fragmentManager);
		// The list is stored as given, so getItem and getCount read whatever the caller's list
		// holds.
		this.fragments = fragments;
	}
	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}
}
