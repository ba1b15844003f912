/*
 * Lists template previews as tiles, each with a name, a thumbnail over a rounded colored
 * background, and a border when the template is marked selected. The adapter registers one tile
 * layout with PreviewHolder. PreviewHolder gets an OnPreviewClickListener through init, redraws
 * the tile from each bound TemplatesBean, and reports a tile tap as the position last passed to
 * bind.
 */
package com.ralvodor.module.kuaixin;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

import com.ralvodor.R;
import com.ralvodor.base.CommonViewHolder;
import com.ralvodor.multiple.RecyclerViewAdapter;
import com.ralvodor.multiple.RecyclerViewHolder;
import com.ralvodor.parseBean.KuaixinTemplateParseBean;
import com.ralvodor.sharelibrary.view.RoundedCornerImageView;
import com.ralvodor.util.StringUtils;
import com.ralvodor.util.DisplayUtil;
import com.lantemex.ImageLoaders;

/**
 * 模板预览的适配器
 * 使用了shape和ImageView布局，使用保留透明。
 */

public class KuaixinPreviewAdapter extends RecyclerViewAdapter<KuaixinTemplateParseBean.TemplatesBean> {


    public KuaixinPreviewAdapter(Context context) {
        super(context);
        addViewType(R.layout.kuaixin_preview_item, PreviewHolder.class, true);
    }

    @Override
    public int myGetItemViewType(int position) {
        // Every tile uses the one layout registered in the constructor, so 0 is returned for every
        // position.
        return 0;
    }


    private static class PreviewHolder extends RecyclerViewHolder<KuaixinTemplateParseBean.TemplatesBean>
            implements View.OnClickListener {

        public PreviewHolder(View itemView) {
            super(itemView);

        }

        private float borderWidth = DisplayUtil.dipToPx(getContext(), 1f); // 选中边框宽度，固定
        private float cornerRadius = DisplayUtil.dipToPx(getContext(), 8f);  // 圆角

        private OnPreviewClickListener listener;
        /**
         * Position from the latest bind; onClick reports this number instead of looking up the
         * item.
         */
        private int position;


        @Override
        public void init(RecyclerViewAdapter<KuaixinTemplateParseBean.TemplatesBean> adapter, Object... args) {
            // Precondition: args[0] must be an OnPreviewClickListener, otherwise the cast fails
            // when the holder is set up.
            listener = (OnPreviewClickListener) args[0];
        }

        @Override
        public void bind(int position, KuaixinTemplateParseBean.TemplatesBean info) {
            this.position = position;

            // 创建shape对象，填充背景颜色，使ImageView显示透明的PNG
            int solidColor = StringUtils.parseColorOrDefault(info.background, 0xFF8ED4ED);
            // A new drawable on each bind gives each tile its own color. 0xFF8ED4ED is an opaque
            // ARGB fallback passed along with info.background.
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setColor(solidColor);
            gradientDrawable.setCornerRadius(cornerRadius);

            RoundedCornerImageView imageView = (RoundedCornerImageView) CommonViewHolder.getHolder(itemView)
                    .setText(R.id.text, info.name)
                    .setBackground(R.id.view_block, gradientDrawable)
                    .setOnClickListener(R.id.view_block, this)
                    .getView(R.id.image);
            ImageLoaders.displayWithDefault(getContext(), info.thumUrl, imageView);

            // 选中选项的设置
            if (info.isSelect) {
                imageView.setBorderWidthDP(borderWidth);
            } else {
                // Reset to zero when the item is not selected, since the recycled view may still
                // carry the border from an earlier selected item.
                imageView.setBorderWidthDP(0);
            }
        }

        @Override
        public void onClick(View v) {

            // Taps are dropped when no listener was supplied.
            if (listener == null) {
                return;
            }

            int id = v.getId();
            switch (id) {
                case R.id.view_block:
                    listener.onItemClick(position);
                    break;

                default:
            }
        }
    }


    /**
     * 提供点击事件
     */
    public interface OnPreviewClickListener {
        void onItemClick(int position);
    }

}
