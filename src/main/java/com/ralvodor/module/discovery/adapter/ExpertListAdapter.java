/*
 * Supplies expert rows to a list view: each row shows an avatar, a post title and a "name | title"
 * line, and tapping it asks the ExpertListPresenter to open that expert's home. getView reuses
 * convertView, with a holder stored as its tag, and that holder also serves as the click listener.
 * Each bind stores the current bean on the container under the key R.id.rel_expert_item, and
 * onClick reads it back, so a recycled row opens the expert it currently shows.
 */
package com.ralvodor.module.discovery.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvodor.R;
import com.ralvodor.adapter2.EventBaseAdapter;
import com.ralvodor.bean.ExpertListBean;
import com.ralvodor.module.discovery.presenter.ExpertListPresenter;
import com.ralvodor.sharelibrary.view.RoundedCornerImageView;
import com.lantemex.ImageLoaders;

import java.util.List;

/**
 * @function: 大咖列表
 */

public class ExpertListAdapter extends EventBaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private List<ExpertListBean.ExpertBean> items;
    private ExpertListPresenter listener;

    public ExpertListAdapter(Context context, List<ExpertListBean.ExpertBean> list,
            ExpertListPresenter listener) {
        this.context = context;
        this.listener = listener;
        inflater = LayoutInflater.from(context);
        items = list;
    }

    @Override
    public int getCount() {
        // A null list reports zero rows.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row IDs are plain positions, so they change whenever items shift in the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ExpertViewHolder holder;
        View view = convertView;
        if (convertView == null) {
            holder = new ExpertViewHolder();
            view = inflater.inflate(R.layout.layout_expert_home_expert_item, null);
            holder.avatar = (RoundedCornerImageView) view.findViewById(R.id.iv_avater);
            holder.container = (RelativeLayout) view.findViewById(R.id.rel_expert_item);
            holder.title = (TextView) view.findViewById(R.id.tv_title);
            holder.description = (TextView) view.findViewById(R.id.tv_description);
            // The listener is attached once per inflated view; only the bean tag set below changes
            // between binds.
            holder.container.setOnClickListener(holder);
            view.setTag(holder);
        } else {
            holder = (ExpertViewHolder) view.getTag();
        }
        holder.container.setTag(R.id.rel_expert_item, items.get(position));
        ExpertListBean.ExpertBean bean = items.get(position);
        holder.title.setText(bean.post_title);
        ImageLoaders.displayWithDefault(context, bean.photo, holder.avatar);
        // For example, name "A" and title "B" give "A | B"; a title alone gives " | B"; neither
        // gives an empty string.
        String desc = "";
        if (!TextUtils.isEmpty(bean.name)) {
            desc += bean.name;
        }
        if (!TextUtils.isEmpty(bean.title)) {
            desc += " | " + bean.title;
        }
        holder.description.setText(desc);
        return view;
    }

    private class ExpertViewHolder implements View.OnClickListener {

        TextView description;
        RelativeLayout container;
        RoundedCornerImageView avatar;
        TextView title;

        @Override
        public void onClick(View v) {
            // The tag is read with the same key used when binding.
            if (v.getId() == R.id.rel_expert_item) {
                ExpertListBean.ExpertBean tag = (ExpertListBean.ExpertBean) v
                        .getTag(R.id.rel_expert_item);
                if (listener != null) {
                    listener.openExpertHome(context, tag.id, tag.name, tag.photo);
                }
            }
        }
    }
}
