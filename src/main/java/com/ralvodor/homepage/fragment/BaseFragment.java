/*
 * Base for the home page fragments. A subclass builds its layout in initView through
 * inflateContent or setContentView, and onCreateView returns whatever view was set, or null if
 * none was. Registration with EventBusHelper follows view creation, and onDestroyView unregisters
 * and drops the view references. onDetach clears the support Fragment's child fragment manager
 * field by reflection.
 */
package com.ralvodor.homepage.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralvodor.event.EventBusHelper;

import java.lang.reflect.Field;

public class BaseFragment extends Fragment {
    public static final String INTENT_INT_INDEX = "index";
    private View contentView;
    private Context context;
    private ViewGroup container;
    protected LayoutInflater inflater;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The application context is stored, so the kept reference is not tied to the activity.
        this.context = getActivity().getApplicationContext();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        this.container = container;
        initView(savedInstanceState);
        EventBusHelper.register(this);
        return contentView;
    }

    @Override
    public void onDestroyView() {
        EventBusHelper.unregister(this);
        super.onDestroyView();
        contentView = null;
        container = null;
        inflater = null;
    }

    public Context getAppContext() {
        return context;
    }

    protected void initView(Bundle savedInstanceState) {

    }

    public void inflateContent(int resId) {
        // Uses the inflater and container saved in onCreateView, so it works only from initView
        // until onDestroyView. The layout root must be a ViewGroup for the cast, and it is not
        // attached here because onCreateView returns it.
        ViewGroup contentView = (ViewGroup) inflater.inflate(resId, container, false);
        setContentView(contentView);
    }

    public void setContentView(View view) {
        contentView = view;
    }

    public View getContentView() {
        return contentView;
    }

    public View findContentViewById(int id) {
        if (contentView != null) {
            return contentView.findViewById(id);
        }
        return null;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        try {
            // If Fragment has no field of this name or it cannot be set, detaching fails with a
            // RuntimeException.
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);
        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
