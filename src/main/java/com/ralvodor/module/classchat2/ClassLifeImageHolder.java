/*
 * Shows up to four images of a class life entry in a row, sized from the screen width and the
 * column count. Taps are routed to the listener, a post page, the video player or the big image
 * viewer. The constructor computes the widths and applies a default size to each slot. bind shows
 * one slot per vpics entry, hides the rest and, in single-column mode, resizes the first image for
 * each entry. getColumnCount and isSingleLayout are the hooks subclasses override; both are called
 * from the constructor, so overrides must not rely on subclass fields.
 */
package com.ralvodor.module.classchat2;

import android.content.Context;
import android.content.Intent;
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
import com.ralvodor.adapter.BaseListAdapter;
import com.ralvodor.adapter.BaseViewHolder;
import com.ralvodor.bean.ClassChatDetailBean;
import com.ralvodor.bean.ClassChatItemDataBean;
import com.ralvodor.bean.ClassLifeBean;
import com.ralvodor.sharelibrary.helper.ImageUrlHelper;
import com.ralvodor.util.AppRouter;
import com.ralvodor.util.DisplayUtil;
import com.ralvodor.util.StorageUtils;
import com.ralvodor.v3.classlife.ClassLifeAdapter2;
import com.ralvodor.v3.present.ClassHomePresenter;
import com.ralvodor.videoplayer.BabyVideoPlayActivity;
import com.lantemex.ImageLoaders;

public class ClassLifeImageHolder extends BaseViewHolder<ClassLifeBean>
        implements View.OnClickListener {

    /**
     * Screen width minus 68dp of margins. On a 1080px screen at density 3 that is 1080 - 204 =
     * 876px, giving halfWidth 438, thirdWidth 292 and quarterWidth 219.
     */
    protected final int contentWidth;

    protected int halfWidth;

    private int thirdWidth;

    private int quarterWidth;

    /**
     * Fixed 188dp by 118dp size, used when isSingleLayout is true and one column is shown.
     */
    private int singleImageHeight;

    private int singleImageWidth;

    private ClassLifeAdapter2.ClassLifeListener listener;

    View timelineItem;

    TextView playIcon;

    View bottomBlock;

    /**
     * The four image slots in layout order; slot index i is stored under the R.id.image tag so a
     * tap knows which slot it came from.
     */
    ImageView[] images;

    /**
     * Used in bind for isLastItem, so bindAdapter must run before the first bind.
     */
    private BaseListAdapter adapter;


    public ClassLifeImageHolder(View itemView) {
        super(itemView);
        timelineItem = itemView.findViewById(R.id.timeline_item);
        bottomBlock = itemView.findViewById(R.id.view_bottom_block);
        timelineItem.setOnClickListener(this);
        Context context = getContext();
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        float dmMarge = TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 68f, dm);
        contentWidth = (int) (dm.widthPixels - dmMarge);
        halfWidth = contentWidth / 2;
        thirdWidth = contentWidth / 3;
        quarterWidth = contentWidth / 4;
        singleImageHeight = DisplayUtil.dipToPx(context, 118f);
        singleImageWidth = DisplayUtil.dipToPx(context, 188f);
        playIcon = itemView.findViewById(R.id.img_play);
        // One column gets a larger play glyph: 36 against 24.
        playIcon.setTextSize(getColumnCount() == 1 ? 36 : 24);

        images = new ImageView[4];
        images[0] = itemView.findViewById(R.id.img_0);
        images[1] = itemView.findViewById(R.id.img_1);
        images[2] = itemView.findViewById(R.id.img_2);
        images[3] = itemView.findViewById(R.id.img_3);

        for (int i = 0; i < images.length; i++) {
            ImageView item = images[i];
            ImageView img = item;
            img.setTag(R.id.image, i);
            img.setOnClickListener(this);
            // Passes the slot index and total so layoutImage can apply the params on the last
            // slot.
            layoutImage(img, i, images.length);
        }

    }

    @Override
    public void bindAdapter(BaseListAdapter<ClassLifeBean> adapter, Object... args) {
        // Only a ClassLifeListener in the first extra slot is stored.
        if (args != null && args.length > 0 && args[0] instanceof ClassLifeAdapter2.ClassLifeListener) {
            listener = (ClassLifeAdapter2.ClassLifeListener) args[0];
        }
        this.adapter = adapter;
    }

    @Override
    public void bind(int position, ClassLifeBean vo) {
        // Stored under its own id for the item click; each visible image gets the same bean under
        // tv_ad_tag.
        timelineItem.setTag(R.id.timeline_item, vo);
        if (playIcon != null) {
            playIcon.setVisibility(vo.hasVideoStart ? View.VISIBLE : View.GONE);
        }
        // Slots from picCount onward are hidden, so an entry with more than four pictures shows
        // only the first four.
        int picCount = vo.vpics != null ? vo.vpics.size() : 0;
        for (int i = 0; i < images.length; i++) {
            ImageView img = images[i];
            if (i < picCount) {
                img.setVisibility(View.VISIBLE);
                img.setTag(R.id.tv_ad_tag, vo);
                // getImageUrl returns the first url of a video entry unchanged and adds
                // ImageUrlHelper's original suffix to every other url.
                String url = getImageUrl(vo.vpics.get(i), i, picCount, vo.hasVideoStart);
                ImageLoaders.displayImage(getContext(), url, img);
            } else {
                img.setVisibility(View.GONE);
            }
        }

        // The bottom spacer appears only on the adapter's last row.
        bottomBlock.setVisibility(adapter.isLastItem(position) ? View.VISIBLE : View.GONE);

        // In one column only the first image is resized per entry. It gets the fixed single size,
        // half by third width for post items, or a size ImageUrlHelper computes from the entry's
        // size string and halfWidth.
        if (getColumnCount() == 1) {
            ImageView img = images[0];
            ViewGroup.LayoutParams layoutParams = img.getLayoutParams();
            if (isSingleLayout()) {
                layoutParams.width = singleImageWidth;
                layoutParams.height = singleImageHeight;
            } else if (vo.isPostItem()) {
                layoutParams.width = halfWidth;
                layoutParams.height = thirdWidth;
            } else {
                String sizes = getImageSize(vo);
                int[] wh = ImageUrlHelper.computeImageSize(getContext(), false, sizes, halfWidth);
                layoutParams.width = wh[0];
                layoutParams.height = wh[1];
            }
            img.setLayoutParams(layoutParams);
        }
    }


    private String getImageUrl(String url, int position, int count, boolean isVideo) {
        if (position == 0 && isVideo) {
            return url;
        }
        if (count == 1) {
            return ImageUrlHelper.addOriginalSuffix(url);
        }

        return ImageUrlHelper.addOriginalSuffix(url);
    }


    /**
     * Reads the size string at childPos from the entry's data. Any failure, such as a null bean on
     * the path or an index past the list, falls back to "300x400".
     */
    protected String getImageSize(ClassLifeBean vo) {
        try {
            return vo.chatListBean.data.size.get(vo.childPos);
        } catch (Exception e) {
            return "300x400";
        }
    }


    /**
     * 按列数设置图片的尺寸
     */
    private void layoutImage(ImageView img, int position, int count) {
        // In single layout, one column gets 188 by 118 dp and other counts a quarter-width square.
        // Otherwise the slots are squares: half width for one column, a third for three, a quarter
        // for any other count.
        ViewGroup.LayoutParams layoutParams = img.getLayoutParams();
        int columnCount = getColumnCount();
        if (isSingleLayout()) {
            if (columnCount == 1) {
                layoutParams.width = singleImageWidth;
                layoutParams.height = singleImageHeight;
            } else {
                layoutParams.width = layoutParams.height = quarterWidth;
            }
        } else {
            if (columnCount == 1) {
                layoutParams.width = layoutParams.height = halfWidth;
            } else if (columnCount == 3) {
                layoutParams.width = layoutParams.height = thirdWidth;
            } else {
                layoutParams.width = layoutParams.height = quarterWidth;
            }
        }
        // Only the last slot calls setLayoutParams; earlier slots keep the values written into the
        // params object they returned.
        if (position == count - 1) {
            img.setLayoutParams(layoutParams);
        }
    }

    /**
     * Default of four columns; overriding it changes image sizing and the play glyph size.
     */
    protected int getColumnCount() {
        return 4;
    }

    protected boolean isSingleLayout() {
        return false;
    }

    @Override
    public void onClick(View v) {
        // Item taps need a listener and split feed items from the rest; image taps are handled
        // below.
        if (v.getId() == R.id.timeline_item) {
            if (listener == null) {
                return;
            }
            Object tag = v.getTag(R.id.timeline_item);
            ClassLifeBean classLifeBean = (ClassLifeBean) tag;
            if (classLifeBean.isFeedItem()) {
                listener.onFeedItemClick(getContext(), classLifeBean);
            } else {
                listener.onItemClick(getContext(), classLifeBean);
            }
            return;
        }

        // Image taps are checked in order. Feed items and new recipes go to the listener, but only
        // when one is set. Post items open detail_url through AppRouter, video entries open the
        // player, and anything else opens the big image viewer.
        ClassLifeBean classLifeBean = (ClassLifeBean) v.getTag(R.id.tv_ad_tag);
        if (classLifeBean.isFeedItem() && listener != null) {
            listener.onFeedItemClick(getContext(), classLifeBean);
            return;
        }
        if (classLifeBean.isNewRecipe() && listener != null) {
            listener.onItemClick(getContext(), classLifeBean);
            return;
        }

        if (classLifeBean.isPostItem()) {
            AppRouter.createIntent(getContext(), classLifeBean.chatListBean.data.post_info.detail_url);
            return;
        }

        if (classLifeBean.hasVideoStart) {
            openVideo(classLifeBean.chatListBean.data);
        } else {
            // The slot index is offset by childPos, so with childPos 4 a tap on slot 2 opens
            // picture 6.
            int position = (int) v.getTag(R.id.image);
            openBigImage(classLifeBean.chatListBean.data, classLifeBean.childPos + position);
        }
    }


    /**
     * 进入视频播放界面
     */
    private void openVideo(ClassChatItemDataBean dataBean) {
        Context context = getContext();
        if (dataBean == null) {
            return;
        }
        Intent intent = new Intent();
        // An empty external storage root picks BabyVideoPlayActivity; otherwise VideoDownloadAct
        // is used and given the current baby id.
        if (StorageUtils.getExternalStorageRoot().equals("")) {
            intent.setClass(context, BabyVideoPlayActivity.class);
        } else {
            intent.setClass(context, VideoDownloadAct.class);
            intent.putExtra("babyId", ClassHomePresenter.getCurrentBabyId());
        }
        // Nothing starts without a timelineid. The video fields are copied into a
        // ClassChatDetailBean passed as "bean", alongside the video url and fixed flags.
        if (!TextUtils.isEmpty(dataBean.timelineid)) {
            ClassChatDetailBean bean = new ClassChatDetailBean();
            bean.checkinid = dataBean.checkinid;
            bean.timelineid = dataBean.timelineid;
            bean.style = dataBean.style;
            bean.content = dataBean.content;
            bean.unique_id = dataBean.unique_id;
            bean.video_length = dataBean.video_length;
            bean.video_size = dataBean.video_size;
            bean.video_status = dataBean.video_status;
            bean.video_thum = dataBean.video_thum;
            bean.video_url = dataBean.video_url;
            intent.putExtra("pathVideo", bean.video_url);
            intent.putExtra("isOnLine", true);
            intent.putExtra("bean", bean);
            intent.putExtra("from", 1);
            intent.putExtra("isRecordEnter", false);
            intent.putExtra("ishuati", false);
            intent.putExtra("canshare", true);
            intent.putExtra("video_definition", dataBean.original_definition);
            context.startActivity(intent);
        }
    }

    /**
     * 进入大图页
     */
    private void openBigImage(ClassChatItemDataBean dataBean, int position) {
        Context context = getContext();
        Intent intent = new Intent();
        intent.setClass(context, BigImageActivity.class);
        Bundle bundle = new Bundle();
        // The whole vpics list goes in with the tapped position, so the viewer can page through
        // every picture. babyId is set on the intent directly, and the bundle is then merged in
        // with putExtras.
        bundle.putSerializable("pics", dataBean.vpics);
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
