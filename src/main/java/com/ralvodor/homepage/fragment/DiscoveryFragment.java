/*
 * Creates the discovery page fragment with its index and lazy-load flag in the arguments bundle.
 * It inflates the discovery layout when initLazyView is called.
 */
package com.ralvodor.homepage.fragment;

import android.os.Bundle;

import com.ralvodor.R;

/**
 * Description:  发现页
 */
public class DiscoveryFragment extends LazyFragment {

    public static DiscoveryFragment newInstance(int index, boolean lazyLoad) {
        Bundle bundle = new Bundle();
        bundle.putInt(INTENT_INT_INDEX, index);
        bundle.putBoolean("intent_boolean_lazyLoad", lazyLoad);
        DiscoveryFragment fragment = new DiscoveryFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initLazyView(Bundle savedInstanceState) {
        super.initLazyView(savedInstanceState);
        // Runs after the superclass step and fills the content through BaseFragment's
        // inflateContent.
        inflateContent(R.layout.fragment_discovery);
    }
}
