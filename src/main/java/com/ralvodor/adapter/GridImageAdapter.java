/*
 * Feeds a GridView with three kinds of cell: an add tile for items with no path, square image
 * thumbnails, and video thumbnails. Each cell is built through the shared view holder and wired to
 * the caller's click listener. After every data change the adapter also resizes the grid itself,
 * choosing column count, width and height from the item count. Callers must therefore refresh
 * through notifyDataSetChanged for the grid to fit its contents. Cell sizes are computed once in
 * the constructor from the screen width and a fixed video size.
 */
package com.ralvodor.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;

import com.ralvodor.R;
import com.ralvodor.base.CommonViewHolder;
import com.ralvodor.bean.Image;
import com.ralvodor.util.DisplayUtil;

/**
 * 九宫格高度：1-4项为一个格子高，5-8项为2.1倍，9项以上为2.6倍；只有一个视频时单列显示
 */
public class GridImageAdapter extends ArrayAdapter<Image> {

    private static final int TYPE_ADD = 0;
    private static final int TYPE_IMAGE = 1;
    private static final int TYPE_VIDEO = 2;
    private static final int TYPE_COUNT = 3;

    /**
     * Side of a square image or add cell: a quarter of the screen width after 42dp of margin is
     * taken off.
     */
    private int itemSize;
    /**
     * Fixed side used for video cells, and for the whole grid when it shows a single video.
     */
    private int videoSize;
    private final View.OnClickListener clickListener;
    private final LayoutInflater inflater;
    private final GridView gridView;

    public GridImageAdapter(Context context, View.OnClickListener listener, GridView gridView) {
        // Resource id 0 is passed because getView inflates its own layout for each view type.
        super(context, 0);
        inflater = LayoutInflater.from(context);
        clickListener = listener;
        // Example: on a 1080px-wide screen where 42dp is 126px, each cell is (1080 - 126) / 4 =
        // 238px.
        itemSize = (context.getResources().getDisplayMetrics().widthPixels - DisplayUtil.dipToPx(context, 42)) / 4;
        videoSize = DisplayUtil.dipToPx(context, 170);
        this.gridView = gridView;
    }

    @Override
    public void notifyDataSetChanged() {
        // The base notification runs first, then the grid's layout params and column count are
        // rewritten on every call.
        super.notifyDataSetChanged();
        int count = getCount();
        ViewGroup.LayoutParams params = gridView.getLayoutParams();
        int numColumns = 4;
        int width = ViewGroup.LayoutParams.MATCH_PARENT;
        int height = itemSize;
        // With exactly one item, only a video switches to a single column sized as one video
        // square. A lone image or add tile keeps four columns at one row's height.
        if (count == 1) {// 展示一张图片时特殊处理
            Image image = getItem(0);
            if (image != null && image.isVideo) {
                // 视频
                height = videoSize;
                width = videoSize;
                numColumns = 1;
            }
        } else if (count <= 4) {
            height = itemSize;
        } else if (count <= 8) {
            // Heights scale by fractional factors rather than whole rows. With itemSize 238, six
            // items give (int)(238 * 2.1f) = 499px and ten items give (int)(238 * 2.6f) = 618px.
            height = (int) (itemSize * 2.1f);
        } else {
            height = (int) (itemSize * 2.6f);
        }
        // width stays MATCH_PARENT in every case except a single video.
        params.width = width;
        params.height = height;
        gridView.setNumColumns(numColumns);
        gridView.setLayoutParams(params);
    }

    @Override
    public int getViewTypeCount() {
        // Must cover the three values 0 to 2 that getItemViewType returns, so ListView only hands
        // back a convertView of the same type.
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        Image image = getItem(position);
        // A null item, or one with an empty path, is drawn as the add tile, so a path-less Image
        // marks the add slot.
        if (image == null || TextUtils.isEmpty(image.path)) {
            return TYPE_ADD;
        }

        if (image.isVideo) {
            return TYPE_VIDEO;
        }

        return TYPE_IMAGE;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        switch (type) {
            case TYPE_ADD:
                convertView = getAddView(position, convertView, parent);
                break;
            case TYPE_IMAGE:
                convertView = getImageView(position, convertView, parent);
                break;
            case TYPE_VIDEO:
                convertView = getVideoView(position, convertView, parent);
                break;
            default:
                break;
        }
        return convertView;
    }

    private View getAddView(int position, View convertView, ViewGroup parent) {
        // Inflates only when the grid supplies no view to reuse. The reused view is already the
        // add layout, because reuse is keyed by view type.
        CommonViewHolder commonViewHolder = CommonViewHolder.getHolder(convertView == null ?
                inflater.inflate(R.layout.publish_in_class_item0, parent, false) : convertView);
        commonViewHolder.setOnClickListener(R.id.rel_item, clickListener);
        return commonViewHolder
                .setSize(R.id.tv_icon, itemSize, itemSize).getItemView();
    }

    private View getImageView(int position, View convertView, ViewGroup parent) {
        Image image = getItem(position);
        CommonViewHolder commonViewHolder = CommonViewHolder.getHolder(convertView == null ?
                inflater.inflate(R.layout.publish_in_class_item1, parent, false) : convertView);
        commonViewHolder.setOnClickListener(R.id.rel_item1, clickListener)
                .setTag(R.id.rel_item1, position - 1)
                .setImageUrl(R.id.image, image.path);
        return commonViewHolder
                .setSize(R.id.image, itemSize, itemSize).getItemView();
    }

    private View getVideoView(int position, View convertView, ViewGroup parent) {
        Image image = getItem(position);
        CommonViewHolder commonViewHolder = CommonViewHolder.getHolder(convertView == null ?
                inflater.inflate(R.layout.publish_in_class_item2, parent, false) : convertView);
        commonViewHolder.setOnClickListener(R.id.rel_item2, clickListener)
                .setTag(R.id.rel_item2, image.path)
                .setImageUrl(R.id.video_thumb, image.path);
        return commonViewHolder
                .setSize(R.id.video_thumb, videoSize, videoSize).getItemView();
    }
}
