/*
 * Shows one live programme as a card with a 16:9 cover, a view count, a title and a status line,
 * plus either a per-second countdown to the start time or a waiting message. setLiveVisible is the
 * entry point: it cancels any queued countdown tick, hides the card when there is no programme,
 * and otherwise binds the item. The item is kept in a field because countDownRunnable reads its
 * start time on every tick.
 */
package com.ralvodor.module.live.stream.widget;

import android.content.Context;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvodor.sharelibrary.R;
import com.ralvodor.sharelibrary.bean.live.LiveProgrammeBean;
import com.ralvodor.sharelibrary.event.LiveProgrammeItem;
import com.ralvodor.sharelibrary.helper.AnalyticsTracker;
import com.ralvodor.util.AppRouter;
import com.ralvodor.util.DisplayUtil;
import com.lantemex.ImageLoaders;

import java.util.Locale;

public class LiveDisplayView extends RelativeLayout {

    private ImageView coverImage;
    private TextView viewsText;
    private TextView titleText;
    private TextView statusText;
    private TextView countDownText;
    private TextView countDownTitleText;

    /**
     * Cover width is the shorter screen side minus 30dp, so it comes out the same in portrait and
     * landscape.
     */
    private int contentWidth;
    private int contentHeight;

    private LiveProgrammeItem programmeInfo;

    public LiveDisplayView(Context context) {
        super(context);
        initViews();
    }

    public LiveDisplayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public LiveDisplayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        Context context = getContext();
        LayoutInflater.from(context).inflate(R.layout.bm_live_stream_layout_diaplay, this);

        coverImage = (ImageView) findViewById(R.id.view_live_stream_image);
        viewsText = (TextView) findViewById(R.id.view_live_stream_views);
        titleText = (TextView) findViewById(R.id.view_live_stream_title);
        statusText = (TextView) findViewById(R.id.view_live_stream_status);
        countDownText = (TextView) findViewById(R.id.view_live_stream_count_down);
        countDownTitleText = (TextView) findViewById(R.id.view_live_stream_count_down_title);

        contentWidth = Math.min(DisplayUtil.getScreenWidth(context), DisplayUtil.getScreenHeight(context)) -
                DisplayUtil.dipToPx(context, 30.0F);

        // Integer 16:9 height. For example, a 1080 px screen at density 3 gives 1080 - 90 = 990 px
        // wide and 990 * 9 / 16 = 556 px high, with the fraction dropped.
        contentHeight = contentWidth * 9 / 16;
    }

    public void setLiveVisible(final LiveProgrammeItem item) {
        programmeInfo = item;

        // Drops a tick still queued for an earlier item; without this, each booked rebind would
        // start another chain that repaints every second.
        removeCountDown();

        // A null item, or one without a programme, hides the whole card.
        if (programmeInfo == null || programmeInfo.programme == null) {
            setVisibility(View.GONE);
            return;
        }

        bindProgramme(item);
    }

    private void removeCountDown() {
        removeCallbacks(countDownRunnable);
    }

    private void bindProgramme(final LiveProgrammeItem item) {
        final Context context = getContext();
        LiveProgrammeBean programme = item.programme;

        setVisibility(View.VISIBLE);

        // A zero programmeId counts as no programme: the view count and title are hidden, and the
        // card adds only 15dp below the cover instead of 60dp for the text rows.
        boolean hasProgramme = programme.programmeId != 0;
        int contentRealHeight = contentHeight + (hasProgramme ? DisplayUtil.dipToPx(context, 60.0F) :
                DisplayUtil.dipToPx(context, 15.0F));

        int titleTextLength = 0;
        if (hasProgramme) {
            viewsText.setVisibility(View.VISIBLE);
            viewsText.setText(String.format(Locale.CHINA, "观看数：%d", programme.pv));

            if (!TextUtils.isEmpty(programme.programmeName)) {
                titleText.setVisibility(View.VISIBLE);
                titleText.setText(programme.programmeName);
                titleTextLength = programme.programmeName.length();
            } else {
                titleText.setVisibility(View.GONE);
                titleText.setText(programme.programmeName);
            }
        } else {
            viewsText.setVisibility(View.GONE);
            titleText.setVisibility(View.GONE);
        }

        // A title measured with the title view's paint that is wider than the cover adds 15dp
        // more, which is room for a second line.
        if (titleTextLength > 0) {
            float titleTextWidth = titleText.getPaint().measureText(programme.programmeName);
            if (titleTextWidth > contentWidth) {
                contentRealHeight += DisplayUtil.dipToPx(context, 15.0F);
            }
        }

        // Layout params are replaced only when the height differs, so a rebind with the same
        // height triggers no new layout request.
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params.height != contentRealHeight) {
            setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, contentRealHeight));
        }

        String statusString = programme.getStatusString();
        if (TextUtils.isEmpty(statusString)) {
            statusText.setVisibility(View.GONE);
        } else {
            statusText.setVisibility(View.VISIBLE);
            statusText.setText(statusString);
        }

        // Booking or waiting programmes hide the view count even after it was shown above.
        if (programme.isBookingOrWaiting()) {
            viewsText.setVisibility(View.GONE);
        }

        ImageLoaders.displayWithRes(context, R.drawable.icon_live_stream_default,
                R.drawable.icon_live_stream_default, programme.picUrl, coverImage);

        // Waiting shows the fixed message. Booked posts the countdown, so the first tick runs on
        // the UI thread after this bind. Any other state hides both countdown views.
        if (item.isWaiting()) {
            showWaitingForHost();
        } else if (item.isBooked()) {
            post(countDownRunnable);
        } else {
            countDownText.setVisibility(View.GONE);
            countDownTitleText.setVisibility(View.GONE);
        }

        // Without a url the cover gets no click listener. With one, a tap routes to that url and
        // records an analytics event.
        coverImage.setOnClickListener(TextUtils.isEmpty(item.url) ? null : new OnClickListener() {
            @Override
            public void onClick(View v) {
                AppRouter.createIntent(context, item.url);
                AnalyticsTracker.trackEvent(context, R.string.event_Tv);
            }
        });
    }

    /**
     * Used both for a waiting item and for a countdown that has reached zero. The text is set to
     * 20sp and the title above it is hidden.
     */
    private void showWaitingForHost() {
        countDownText.setText("等待老师开播中...");
        countDownText.setTextSize(20);
        countDownText.setVisibility(View.VISIBLE);
        countDownTitleText.setVisibility(View.GONE);
    }

    /**
     * Each tick computes the whole seconds until startTimeStamp, which is taken as milliseconds
     * because it is compared with System.currentTimeMillis. At zero or below, it shows the waiting
     * message and does not repost, which ends the chain. Otherwise it splits the seconds into
     * units and reposts itself one second later. Example: 90061 seconds gives 1 day (leaving
     * 3661), 1 hour (leaving 61), 1 minute and 1 second.
     */
    private Runnable countDownRunnable = new Runnable() {
        @Override
        public void run() {
            if (programmeInfo == null) {
                return;
            }
            long startTimestamp = programmeInfo.programme.startTimeStamp;
            countDownText.setVisibility(View.VISIBLE);
            long offset = (startTimestamp - System.currentTimeMillis()) / 1000;
            if (offset <= 0) {
                showWaitingForHost();
            } else {
                countDownText.setTextSize(14);
                countDownTitleText.setVisibility(View.VISIBLE);
                int day = (int) (offset / (24 * 60 * 60));
                offset -= day * 24 * 60 * 60;
                int hour = (int) offset / 60 / 60;
                offset -= hour * 60 * 60;
                int minute = (int) offset / 60;
                int second = (int) (offset - minute * 60);

                SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
                appendSpan(stringBuilder, "%d天", day);
                appendSpan(stringBuilder, "%d小时", hour);
                appendSpan(stringBuilder, "%d分钟", minute);
                appendSpan(stringBuilder, "%d秒", second);
                if (countDownText != null) {
                    countDownText.setText(stringBuilder);
                }
                postDelayed(this, 1000);
            }
        }

        // Formats one unit and enlarges only its leading digits to 31dip; the span length is the
        // digit count of number. For 12, the first two characters are enlarged, and the unit text
        // keeps the 14sp set on the view.
        private SpannableString appendSpan(SpannableStringBuilder stringBuilder, String format, int number) {
            String numberString = String.format(format, number);
            SpannableString numberSpan = new SpannableString(numberString);
            AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(31, true);
            numberSpan.setSpan(sizeSpan, 0, String.valueOf(number).length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            stringBuilder.append(numberSpan);
            return numberSpan;
        }
    };

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }
}
