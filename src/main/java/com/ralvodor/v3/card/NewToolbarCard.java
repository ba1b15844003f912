/*
 * A toolbar row card whose left icon is an image. initView binds a label, the left image, a right
 * icon-font label, a number badge, a right text, a dot and a list. Each setter then writes
 * straight into one of those views, so none of them may be called before initView.
 */
package com.ralvodor.v3.card;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvodor.R;
import com.ralvodor.sharelibrary.view.TextFont;

import mvp.card.base.BaseCard;

public class NewToolbarCard extends BaseCard {

    private ListView toolbarList;
    private TextView barText;
    private ImageView leftIcon;

    private TextFont rightIcon;
    private TextView circleDot;

    private TextView rightNum;

    private TextView rightText;

    public NewToolbarCard(Context context) {
        super(context);
    }

    public NewToolbarCard(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NewToolbarCard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initView(Context context) {
        barText = (TextView) findViewById(R.id.tv_item);
        leftIcon = (ImageView) findViewById(R.id.tv_left_icon);
        rightIcon = (TextFont) findViewById(R.id.tv_right_icon);
        rightNum = (TextView) findViewById(R.id.tv_num);
        rightText = (TextView) findViewById(R.id.tv_right);
        circleDot = (TextView) findViewById(R.id.tv_circle_dot);
        toolbarList = (ListView) findViewById(R.id.toolbar_list);
    }

    public void setLeftIcon(int res) {
        // Takes a drawable resource id, unlike ToolbarCard, whose left icon is text.
        leftIcon.setImageResource(res);
    }

    public void setBarText(String text) {
        barText.setText(text);
    }

    public void setRightIcon(String text) {
        rightIcon.setText(text);
    }

    public TextView getTv_circle_dot() {
        return circleDot;
    }

    public void setRightDot(int visibility) {
        // Expects a View visibility constant such as View.GONE.
        circleDot.setVisibility(visibility);
    }

    public void setRightText(String text) {
        rightText.setText(text);
    }

    public void setRightNum(String text) {
        // Null or empty text hides the badge, and any other text shows it.
        rightNum.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        rightNum.setText(text);
    }

    public void setAdapter(BaseAdapter adapter) {
        // Replaces the adapter of the toolbar list.
        toolbarList.setAdapter(adapter);
    }

    public TextView getBarText() {
        return barText;
    }
}
