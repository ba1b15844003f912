/*
 * Creates a count bar on top of the acknowledgement account's list and keeps the count separately
 * from the view. create builds the hidden TextView and the banner that owns it. The list drives
 * the inner Controller, which shares the banner's view and listener. updateCount must come after
 * the increases for the new number to appear. refresh only posts a reload event and does not touch
 * the count.
 */
package com.ralvodor.module.chatting.publicmsg.acknews;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvodor.event.EventBusHelper;
import com.ralvodor.sharelibrary.event.RefreshNotificationEvent;

/**
 * The bar over the notification list of the acknowledgement account (id 6500000) that counts the
 * notifications still to be confirmed; tapping it runs the clear listener. The list counts through
 * getController (reset, one increase per unconfirmed notification, then update) and is told of
 * each new count through the CountListener.
 */
public class AckNewsBanner {

    public interface CountListener {
        void onCountChanged(int count);
    }

    /** Counting side of the banner. */
    public class Controller {
        /**
         * Changed only by resetCount and increaseCount. It is not displayed until updateCount
         * runs.
         */
        private int count;

        public void resetCount() {
            count = 0;
        }

        public void increaseCount() {
            count++;
        }

        /** Shows the counted number (the bar hides at 0) and reports it. */
        public void updateCount() {
            // The displayed text embeds the current count.
            bannerView.setText("您有" + count + "条通知待确认，点击全部确认");
            bannerView.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
            // The listener is optional and gets the same number that is shown, even when that
            // number is 0.
            if (listener != null) {
                listener.onCountChanged(count);
            }
        }
    }

    private final TextView bannerView;
    /**
     * One Controller per banner, so resets and increases from the list all act on the same count.
     */
    private final Controller controller = new Controller();
    private CountListener listener;

    private AckNewsBanner(TextView bannerView) {
        this.bannerView = bannerView;
    }

    /**
     * Adds the (hidden) bar to the screen's root layout just below its title bar of the given
     * height. The id is the account's id.
     */
    public static AckNewsBanner create(int id, int titleBarHeight, ViewGroup rootLayout, View.OnClickListener clearListener) {
        Context context = rootLayout.getContext();
        TextView banner = new TextView(context);
        // A fresh generated id, so the bar doesn't clash with ids already in the root layout.
        banner.setId(View.generateViewId());
        // The account id is kept as the view's tag.
        banner.setTag(id);
        banner.setGravity(Gravity.CENTER);
        banner.setBackgroundColor(Color.parseColor("#FFFFF3E0"));
        banner.setTextColor(Color.parseColor("#FFFF8A3D"));
        // 44dp converted to pixels, for example 132px at density 3.
        int height = (int) (44 * context.getResources().getDisplayMetrics().density);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        // The top margin equals the title bar height, which places the bar just under the title
        // bar.
        params.topMargin = titleBarHeight;
        // The bar stays hidden until updateCount sees a count above 0.
        banner.setVisibility(View.GONE);
        banner.setOnClickListener(clearListener);
        rootLayout.addView(banner, params);
        return new AckNewsBanner(banner);
    }

    public void setListener(CountListener listener) {
        this.listener = listener;
    }

    public Controller getController() {
        return controller;
    }

    /** The confirmations may have changed: the notification lists reload. */
    public void refresh() {
        // Only posts the event, and the count stays as it was until the lists recount and call
        // updateCount.
        EventBusHelper.post(new RefreshNotificationEvent());
    }
}
