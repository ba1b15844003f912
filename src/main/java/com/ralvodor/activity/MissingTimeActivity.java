/*
 * Lets the user pick the date and time of day of a loss and returns them with result code 1014.
 * The date and time dialogs both write into the shared pickedCalendar, each setting only its own
 * fields, so they can be used in either order. dateText and timeText record that each part was
 * chosen and gate submit. Only onDateSet compares the moment with now and limits how far back it
 * may be.
 */
package com.ralvodor.activity;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;

import com.ralvodor.R;
import com.ralvodor.util.DateUtils;
import com.ralvodor.util.ToastUtils;
import prefs.AppUtils;

import java.util.Calendar;

/**
 * 走失信息--选择时间的界面
 */
public class MissingTimeActivity extends FrameBaseActivity {

    private TextView titleView;
    private TextView cancelView;
    private Button submitButton;
    private View dateRow, timeRow;

    /**
     * Each listener is created once and reused, while a new dialog is built every time a row is
     * tapped.
     */
    private DatePickerDialog.OnDateSetListener dateSetListener;
    private TimePickerDialog.OnTimeSetListener timeSetListener;
    private TimePickerDialog timeDialog;
    private DatePickerDialog dateDialog;

    private TextView dateValue, timeValue;

    /**
     * Reset when a dialog opens; timeSet becomes true on the first time callback, so repeated
     * callbacks from the same dialog are ignored.
     */
    private boolean dateSet = false;
    private boolean timeSet = false;

    private String dateText, timeText;
    /**
     * Starts at the moment the activity is built. The pickers overwrite only year, month, day,
     * hour and minute, so seconds and milliseconds stay from that moment unless clear() has zeroed
     * them.
     */
    private Calendar pickedCalendar = Calendar.getInstance();

    @Override
    protected void loadLayout() {
        setContentView(R.layout.activity_missing_time);
    }

    @Override
    protected void findViewById() {
        titleView = (TextView) findViewById(R.id.title_bar_center_text);
        cancelView = (TextView) findViewById(R.id.navi_left_cancel);
        submitButton = (Button) findViewById(R.id.btnShare);
        dateRow = findViewById(R.id.date);
        timeRow = findViewById(R.id.time);
        dateValue = (TextView) dateRow.findViewById(R.id.tv_right);
        timeValue = (TextView) timeRow.findViewById(R.id.tv_right);
    }

    @Override
    protected void setListener() {
        cancelView.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        dateRow.setOnClickListener(this);
        timeRow.setOnClickListener(this);
    }

    @Override
    protected void processBiz() {
        cancelView.setVisibility(View.VISIBLE);
        submitButton.setVisibility(View.VISIBLE);
        titleView.setText(getString(R.string.lose_time));
        submitButton.setText(R.string.complete);
        AppUtils.setItemText(dateRow, "", getString(R.string.lose_date), "");
        AppUtils.setItemText(timeRow, "", getString(R.string.lose_time), "");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.navi_left_cancel:
                // Finishing without setResult leaves the caller with Android's default cancelled
                // result.
                this.finish();
                break;
            case R.id.btnShare:
                submit();
                break;
            case R.id.date:
                showDatePicker();
                break;
            case R.id.time:
                showTimePicker();
                break;
        }
    }

    private void submit() {
        // Both texts must be non-null and non-empty; a rejected date sets dateText to null, so
        // that case lands here.
        if (TextUtils.isEmpty(dateText) || TextUtils.isEmpty(timeText)) {
            ToastUtils.showBottomToastRes(R.string.choosing_the_right_date_of_loss);
        } else {
            Intent data = new Intent();
            data.putExtra("date", dateText);
            data.putExtra("time", timeText);
            // Epoch millis of the combined date and time, the same whichever part was picked
            // first.
            data.putExtra("timeInMillis", pickedCalendar.getTimeInMillis());
            // Result code 1014 rather than RESULT_OK, so the caller must test for that value.
            setResult(1014, data);
            this.finish();
        }
    }

    private class TimeSetListener implements TimePickerDialog.OnTimeSetListener {

        private Context context;

        public TimeSetListener(Context context) {
            this.context = context;
        }

        @Override
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
            if (timeSet)
                return;

            // Only hour and minute change, and nothing is compared with now here; that check runs
            // only in onDateSet.
            pickedCalendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
            pickedCalendar.set(Calendar.MINUTE, minute);

            timeSet = true;
            view.setIs24HourView(true);
            // Neither part is zero-padded: 9 and 5 give "9:5".
            timeText = hourOfDay + ":" + minute;
            timeValue.setText(timeText);
            timeValue.setVisibility(View.VISIBLE);
        }
    }

    private class DateSetListener implements DatePickerDialog.OnDateSetListener {
        private Context context;

        private DateSetListener(Context context) {
            this.context = context;
        }

        /**
         * i is the year, i2 the zero-based month and i3 the day of month, as DatePickerDialog
         * reports them.
         */
        @Override
        public void onDateSet(DatePicker datePicker, int i, int i2, int i3) {
            if (dateSet) {
                return;
            }
            dateSet = false;

            pickedCalendar.set(Calendar.YEAR, i);
            pickedCalendar.set(Calendar.MONTH, i2);
            pickedCalendar.set(Calendar.DAY_OF_MONTH, i3); // month start with 0

            // The picked day keeps the time of day already in pickedCalendar (the time picked, if
            // any), so today counts as before now unless a later time was picked.
            if (pickedCalendar.before(Calendar.getInstance())) {
                long millis = pickedCalendar.getTimeInMillis();
                dateText = DateUtils.formatDate(millis);
                long days = DateUtils.daysSince(millis);
                // Only dates up to 3 days ago are accepted. A rejected date clears dateText, so
                // submit asks for a date again instead of returning the epoch from clear().
                if (days <= 3) {
                    dateValue.setText(dateText);
                    dateValue.setVisibility(View.VISIBLE);
                } else {
                    // clear() resets every field, hour and minute included.
                    pickedCalendar.clear();
                    dateText = null;
                    ToastUtils.showBottomToastRes(R.string.missing_data);
                }
            } else {
                // A moment at or after now is rejected with a prompt, and dateText is cleared.
                dateText = null;
                ToastUtils.showBottomToastRes(R.string.choosing_the_right_date_of_loss);
            }
        }
    }

    private void showTimePicker() {
        // The dialog opens on the current hour and minute in 24-hour mode; cancelling or touching
        // outside closes it without calling the listener.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());

        if (timeSetListener == null) {
            timeSetListener = new TimeSetListener(this);
        }

        timeSet = false;
        timeDialog = new TimePickerDialog(this, timeSetListener,
                calendar.get(Calendar.HOUR_OF_DAY),
                calendar.get(Calendar.MINUTE), true);
        timeDialog.setCancelable(true);
        timeDialog.setCanceledOnTouchOutside(true);
        timeDialog.show();
    }

    private void showDatePicker() {
        // The dialog opens on today; pickedCalendar keeps any hour and minute chosen earlier, so
        // the time may be picked before the date.
        Calendar today = Calendar.getInstance();

        if (dateSetListener == null) {
            dateSetListener = new DateSetListener(this);
        }

        // Reset for each dialog opening.
        dateSet = false;
        dateDialog = new DatePickerDialog(this, dateSetListener,
                today.get(Calendar.YEAR), today.get(Calendar.MONTH),
                today.get(Calendar.DAY_OF_MONTH));
        dateDialog.setCancelable(true);
        dateDialog.setCanceledOnTouchOutside(true);
        dateDialog.show();
    }

    @Override
    public void refresh(Object... param) {

    }
}
