/*
 * Shows service accounts as rows with an icon from app resources and a name, hides the divider
 * under the last row, and passes row taps to a listener. The RAdapter base inflates rows through
 * onCreateHolder and fills them through onBindHolder from getData().
 */
package com.ralvodor.module.chatting.serviceaccount;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvodor.module.chatting.R;
import com.ralvodor.sharelibrary.bean.ServiceAccountBean;

import pull.adapter.RAdapter;

public class ServiceAccountListAdapter extends RAdapter<ServiceAccountBean> {

    private ItemClickListener listener;

    interface ItemClickListener {
        void onItemClick(ServiceAccountBean bean);
    }

    public ServiceAccountListAdapter(Context context, ItemClickListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    public RHolder onCreateHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.bm_chat_service_account_item,
                parent, false);
        return new MyHolder(view);
    }

    @Override
    public void onBindHolder(RHolder holder, int position) {
        final MyHolder mHolder = (MyHolder) holder;
        final ServiceAccountBean bean = (ServiceAccountBean) getData().get(position);
        // A null entry leaves the reused holder showing its previous icon, name and divider state.
        if (bean == null) {
            return;
        }
        mHolder.iconView.setImageResource(bean.iconResId);
        mHolder.nameView.setText(bean.name);
        // Only the last position hides its divider; with 3 items, positions 0 and 1 show it and
        // position 2 does not.
        mHolder.bottomLineView.setVisibility(position == getData().size() - 1 ? View.GONE : View.VISIBLE);
        // The click listener is set again on each bind so the captured bean matches the current
        // position.
        mHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onItemClick(bean);
                }
            }
        });
    }

    public static class MyHolder extends RAdapter.RHolder {

        public RelativeLayout itemLayout;
        public ImageView iconView;
        public TextView nameView;
        public View bottomLineView;

        public MyHolder(View itemView) {
            super(itemView);
            itemLayout = (RelativeLayout) itemView.findViewById(R.id.rel_item);
            iconView = (ImageView) itemView.findViewById(R.id.iv_avatar);
            nameView = (TextView) itemView.findViewById(R.id.tv_name);
            bottomLineView = itemView.findViewById(R.id.line_bottom);
        }
    }
}
