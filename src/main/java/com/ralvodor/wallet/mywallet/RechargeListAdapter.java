/*
 * Shows wallet recharge products as a list of tappable items with at most one selected. Tapping an
 * item calls setSelectedPosition with the holder's adapter position, which refreshes the old and
 * the new item so that only the new one gets the selected background. getSelectedProduct then
 * returns the product at that position, or null while nothing has been chosen. The product list is
 * held by reference and read on every bind and count.
 */
package com.ralvodor.wallet.mywallet;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvodor.sharelibrary.bean.MyWalletInfoBean;
import com.ralvodor.wallet.R;

import java.util.List;

public class RechargeListAdapter extends RecyclerView.Adapter {
    private List<MyWalletInfoBean.ProductBean> products;
    private final Context context;
    private final LayoutInflater inflater;
    /**
     * -1 means nothing is selected and is the starting value.
     */
    private int selectedPosition = -1;

    public RechargeListAdapter(Context context, List<MyWalletInfoBean.ProductBean> products) {
        this.products = products;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return createItemViewHolder(parent, viewType);
    }

    public NormalTextViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // The holder receives the adapter itself so that its click listener can change the
        // selection.
        return new NormalTextViewHolder(inflater.inflate(R.layout.bm_layout_recharge_item, parent, false), this);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItemViewHolder((NormalTextViewHolder) holder, position);
    }

    public void bindItemViewHolder(NormalTextViewHolder holder, int position) {
        holder.moneyText.setText(products.get(position).productName);
        holder.itemLayout.setBackgroundResource(position == selectedPosition
                ? R.drawable.bm_shape_recharge_item_selected : R.drawable.bm_shape_recharge_item_nomal);
    }

    public void setSelectedPosition(int position) {
        // The old position is notified before it is replaced and the new one after, so both items
        // rebind: picking item 2 after item 0 redraws 0 with the normal background and 2 with the
        // selected one.
        notifyItemChanged(selectedPosition);
        selectedPosition = position;
        notifyItemChanged(selectedPosition);
    }

    public MyWalletInfoBean.ProductBean getSelectedProduct() {
        // Null while the selection is -1.
        return selectedPosition >= 0 ? products.get(selectedPosition) : null;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return products == null ? 0 : products.size();
    }

    public static class NormalTextViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout itemLayout;
        TextView moneyText;
        RechargeListAdapter adapter;

        NormalTextViewHolder(View itemView, RechargeListAdapter adapter) {
            super(itemView);
            this.adapter = adapter;

            itemLayout = (RelativeLayout) itemView.findViewById(R.id.rel_item);
            moneyText = (TextView) itemView.findViewById(R.id.tv_money);
            itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition gives the item's position at click time, not the one it
                    // was bound with; during a layout change it can return NO_POSITION (-1), which
                    // the adapter treats as no selection.
                    NormalTextViewHolder.this.adapter.setSelectedPosition(getAdapterPosition());
                }
            });
        }
    }
}
