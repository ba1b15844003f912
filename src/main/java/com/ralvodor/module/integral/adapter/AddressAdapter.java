/*
 * Binds a list of address entries into a recycler list where each row shows the recipient's name,
 * phone and full address. Taps on the row and on its more button go to one listener supplied by
 * the host. Each holder inflates the row and looks up its child views once when it is created, and
 * bindItem refills them for each position.
 */
package com.ralvodor.module.integral.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvodor.R;
import com.ralvodor.module.integral.bean.AddressListBean;

import pull.adapter.BaseRecyclerAdapter;

public class AddressAdapter extends BaseRecyclerAdapter<AddressListBean.AddressItemBean> {

    private GoodsGridAdapter gridAdapter;
    private AddressActionListener listener;

    public AddressAdapter(Context context,AddressActionListener listener) {
        super(context);
        this.context = context;
        this.listener = listener;
    }

    @Override
    public ViewHolder createItemHolder(ViewGroup parent, int viewType) {

        // Passing the parent with attach set to false gives the row the parent's layout params
        // while leaving the recycler to attach it.
        View view = LayoutInflater.from(context).inflate(R.layout.integral_address_item, parent, false);
        return new AddressViewHolder(view);
    }

    @Override
    public void bindItem(ViewHolder holder, int position) {

        final AddressViewHolder viewHolder = (AddressViewHolder) holder;

        final AddressListBean.AddressItemBean item = getData().get(position);
        // A null entry returns early, so the recycled row keeps the text and listeners from the
        // item it showed before.
        if (item == null) {
            return;
        }

        // Region and detail text are joined with no separator: "A" and "B" display as "AB".
        viewHolder.addressView.setText(item.getRegionAddress() + item.getDetailAddress());
        viewHolder.phoneView.setText(item.getPhone());
        viewHolder.nameView.setText(item.getRealName());

        // A new listener is set on every bind, so a recycled row always reports the item it
        // currently shows.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a null listener, taps are ignored.
                if(listener != null){
                    listener.onItemClick(item);
                }
            }
        });

        viewHolder.moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null){
                    listener.onMoreClick(item);
                }
            }
        });

    }

    public class AddressViewHolder extends ViewHolder {

        TextView nameView = itemView.findViewById(R.id.tv_name);
        TextView phoneView = itemView.findViewById(R.id.tv_number);
        TextView addressView = itemView.findViewById(R.id.tv_address);
        ImageView moreButton = itemView.findViewById(R.id.btn_more);

        public AddressViewHolder(View itemView) {
            super(itemView);
        }
    }


    /**
     * Both callbacks receive the bound item. onItemClick fires for a tap anywhere on the row, and
     * onMoreClick fires only for the more button.
     */
    public interface AddressActionListener{
        void onItemClick(AddressListBean.AddressItemBean item);
        void onMoreClick(AddressListBean.AddressItemBean item);
    }
}
