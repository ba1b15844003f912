/*
 * Pull-to-refresh header that changes its hint text, loading image and optional background
 * according to an int state code from PullHeader. The last applied code is kept, so repeated calls
 * with the same code do nothing. Views are looked up in onFinishInflate, so setState and
 * setVisibleHeight need an inflated instance. setFinishStateContent and
 * setFinishStateBackgroundColorResource customise what codes 5 and 10 show.
 */
package pull.pullableview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ralvodor.base.CommonViewHolder;
import com.ralvodor.sharelibrary.R;
import com.ralvodor.util.AnimationFactory;

import pull.PullHeader;

/**
 * 默认实现的PullHeader，用于显示下拉刷新之类的提示信息，可改成自己定制的。
 */
public class MyListViewHeader extends RelativeLayout implements PullHeader {
    private View contentView;
    private ViewGroup.LayoutParams contentParams;
    private String finishContent;
    private int finishBackgroundRes;
    private ImageView loadImage;
    /**
     * Starts at -1 so the first setState call applies for any code other than -1.
     */
    private int state = -1;

    public MyListViewHeader(Context context) {
        super(context);
    }

    public MyListViewHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyListViewHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        contentView = getChildAt(0);
        contentParams = contentView.getLayoutParams();
        loadImage = (ImageView) findViewById(R.id.xlistview_header_load);
    }

    @Override
    public void setState(int state) {
        if (this.state == state) {
            return;
        }
        // A custom finish background is reset to translucent on every state change, so it shows
        // only while the state is 5 or 10. Zero means no custom background is set.
        if (finishBackgroundRes > 0) {
            contentView.setBackgroundResource(R.color.translucent);
        }
        switch (state) {
            case 1:
                AnimationFactory.setLoadingImageVisible(loadImage, true);
                break;
            case 2:
                AnimationFactory.setLoadingImageVisible(loadImage, true);
                break;
            case 5:
                AnimationFactory.setLoadingImageVisible(loadImage, true);
                break;
            case 10:
                AnimationFactory.setLoadingImageVisible(loadImage, true);
                break;
        }

        switch (state) {
            case 1:
                CommonViewHolder.getHolder(this).setTextRes(R.id.xlistview_header_hint_tv, R.string.my_listview_header_hint_ready);
                AnimationFactory.setLoadingImageVisible(loadImage, true);
                break;
            case 2:
                CommonViewHolder.getHolder(this).setTextRes(R.id.xlistview_header_hint_tv, R.string.my_listview_header_hint_loading);
                AnimationFactory.setLoadingImageVisible(loadImage, true);
                break;
            case 5:
            case 10:
                // A null or empty custom text falls back to the default done string.
                if (TextUtils.isEmpty(finishContent)) {
                    CommonViewHolder.getHolder(this).setTextRes(R.id.xlistview_header_hint_tv, R.string.my_listview_header_hint_done);
                } else {
                    CommonViewHolder.getHolder(this).setText(R.id.xlistview_header_hint_tv, finishContent);
                }
                if (finishBackgroundRes > 0) {
                    contentView.setBackgroundResource(finishBackgroundRes);
                }
                AnimationFactory.setLoadingImageVisible(loadImage, false);
                break;
            default:
                CommonViewHolder.getHolder(this).setTextRes(R.id.xlistview_header_hint_tv, R.string.my_listview_header_hint_normal);
                AnimationFactory.setLoadingImageVisible(loadImage, false);
                break;
        }
        // Stored last; because of the early return, finish text set while already in state 5 shows
        // only after the state moves away and comes back.
        this.state = state;
    }

    /**
     * The float is truncated, so 42.9 becomes 42 pixels, and it is applied to the first child's
     * layout params rather than to this view.
     */
    public void setVisibleHeight(float height) {
        contentParams.height = (int) height;
        contentView.setLayoutParams(contentParams);
    }

    public void setFinishStateContent(String finishContent) {
        this.finishContent = finishContent;
    }

    public void setFinishStateBackgroundColorResource(int res) {
        this.finishBackgroundRes = res;
    }

}
