/*
 * Shows a grid of images or videos with a camera tile fixed at position 0, and sizes the square
 * cells to a third of the screen width. The camera entry is a sentinel Image kept at the head of
 * the list: the constructor and every notifyDataSetChanged insert it if it is missing. getView
 * recognises it by identity and shows a take-photo or take-video icon in place of a picture. Other
 * cells show the image with a selection check and mask, and videos also show their length. Taps on
 * the check area and on cells go to the context, which must implement View.OnClickListener; a
 * camera tap may go to a separate listener instead.
 */
package com.ralvodor.mediathum;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvodor.R;
import com.ralvodor.bean.Image;
import com.ralvodor.util.AppLog;
import com.ralvodor.util.DisplayUtil;
import com.lantemex.ImageLoaders;
import prefs.AppUtils;

import java.util.List;

public class ImageGridAdapter extends BaseAdapter {

    private GridView gridView;
    private Context context;
    private List<Image> images;

    private int itemSize;
    /**
     * The camera tile's sentinel, recognised by reference and not by its empty path.
     */
    private Image cameraItem = new Image(""); // 拍照
    private int mode = 0; // 模式，1 为视频
    private View.OnClickListener clickListener;

    class ImageViewHolder {
        private RelativeLayout rootLayout;
        private ImageView image;
        private TextView durationText;
        private View checkLayout;
        private ImageView checkIcon;
        private View maskView;
        View findLayout;
        ImageView typeIcon;
    }

    /**
     * The given list must be mutable and is shared from here on: the camera entry is inserted into
     * it directly, and later calls clear and refill it.
     */
    public ImageGridAdapter(Context context, List<Image> beans, GridView container) {
        this.context = context;
        this.images = beans;
        this.images.add(0, cameraItem);
        // 计算item大小
        int itemSpacing = DisplayUtil.dipToPx(context, 5);
        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        container.setHorizontalSpacing(0);
        container.setVerticalSpacing(itemSpacing);
        container.setPadding(itemSpacing, 0, 0, 0);
        gridView = container;
        // Subtracts four spacing widths and splits the rest into three. Example: a width of 1080
        // px and a spacing of 15 px give (1080 - 60) / 3 = 340 px per cell.
        itemSize = (screenWidth - itemSpacing * 4) / 3;
    }

    /**
     * 0 default for image
     * 
     * @param mode
     *            0 ,1
     */
    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * 设置相机的listener
     * 
     * @param listener
     */
    public void setClickListener(View.OnClickListener listener) {
        clickListener = listener;
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public Object getItem(int position) {
        return getImage(position);
    }

    /**
     * Returns null for any out-of-range position instead of throwing; getView and loadImage rely
     * on this.
     */
    public Image getImage(int position) {
        if (position >= 0 && position < images.size()) {
            return images.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int id) {
        return id;
    }

    @Override
    public View getView(final int position, View view, ViewGroup container) {
        ImageViewHolder holder = null;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.activity_media_select_item, null);
            holder = new ImageViewHolder();
            holder.rootLayout = (RelativeLayout) view.findViewById(R.id.rel_container);
            holder.findLayout = view.findViewById(R.id.lin_media_find);
            holder.typeIcon = (ImageView) view.findViewById(R.id.iv_media_icon);
            holder.image = (ImageView) view.findViewById(R.id.image);
            holder.durationText = (TextView) view.findViewById(R.id.text_video_length);
            holder.checkLayout = view.findViewById(R.id.rel_check);
            holder.checkIcon = (ImageView) view.findViewById(R.id.img_icon);
            holder.maskView = view.findViewById(R.id.bg_menceng);
            // Each cell becomes an itemSize square, and the check area is set to half that size in
            // each direction.
            holder.rootLayout.setLayoutParams(new RelativeLayout.LayoutParams(itemSize, itemSize));
            ViewGroup.LayoutParams params = holder.checkLayout.getLayoutParams();
            params.width = itemSize / 2;
            params.height = itemSize / 2;
            view.setTag(R.layout.activity_media_select_item, holder);
        } else {
            holder = (ImageViewHolder) view.getTag(R.layout.activity_media_select_item);
        }
        final Image image = getImage(position);
        // An out-of-range position returns the view without binding it.
        if (image == null) {
            return view;
        }
        // Reset first because a recycled view may come from a video cell; only the video branch
        // shows it again.
        holder.durationText.setVisibility(View.GONE);
        holder.image.setTag(R.id.image, image.path);
        // The camera tile hides the picture, the check and the mask, and clears any animation
        // still running on the reused image view.
        if (image == cameraItem) {
            holder.findLayout.setVisibility(View.VISIBLE);
            holder.typeIcon.setImageResource(mode == 1 ? R.drawable.icon_take_video : R.drawable.icon_take_photo);
            holder.checkLayout.setVisibility(View.GONE);
            holder.image.clearAnimation();
            holder.image.setVisibility(View.GONE);
            holder.maskView.setVisibility(View.GONE);
        } else {
            holder.findLayout.setVisibility(View.GONE);
            holder.image.setVisibility(View.VISIBLE);
            holder.checkLayout.setVisibility(View.VISIBLE);
            bindSelection(holder, image);
            if (image.isVideo) {
                holder.durationText.setVisibility(View.VISIBLE);
                if (image.videoDuration > 0) {
                    // The duration is in milliseconds and is passed on as whole seconds; for
                    // example, 65500 ms becomes "65".
                    holder.durationText.setText(AppUtils.formatDuration(String.valueOf(image.videoDuration / 1000)));
                } else {
                    AppLog.logError("错误的视频时长,bean=" + image);
                }
            }
            loadImage(holder.image, position);
        }
        bindItem(holder, position);
        return view;
    }

    private void bindSelection(ImageViewHolder holder, Image image) {
        if (image.isSelected) {
            holder.maskView.setVisibility(View.VISIBLE);
            holder.checkIcon.setImageResource(R.drawable.icon_album_select);
        } else {
            holder.maskView.setVisibility(View.GONE);
            holder.checkIcon.setImageResource(R.drawable.icon_album_normal);
        }
    }

    private void bindItem(final ImageViewHolder holder, int position) {
        final Image bean = getImage(position);
        // The Image itself is the tag, so the context's click handler can tell which item was
        // toggled.
        holder.checkLayout.setTag(bean);
        holder.checkLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((View.OnClickListener) context).onClick(v);
                // Redraws the mask and icon from isSelected after the context's handler has run,
                // so the cell changes only if the handler updated that flag before returning.
                bindSelection(holder, bean);
            }
        });

        holder.rootLayout.setTag(bean);
        // The root is tagged twice: the Image goes in the plain tag and the position under the
        // container id key.
        holder.rootLayout.setTag(R.id.rel_container, position);
        // Only the camera tile uses clickListener, and only when one is set; everything else goes
        // to the context.
        if (bean == cameraItem && clickListener != null) {
            holder.rootLayout.setOnClickListener(clickListener);
        } else {
            holder.rootLayout.setOnClickListener((View.OnClickListener) context);
        }
    }

    @Override
    public void notifyDataSetChanged() {
        // True when the list is empty or its first entry is not the camera sentinel; either way
        // the camera goes back to index 0, so clearing the list never drops it for long.
        if (getCount() == 0 || (getCount() > 0 && getImage(0) != cameraItem)) {
            images.add(0, cameraItem);
        }
        super.notifyDataSetChanged();
    }
    public void setImages(List<Image> beans) {
        // Clearing also removes the camera; notifyDataSetChanged puts it back, so a null input
        // leaves a grid holding only the camera tile.
        images.clear();
        if (beans != null) {
            images.addAll(beans);
        } else {
            AppLog.logError("beans=" + beans);
        }
        notifyDataSetChanged();
        // 数据变化后滚回顶部
        gridView.postDelayed(new Runnable() {
            @Override
            public void run() {
                gridView.setSelection(0);
            }
        }, 50);
    }

    private void loadImage(ImageView imgView, int position) {// 加载imageview
        Image bean = null;
        if (position >= 0 && position < images.size()) {
            bean = images.get(position);
        }
        // Skips items with an empty path.
        if (imgView == null || bean == null || TextUtils.isEmpty(bean.path)) {
            return;
        }
        ImageLoaders.displayFadeIn(context, bean.path, imgView);
    }

    public void clearSelection() {
        if (images == null || images.size() == 0) {
            return;
        }
        // Each selected item is removed from the shared MediaSelection as well as unflagged, which
        // keeps the two in step; null entries are skipped.
        for (Image img : images) {
            if (img != null && img.isSelected) {
                MediaSelection.removeImage(img);
                img.isSelected = false;
            }
        }
        notifyDataSetChanged();
    }

    public void setMultiSelect(boolean b) {
    }
}
