/*
 * Binds each leave record into a bm_leave_list_item row: apply time, title, and labelled
 * applicant, leave type and leave time. It also stores the record's url as the tag of the row
 * container. The adapter is the single click listener for every row: a click reads the tag back
 * and passes it, with the view's context, to AppRouter.createIntent.
 */
package com.ralvodor.module.chatting.leave;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.ralvodor.base.CommonViewHolder;
import com.ralvodor.module.chatting.R;
import com.ralvodor.util.AppRouter;

class LeaveListAdapter extends ArrayAdapter<LeaveListParseBean.DataBean> implements View.OnClickListener {

    LeaveListAdapter(Context context) {
        // The resource id is 0 because getView inflates the row layout itself and never uses
        // ArrayAdapter's default binding.
        super(context, 0);
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View view, @NonNull ViewGroup parent) {
        // Reuses the recycled row when one is given and inflates only when there is none.
        if (view == null) {
            view = View.inflate(parent.getContext(), R.layout.bm_leave_list_item, null);
        }

        LeaveListParseBean.DataBean item = getItem(position);
        // A null record leaves the row unbound and returns it as is.
        if (item == null) {
            return view;
        }
        CommonViewHolder holder = CommonViewHolder.getHolder(view);
        // The tag is rewritten on every bind, so a recycled row always carries the url of the
        // record it currently shows.
        holder.setText(R.id.timestamp, item.applyTime).setText(R.id.tv_title, item.title).setText(R.id.tv_content1, "申请人：" + item.applyMember).setText(R.id.tv_content2, "请假类型：" + item.leaveType).setText(R.id.tv_content3, "请假时间：" + item.leaveTime).setTag(R.id.rel_container, item.url).setOnClickListener(R.id.rel_container, this);
        return view;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.rel_container) {
            // Reads back the String tag set in getView for this container.
            String url = (String) v.getTag();
            AppRouter.createIntent(v.getContext(), url);
        }
    }
}
