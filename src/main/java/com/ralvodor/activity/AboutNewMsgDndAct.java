/*
 * Keeps the do-not-disturb switch and times in LocalPrefs. processBiz shows the stored values,
 * with defaults of off and "00:00", and only afterwards attaches the switch listener. Every change
 * is written at once: the switch on toggle, and a time when the picker dialog is confirmed.
 */
package com.ralvodor.activity;

import android.app.TimePickerDialog;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.TimePicker;

import com.ralvodor.R;
import com.ralvodor.chat2.AppConstants;
import com.ralvodor.view.SlideSwitch;

import java.util.Locale;

import prefs.LocalPrefs;

/**
 * Do-not-disturb setting opened from the message alerts screen: a switch and the start and end
 * times ("HH:mm"), stored under the keys the message alerts screen reads back on resume.
 */
public class AboutNewMsgDndAct extends FrameBaseActivity {

    private View backButton;
    private SlideSwitch dndSwitch;
    private TextView startText;
    private TextView endText;

    @Override
    protected void loadLayout() {
        setContentView(R.layout.activity_aboutnewmsg_dnd);
        // Prefs are initialised here, in loadLayout, so they are ready before processBiz reads
        // them.
        LocalPrefs.init(this);
    }

    @Override
    protected void findViewById() {
        backButton = findViewById(R.id.navi_bar_leftbtn);
        dndSwitch = (SlideSwitch) findViewById(R.id.dnd_switch);
        startText = (TextView) findViewById(R.id.dnd_start_time);
        endText = (TextView) findViewById(R.id.dnd_end_time);
    }

    @Override
    protected void setListener() {
        backButton.setOnClickListener(this);
        startText.setOnClickListener(this);
        endText.setOnClickListener(this);
    }

    @Override
    protected void processBiz() {
        dndSwitch.setChecked(LocalPrefs.getBoolean(AppConstants.NEW_MSG_DND_KEY, false));
        startText.setText(LocalPrefs.getString(AppConstants.NEW_MSG_DND_START_KEY, "00:00"));
        endText.setText(LocalPrefs.getString(AppConstants.NEW_MSG_DND_END_KEY, "00:00"));
        // The listener is attached after setChecked, so showing the stored state does not write it
        // back.
        dndSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                LocalPrefs.putBoolean(AppConstants.NEW_MSG_DND_KEY, isChecked);
            }
        });
    }

    @Override
    public void refresh(Object... param) {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.navi_bar_leftbtn:
                finish();
                break;
            case R.id.dnd_start_time:
                pickTime(startText, AppConstants.NEW_MSG_DND_START_KEY);
                break;
            case R.id.dnd_end_time:
                pickTime(endText, AppConstants.NEW_MSG_DND_END_KEY);
                break;
        }
    }

    private void pickTime(final TextView target, final String key) {
        // The dialog starts at the stored time split on ":". For example, "07:30" gives hour 7 and
        // minute 30. Values written by this class always have that form.
        String[] current = LocalPrefs.getString(key, "00:00").split(":");
        new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                // Locale.US with %02d keeps ASCII, zero-padded digits. For example, hour 7 and
                // minute 5 give "07:05", which pickTime can split and parse again.
                String time = String.format(Locale.US, "%02d:%02d", hourOfDay, minute);
                LocalPrefs.putString(key, time);
                target.setText(time);
            }
        }, Integer.parseInt(current[0]), Integer.parseInt(current[1]), true).show();
    }
}
