/*
 * Feeds an expandable list of community sections: each LatestsBean is a group shown as a section
 * header, and its posts list supplies that group's child rows. Group and child views are reused
 * through holder objects kept in the view tag. Each holder is also the click listener for its row
 * and reads the bean stored on the clicked view under that view's own id. Taps go to the
 * CommunityPresenter: a header opens its plate and a child opens the post detail. The groups list
 * is kept by reference, as passed to the constructor.
 */
package com.ralvodor.module.discovery.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvodor.R;
import com.ralvodor.adapter2.ExpandableItemAdapter;
import com.ralvodor.bean.CommunityHomeBean;
import com.ralvodor.module.discovery.presenter.CommunityPresenter;
import com.ralvodor.sharelibrary.view.TextFont;

import java.util.List;

/**
 * 社区主页-话题列表适配器
 */

public class CommunityAdapter extends ExpandableItemAdapter {

    private List<CommunityHomeBean.LatestsBean> groups;
    private Context context;
    private CommunityPresenter listener;

    public CommunityAdapter(Context context,List<CommunityHomeBean.LatestsBean> dataList, CommunityPresenter listener){
        this.context = context;
        this.groups = dataList;
        this.listener = listener;
    }

    @Override
    public int getGroupCount() {
        // A null list counts as no groups.
        return groups != null ? groups.size() : 0;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A null list, a null group, or a group without posts yields zero children, so such a
        // group expands to nothing.
        return (groups == null) || (groups.get(groupPosition) == null) || (groups.get(groupPosition).posts == null) ? 0 : groups.get(groupPosition).posts.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Applies the same null rules as getChildrenCount, returning null in those cases.
        return groups == null || groups.get(groupPosition) == null || groups.get(groupPosition).posts == null ? null : groups.get(groupPosition).posts.get(childPosition) ;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        HotTopicGroupViewHolder holder = null;
        // On first use the header layout is inflated, its views are cached in a new holder, and
        // the holder is wired once as the container's click listener; a recycled row just fetches
        // that holder back from the tag.
        if( convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_community_home_section_bar,parent,false);
            holder = new HotTopicGroupViewHolder();
            holder.sectionTitle = (TextView) convertView.findViewById(R.id.tv_section_title);
            holder.sectionContainer = (RelativeLayout) convertView.findViewById(R.id.rel_topic_title);
            holder.moreView = (TextView) convertView.findViewById(R.id.tv_title_more);
            holder.sectionContainer.setOnClickListener( holder );
            convertView.setTag( holder );
        }else{
            holder = (HotTopicGroupViewHolder) convertView.getTag();
        }
        CommunityHomeBean.LatestsBean latestsBean = groups.get( groupPosition );
        holder.sectionTitle.setText( latestsBean.name );
        holder.moreView.setText( R.string.show_more );
        // The tag is rebound every time because a recycled header may have shown another section;
        // onClick reads it to know which section was tapped.
        holder.sectionContainer.setTag(R.id.rel_topic_title,latestsBean );
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        HotTopicChildViewHolder holder = null;
        if( convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.bm_community_item_discovery_home_hot_topics_without_pics,parent,false);
            holder = new HotTopicChildViewHolder();
            holder.titleView = (TextView) convertView.findViewById(R.id.tv_title );
            holder.topLine = convertView.findViewById(R.id.line_top);
            holder.bottomLine = convertView.findViewById(R.id.line_bottom);
            holder.pvIcon = (ImageView) convertView.findViewById(R.id.tv_pv_icon);
            holder.replyIcon = (ImageView) convertView.findViewById(R.id.tv_reply_icon);
            holder.viewNumView = (TextView) convertView.findViewById(R.id.tv_view_num);
            holder.commentNumView = (TextView) convertView.findViewById(R.id.tv_comment_num);
            holder.likeNumView = (TextView) convertView.findViewById(R.id.tv_like_num);
            holder.descView = (TextView) convertView.findViewById(R.id.tv_description);
            holder.itemContainer = (RelativeLayout) convertView.findViewById(R.id.rel_topic_article_item);
            holder.itemContainer.setOnClickListener( holder );
            convertView.setTag( holder );
        }else{
            holder = (HotTopicChildViewHolder) convertView.getTag();
        }
        String plate_id = groups.get(groupPosition).plate_id;
        CommunityHomeBean.LatestsBean.PostsBean postsBean = groups.get( groupPosition ).posts.get( childPosition );
        postsBean.plate_id = plate_id;      // 点击打开话题详情需要传 plate_id,所以会将分组标题下的 plate_id,赋给 posts.
        // Concatenating with an empty string turns each count into text; a bare int passed to
        // setText would be taken as a string resource id instead.
        holder.viewNumView.setText( postsBean.pv + "");
        holder.commentNumView.setText( postsBean.replys + "");
        holder.descView.setText( postsBean.nick );
        holder.likeNumView.setText( postsBean.likeCount + "");
        holder.titleView.setText( postsBean.title );
        holder.bottomLine.setVisibility( isLastChild ? View.GONE : View.GONE );
        holder.topLine.setVisibility( View.VISIBLE );
        // The tag holds the post with its plate_id already filled in, for
        // HotTopicChildViewHolder.onClick.
        holder.itemContainer.setTag( R.id.rel_topic_article_item, postsBean );
        return convertView;
    }


    /**
     * Holds a child row's views. As that row container's click listener, it reads the tagged post
     * and passes its plate_id and post_id to the presenter's openTopicDetail with the adapter's
     * context; with no presenter, a tap does nothing.
     */
    public class  HotTopicChildViewHolder implements View.OnClickListener{
        RelativeLayout itemContainer;
        TextView titleView;
        ImageView pvIcon;
        ImageView replyIcon;
        TextView viewNumView;
        TextView commentNumView;
        TextView likeNumView;
        TextView descView;
        View topLine;
        View bottomLine;


        public void onClick(View view )
        {
            switch( view.getId() ){
                case R.id.rel_topic_article_item:
                    CommunityHomeBean.LatestsBean.PostsBean posts = (CommunityHomeBean.LatestsBean.PostsBean) view.getTag( R.id.rel_topic_article_item );
                    if( listener != null){
                        listener.openTopicDetail( context, posts.plate_id, posts.post_id);
                    }
                    break;
            }
        }


    }

    /**
     * Holds a section header's views. On a tap, it copies the tagged LatestsBean's plate fields
     * (id, name, photo, desc, post and reply counts) into a new PlatesBean, which the presenter's
     * onPlateClick receives.
     */
    public class HotTopicGroupViewHolder implements View.OnClickListener{
        TextView sectionTitle;
        RelativeLayout sectionContainer;
        TextView moreView;
        TextFont fontView;

        public void onClick( View view ){
            switch( view.getId()){
                case R.id.rel_topic_title:
                    CommunityHomeBean.LatestsBean latestsBean = (CommunityHomeBean.LatestsBean) view.getTag( R.id.rel_topic_title );
                    CommunityHomeBean.PlatesBean data = new CommunityHomeBean.PlatesBean();
                    data.plate_id = latestsBean.plate_id;
                    data.name = latestsBean.name;
                    data.photo = latestsBean.photo;
                    data.desc = latestsBean.desc;
                    data.post_count = latestsBean.post_count;
                    data.reply_count = latestsBean.reply_count;
                    if( listener != null){
                        listener.onPlateClick( context, data );
                    }
                    break;
            }
        }


    }
}
