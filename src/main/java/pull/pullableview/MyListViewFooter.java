/*
 * Shows a load-more footer whose hint text and point image change with an int state code from
 * PullFooter. onFinishInflate picks up the first child and the two views by id, so setState works
 * only on an inflated instance. A running AnimationDrawable is kept in loadingAnimation so a later
 * state can stop it.
 */
package pull.pullableview;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvodor.sharelibrary.R;

import pull.PullFooter;

public class MyListViewFooter extends RelativeLayout implements PullFooter {
    private View contentView;
    private RelativeLayout.LayoutParams contentParams;
    private int contentHeight;
    private TextView hintText;
    private ImageView pointImage;
    private AnimationDrawable loadingAnimation;


    public MyListViewFooter(Context context) {
        super(context);
    }

    public MyListViewFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyListViewFooter(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        contentView = getChildAt(0);
        // Relies on the inflated layout giving this view at least one child; contentHeight keeps
        // that child's declared height.
        contentParams = (android.widget.RelativeLayout.LayoutParams) contentView.getLayoutParams();
        contentHeight = contentParams.height;
        hintText = (TextView) findViewById(R.id.text_myfooter_more);
        pointImage = (ImageView) findViewById(R.id.pullable_footer_point);//图片加载动态
    }

    @Override
    public void setState(int state) {
        // Read before the switch so case 4 can tell whether an animation drawable is already in
        // place.
        Drawable drawable = pointImage.getDrawable();

        switch (state) {
            case 0:
                pointImage.setVisibility(View.GONE);
                hintText.setVisibility(View.VISIBLE);
                hintText.setText(R.string.my_footer_more);
                break;
            case 3:
                hintText.setText(R.string.my_footer_load);
                break;
            case 4:
                pointImage.setVisibility(View.VISIBLE);
                hintText.setVisibility(View.GONE);
                // A missing or bitmap drawable only gets the resource set here. Only when the
                // current drawable is an AnimationDrawable is it started and kept for stopping
                // later.
                if (drawable instanceof BitmapDrawable || drawable == null) {
                    pointImage.setImageResource(R.drawable.listview_point_list);
                } else if (drawable instanceof AnimationDrawable) {
                    loadingAnimation = (AnimationDrawable) drawable;
                    loadingAnimation.start();
                }
                break;
            // These codes leave the footer exactly as it is.
            case 5:
            case 10:
            case 11:
                break;
            default:
                // loadingAnimation stays null until case 4 has started an animation, hence the
                // check before stopping it and hiding both views.
                if (loadingAnimation != null) {
                    loadingAnimation.stop();
                }
                pointImage.setVisibility(View.GONE);
                hintText.setVisibility(View.GONE);

                break;
        }
    }
}
