/*
 * Shows the permission titles and descriptions as a vertical RecyclerView list. onAttach reads
 * both lists from the fragment arguments once, and onCreateView hands them to a
 * PermissionListAdapter. The argument keys must match the ones PermissionActivity writes.
 */
package com.norrinix.downloaddialog;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norrinix.loader.R;
import com.norrinix.PermissionListAdapter;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;

/**
 * 用户权限列表展示
 */
public class PermissionFragment extends Fragment {
    public View rootView;
    public RecyclerView recyclerView;
    public ArrayList<String> titles = new ArrayList<String>();
    public ArrayList<String> descriptions = new ArrayList<String>();
    public Bundle arguments;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Arguments are read only on the first attach, so a later attach keeps the stored lists.
        // setArguments must already have been called, because getArguments is used without a null
        // check.
        if (arguments == null) {
            arguments = getArguments();
            titles = arguments.getStringArrayList("title");
            descriptions = arguments.getStringArrayList("decription");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater
                .inflate(R.layout.reaper_install_permission_layout, container, false);
        // The adapter and layout manager use the activity's base context, so getActivity must be
        // non-null when the view is created.
        PermissionListAdapter adapter = new PermissionListAdapter<String>(getActivity().getBaseContext(), titles, descriptions);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.listview);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity().getBaseContext()));
        return rootView;
    }
}
