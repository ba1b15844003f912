/*
 * setHeadlines rebuilds all child lines from scratch. It resets, copies the list, adds one
 * clickable TextView per headline and starts the ViewFlipper only when there is something to flip.
 * The kept list and the children share indexes, which is what the click listener reports.
 */
package com.ralvodor.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.ralvodor.bean.HeadLineListBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Headline ticker: one line per headline ("[tag] title"), flipped every few seconds; a tap on a
 * line reports its position and headline.
 */
public class MarqueeView extends ViewFlipper {

    public interface OnItemClickListener {
        void onItemClick(int position, HeadLineListBean.DataBean.HeadlineBean headline);
    }

    private final List<HeadLineListBean.DataBean.HeadlineBean> headlines = new ArrayList<>();
    private OnItemClickListener onItemClickListener;

    public MarqueeView(Context context) {
        this(context, null);
    }

    public MarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 3000 ms between lines.
        setFlipInterval(3000);
    }

    public void setHeadlines(List<HeadLineListBean.DataBean.HeadlineBean> list) {
        reset();
        // A null list leaves the view empty and stopped.
        if (list == null) return;
        headlines.addAll(list);
        for (int i = 0; i < headlines.size(); i++) {
            // Captured per line, so each click reports its own index and headline.
            final int position = i;
            final HeadLineListBean.DataBean.HeadlineBean bean = headlines.get(i);
            TextView line = new TextView(getContext());
            line.setSingleLine(true);
            line.setEllipsize(TextUtils.TruncateAt.END);
            line.setGravity(Gravity.CENTER_VERTICAL);
            // An empty tag shows the bare title.
            line.setText(TextUtils.isEmpty(bean.tag) ? bean.title : "[" + bean.tag + "] " + bean.title);
            line.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is read at click time, so it may be set before or after the
                    // headlines.
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(position, bean);
                    }
                }
            });
            addView(line);
        }
        // A single line is shown without flipping.
        if (headlines.size() > 1) {
            startFlipping();
        }
    }

    public List<HeadLineListBean.DataBean.HeadlineBean> getHeadlines() {
        // Returns the live list: changes to it are seen here, but they do not add or remove lines.
        return headlines;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    /** Stops flipping and drops all lines. */
    public void reset() {
        stopFlipping();
        // Clears the views and the list together, keeping their indexes in step.
        removeAllViews();
        headlines.clear();
    }
}
