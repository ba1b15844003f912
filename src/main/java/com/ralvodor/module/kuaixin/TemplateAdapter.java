/*
 * Shows the templates on the preview screen as tiles, each with a name, a colored rounded block
 * and a thumbnail. The tile whose isSelect flag is set gets a border. Tapping a block passes the
 * holder's last bound position to an OnTemplateSelectListener taken from init's arguments.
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
import com.ralvodor.util.DisplayUtil;
import com.ralvodor.util.StringUtils;
import com.lantemex.ImageLoaders;

public class TemplateAdapter extends RecyclerViewAdapter<KuaixinTemplateParseBean.TemplatesBean> {

	public TemplateAdapter(Context context) {
		super(context);
		addViewType(R.layout.kuaixin_preview_item, TemplateViewHolder.class, true);
	}

	private static class TemplateViewHolder extends RecyclerViewHolder<KuaixinTemplateParseBean.TemplatesBean>
			implements View.OnClickListener {

		/**
		 * The 1 dp border and 8 dp corner radius are converted once per holder.
		 */
		private final float borderWidth, cornerRadius;
		private OnTemplateSelectListener listener;
		private int position;

		public TemplateViewHolder(View itemView) {
			super(itemView);
			borderWidth = DisplayUtil.dipToPx(getContext(), 1);
			cornerRadius = DisplayUtil.dipToPx(getContext(), 8);
		}

		@Override
		public void init(RecyclerViewAdapter<KuaixinTemplateParseBean.TemplatesBean> adapter, Object... args) {
			// Expects an OnTemplateSelectListener as args[0]; while the listener is null, onClick
			// ignores taps.
			listener = (OnTemplateSelectListener) args[0];
		}

		@Override
		public void bind(int position, KuaixinTemplateParseBean.TemplatesBean bean) {
			this.position = position;
			// 0xff8ed4ed is the fallback passed to the parser when reading the template's
			// background string.
			int color = StringUtils.parseColorOrDefault(bean.background, 0xff8ed4ed);

			// A new drawable on each bind, so recycled holders never share one background object.
			GradientDrawable background = new GradientDrawable();
			background.setColor(color);
			background.setCornerRadius(cornerRadius);

			RoundedCornerImageView image = (RoundedCornerImageView) CommonViewHolder.getHolder(itemView)
					.setText(R.id.text, bean.name)
					.setBackground(R.id.view_block, background)
					.setOnClickListener(R.id.view_block, this)
					.getView(R.id.image);

			ImageLoaders.displayWithDefault(getContext(), bean.thumUrl, image);
			// Both branches set the width because a recycled holder may still carry the border of
			// a previously selected item.
			if (bean.isSelect) {
				image.setBorderWidthDP(borderWidth);
			} else {
				image.setBorderWidthDP(0);
			}

		}

		@Override
		public void onClick(View v) {
			if (listener == null) {
				return;
			}
			int id = v.getId();
			if (id == R.id.view_block) {
				// Reports the position from the most recent bind, not one looked up at click time.
				listener.onTemplateSelected(position);
			}
		}
	}

	public interface OnTemplateSelectListener {
		void onTemplateSelected(int position);
	}

	@Override
	public int myGetItemViewType(int position) {
		return 0;
	}

}
