/*
 * Lets the user pick one child from a list passed in through the intent. openType decides what a
 * pick does: with 0 the chosen child is returned under result code 999, with 1 BabyInfoAct is
 * opened for that child. The selection is held twice, in the activity's selectedPosition and in
 * the adapter's, and both start at 0. A click updates both and toggles the check icon directly on
 * the rows on screen, without rebinding the list. The back button returns the first child.
 */
package com.ralvodor.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvodor.R;
import com.ralvodor.adapter.BaseBindingAdapter;
import com.ralvodor.bean.CertificationBabyBean;
import com.ralvodor.sharelibrary.helper.ImageUrlHelper;
import com.ralvodor.sharelibrary.view.RoundedCornerImageView;
import com.lantemex.ImageOptions;
import com.ralvodor.util.ViewHolder;
import com.ralvodor.sharelibrary.view.TextFont;
import com.lantemex.ImageCacheManager;

import java.util.ArrayList;

/**
 * 选择孩子
 *
 */
public class ChoiceChildrenActivity extends FrameBaseActivity {

    private int openType;//0:选择孩子后返回结果并关闭该界面  1:点击孩子item，跳转到宝宝信息页
    private ArrayList<CertificationBabyBean.BaByDatasBean> babyList;
    private ListView listView;
    private TextView titleText;
    private View leftButton;
    private BabyListAdapter adapter;
    /**
     * This mirrors BabyListAdapter.selectedPosition; since both start at 0, the first row shows
     * the mark before any tap.
     */
    private int selectedPosition = 0;// 默认选择第一个

    @Override
    protected void loadLayout() {
        setContentView(R.layout.activity_warning_list_data);
    }

    @Override
    protected void findViewById() {
        listView = findViewById(R.id.listview);
        titleText = findViewById(R.id.title_bar_center_text);
        leftButton = findViewById(R.id.navi_bar_leftbtn);
    }

    @Override
    protected void setListener() {
        leftButton.setOnClickListener(this);
    }

    @Override
    protected void processBiz() {
        titleText.setVisibility(View.VISIBLE);
        leftButton.setVisibility(View.VISIBLE);
        titleText.setText(R.string.choice_baby);

        Intent mIntent = this.getIntent();
        babyList = mIntent.getParcelableArrayListExtra("BaByDatasBean");
        openType = mIntent.getIntExtra("type", 0);

        // With a null or empty list no adapter is set, and the list shows nothing to click.
        if (babyList != null && babyList.size() > 0) {
            adapter = new BabyListAdapter(this, babyList, R.layout.item_warning_list);
            listView.setAdapter(adapter);
        }

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View view, int which, long arg3) {
                Intent intern = new Intent();
                // Tapping a different row first updates the adapter, so rows bound later draw the
                // mark on the right item, and then hides the icon on the previous row by hand.
                if (selectedPosition != which) {
                    // 更换了条目，更新数据
                    adapter.setSelectedPosition(which);
                    // 还原以前选中条目的状态
                    View preView = listView.getChildAt(selectedPosition);
                    if (preView != null) {
                        TextFont textView = preView.findViewById(R.id.tv_left_icon);
                        textView.setVisibility(View.GONE);
                    }
                    selectedPosition = which;
                    // The previous row's view is what gates onItemChosen, so a null preView means
                    // nothing is returned or opened, though the selection still changes.
                    onItemChosen(which, preView, intern);

                    // 更新当前条目
                    TextFont tv = view.findViewById(R.id.tv_left_icon);
                    tv.setVisibility(View.VISIBLE);
                } else {
                    // 选中的是本条目，则直接更新数据
                    View preView = listView.getChildAt(selectedPosition);
                    // Tapping the already selected row changes no icons and goes straight to
                    // returning or opening it.
                    onItemChosen(which, preView, intern);
                }
            }
        });
    }

    /**
     * 选中孩子后返回结果或跳转到宝宝信息页
     */
    private void onItemChosen(int which, View preView, Intent intern) {
        // The pick takes effect only when preView is non-null and openType is 0 or 1. Any other
        // openType leaves the activity open. Result code 999 carries the chosen bean under the key
        // "CertificationBabyBean.BaByDatasBean".
        if (preView != null && openType == 0) {
            intern.putExtra("CertificationBabyBean.BaByDatasBean", babyList.get(which));
            this.setResult(999, intern);
            this.finish();
        } else if (preView != null && openType == 1) {
            // BabyInfoAct gets the chosen bean plus type 1, and this screen then finishes so Back
            // does not return to it.
            intern.setClass(ChoiceChildrenActivity.this, BabyInfoAct.class);
            intern.putExtra("CertificationBabyBean.BaByDatasBean", babyList.get(which));
            intern.putExtra("type", 1);
            startActivity(intern);
            this.finish();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.navi_bar_leftbtn) {
            // Back always returns the first child, whatever row is selected. With no children it
            // finishes without setting a result.
            if (babyList != null && babyList.size() > 0) {
                Intent intent = new Intent();
                intent.putExtra("CertificationBabyBean.BaByDatasBean", babyList.get(0));
                this.setResult(999, intent);
            }
            finish();
        }
    }

    @Override
    public void refresh(Object... params) {

    }

    class BabyListAdapter extends BaseBindingAdapter<CertificationBabyBean.BaByDatasBean> {
        private int selectedPosition;

        public BabyListAdapter(Activity context, ArrayList<CertificationBabyBean.BaByDatasBean> mDataList, int layoutId) {
            super(context, mDataList, layoutId);
        }

        @Override
        public void bindView(ViewHolder holder, CertificationBabyBean.BaByDatasBean mData, int pos) {
            RoundedCornerImageView imageView = (RoundedCornerImageView) holder.getView(R.id.img_avatar);
            TextView tv = (TextView) holder.getView(R.id.baby_parent_name);
            TextView tv_content = (TextView) holder.getView(R.id.describe);
            TextFont tv_icon = (TextFont) holder.getView(R.id.tv_left_icon);
            // Only the row at the adapter's selected position shows the "J" icon in opaque colour
            // 0xffffae00, and every other row hides it.
            if (pos == selectedPosition) {  // 如果当前的position等于传过来的position
                tv_icon.setVisibility(View.VISIBLE);
                tv_icon.setText("J");
                tv_icon.setTextColor(0xffffae00);

            } else {
                tv_icon.setVisibility(View.GONE);
            }
            // The avatar URL is resized with 70 through ImageUrlHelper before it is handed to the
            // image cache with the head-image options.
            ImageCacheManager.getInstance().displayWithOptions(ImageUrlHelper.resizeImage(mData.photo, 70), imageView, ImageOptions.headOptions());
            tv.setText(mData.nick);
            tv_content.setVisibility(View.VISIBLE);
            // The subtitle joins gender and age, so gender "F" and age 5 give "F/5岁".
            tv_content.setText(mData.gender + "/" + mData.age + "岁");
        }

        public void setSelectedPosition(int position) {
            selectedPosition = position;
        }
    }
}
