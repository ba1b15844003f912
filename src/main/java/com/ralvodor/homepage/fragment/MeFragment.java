/*
 * Creates the personal page fragment with its index and lazy-load flag in the arguments bundle. It
 * inflates the me layout when initLazyView is called.
 */
package com.ralvodor.homepage.fragment;

import android.os.Bundle;

import com.ralvodor.R;

/**
 * Description:  个人页面
 */
public class MeFragment extends LazyFragment {

    public static MeFragment newInstance(int index, boolean lazyLoad) {
        Bundle bundle = new Bundle();
        bundle.putInt(INTENT_INT_INDEX, index);
        bundle.putBoolean("intent_boolean_lazyLoad", lazyLoad);
        MeFragment fragment = new MeFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initLazyView(Bundle savedInstanceState) {
        super.initLazyView(savedInstanceState);
        // Runs after the superclass step and sets the content through inflateContent.
        inflateContent(R.layout.fragment_me);
    }
}
