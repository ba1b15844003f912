/*
 * Lists the stages shown in the edit screen's bottom menu, one image row per stage. Each holder
 * receives the selection listener in init. When its row is tapped, it passes that listener the
 * stage it last bound.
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

public class StageSelectAdapter extends RecyclerViewAdapter<KuaixinTemplateParseBean.StagesBean> {

    public interface OnStageSelectListener {
        void onStageSelected(KuaixinTemplateParseBean.StagesBean stage);
    }

    private static class StageViewHolder extends RecyclerViewHolder<KuaixinTemplateParseBean.StagesBean> implements View.OnClickListener {

        private KuaixinTemplateParseBean.StagesBean stage;
        private OnStageSelectListener listener;

        public StageViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void init(RecyclerViewAdapter<KuaixinTemplateParseBean.StagesBean> adapter, Object... args) {
            super.init(adapter, args);
            // args[0] must be an OnStageSelectListener; KuaixinEditView.showStages puts one there.
            listener = (OnStageSelectListener) args[0];
        }

        @Override
        public void bind(int position, KuaixinTemplateParseBean.StagesBean stage) {
            // Kept so that a click reports the stage currently shown by this recycled holder.
            this.stage = stage;
            ImageView imageView = (ImageView) CommonViewHolder.getHolder(itemView).setImageUrl(R.id.image, stage.icon)
                    .setOnClickListener(R.id.rel_item, this).getView(R.id.image);
            ImageLoaders.displayFadeInWithRes(getContext(), 0, 0, stage.icon, imageView);
        }

        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.rel_item) {
                // Only taps on rel_item reach the listener; the click listener is attached to that
                // view in bind.
                listener.onStageSelected(stage);
            }
        }
    }

    public StageSelectAdapter(Context context) {
        super(context);
        addViewType(R.layout.kuaixin_edit_select_stage_item, StageViewHolder.class, true);
    }


    @Override
    public int myGetItemViewType(int position) {
        // Only one layout is registered, so every position uses view type 0.
        return 0;
    }

}
