/*
 * Shows a list of clues passed in through the intent as a parcelable ClueByMeBean, one row per
 * clue. findViewById binds the title, back button and list, and processBiz relies on those views
 * when it reads the "ClueByMeBean" and "type" extras and attaches a ClueListAdapter. The "type"
 * value is handed to the adapter and decides whether each row shows its view-count badge. The back
 * button is the only click handled, and it closes the screen.
 */
package com.ralvodor.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvodor.R;
import com.ralvodor.adapter.BaseBindingAdapter;
import com.ralvodor.bean.ClueByMeBean;
import com.ralvodor.util.DateUtils;
import com.ralvodor.util.ViewHolder;
import com.ralvodor.view.RoundButton;
import com.lantemex.ImageCacheManager;

import java.util.ArrayList;

//我的线索
public class ProvideCluesByMeActivity extends FrameBaseActivity {
    private TextView titleText;
    private View leftButton;
    /**
     * Holds the bean read from the "ClueByMeBean" extra. It is null when the extra is absent, and
     * then no adapter is set and the list keeps its layout visibility.
     */
    private ClueByMeBean clueBean;
    private ListView clueListView;

    @Override
    protected void loadLayout() {
        setContentView(R.layout.activity_provide_clues);
    }

    @Override
    protected void findViewById() {
        titleText = (TextView) findViewById(R.id.title_bar_center_text);
        leftButton = findViewById(R.id.navi_bar_leftbtn);
        clueListView = (ListView) findViewById(R.id.lv_clues);

    }

    @Override
    protected void setListener() {
        leftButton.setOnClickListener(this);
    }

    @Override
    protected void processBiz() {
        leftButton.setVisibility(View.VISIBLE);
        titleText.setText(R.string.my_offer_thread);
        Intent intent = getIntent();
        // The key must match the one the sender uses. ProvideThreadActivity puts the bean under
        // this same key.
        clueBean = intent.getParcelableExtra("ClueByMeBean");
        // Defaults to 1 when the extra is missing. The adapter hides the view-count badge for 1
        // and shows it for any other value.
        int intExtra = intent.getIntExtra("type", 1);
        // Both the bean and its clues list must be non-null before the list is shown. Otherwise
        // the screen keeps only the title bar.
        if (clueBean != null && clueBean.clues != null) {
            clueListView.setVisibility(View.VISIBLE);
            // Each row is inflated from item_search_progress, and the adapter fills the views it
            // finds by id in that layout.
            ClueListAdapter component = new ClueListAdapter(this, clueBean.clues, intExtra, R.layout.item_search_progress);
            clueListView.setAdapter(component);
        }
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        // Any other clicked view is ignored.
        if (i == R.id.navi_bar_leftbtn) {
            finish();
        }
    }

    @Override
    public void refresh(Object... param) {

    }

    /**
     * Binds one CluesByBean per row: the name, address, relative time and description, plus at
     * most one image. clueType is fixed at construction, so every row of one adapter shows or
     * hides the badge the same way.
     */
    class ClueListAdapter extends BaseBindingAdapter<ClueByMeBean.CluesByBean> {
        private int position;
        private int clueType;

        public void setPosition(int pos) {
            this.position = pos;
        }

        public ClueListAdapter(Activity mActivity, ArrayList<ClueByMeBean.CluesByBean> list, int clueType, int item) {
            super(mActivity, list, item);
            this.clueType = clueType;
        }

        @Override
        public void bindView(ViewHolder holder, ClueByMeBean.CluesByBean item, int position) {
            TextView textUserName = (TextView) holder.getView(R.id.textUserName);
            TextView textDate = (TextView) holder.getView(R.id.textDate);
            RoundButton viewcount = (RoundButton) holder.getView(R.id.text_viewcount);
            // The visibility is set in both branches, so a recycled row never keeps the badge
            // state of an earlier item.
            if (clueType == 1) {
                viewcount.setVisibility(View.GONE);
            } else {
                viewcount.setVisibility(View.VISIBLE);
            }
            View relSingle = holder.getView(R.id.rel_single);
            TextView textContent = (TextView) holder.getView(R.id.textContent);
            ImageView imgSingle = (ImageView) holder.getView(R.id.imgbig_single);
            TextView textLocation = (TextView) holder.getView(R.id.classdetail_istop_info);
            textUserName.setText(item.name);
            textLocation.setText(item.clue_addr);
            // create_time is multiplied by 1000 to turn it into milliseconds for DateUtils. For
            // example, 1500000000 becomes 1500000000000. The long literal makes the product long.
            textDate.setText(DateUtils.formatRelativeTime(item.create_time * 1000l));
            textContent.setText(item.clue_desc);
            // Only the first image is displayed. An empty list hides the image block, and a
            // non-empty list shows it again, so a recycled row that was hidden is restored.
            if (item.clue_img.size() == 0) {
                relSingle.setVisibility(View.GONE);
            } else if (item.clue_img.size() > 0) {
                relSingle.setVisibility(View.VISIBLE);
                ImageCacheManager.getInstance().displayPlain(item.clue_img.get(0), imgSingle);
            }
        }

    }
}
