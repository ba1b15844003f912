/* Stand-in for the Reaper ad aggregator's scheduled open-or-install dialog: remembers when an ad was last displayed, which the dialog's schedule waits on. */
package com.norrinix;

import android.content.Context;

public final class ScheduleDialog {
    private ScheduleDialog() {
    }

    public static void onAdDisplayed(Context context, AdInfo2 adInfo) {
        PreferenceStore.putString(context, "schedule_dialog_last_display", String.valueOf(System.currentTimeMillis()));
    }
}
