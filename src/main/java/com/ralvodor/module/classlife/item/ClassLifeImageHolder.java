/*
 * Binds a class-life row holding up to four images with an optional play badge, and routes taps to
 * detail screens, a video player or a full-screen image viewer. The constructor derives column
 * sizes from the screen width and presizes all four image views according to the column count and
 * layout mode, which subclasses override. bind shows one view per picture, hides the rest and
 * resizes the first view for single-column rows. It also tags the row and each visible image with
 * the bean, which onClick reads back. init must run before bind, because bind queries the stored
 * adapter.
 */
package com.ralvodor.module.classlife.item;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvodor.R;
import com.ralvodor.activity.BigImageActivity;
import com.ralvodor.activity.VideoDownloadAct;
import com.ralvodor.bean.ClassChatDetailBean;
import com.ralvodor.bean.ClassChatItemDataBean;
import com.ralvodor.bean.ClassLifeBean;
import com.ralvodor.multiple.RecyclerViewAdapter;
import com.ralvodor.multiple.RecyclerViewHolder;
import com.ralvodor.sharelibrary.helper.ImageUrlHelper;
import com.ralvodor.util.DisplayUtil;
import com.ralvodor.util.AppRouter;
import com.ralvodor.util.StorageUtils;
import com.ralvodor.v3.contract.ChatListActions;
import com.ralvodor.v3.present.ClassHomePresenter;
import com.ralvodor.videoplayer.BabyVideoPlayActivity;
import com.lantemex.ImageLoaders;

public class ClassLifeImageHolder extends RecyclerViewHolder<ClassLifeBean> implements View.OnClickListener {

    /**
     * Set from init's first extra. When it is null, taps on feed and recipe images fall through to
     * the generic handling, and row taps do nothing.
     */
    private ChatListActions.ActionCallback callback;

    View timelineItem;
    View bottomBlock;
    TextView playIcon;
    /**
     * Holds exactly four views, img_0 to img_3; each view's index is also stored under R.id.image
     * so a tap knows which picture was hit.
     */
    ImageView[] images;

    /**
     * Screen width minus 68 dp of padding. For example, 1080 px at density 3 gives 1080 - 204 =
     * 876, so half is 438, third 292 and quarter 219.
     */
    protected final int contentWidth;
    /**
     * Not final, because the single-image subclass overwrites it on each bind and it may then hold
     * the full content width.
     */
    protected int halfWidth;
    private int thirdWidth;
    private int quarterWidth;
    private int singleHeight;
    private int singleWidth;

    private RecyclerViewAdapter adapter;

    public ClassLifeImageHolder(View view) {
        super(view);

        timelineItem = view.findViewById(R.id.timeline_item);
        bottomBlock = view.findViewById(R.id.view_bottom_block);
        timelineItem.setOnClickListener(this);

        Context context = getContext();
        Resources resources = context.getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        float pad = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 68, dm);
        contentWidth = (int) (dm.widthPixels - pad);

        halfWidth = contentWidth / 2;
        thirdWidth = contentWidth / 3;
        quarterWidth = contentWidth / 4;
        // Fixed size used by the wide single-image layout, independent of screen width: 188 dp
        // wide, 118 dp tall.
        singleHeight = DisplayUtil.dipToPx(context, 118);
        singleWidth = DisplayUtil.dipToPx(context, 188);

        playIcon = (TextView) view.findViewById(R.id.img_play);
        // getColumnCount runs inside this constructor, so overrides must return values that need
        // no subclass fields; single-column rows get the larger 36 sp badge.
        playIcon.setTextSize(getColumnCount() == 1 ? 36 : 24);
        images = new ImageView[4];

        images[0] = (ImageView) view.findViewById(R.id.img_0);
        images[1] = (ImageView) view.findViewById(R.id.img_1);
        images[2] = (ImageView) view.findViewById(R.id.img_2);
        images[3] = (ImageView) view.findViewById(R.id.img_3);

        // All widths are computed above this loop because applyLayoutParams reads them.
        for (int i = 0; i < images.length; i++) {
            ImageView imageView = images[i];
            imageView.setTag(R.id.image, i);
            imageView.setOnClickListener(this);
            applyLayoutParams(imageView, i, images.length);
        }

    }

    @Override
    public void init(RecyclerViewAdapter<ClassLifeBean> adapter, Object... extras) {
        if (extras != null && extras.length > 0 && extras[0] instanceof ChatListActions.ActionCallback) {
            callback = (ChatListActions.ActionCallback) extras[0];
        }

        this.adapter = adapter;
    }

    @Override
    public void bind(int position, ClassLifeBean data) {

        // The row keeps the bean under R.id.timeline_item and each image keeps it under
        // R.id.tv_ad_tag; onClick reads the key that matches the tapped view.
        timelineItem.setTag(R.id.timeline_item, data);
        if (playIcon != null) {
            playIcon.setVisibility(data.hasVideoStart ? View.VISIBLE : View.GONE);
        }

        // A null picture list counts as zero and hides every image view; a list longer than four
        // shows only the first four pictures.
        int length = data.vpics != null ? data.vpics.size() : 0;

        for (int i = 0; i < images.length; i++) {
            ImageView iv = images[i];

            if (i < length) {
                iv.setVisibility(View.VISIBLE);
                iv.setTag(R.id.tv_ad_tag, data);

                String image = pickImageUrl(data.vpics.get(i), i, length, data.hasVideoStart);
                ImageLoaders.displayWithDefault(getContext(), image, iv);
            } else {
                iv.setVisibility(View.GONE);
            }
        }

        // The bottom spacer shows only on the last row of an adapter group.
        boolean end = adapter.isGroupEnd(position);
        bottomBlock.setVisibility(end ? View.VISIBLE : View.GONE);


        if (getColumnCount() == 1) {
            // 单图类型，重置大小
            ImageView singleImage = images[0];

            ViewGroup.LayoutParams params = singleImage.getLayoutParams();

            // Wide rows keep 188x118 dp. Post rows use halfWidth by a third of the content width.
            // All other rows pass the item's size string and halfWidth to
            // ImageUrlHelper.computeImageSize and take width and height from its result.
            if (isWideLayout()) {
                params.width = singleWidth;
                params.height = singleHeight;
            }
            else if (data.isPostItem()) {
                params.width = halfWidth;
                params.height = thirdWidth;
            }
            else {
                // 普通图片按尺寸缩放
                String size = getImageSize(data);
                int[] sizes = ImageUrlHelper.computeImageSize(getContext(), false, size, halfWidth);
                params.width = sizes[0];
                params.height = sizes[1];
            }

            singleImage.setLayoutParams(params);
        }
    }

    /**
     * The first picture of a video item is returned unchanged, and every other picture goes
     * through ImageUrlHelper.addOriginalSuffix.
     */
    private String pickImageUrl(String url, int i, int size, boolean hasVideoStart) {
        if (i == 0 && hasVideoStart) {
            // 视频缩略图直接使用原地址
            return url;
        }

        if (size == 1) {
            return ImageUrlHelper.addOriginalSuffix(url);
        }

        return ImageUrlHelper.addOriginalSuffix(url);
    }

    /**
     * Looks up the size string at childPos in the item's size list. A null in the chain or an
     * out-of-range index throws, the exception is swallowed, and the 300x400 default is returned.
     */
    protected String getImageSize(ClassLifeBean data) {
        try {
            return data.chatListBean.data.size.get(data.childPos);
        } catch (Exception e) {
        }
        return "300x400";// 默认
    }

    /**
     * Wide layout gives 188x118 dp for one column and quarter-width squares otherwise. The normal
     * layout gives half-, third- or quarter-width squares for one, three or any other column
     * count.
     */
    private void applyLayoutParams(ImageView imageView, int i, int length) {
        ViewGroup.LayoutParams lp = imageView.getLayoutParams();

        int count = getColumnCount();
        if (isWideLayout()) {
            if (count == 1) {
                lp.width = singleWidth;
                lp.height = singleHeight;
            } else {
                lp.width = lp.height = quarterWidth;
            }
        } else {
            if (count == 1) {
                // 普通单图默认为正方形
                lp.height = lp.width = halfWidth;
            } else if (count == 3) {
                lp.width = lp.height = thirdWidth;
            } else {
                lp.width = lp.height = quarterWidth;
            }
        }

        if (i == length - 1) {
            imageView.setLayoutParams(lp);
        }
    }

    /**
     * Four columns by default; the single-column and three-column holders override this.
     */
    protected int getColumnCount() {
        return 4;
    }

    protected boolean isWideLayout() {
        return false;
    }

    /**
     * Image taps first try the callback for feed and new-recipe items, then open a post's detail
     * URL, a video, or the big-image viewer at childPos plus the tapped index (childPos 4 and the
     * third image, index 2, open position 6). Row taps go only to the callback: feed items to
     * openFeedDetail and all others to openDetail.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() != R.id.timeline_item) {
            ClassLifeBean tag = (ClassLifeBean) v.getTag(R.id.tv_ad_tag);

            if (tag.isFeedItem()) {
                if (callback != null) {
                    callback.openFeedDetail(getContext(), tag);
                    return;
                }
            }
            if (tag.isNewRecipe()) {
                if (callback != null) {
                    callback.openDetail(getContext(), tag);
                    return;
                }
            }

            if (tag.isPostItem()) {
                // Post items open their detail URL.
                AppRouter.createIntent(getContext(), tag.chatListBean.data.post_info.detail_url);
            } else if (tag.hasVideoStart) {
                openVideo(tag.chatListBean.data);
            } else {
                final int pos = (int) v.getTag(R.id.image);
                openBigImage(tag.chatListBean.data, tag.childPos + pos);
            }
        } else {
            // 点击整个条目
            if (callback != null) {
                ClassLifeBean tag = (ClassLifeBean) v.getTag(R.id.timeline_item);
                if (tag.isFeedItem()) {
                    callback.openFeedDetail(getContext(), tag);
                } else {
                    callback.openDetail(getContext(), tag);
                }
            }
        }
    }

    /**
     * Copies the video fields into a ClassChatDetailBean, which is sent as the "bean" extra along
     * with the video URL and display flags. Without a timelineid nothing is started, even though
     * the intent is already built.
     */
    private void openVideo(ClassChatItemDataBean data) {
        Context context = getContext();

        // 没传值为空,空指针异常
        if (data == null) {
            return;
        }
        Intent intent = new Intent();
        // Without mounted external storage, tapping opens the plain player. Otherwise the download screen opens, with the
        // baby id.
        if (StorageUtils.getExternalStorageRoot().equals("")) {
            intent.setClass(context, BabyVideoPlayActivity.class);
        } else {
            intent.setClass(context, VideoDownloadAct.class);
            // 跳转VideoDownload
            intent.putExtra("babyId", ClassHomePresenter.getCurrentBabyId());
        }
        if (!TextUtils.isEmpty(data.timelineid)) {
            ClassChatDetailBean bean = new ClassChatDetailBean();
            bean.checkinid = data.checkinid;
            bean.timelineid = data.timelineid;
            bean.style = data.style;
            bean.content = data.content;
            bean.unique_id = data.unique_id;
            bean.video_length = data.video_length;
            bean.video_size = data.video_size;
            bean.video_status = data.video_status;
            bean.video_thum = data.video_thum;
            bean.video_url = data.video_url;
            intent.putExtra("pathVideo", bean.video_url);
            intent.putExtra("isOnLine", true);
            intent.putExtra("bean", bean);
            intent.putExtra("from", 1);
            intent.putExtra("isRecordEnter", false);
            intent.putExtra("ishuati", false);
            intent.putExtra("canshare", true);
            intent.putExtra("video_definition", data.original_definition);
            context.startActivity(intent);
        }
    }

    /**
     * Passes the item's whole picture list with the start index. babyId goes on the intent
     * directly and the other values go in a bundle merged into it, so all of them arrive as
     * extras.
     */
    private void openBigImage(ClassChatItemDataBean data, int position) {
        Context context = getContext();

        Intent intent = new Intent();
        intent.setClass(context, BigImageActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("pics", data.vpics);
        intent.putExtra("babyId", ClassHomePresenter.getCurrentBabyId());
        bundle.putInt("position", position);
        bundle.putString("unique_id", data.unique_id);
        bundle.putString("content", data.content);
        bundle.putBoolean("ishuati", false);
        bundle.putString("rid", data.timelineid);
        bundle.putBoolean("isClassChatList", true);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

}
