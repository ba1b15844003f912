/*
 * Shows the photos and videos of a class chat item in a GridView. The constructor sizes the grid
 * once: each cell is a quarter of the screen width minus gaps. A list of exactly nine uses three
 * columns at a fixed width; any other count uses four columns with wrapped width. getView makes
 * each cell an itemSize square and fills it only when the position equals the parent's current
 * child count. Type 1 items show a cover image with a play icon, and all other types show the full
 * image.
 */
package com.ralvodor.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvodor.R;
import com.ralvodor.adapter2.EventBaseAdapter;
import com.ralvodor.parseBean.ClassDetailImgBean;
import com.ralvodor.sharelibrary.helper.ImageUrlHelper;
import com.ralvodor.util.DisplayUtil;
import com.lantemex.ImageOptions;
import com.lantemex.ImageCacheManager;
import com.lantemex.ImageOptions;

import java.util.List;

public class ClassDetailPhotoAdapter extends EventBaseAdapter {
    private Context context;
    private List<ClassDetailImgBean> images;
    private ImageCacheManager imageLoader;
    //缩略图一样使用大图配置
    private ImageOptions imageOptions;
    /**
     * Cell edge in pixels, computed in layoutGrid and used for every inflated cell.
     */
    private int itemSize;

    /**
     * The grid's layout params and column count are set here for the size of imgs at construction.
     * setImages does not redo this.
     */
    public ClassDetailPhotoAdapter(Context context, GridView grid, int screenWidth, List<ClassDetailImgBean> imgs) {
        this.context = context;
        this.images = imgs;
        this.imageLoader = ImageCacheManager.getInstance();
        this.imageOptions = ImageOptions.bigImageOptions();
        //计算图片尺寸、调整网格大小
        layoutGrid(grid, imgs.size(), screenWidth);
    }

    /**
     * 计算图片尺寸、调整网格大小
     */
    private void layoutGrid(GridView grid, int size, int screenWidth) {
        //gridview内的控件间距
        int margin = DisplayUtil.dipToPx(context, 2);
        ViewGroup.LayoutParams param = grid.getLayoutParams();
        int gridWidth;
        // Screen width 1080 px with a 2 dp margin of 6 px gives (1080 - 24) / 4 = 264 px per cell.
        itemSize = (screenWidth - 4 * margin) / 4;
        if (size == 9) {
            // Continuing the example, nine items give a grid width of (264 + 6) * 3 = 810 px, a
            // 3x3 block narrower than the screen.
            gridWidth = (itemSize + margin) * 3;
            param.width = gridWidth;
            param.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            grid.setNumColumns(3);
        } else {
            gridWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
            param.width = gridWidth;
            param.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            grid.setNumColumns(4);
        }
        // There is no horizontal gap between cells; rows are separated by one margin.
        grid.setHorizontalSpacing(0);
        grid.setVerticalSpacing(margin);
        grid.setLayoutParams(param);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PhotoHolder holder = null;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.class_detail_photo_item, null);
            holder = new PhotoHolder();
            holder.photo = (ImageView) convertView.findViewById(R.id.imgPhoto);
            holder.playIcon = (TextView) convertView.findViewById(R.id.img_play);
            holder.reviewText = (TextView) convertView.findViewById(R.id.class_chat_detail_review);
            holder.videoBg = (ImageView) convertView.findViewById(R.id.class_chat_detail_videobg);
            //设置布局尺寸——网格尺寸除以4的整数(即上面的单个尺寸)
            AbsListView.LayoutParams gap = new AbsListView.LayoutParams(itemSize, itemSize);
            convertView.setLayoutParams(gap);
            convertView.setTag(holder);
        } else {
            holder = (PhotoHolder) convertView.getTag();
        }
        // A single item gets a larger play icon (36 vs 20). This is set before the child-count
        // check, so it applies to every returned cell.
        holder.playIcon.setTextSize(getCount() == 1 ? 36.0f : 20.0f);
        //仅当position等于当前子View数量时加载
        if (parent.getChildCount() != position)
            return convertView;

        ClassDetailImgBean item = images.get(position);
        // The overlay views are hidden first because a recycled cell may hold a video. The photo
        // view's visibility is never changed here.
        holder.playIcon.setVisibility(View.GONE);
        holder.videoBg.setVisibility(View.GONE);
        holder.reviewText.setVisibility(View.GONE);
        // Type 1 loads its URL as given into videoBg and shows the play icon. Type 3 and every
        // other type load the original-suffixed URL into photo.
        if (item.getType() == 1) {
            loadImage(item.getImgulrString(), holder.videoBg, imageOptions);
            holder.playIcon.setVisibility(View.VISIBLE);
            holder.videoBg.setVisibility(View.VISIBLE);

        } else if (item.getType() == 3) {
            loadImage(ImageUrlHelper.addOriginalSuffix(item.getImgulrString()), holder.photo, imageOptions);

        } else {
            loadImage(ImageUrlHelper.addOriginalSuffix(item.getImgulrString()), holder.photo, imageOptions);
        }
        return convertView;
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public Object getItem(int position) {
        return images.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private void loadImage(String url, ImageView image, ImageOptions options) {
        imageLoader.displayWithOptions(url, image, options);
    }

    /**
     * Only swaps the list reference. getCount and getView read the new list on their next call,
     * while the grid's columns and width stay as the constructor set them.
     */
    public void setImages(List<ClassDetailImgBean> images) {
        this.images = images;
    }

    /**
     * Static because it needs nothing from the adapter; it holds the four views of one cell.
     */
    private static class PhotoHolder {
        ImageView photo;
        TextView playIcon;
        TextView reviewText;
        ImageView videoBg;
    }
}
