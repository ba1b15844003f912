/*
 * Binds browsing-history posts into rows through CommonViewHolder and handles row taps with the
 * adapter itself as the shared click listener. Each bind stores the post on the container view as
 * its tag. onClick reads the post back from the tag and sends its post and plate ids to the host
 * callback.
 */
package com.ralvodor.community.attention;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralvodor.base.CommonViewHolder;
import com.ralvodor.community.R;
import com.ralvodor.sharelibrary.helper.ImageUrlHelper;
import com.ralvodor.util.CheckUtil;

import java.util.List;

import pull.adapter.RAdapter;

/**
 * @description 历史浏览
 */

public class CommunityInfoHistoryAdapter extends RAdapter<CommunityInfoUserRecordBean.PostBean> implements View.OnClickListener{


    private AttentionHostContract.HostCallback clickListener;

    public CommunityInfoHistoryAdapter(Context context) {
        super(context);
    }
    @Override
    public RHolder onCreateHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.bm_community_info_history_item,parent,false);
        return new RHolder(view);
    }

    @Override
    public void onBindHolder(RHolder holder, int position) {
        CommunityInfoUserRecordBean.PostBean model = getItem(position);
        // A null item returns early, so a recycled row keeps showing whatever it was last bound
        // to.
        if (model == null) {
            return;
        }
        List<String> images;
        // The cover list is used first, and the thumbnail list when the cover list is empty.
        if(CheckUtil.isCollectionEmpty(model.cover)){
            images = model.thumbnail;
        }else{
            images = model.cover;
        }
        // If neither list has an entry the URL is empty, and the post_empty drawable is passed for
        // both resource slots of the image call.
        final String imgUrl = CheckUtil.isCollectionEmpty(images)?"":ImageUrlHelper.addThumbnailSuffix(images.get(0));
        CommonViewHolder.getHolder(holder.itemView)
                .setText(R.id.tv_title,model.title)
                .setText(R.id.tv_name,model.nick)
                .setText(R.id.tv_comment_num,String.valueOf(model.replys))
                .setText(R.id.tv_like_num,String.valueOf(model.likeCount))
                .setImageUrlWithRes(R.id.image,R.drawable.bm_image_post_empty,R.drawable.bm_image_post_empty,imgUrl)
                .setVisible(R.id.iv_icon,model.isVideo())
                .setTag(R.id.container,model)
                .setOnClickListener(R.id.container,this);
    }

    @Override
    public void onClick(View v) {
        // With no callback set, taps are ignored.
        if(clickListener == null){
            return;
        }
        // Only the row container is registered with this listener, so other ids fall through
        // unhandled.
        if (v.getId() == R.id.container) {
            CommunityInfoUserRecordBean.PostBean tag = (CommunityInfoUserRecordBean.PostBean) v.getTag();
            clickListener.clickItem(getContext(),tag.post_id,tag.plate_id);
        }
    }

    public void setClickListener(AttentionHostContract.HostCallback clickListener){
        this.clickListener = clickListener;
    }

}
