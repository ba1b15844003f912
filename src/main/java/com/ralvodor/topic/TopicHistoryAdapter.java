/*
 * Backs the topic history list. Each row shows the topic's name and time, a valid or ended label
 * with a matching colour, and its banner as the cover. Each row's container carries its topic bean
 * as a tag, so one shared click listener can recover which topic was tapped and pass it to the
 * presenter with the adapter's context.
 */
package com.ralvodor.topic;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.ralvodor.base.CommonViewHolder;
import com.ralvodor.parseBean.TopicHistoryParseBean.TopicsBean;
import com.ralvodor.sharelibrary.helper.ImageUrlHelper;
import com.ralvodor.timeline.R;
import com.ralvodor.topic.TopicHistoryContract.TopicHistoryPresenter;

import java.util.ArrayList;

public class TopicHistoryAdapter extends ArrayAdapter<TopicsBean> implements View.OnClickListener {

    private TopicHistoryPresenter listener;

    public void setListener(TopicHistoryPresenter listener) {
        this.listener = listener;
    }

    public TopicHistoryAdapter(Context context) {
        // Resource id 0 is passed because getView is overridden and inflates each row itself.
        super(context, 0, new ArrayList<TopicsBean>());
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        // A recycled row is reused when one is given; otherwise the item layout is inflated.
        convertView = convertView == null ? View.inflate(getContext(), R.layout.bm_hottopic_history_item, null) : convertView;
        TopicsBean topic = getItem(position);
        CommonViewHolder.getHolder(convertView)
                .setText(R.id.tv_name, topic.name)
                .setText(R.id.tv_content, topic.getShowTime())
                .setTextRes(R.id.tv_info, topic.isValid() ? R.string.bm_topic_history_valid : R.string.bm_topic_history_end)
                .setTextColor(R.id.tv_info, topic.isValid() ? 0xFFFF8E00 : 0xFF999999)
                .setImageUrl(R.id.iv_cover, ImageUrlHelper.addOriginalSuffix(topic.banner))
                .setTag(R.id.container, topic)
                .setOnClickListener(R.id.container, this);
        return convertView;
    }

    @Override
    public void onClick(View v) {
        // Taps are ignored until setListener has supplied a presenter.
        if (listener != null) {
            TopicsBean bean = (TopicsBean) v.getTag();
            listener.onHistoryItemClick(getContext(), bean);
        }
    }
}
