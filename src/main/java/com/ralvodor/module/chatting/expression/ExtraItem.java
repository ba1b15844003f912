/*
 * A grid cell that shows a text label plus an image in either a small or a large style. bindView
 * sizes the cell to a quarter of the screen width, shows the container that matches small, and
 * loads image into the ImageView that is visible.
 */
package com.ralvodor.module.chatting.expression;

import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ralvodor.base.CommonViewHolder;
import com.ralvodor.sharelibrary.R;
import com.ralvodor.sharelibrary.tree.adpater.ViewHolder;
import com.ralvodor.sharelibrary.tree.item.TreeItem;
import com.lantemex.ImageLoaders;

public class ExtraItem extends TreeItem<String> {
    private int itemWidth;
    private int itemHeight;
    private boolean small = true;
    private Object image;

    public ExtraItem(String date) {
        super(date);
    }

    public ExtraItem setSmall(boolean small) {
        this.small = small;
        return this;
    }

    @Override
    public int getLayoutId() {
        return R.layout.im_chat_input_extra_item;
    }

    @Override
    public void bindView(ViewHolder holder) {
        // The size is computed on the first bind and then kept. On a 1080-pixel-wide screen each
        // cell is 270 pixels wide with wrap-content height, so four fit across.
        if (itemWidth == 0 || itemHeight == 0) {
            itemWidth = holder.getResources().getDisplayMetrics().widthPixels / 4;
            itemHeight = LinearLayout.LayoutParams.WRAP_CONTENT;
        }
        // When small is true, the container is shown and the image goes into image_small.
        // Otherwise the large image view is shown and used.
        ImageView view = CommonViewHolder.getHolder(holder.itemView)
                .setText(R.id.text, data)
                .setVisible(R.id.container, small)
                .setVisible(R.id.image, !small)
                .setSize(R.id.lin_container, itemWidth, itemHeight)
                .getView(small ? R.id.image_small : R.id.image);
        ImageLoaders.displayWithRes(holder.getContext(), 0, 0, image, view);
    }

    public ExtraItem setImage(Object image) {
        this.image = image;
        return this;
    }
}
