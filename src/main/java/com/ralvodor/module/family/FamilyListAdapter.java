/*
 * Binds family member records to list rows in a RAdapter-based list. onCreateItemView inflates the
 * row and wraps it in MyHolder, which finds its child views once, and onBindItemView fills those
 * views from the record at the given position. getRelationName turns the numeric title into a
 * localized relation label, and a flag of 0 shows the waiting-for-confirmation marker. Taps and
 * long presses on the row are passed, with the bound record, to the optional ItemClickListener.
 */
package com.ralvodor.module.family;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvodor.R;
import com.ralvodor.parseBean.FamilyMemberItemParseBean;
import com.ralvodor.sharelibrary.view.RoundedCornerImageView;
import com.lantemex.ImageLoaders;

import pull.adapter.RAdapter;

public class FamilyListAdapter extends RAdapter<FamilyMemberItemParseBean> {
    /**
     * Stays null when the one-argument constructor is used; row taps and long presses then do
     * nothing.
     */
    private ItemClickListener listener;

    public FamilyListAdapter(Context context) {
        super(context);
    }

    public FamilyListAdapter(Context context, ItemClickListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    public RHolder onCreateItemView(ViewGroup viewGroup, int i) {
        // Passing the parent with attachToRoot false gives the row the parent's layout params but
        // leaves attaching it to the list.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_family_list_item, viewGroup, false);
        return new MyHolder(view);
    }

    @Override
    public void onBindItemView(RHolder rHolder, int i) {
        // The cast holds because onCreateItemView in this adapter always returns a MyHolder.
        MyHolder myHolder = (MyHolder) rHolder;
        final FamilyMemberItemParseBean temp = getData().get(i);
        // A null entry returns early, so the row keeps the text, images and listeners from its
        // previous binding.
        if (temp == null) {
            return;
        }
        ImageLoaders.displayWithDefault(getContext(), temp.photo, myHolder.leftIcon);
        myHolder.nameText.setText(temp.name);
        myHolder.identityText.setText(getRelationName(temp.title));
        //标志 0：待确认
        if (temp.flag == 0) {
            // Both branches set visibility because rows are recycled: a row first bound with flag
            // 0 and later with flag 1 must hide the marker again.
            myHolder.waitConfirmView.setVisibility(View.VISIBLE);
        } else {
            myHolder.waitConfirmView.setVisibility(View.GONE);
        }
        ImageLoaders.displayWithDefault(getContext(), temp.photo, myHolder.leftIcon);
        // Listeners are set again on each bind so that the captured temp is the record the row now
        // shows.
        myHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (listener != null) {
                    listener.onItemClick(temp);
                }
            }
        });

        myHolder.itemLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (listener != null) {
                    listener.onItemLongClick(temp);
                }
                // Returning true consumes the long press, so a normal click does not follow it.
                return true;
            }
        });
    }

    /**
     * Maps title codes 1 to 7 to relation string resources; any other code, such as 0 or 8, gives
     * an empty label.
     */
    public String getRelationName(int type) {
        switch (type) {
            case 1:
                return getContext().getString(R.string.family_father_name);
            case 2:
                return getContext().getString(R.string.family_mother_name);
            case 3:
                return getContext().getString(R.string.family_gfather_name);
            case 4:
                return getContext().getString(R.string.family_gmother_name);
            case 5:
                return getContext().getString(R.string.family_wgfather_name);
            case 6:
                return getContext().getString(R.string.family_wgmother_name);
            case 7:
                return getContext().getString(R.string.family_other_name);
            default:
                return "";
        }
    }

    /**
     * Caches the row's child views at creation so binding needs no further lookups.
     */
    public static class MyHolder extends RHolder {
        public RelativeLayout itemLayout;
        public RoundedCornerImageView leftIcon;
        public TextView waitConfirmView;

        public View dividerLine;
        public RelativeLayout infoLayout;
        public TextView nameText;
        public TextView identityText;

        public MyHolder(View view) {
            super(view);
            itemLayout = view.findViewById(R.id.rel_item);
            leftIcon = view.findViewById(R.id.iv_left_icon);
            waitConfirmView = view.findViewById(R.id.tv_wait_comfirm);
            dividerLine = view.findViewById(R.id.divider_line);
            infoLayout = view.findViewById(R.id.rel_info);
            identityText = view.findViewById(R.id.tv_identity);
            nameText = view.findViewById(R.id.tv_name);
        }
    }

    /**
     * Package-private, so only code in this package can implement it and pass it to the
     * two-argument constructor.
     */
    interface ItemClickListener {
        public void onItemClick(FamilyMemberItemParseBean model);

        public void onItemLongClick(FamilyMemberItemParseBean model);
    }
}
