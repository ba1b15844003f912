/*
 * A toolbar row card like NewToolbarCard, except that its left icon is an icon-font label whose
 * text, colour, size and padding can be set. initView binds the views by id, and each setter
 * writes straight into one of them, so none may be called before initView.
 */
package com.ralvodor.v3.card;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvodor.R;
import com.ralvodor.sharelibrary.view.TextFont;

import mvp.card.base.BaseCard;

public class ToolbarCard extends BaseCard {

    private ListView toolbarList;
    private TextView barText;
    private TextFont leftIcon;

    private TextFont rightIcon;
    private TextView circleDot;

    private TextView rightNum;

    private TextView rightText;

    public ToolbarCard(Context context) {
        super(context);
    }

    public ToolbarCard(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ToolbarCard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initView(Context context) {
        barText = (TextView) findViewById(R.id.tv_item);
        leftIcon = (TextFont) findViewById(R.id.tv_left_icon);
        rightIcon = (TextFont) findViewById(R.id.tv_right_icon);
        rightNum = (TextView) findViewById(R.id.tv_num);
        rightText = (TextView) findViewById(R.id.tv_right);
        circleDot = (TextView) findViewById(R.id.tv_circle_dot);
        toolbarList = (ListView) findViewById(R.id.toolbar_list);
    }

    public void setLeftIconText(String text,int color){
        leftIcon.setText(text);
        leftIcon.setTextColor(color);
    }

    public void setLeftIconStyle(String text,int color,int size){
        // Sets the text and colour through setLeftIconText, then the size, which
        // TextView.setTextSize reads as scaled pixels.
        setLeftIconText(text,color);
        leftIcon.setTextSize(size);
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
        // Null or empty text hides the number badge, and anything else shows it with that text.
        rightNum.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        rightNum.setText(text);
    }

    public void setLeftIconPadding(int l,int t,int r,int b){
        // Values are in pixels, as View.setPadding takes them.
        leftIcon.setPadding(l,t,r,b);
    }

    public void setAdapter(BaseAdapter adapter) {
        toolbarList.setAdapter(adapter);
    }

    public TextView getBarText() {
        return barText;
    }
}
