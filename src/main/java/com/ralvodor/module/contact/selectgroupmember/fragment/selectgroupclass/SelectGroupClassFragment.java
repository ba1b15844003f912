/*
 * Shows a plain list of a kindergarten's class names in the picker, under a title bar with the
 * kindergarten name and a back control. onCreateView builds the list and starts the class request
 * through the host activity's model. On success it replaces the classes list and calls
 * refreshData, which rebuilds the adapter's names from that list. classes and the adapter rows
 * stay in the same order, so the index of a tapped row picks the matching class, which the
 * activity then opens.
 */
package com.ralvodor.module.contact.selectgroupmember.fragment.selectgroupclass;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.ralvodor.homepage.contacts.bean.ContactsParseBean;
import com.ralvodor.http.EmptyHttpCallback;
import com.ralvodor.module.contact.R;
import com.ralvodor.module.contact.selectgroupmember.SelectGroupMemberActivity;
import com.ralvodor.module.contact.selectgroupmember.fragment.AbsSelectGroupMemberFragment;
import com.ralvodor.sharelibrary.view.CusRelativeLayout;
import com.ralvodor.util.GsonUtil;
import com.ralvodor.view.RefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Picker page listing the classes of the kindergarten given by the INTENT_KINDERGARDEN_ID
 * argument; tapping a class opens the page of that class's members.
 */
public class SelectGroupClassFragment extends AbsSelectGroupMemberFragment {

    /**
     * This list is what taps are resolved against. The adapter holds only the names, in the same
     * order.
     */
    private final List<ContactsParseBean.CheckinsBean> classes = new ArrayList<>();
    /**
     * Null until onCreateView runs, and refreshData checks for that.
     */
    private ArrayAdapter<String> adapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.bm_general_layout_custom, container, false);
        CusRelativeLayout contentLayout = (CusRelativeLayout) rootView.findViewById(R.id.rel_content);
        // The cast requires the host to be SelectGroupMemberActivity; any other host throws
        // ClassCastException here.
        final SelectGroupMemberActivity activity = (SelectGroupMemberActivity) getActivity();
        // Read as an int, with -1 when absent. The same value goes to both the class request and
        // the member page.
        final int kindergartenId = getArguments().getInt("INTENT_KINDERGARDEN_ID", -1);
        final String kindergartenName = getArguments().getString("INTENT_KINDERGARDEN_NAME");
        contentLayout.titleText.setText(kindergartenName);
        contentLayout.backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.onBackPressed();
            }
        });
        // The layout's list is a RefreshListView, cast below to turn off its pull actions because
        // this list loads only once.
        ListView listView = contentLayout.refreshListView;
        ((RefreshListView) listView).setPullLoadEnable(false);
        ((RefreshListView) listView).setPullRefreshEnable(false);
        // The adapter is backed by its own empty ArrayList, so the clear and add calls in
        // refreshData can change it.
        adapter = new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, new ArrayList<String>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list view may put header rows before the classes.
                int index = position - ((ListView) parent).getHeaderViewsCount();
                // Taps on header or footer rows fall outside the range of classes and are ignored.
                if (index < 0 || index >= classes.size()) {
                    return;
                }
                ContactsParseBean.CheckinsBean checkin = classes.get(index);
                // The member page receives the checkin id and class name of the tapped class,
                // along with the kindergarten.
                activity.gotoSelectClassMemberFragment(kindergartenId, kindergartenName, checkin.checkinid, checkin.classname);
            }
        });
        // The response is handled only in the onSuccess override below.
        activity.injectModel().fetchClassList(kindergartenId, new EmptyHttpCallback() {
            @Override
            public void onSuccess(int id, String json) {
                ContactsParseBean.KindergartensBean bean =
                        (ContactsParseBean.KindergartensBean) GsonUtil.fromJsonSafe(json, ContactsParseBean.KindergartensBean.class);
                // The old classes are dropped even when parsing yields nothing, so an unreadable
                // response leaves an empty list.
                classes.clear();
                if (bean != null && bean.checkins != null) {
                    classes.addAll(bean.checkins);
                }
                refreshData();
            }
        });
        return rootView;
    }

    @Override
    public void refreshData() {
        // Before onCreateView there is no adapter, so a refresh requested by the activity does
        // nothing.
        if (adapter == null) {
            return;
        }
        // The names are rebuilt from classes on every refresh, which keeps row positions aligned
        // with classes for the click handler.
        adapter.clear();
        for (ContactsParseBean.CheckinsBean checkin : classes) {
            adapter.add(checkin.classname);
        }
        adapter.notifyDataSetChanged();
    }
}
