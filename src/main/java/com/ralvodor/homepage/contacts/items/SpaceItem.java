/*
 * Spacer row in the contacts tree that reuses ContactItem but binds only a text view with a fixed
 * height. A height of 0 means 48 dp, converted to pixels with the display metrics on the first
 * bind and kept in the field from then on.
 */
package com.ralvodor.homepage.contacts.items;

import android.util.TypedValue;
import android.view.ViewGroup;

import com.ralvodor.base.CommonViewHolder;
import com.ralvodor.sharelibrary.R;
import com.ralvodor.sharelibrary.tree.adpater.ViewHolder;

public class SpaceItem extends ContactItem {

    private int height;

    public SpaceItem(String s) {
        super(s);
    }

    public SpaceItem setHeight(int height) {
        this.height = height;
        return this;
    }

    @Override
    public int getLayoutId() {
        return R.layout.home_contact_item_space;
    }

    @Override
    public void bindView(ViewHolder viewHolder) {
        // The parent bindView is not called, so the image and check-mark bindings are skipped and
        // the stored ViewHolder stays null, which makes the inherited click refresh do nothing.
        CommonViewHolder holder = CommonViewHolder.getHolder(viewHolder.itemView).setText(R.id.text, getData());
        if (height == 0) {
            // For example, on a screen with density 2.0 this gives 96 pixels.
            height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, viewHolder.itemView.getResources().getDisplayMetrics());
        }
        holder.setSize(R.id.text, ViewGroup.LayoutParams.MATCH_PARENT, height);
    }
}
