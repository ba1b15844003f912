/*
 * Supplies cells for a row of expression choices. The cell at position 0 shows an image view and
 * every other cell shows its expression's text. Each cell's background is white when its
 * expression is marked selected and the top-bar colour otherwise, so a refresh after changing the
 * selection repaints the highlight.
 */
package com.ralvodor.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralvodor.R;
import com.ralvodor.adapter2.EventBaseAdapter;
import com.ralvodor.bean.ChattingBottomExpression;

import java.util.ArrayList;

public class ExpressionAdapter extends EventBaseAdapter {

    private Context context;
    /**
     * The constructor replaces this empty list with the caller's list, which is used directly.
     */
    private ArrayList<ChattingBottomExpression> expressions = new ArrayList<ChattingBottomExpression>();

    public ExpressionAdapter(Context context, ArrayList<ChattingBottomExpression> expressions) {
        super();
        this.context = context;
        this.expressions = expressions;
    }

    @Override
    public int getCount() {
        return expressions.size();
    }

    @Override
    public Object getItem(int position) {
        return expressions.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ExpressionViewHolder holder = null;
        View view = convertView;
        ChattingBottomExpression expBean = expressions.get(position);
        if (view == null) {
            holder = new ExpressionViewHolder();
            view = View.inflate(context, R.layout.chatting_expselect_item, null);

            holder.contentView = view.findViewById(R.id.imgShow);
            holder.textView = (TextView) view.findViewById(R.id.textShow);

            view.setTag(holder);
        } else {
            holder = (ExpressionViewHolder) view.getTag();
        }
        boolean isSelect = expBean.isSelect();
        String contentStr = expBean.getContent();
        // Both views are hidden first because a recycled cell may still show the other one.
        holder.contentView.setVisibility(View.GONE);
        holder.textView.setVisibility(View.GONE);
        // The first position always uses the image view, and its expression text is not shown.
        if (0 == position) {
            holder.contentView.setVisibility(View.VISIBLE);
        } else {
            holder.textView.setVisibility(View.VISIBLE);
            holder.textView.setText(contentStr);
        }

        // The background is set on both paths so a recycled cell never keeps the previous cell's
        // highlight.
        if (isSelect) {
            view.setBackgroundColor(context.getResources().getColor(R.color.white));
        } else {
            view.setBackgroundColor(context.getResources().getColor(R.color.bg_topbar));
        }

        return view;
    }

    private class ExpressionViewHolder {
        View contentView;
        TextView textView;
    }
}
