/*
 * Shows saved addresses as rows with name, phone and full address, and passes taps on a row or on
 * its more button to the AddressActionListener given at construction. onCreateHolder inflates each
 * row and onBindHolder fills it. onBindHolder looks up the item by position and captures it in
 * both click handlers, so each handler reports the item bound at that time.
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

import pull.adapter.RAdapter;

public class AddressListAdapter extends RAdapter<AddressListBean.AddressItemBean> {

    /**
     * Callbacks for a tap on a row and a tap on its more button; both receive the bound item.
     */
    public interface AddressActionListener {
        void onItemClick(AddressListBean.AddressItemBean item);

        void onMoreClick(AddressListBean.AddressItemBean item);
    }

    private AddressActionListener listener;
    private GoodsGridAdapter clickListener;

    /**
     * The listener may be null; both click handlers check for it and then do nothing.
     */
    public AddressListAdapter(Context context, AddressActionListener listener) {
        super(context);
        this.context = context;
        this.listener = listener;
    }


    @Override
    public RHolder onCreateHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.integral_address_item, parent, false);
        return new MyHolder(view);
    }

    @Override
    public void onBindHolder(RHolder holder, int position) {
        final MyHolder myHolder = (MyHolder) holder;

        // A null entry at this position is skipped, so no text or click handlers are bound for it.
        final AddressListBean.AddressItemBean item = getData().get(position);
        if (item == null) {
            return;
        }
        // The region and detail parts are joined directly, with no separator between them.
        myHolder.addressView.setText(item.getRegionAddress() + item.getDetailAddress());
        myHolder.phoneView.setText(item.getPhone());
        myHolder.nameView.setText(item.getRealName());

        myHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(item);
                }
            }
        });

        myHolder.moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onMoreClick(item);
                }
            }
        });
    }


    public class MyHolder extends RHolder {

        TextView nameView;
        TextView phoneView;
        TextView addressView;
        ImageView moreButton;

        public MyHolder(View itemView) {
            super(itemView);
            this.nameView = (TextView) itemView.findViewById(R.id.tv_name);
            this.phoneView = (TextView) itemView.findViewById(R.id.tv_number);
            this.addressView = (TextView) itemView.findViewById(R.id.tv_address);
            this.moreButton = (ImageView) itemView.findViewById(R.id.btn_more);
        }
    }

}
