/*
 * Shows template stages as a list where each row loads the stage icon and reports a tap on the row
 * back as the bound stage. The adapter registers one row layout with StageHolder. Each holder
 * receives an OnStageClickListener through init and keeps the latest item from bind, so onClick
 * can hand that item to the listener.
 */
package com.ralvodor.module.kuaixin;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.ralvodor.R;
import com.ralvodor.base.CommonViewHolder;
import com.ralvodor.multiple.RecyclerViewAdapter;
import com.ralvodor.multiple.RecyclerViewHolder;
import com.ralvodor.parseBean.KuaixinTemplateParseBean;
import com.lantemex.ImageLoaders;

/**
 * 模板编辑的适配器
 */

public class KuaixinEditStageAdapter extends RecyclerViewAdapter<KuaixinTemplateParseBean.StagesBean> {


    public KuaixinEditStageAdapter(Context context) {
        super(context);

        addViewType(R.layout.kuaixin_edit_select_stage_item, StageHolder.class, true);
    }

    /**
     * Only one view type is registered in the constructor, so 0 is returned for every position.
     */
    @Override
    public int myGetItemViewType(int position) {
        return 0;
    }

    private static class StageHolder extends RecyclerViewHolder<KuaixinTemplateParseBean.StagesBean>
            implements View.OnClickListener {

        public StageHolder(View itemView) {
            super(itemView);
        }


        private KuaixinTemplateParseBean.StagesBean stage; // 当前绑定值

        private OnStageClickListener listener;

        @Override
        public void init(RecyclerViewAdapter<KuaixinTemplateParseBean.StagesBean> adapter, Object... args) {
            super.init(adapter, args);
            // Precondition: the first extra argument must be an OnStageClickListener; a missing or
            // different argument throws here when the holder is set up.
            listener = ((OnStageClickListener) args[0]);
        }

        @Override
        public void bind(int position, KuaixinTemplateParseBean.StagesBean info) {
            // Kept so that a click reports the stage this recycled row shows now, not one bound
            // earlier.
            stage = info;
            ImageView imageView = (ImageView) CommonViewHolder.getHolder(itemView)
                    .setImageUrl(R.id.image, info.icon)
                    .setOnClickListener(R.id.rel_item, this)
                    .getView(R.id.image);

            // The icon is loaded both by CommonViewHolder above and again here into the same ImageView.
            ImageLoaders.displayWithRes(getContext(), 0, 0, info.icon, imageView);
        }

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.rel_item) {
                listener.onStageClick(stage);
            }
        }
    }


    public interface OnStageClickListener {
        void onStageClick(KuaixinTemplateParseBean.StagesBean stage);
    }
}
