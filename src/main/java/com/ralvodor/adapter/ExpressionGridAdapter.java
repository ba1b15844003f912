/*
 * Fills an emoticon grid from a list of strings. Each non-null string is rendered through
 * ExpressionUtil into a spannable whose icons are scaled to iconSize. A null entry becomes the
 * delete key, drawn from the chat_delete_icon font glyph. Views are recycled through a holder
 * stored as the view's tag.
 */
package com.ralvodor.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.SpannableStringBuilder;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralvodor.R;
import com.ralvodor.adapter2.EventBaseAdapter;
import com.ralvodor.util.ExpressionUtil;
import com.ralvodor.sharelibrary.view.TextFont;

import java.util.List;

@SuppressLint("InflateParams")
public class ExpressionGridAdapter extends EventBaseAdapter {

	private Context context;
	private List<String> items;
	private ExpressionUtil expressionUtil;
	private String deleteIconText;
	/**
	 * Computed once as 24sp converted to pixels with the display's scaled density; at a scaled
	 * density of 3.0 this is 72 px.
	 */
	private int iconSize;

	public ExpressionGridAdapter(Context context, List<String> items) {
		this.context = context;
		this.items = items;
		// Unlike the message adapter, this passes the given context itself, not the application
		// context.
		expressionUtil = ExpressionUtil.getInstance(context);
		deleteIconText = context.getString(R.string.chat_delete_icon);
		iconSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
				24,
				context.getResources().getDisplayMetrics());
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int arg0) {
		return items.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		// The position doubles as the id, so ids stay stable only while the list is not reordered.
		return arg0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {

		if (convertView == null) {
			convertView = View.inflate(context, R.layout.expression_text_item, null);
			ExpressionViewHolder holder = new ExpressionViewHolder();
			holder.textView = (TextView) convertView.findViewById(R.id.text_expressionitem);
			convertView.setTag(holder);
		}
		// A null entry marks the delete cell rather than an emoticon.
		String text = items.get(position);
		ExpressionViewHolder holder = (ExpressionViewHolder) convertView.getTag();

		if (text != null) {
			// Padding with spaces keeps the emoticon off the cell edges.
			text = " " + text + " ";
			SpannableStringBuilder spannableStringBuilder = expressionUtil.createExpressionText(text, iconSize);
			holder.textView.setText(spannableStringBuilder);

		} else {
			// Only the first character of the delete string is drawn, as an icon glyph.
			holder.textView.setText(TextFont.FontHelper.createSpacedIcon(context, deleteIconText.charAt(0)));
			// The size and padding set here are never reset, so a recycled view that later shows
			// an emoticon keeps them.
			holder.textView.setTextSize(20);
			holder.textView.setPadding(0, 6, 0, 0);
		}
		return convertView;
	}

	private class ExpressionViewHolder {
		TextView textView;
	}
}
