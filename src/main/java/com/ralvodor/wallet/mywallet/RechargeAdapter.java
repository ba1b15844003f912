/*
 * Binds the recharge product list to grid items and keeps a single selected position. A tapped
 * item becomes selected, and only the old and new items are redrawn. The activity reads the chosen
 * product through getSelectedProduct when the user asks to pay.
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

public class RechargeAdapter extends RecyclerView.Adapter<RechargeAdapter.RechargeViewHolder> {
    private final LayoutInflater inflater;
    private final Context context;
    /**
     * -1 means nothing is selected, and getSelectedProduct returns null in that case.
     */
    private int selectedPosition = -1;

    public RechargeAdapter(Context context, List<MyWalletInfoBean.ProductBean> products) {
        this.products = products;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    public static class RechargeViewHolder extends RecyclerView.ViewHolder {
        RechargeAdapter adapter;
        RelativeLayout itemLayout;
        TextView moneyText;

        RechargeViewHolder(View itemView, RechargeAdapter myAdapter) {
            super(itemView);
            adapter = myAdapter;
            itemLayout = (RelativeLayout) itemView.findViewById(R.id.rel_item);
            moneyText = (TextView) itemView.findViewById(R.id.tv_money);
            itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // getAdapterPosition can be negative while a layout is pending. Selecting that
                    // value leaves nothing selected, and the recharge button then asks the user to
                    // choose.
                    adapter.setSelectedPosition(getAdapterPosition());
                }
            });
        }

    }

    @Override
    public RechargeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RechargeViewHolder(inflater.inflate(R.layout.bm_layout_recharge_item, parent,
                false), this);
    }

    private List<MyWalletInfoBean.ProductBean> products;

    @Override
    public void onBindViewHolder(RechargeViewHolder holder, int position) {
        holder.moneyText.setText(products.get(position).productName);
        holder.itemLayout.setBackgroundResource(position == selectedPosition ? R.drawable.bm_shape_recharge_item_selected : R.drawable.bm_shape_recharge_item_nomal);
    }

    public void setSelectedPosition(int selectedPosition) {
        // The item that was selected before is refreshed before the field changes, and the new one
        // after. Each then rebinds with the right background, without redrawing the whole list.
        notifyItemChanged(this.selectedPosition);
        this.selectedPosition = selectedPosition;
        notifyItemChanged(this.selectedPosition);
    }

    public MyWalletInfoBean.ProductBean getSelectedProduct(){
        // Only a non-negative position is looked up in the list. For example, a selection of 2
        // returns the third product.
        return selectedPosition >= 0 ? products.get(selectedPosition) : null;
    }

    @Override
    public int getItemCount() {
        return products == null ? 0 : products.size();
    }
}
