/*
 * Shows the contact members passed in the "MemberDatasBean" intent extra as a list and returns one
 * of them to the caller with result code 5001. A tapped row returns that member. The back button
 * returns the first member, or closes without a result when the list is missing or empty. The
 * click handler and MemberAdapter share the selected index: the adapter marks the row at its
 * selectedPosition when binding, while the handler toggles the mark on views already on screen.
 */
package com.ralvodor.activity;

import android.content.Context;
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
 * 选择联系人
 *
 */
public class WarningContactPersonActivity extends FrameBaseActivity {

    private TextView titleText;
    private View leftButton;
    private ListView listView;
    private MemberAdapter adapter;
    private ArrayList<CertificationBabyBean.MemberDatasBean> memberList;
    /**
     * Starts at 0 to match the adapter's selectedPosition default, so the first row is marked and
     * counts as selected before any tap.
     */
    private int selectedIndex = 0;//默认为0

    @Override
    protected void loadLayout() {
        setContentView(R.layout.activity_warning_list_data);
    }

    @Override
    protected void findViewById() {
        listView = (ListView) findViewById(R.id.listview);
        titleText = (TextView) findViewById(R.id.title_bar_center_text);
        leftButton = findViewById(R.id.navi_bar_leftbtn);
    }

    @Override
    protected void setListener() {
        leftButton.setOnClickListener(this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                Intent intent = new Intent();
                // A tap on a different row moves the mark; a tap on the already selected row only
                // returns it.
                if (selectedIndex != position) {
                    adapter.setSelectedPosition(position);
                    // getChildAt takes an index among the views currently attached, not an adapter
                    // position; if no child exists at that index the hide step is skipped.
                    View upView = listView.getChildAt(selectedIndex);
                    if (upView != null) {
                        TextFont textFont = (TextFont) upView.findViewById(R.id.tv_left_icon);
                        textFont.setVisibility(View.GONE);
                    }
                    selectedIndex = position;
                    // The tapped row is returned here and the activity closes.
                    returnSelection(position, view, intent);
                    // finish() does not stop this method, so the mark is still shown on the tapped
                    // view before the activity closes.
                    TextFont textFont = (TextFont) view.findViewById(R.id.tv_left_icon);
                    textFont.setVisibility(View.VISIBLE);
                } else {
                    // Converts the adapter position to a child index: with row 3 first on screen
                    // and selectedIndex 5, this reads child 2. An off-screen row gives null, and
                    // then nothing is returned.
                    View selectedView = listView.getChildAt(selectedIndex - listView.getFirstVisiblePosition());
                    returnSelection(position, selectedView, intent);
                }
            }
        });
    }

    /**
     * Sets the result and finishes only when the row view is non-null; with a null view the
     * activity stays open.
     */
    private void returnSelection(int position, View upView, Intent intent) {
        if (upView != null) {
            intent.putExtra("CertificationBabyBean.MemberDatasBean", memberList.get(position));
            setResult(5001, intent);
            finish();
        }
    }

    @Override
    protected void processBiz() {
        leftButton.setVisibility(View.VISIBLE);
        titleText.setVisibility(View.VISIBLE);
        titleText.setText(R.string.select_contact);
        Intent intent = getIntent();
        memberList = intent.getParcelableArrayListExtra("MemberDatasBean");
        // The adapter is created only for a non-empty list; otherwise the list has no rows, so the
        // click handler that uses adapter is never reached.
        if (memberList != null && memberList.size() > 0) {
            adapter = new MemberAdapter(this, memberList, R.layout.item_warning_list);
            listView.setAdapter(adapter);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.navi_bar_leftbtn:
                // With no members only finish() runs, leaving the caller with the default canceled
                // result.
                if (null != memberList && memberList.size() > 0) {
                    Intent intent = new Intent();
                    intent.putExtra("CertificationBabyBean.MemberDatasBean", memberList.get(0));
                    setResult(5001, intent);
                    finish();
                }
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void refresh(Object... param) {

    }

    private class MemberAdapter extends BaseBindingAdapter<CertificationBabyBean.MemberDatasBean> {

        private int selectedPosition;
        private Context context2;
        private ArrayList<CertificationBabyBean.MemberDatasBean> members;

        public MemberAdapter(Context context, ArrayList<CertificationBabyBean.MemberDatasBean> bean, int layout) {
            super(context, bean, layout);
            this.context2 = context;
            this.members = bean;
        }

        @Override
        public void bindView(ViewHolder holder, CertificationBabyBean.MemberDatasBean item, int position) {
            RoundedCornerImageView imageView = (RoundedCornerImageView) holder.getView(R.id.img_avatar);
            TextView name = (TextView) holder.getView(R.id.baby_parent_name);
            TextFont textFont = (TextFont) holder.getView(R.id.tv_left_icon);
            // Both branches set visibility because row views are reused, so a recycled view could
            // otherwise keep the mark from an earlier row.
            if (position == selectedPosition) {
                textFont.setVisibility(View.VISIBLE);
                textFont.setText("J");
                textFont.setTextColor(0xffffae00);
            } else {
                textFont.setVisibility(View.GONE);
            }
            ImageCacheManager.getInstance().displayWithOptions(ImageUrlHelper.resizeImage(item.photo, 70), imageView,
                    ImageOptions.headOptions());
            name.setText(item.name);
        }

        /**
         * Only stores the index and requests no redraw, so it affects rows bound afterwards;
         * visible rows are updated by the click handler.
         */
        public void setSelectedPosition(int position) {
            selectedPosition = position;
        }
    }
}
