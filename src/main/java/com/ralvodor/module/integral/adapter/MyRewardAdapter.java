/*
 * Lists the user's redeemed rewards. Each row shows the prize name, cover image and shipping
 * status, plus either a redemption code or a courier number with a matching label. A copy button
 * puts whichever code the row shows on the system clipboard and confirms with a toast. The copy
 * listener reads the holder's code view when clicked, so it always copies what bindItem last put
 * there.
 */
package com.ralvodor.module.integral.adapter;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvodor.R;
import com.ralvodor.module.integral.bean.MyRewardListBean;
import com.ralvodor.sharelibrary.helper.ImageUrlHelper;
import com.ralvodor.util.ToastUtils;
import com.lantemex.ImageLoaders;

import pull.adapter.BaseRecyclerAdapter;

public class MyRewardAdapter extends BaseRecyclerAdapter<MyRewardListBean.RewardItemBean> {

    private GoodsGridAdapter gridAdapter;
    private final Context mContext;

    public MyRewardAdapter(Context context) {
        super(context);
        this.mContext = context;
    }

    @Override
    public ViewHolder createItemHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(mContext).inflate(R.layout.my_reward_item, parent, false);
        return new RewardViewHolder(view);
    }

    @Override
    public void bindItem(ViewHolder holder, int position) {

        // The holder is final so the copy listener can read its code view at click time.
        final RewardViewHolder viewHolder = (RewardViewHolder) holder;

        MyRewardListBean.RewardItemBean item = getData().get(position);
        // A null entry returns early without clearing the row, so a recycled row keeps its old
        // values.
        if (item == null) {
            return;
        }

        viewHolder.titleView.setText(item.getPrizeName());
        // The redemption code takes precedence over the courier number; when both are empty the
        // row's code and label are cleared.
        if(!TextUtils.isEmpty(item.getPrizeCode())){
            viewHolder.orderSnView.setText(item.getPrizeCode());
            viewHolder.statusStrView.setText("兑换码：");
        }else if(!TextUtils.isEmpty(item.getCourierNumber())){
            viewHolder.orderSnView.setText(item.getCourierNumber());
            viewHolder.statusStrView.setText("快递单号：");
        }else{
            viewHolder.orderSnView.setText("");
            viewHolder.statusStrView.setText("");
        }
        // Only status 0 counts as awaiting shipment. Any other value, such as 1 or 2, is shown as
        // shipped.
        viewHolder.statusView.setText(item.getStatus() == 0 ? "待发货" : "已发货");
        // When no code is shown, the empty text is copied.
        viewHolder.copyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The clipboard comes from the adapter's context. The label passed below is only a
                // description of the clip.
                ClipboardManager clipboard = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                // Whatever text the row currently shows is copied, trimmed.
                ClipData clip = ClipData.newPlainText("Label", viewHolder.orderSnView.getText().toString().trim());
                clipboard.setPrimaryClip(clip);

                // The bottom toast confirms that the copy succeeded.
                ToastUtils.showBottomToast("复制成功");
            }
        });

        // The cover image gets the original-size suffix before loading with a fade-in.
        ImageLoaders.displayFadeIn(mContext, ImageUrlHelper.addOriginalSuffix(item.getCoverUrl()), viewHolder.imageView);
    }


    public class RewardViewHolder extends ViewHolder {

        private final TextView titleView = itemView.findViewById(R.id.tv_title);
        private final TextView statusStrView = itemView.findViewById(R.id.tv_status_str);
        private final TextView orderSnView = itemView.findViewById(R.id.tv_order_sn);
        private final TextView copyButton = itemView.findViewById(R.id.btn_copy);
        private final TextView statusView = itemView.findViewById(R.id.tv_status);
        private final ImageView imageView = itemView.findViewById(R.id.img_goods);

        public RewardViewHolder(View itemView) {
            super(itemView);
        }
    }
}
