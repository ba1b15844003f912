/*
 * Leaf row in the contacts tree that shows a text label with an image, a divider and a check mark.
 * Clicking flips the checked state and asks the tree adapter to rebind this row, so the check mark
 * redraws. The setters return the item so rows can be configured in one chain before they are
 * added to a tree.
 */
package com.ralvodor.homepage.contacts.items;

import android.text.TextUtils;
import android.widget.ImageView;

import com.ralvodor.base.CommonViewHolder;
import com.ralvodor.sharelibrary.R;
import com.ralvodor.sharelibrary.tree.item.TreeItem;
import com.ralvodor.sharelibrary.tree.adpater.ViewHolder;
import com.lantemex.ImageLoaders;

import android.content.Context;

public class ContactItem extends TreeItem<String> {

    public String subtitle;
    public String label;
    public String detail;
    public String hint;
    /**
     * The divider is shown and the row is enabled by default; the check mark starts hidden and
     * unchecked.
     */
    private boolean lineVisible = true;
    private boolean checkVisible;
    private boolean checked;
    private String imageUrl;
    private int imageRes;

    private boolean enabled = true;

    public ContactItem(String s) {
        super(s);
    }


    @Override
    public int getLayoutId() {
        return R.layout.home_contact_item;
    }

    /**
     * The ViewHolder from the last bind, used to find this row's current adapter position; it
     * shadows the adapter field inherited from TreeItem.
     */
    private ViewHolder adapter;

    @Override
    public void bindView(ViewHolder viewHolder) {
        this.adapter = viewHolder;

        CommonViewHolder holder = CommonViewHolder.getHolder(viewHolder.itemView)
                .setText(R.id.text, data)
                .setVisible(R.id.view_line, lineVisible)
                .setVisible(R.id.iv_check, checkVisible)
                .setEnabled(R.id.iv_check, enabled)
                .setSelected(R.id.iv_check, checked);
        // Enabling is applied both to the check view and to the whole row, so a disabled row looks
        // and behaves disabled.
        viewHolder.itemView.setEnabled(enabled);

        ImageView imageView = (ImageView) holder.getView(R.id.image);
        Context context = viewHolder.itemView.getContext();
        // a remote image takes precedence over the local resource
        if (TextUtils.isEmpty(imageUrl)) {
            // With no URL, the local resource is used, which is 0 if setImageRes was never called.
            ImageLoaders.displayWithDefault(context, imageRes, imageView);
        } else {
            ImageLoaders.displayWithDefault(context, imageUrl, imageView);
        }
    }

    /**
     * The state is flipped before super.performClick, so a click listener already sees the new
     * checked value.
     */
    @Override
    public void performClick() {
        this.checked = !checked;
        super.performClick();
        // super.adapter is the tree adapter and adapter is the stored ViewHolder; both are null
        // until the row has been bound, and then no refresh is asked for.
        if(super.adapter != null && adapter != null) {
            super.adapter.notifyItemChanged(adapter.getAdapterPosition());
        }
    }

    public ContactItem setImageRes(int imageRes) {
        this.imageRes = imageRes;
        return this;
    }

    public ContactItem setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
        return this;
    }

    public ContactItem setLineVisible(boolean lineVisible) {
        this.lineVisible = lineVisible;
        return this;
    }

    public ContactItem setCheckVisible(boolean checkVisible) {
        this.checkVisible = checkVisible;
        return this;
    }

    public boolean isItemChecked() {
        return checked;
    }

    public boolean isItemEnabled() {
        return enabled;
    }

    public ContactItem setItemChecked(boolean checked) {
        this.checked = checked;
        return this;
    }

    public ContactItem setItemEnabled(boolean enabled) {
        this.enabled = enabled;
        return this;
    }
}
