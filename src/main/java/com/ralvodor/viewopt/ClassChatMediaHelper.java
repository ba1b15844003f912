/*
 * Supplies the media of one timeline entry in adapter style. getCount, getItem and getPicUrl map
 * grid positions to a video cover or a picture URL. onItemClick routes a tap either to a video
 * player or to a full-screen image viewer. When a video is present, position 0 is its cover and
 * pictures shift one place along. ImageOptGridView reads the count and URLs in setAdapter and tags
 * each child with its position, which onItemClick reads back. update rebinds the helper for a
 * recycled row, and reset clears the counts.
 */
package com.ralvodor.viewopt;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.ralvodor.R;
import com.ralvodor.activity.BigImageActivity;
import com.ralvodor.activity.VideoDownloadAct;
import com.ralvodor.bean.ClassChatDetailBean;
import com.ralvodor.bean.ClassChatItemDataBean;
import com.ralvodor.bean.ClassLifeBean;
import com.ralvodor.parseBean.ClassDetailImgBean;
import com.ralvodor.util.FileUtils;
import com.ralvodor.util.ToastUtils;
import com.ralvodor.v3.classlife.ClassLifeAdapter2;
import com.ralvodor.v3.present.ClassHomePresenter;
import com.ralvodor.videoplayer.BabyVideoPlayActivity;

import java.util.ArrayList;

/**
 * 处理时间线处图片、视频类的多媒体文件的显示，封装操作，采用类似 adapter 的行为提供数据
 */
public class ClassChatMediaHelper {

    /**
     * 具体的时间item数据实体
     */
    ClassChatItemDataBean itemData;
    /**
     * 视频占用的位置数，无视频时为 0
     */
    int videoOffset;
    /**
     * Size of itemData.vpics, refreshed whenever itemData is assigned.
     */
    int picCount;
    Context context;

    /**
     * May be null; onItemClick then skips the feed callback.
     */
    ClassLifeAdapter2.ClassLifeListener listener;

    public ClassChatMediaHelper(Context context, ClassLifeAdapter2.ClassLifeListener listener) {
        this.listener = listener;
        this.context = context;
    }

    ClassLifeBean lifeBean;

    /**
     * itemData and its vpics list must be non-null, because picCount is read from them here.
     */
    public ClassChatMediaHelper(Context context, ClassLifeAdapter2.ClassLifeListener listener,
            ClassChatItemDataBean itemData, ClassLifeBean lifeBean, int videoOffset) {
        this.itemData = itemData;
        this.lifeBean = lifeBean;
        this.videoOffset = videoOffset;
        this.picCount = itemData.vpics.size();
        this.listener = listener;
        this.context = context;
    }

    /**
     * Leaves listener and lifeBean null, so feed-item delegation never happens for this helper.
     */
    public ClassChatMediaHelper(Context context, ClassChatItemDataBean itemData, int videoOffset) {
        this.itemData = itemData;
        this.videoOffset = videoOffset;
        this.picCount = itemData.vpics.size();
        this.context = context;
    }

    public ClassChatMediaHelper(Context context, ClassChatItemDataBean itemData, ClassLifeBean lifeBean, int videoOffset) {
        this.itemData = itemData;
        this.lifeBean = lifeBean;
        this.videoOffset = videoOffset;
        this.picCount = itemData.vpics.size();
        this.context = context;
    }

    /**
     * Rebinds a recycled row; data must be non-null with a non-null vpics list.
     */
    public void update(ClassChatItemDataBean data, ClassLifeBean lifeBean, int videoOffset) {
        this.itemData = data;
        this.lifeBean = lifeBean;
        this.videoOffset = videoOffset;
        this.picCount = itemData.vpics.size();
    }

    /**
     * itemData and lifeBean are kept; getCount returns 0 until update is called.
     */
    public void reset() {
        detailImgs = null;
        videoOffset = 0;
        picCount = 0;
    }

    /**
     * Example: 3 pictures plus a video with offset 1 give 4 positions.
     */
    int getCount() {
        return picCount + videoOffset;
    }

    /**
     * 获取指定位置的地址。
     *
     * @param position 对应的位置
     * @return 视频封面地址或图片地址，位置无效时为空字符串
     */
    Object getItem(int position) {
        // With a video, position 0 is the cover and positions 1 to picCount map to vpics[position
        // - 1]; with 3 pictures, position 3 gives vpics[2]. Without a video, positions 0 to
        // picCount - 1 map directly. Anything else gives an empty string.
        if (videoOffset != 0) {
            if (position == 0) {
                return itemData.video_thum + "";
            } else if (position <= picCount) {
                return itemData.vpics.get(position - 1);
            }
        } else {
            if (position < picCount) {
                return itemData.vpics.get(position);
            }
        }
        return "";
    }

    /**
     * Same position mapping as getItem, typed as String for image loading.
     */
    String getPicUrl(int position) {
        if (videoOffset != 0) {
            if (position == 0) {
                return itemData.video_thum + "";
            } else if (position <= picCount) {
                return itemData.vpics.get(position - 1);
            }
        } else {
            if (position < picCount) {
                return itemData.vpics.get(position);
            }
        }
        return "";
    }

    public boolean hasVideo() {
        return videoOffset != 0;
    }

    ArrayList<ClassDetailImgBean> detailImgs;

    void onItemClick(View view) {
        // The tag must be the Integer position that ImageOptGridView.setAdapter sets on each
        // child.
        int position = (Integer) view.getTag();
        // A feed item with a listener goes straight to onFeedItemClick; without a listener it
        // falls through to media handling.
        if (lifeBean != null && lifeBean.isFeedItem()) {
            if (listener != null) {
                listener.onFeedItemClick(context, lifeBean);
                return;
            }
        }
        // The video branch is chosen by video_url, not videoOffset. Other positions shift down by
        // one, so a tap on position 2 opens picture index 1.
        if (itemData.video_url != null && !itemData.video_url.equals("")) {
            if (position == 0) {// 点击videoView
                openVideo(itemData);
            } else {
                openImage(itemData, position - 1);
            }
        } else {
            openImage(itemData, position);
        }
    }

    private void openVideo(ClassChatItemDataBean itemData) {
        if (itemData == null) {
            return;
        }
        // FROYO is API level 8.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
            ToastUtils.showBottomToast(context.getString(R.string.videorecoder_lowversion));
            return;
        }
        Intent intent = new Intent();
        // An empty external storage root plays the video directly in BabyVideoPlayActivity;
        // otherwise the intent goes through VideoDownloadAct with the current baby id.
        if (FileUtils.getExternalStorageRoot().equals("")) {
            intent.setClass(context, BabyVideoPlayActivity.class);
        } else {
            intent.setClass(context, VideoDownloadAct.class);
            intent.putExtra("babyId", ClassHomePresenter.getCurrentBabyId());
        }
        // 复制现有数据到新建的ClassChatDetailBean，传给视频播放页面
        if (itemData != null && !TextUtils.isEmpty(itemData.timelineid)) {
            ClassChatDetailBean detailBean = new ClassChatDetailBean();
            detailBean.checkinid = itemData.checkinid;
            detailBean.timelineid = itemData.timelineid;
            detailBean.style = itemData.style;
            detailBean.content = itemData.content;
            detailBean.unique_id = itemData.unique_id;
            detailBean.video_length = itemData.video_length;
            detailBean.video_size = itemData.video_size;
            detailBean.video_status = itemData.video_status;
            detailBean.video_thum = itemData.video_thum;
            detailBean.video_url = itemData.video_url;

            // The receiving activity reads these extras by key, so the key names must match on
            // both sides.
            intent.putExtra("pathVideo", detailBean.video_url);
            intent.putExtra("isOnLine", true);
            intent.putExtra("bean", detailBean);
            intent.putExtra("from", 1);
            intent.putExtra("isRecordEnter", false);
            intent.putExtra("ishuati", false);
            intent.putExtra("canshare", true);
            intent.putExtra("video_definition", itemData.original_definition);
            context.startActivity(intent);

        }
    }

    private void openImage(ClassChatItemDataBean dataBean, int position) {
        Intent intent = new Intent();
        intent.setClass(context, BigImageActivity.class);
        Bundle bundle = new Bundle();
        // The full picture list is passed with a starting index that onItemClick has already
        // shifted for the video slot.
        bundle.putSerializable("pics", dataBean.vpics);
        // babyId goes on the intent directly; putExtras below merges the bundle into the same
        // extras.
        intent.putExtra("babyId", ClassHomePresenter.getCurrentBabyId());
        bundle.putInt("position", position);
        bundle.putString("unique_id", dataBean.unique_id);
        bundle.putString("content", dataBean.content);
        bundle.putBoolean("ishuati", false);
        bundle.putString("rid", dataBean.timelineid);
        bundle.putBoolean("isClassChatList", true);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

}
