/*
 * Shows a list of photo and video items as a grid whose column count and cell size depend on how
 * many items there are. The constructor stores the items and then sizes the GridView once through
 * layoutGrid, which fills itemWidth and itemHeight. getView applies those sizes to each new cell,
 * and bindViewHolder fills it and stores the item and its header-adjusted position as tags on the
 * cell view. onClick reads those tags back to call PhotoClickListener, and single-image grids load
 * the original image while others load a thumbnail.
 */
package com.ralvodor.v3.classlife;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvodor.R;
import com.ralvodor.adapter2.EventListAdapter;
import com.ralvodor.bean.PhotoItemBean;
import com.ralvodor.sharelibrary.helper.ImageUrlHelper;
import com.ralvodor.util.DisplayUtil;
import com.lantemex.ImageOptions;
import com.ralvodor.sharelibrary.view.TextFont;
import com.lantemex.ImageCacheManager;

import java.util.List;

import mvp.base.holder.BaseViewHolder;

/**
 * 显示相册
 */
public class PhotoGridAdapter extends EventListAdapter<PhotoItemBean> implements View.OnClickListener {

    /**
     * Display width in pixels, read once in the constructor; computeImageSize bases single-item
     * sizes on it.
     */
    private final int screenWidth;
    private PhotoClickListener listener;
    private final Context context;
    /**
     * Cell size in pixels, set only by layoutGrid during construction and applied to each newly
     * inflated cell in getView, so changing the items later does not recompute it.
     */
    private int itemWidth;
    private int itemHeight;

    /**
     * When true, bindViewHolder reports every position after the first shifted down by one.
     */
    private boolean hasHeader = false;

    public PhotoGridAdapter(Context context,
                            List<PhotoItemBean> items,
                            PhotoClickListener listener,
                            GridView grid, int maxWidth) {
        this.context = context;
        this.listener = listener;
        this.screenWidth = this.context.getResources().getDisplayMetrics().widthPixels;

        // Items must be set before layoutGrid, which reads their count and, for a single item,
        // that item's size string.
        setItems(items);
        layoutGrid(grid, maxWidth);
    }

    public void setHasHeader(boolean hasHeader) {
        this.hasHeader = hasHeader;
    }

    @Override
    public View getView(int position, View reuseView, ViewGroup parent) {
        PhotoViewHolder holder;
        // Size, tag and click listener are set only when a cell is first inflated; recycled views
        // keep them and are only rebound.
        if (reuseView == null) {
            reuseView = View.inflate(context, R.layout.mvp_photo_item, null);
            holder = new PhotoViewHolder(reuseView);

            // 设置绝对宽高
            holder.container.setLayoutParams(new RelativeLayout.LayoutParams(itemWidth, itemHeight));
            reuseView.setTag(holder);

            reuseView.setOnClickListener(this);
        } else {
            holder = (PhotoViewHolder) reuseView.getTag();
        }

        bindViewHolder(holder, position);
        return reuseView;
    }

    /**
     * 依据展示图片数量来布局
     */
    private void layoutGrid(GridView gridView, int maxWidth) {
        // Cell width leaves room for four 2dp gaps across four columns: with maxWidth 1000 px and
        // a 6 px margin it is (1000 - 24) / 4 = 244 px, used as width and height unless there is
        // exactly one item.
        int size = getItems().size();
        // 间隙仅有2dp
        int margin = DisplayUtil.dipToPx(context, 2.0F);

        // 默认显示4列
        int width = (maxWidth - margin * 4) / 4;

        gridView.setHorizontalSpacing(0);
        gridView.setVerticalSpacing(margin);
        ViewGroup.LayoutParams lp = gridView.getLayoutParams();

        // 默认是正方形
        itemWidth = width;
        itemHeight = width;

        if (size == 1) {
            // 单张图片
            PhotoItemBean item = getItem(0);
            // One item takes its own aspect-based size, and the grid becomes a single column just
            // one margin wider than that item.
            int[] size_a = computeImageSize(item.getSize(), item.isVideo());

            itemWidth = size_a[0];
            itemHeight = size_a[1];
            lp.width = itemWidth + margin;
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            gridView.setNumColumns(1);

        } else if (size == 9) {
            // 显示九张图片,每排自然均占三张
            lp.width = (width + margin) * 3;
            // Nine items get three columns: with a 244 px cell and 6 px margin the grid is (244 +
            // 6) * 3 = 750 px wide, giving a 3 by 3 block.
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            gridView.setNumColumns(3);

        } else {
            // 其他则正常显示
            lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            // Any other count, including zero, uses four columns with the grid wrapping its
            // content.
            gridView.setNumColumns(4);
        }
    }

    /**
     * 计算单张图片的显示宽高
     */
    private int[] computeImageSize(String size, boolean isVideo) {
        // Returns {width, height} in pixels, with the height capped at scale times the width: 2
        // for images, a helper-supplied factor for videos.
        float scale = 2.0f;

        // 高度最多为宽度的scale倍
        if (isVideo) {
            scale = ImageUrlHelper.getScaleFactor(context);
        }

        // 屏幕的一半或者0.512
        float w = isVideo ? this.screenWidth * 0.512f : (this.screenWidth / 2);
        // Height kept when the size string's numbers are missing or not positive.
        float h = w * scale;

        // A null, empty or x-less size string yields a square cell of width w.
        if (size == null || size.length() == 0 || !size.contains("x")) {
            return new int[]{(int) w, (int) w};
        }
        float i_w = 0.0f;
        float i_h = 0.0f;
        String[] sz = size.split("x");
        // A parse failure, or a string like "800x" that splits into one part, is caught and leaves
        // the missing value at 0, so the default h = w * scale is kept.
        try {
            i_w = Float.parseFloat(sz[0]);
            i_h = Float.parseFloat(sz[1]);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        if (i_w > 0 && i_h > 0) {
            // Keeps the source aspect ratio: on a 1080 px screen "800x600" gives w = 540 and h =
            // 600 * 540 / 800 = 405, while "400x1200" gives 1620, capped to 1080.
            h = i_h * w / i_w;
            float MAX_H = w * scale;

            // 高度不超过限制
            if (h > MAX_H) {
                h = MAX_H;
            }
        }
        return new int[]{(int) w, (int) h};
    }


    @Override
    public void onClick(View view) {
        if (listener == null) {
            return;
        }
        // Both tags are written by bindViewHolder, and the position is already shifted for a
        // header.
        Integer position = (Integer) view.getTag(R.layout.mvp_photo_item);
        PhotoItemBean item = (PhotoItemBean) view.getTag(R.id.image_item);
        listener.onPhotoClick(context, position, item);
    }

    public void bindViewHolder(BaseViewHolder baseHolder, int position) {
        PhotoViewHolder holder = (PhotoViewHolder) baseHolder;
        final PhotoItemBean item = getItem(position);
        // 实际位置
        int right = position;
        // 因为有个header需要右移
        if (hasHeader && position > 0) {
            // With a header, position 3 is reported as 2 while position 0 stays 0.
            right = right - 1;
        }
        holder.itemView.setTag(R.layout.mvp_photo_item, right);
        holder.itemView.setTag(R.id.image_item, item);
        holder.loadImage(item.getImageUrl(), item.isVideo());
        // Video items get their side texts set and the video icon shown; image items hide the
        // icon.
        if (item.isVideo()) {
            // 视频信息
            holder.videoLeftText.setText(item.getVideoLeftText());
            holder.videoRightText.setText(item.getVideoRightText());
            holder.videoIcon.setVisibility(View.VISIBLE);
        } else {
            holder.videoIcon.setVisibility(View.GONE);
        }
        // The icon is larger when the grid shows a single item.
        holder.videoIcon.setTextSize(getCount() == 1 ? 36.0f : 20.0f);
        // After the branch above, the review view and both side text views end up hidden for every
        // item.
        holder.videoReview.setVisibility(View.GONE);
        holder.videoLeftText.setVisibility(View.GONE);
        holder.videoRightText.setVisibility(View.GONE);
    }

    private class PhotoViewHolder extends BaseViewHolder {

        private TextFont videoIcon;
        private RelativeLayout container;
        private ImageView image;
        private TextView videoReview;
        private TextView videoLeftText;
        private TextView videoRightText;

        PhotoViewHolder(View reuseView) {
            super(reuseView);
            container = (RelativeLayout) reuseView.findViewById(R.id.item_container);
            image = (ImageView) reuseView.findViewById(R.id.image_item);
            videoIcon = (TextFont) reuseView.findViewById(R.id.video_icon);
            videoReview = (TextView) reuseView.findViewById(R.id.video_review);
            videoLeftText = (TextView) reuseView.findViewById(R.id.video_left_text);
            videoRightText = (TextView) reuseView.findViewById(R.id.video_right_text);
        }

        /**
         * Only image URLs get a suffix, original for a one-item grid and thumbnail otherwise;
         * video URLs go to the image cache unchanged, always with the big-image options.
         */
        public void loadImage(String url, boolean isVideo) {
            if (!isVideo) {
                if (PhotoGridAdapter.this.getCount() == 1) {
                    // 单张图片需要显示原始大小
                    url = ImageUrlHelper.addOriginalSuffix(url);
                } else {
                    // 多张显示缩略图
                    url = ImageUrlHelper.addThumbnailSuffix(url);
                }
            }
            ImageCacheManager.getInstance().displayWithOptions(url, image, ImageOptions.bigImageOptions());
        }
    }

    public interface PhotoClickListener {
        /**
         * Receives the header-adjusted position from the cell's tag and the bound item.
         */
        void onPhotoClick(Context context, int all, PhotoItemBean item);
    }
}
