/* Stand-in for the Reaper ad aggregator's dislike dialog: lists why the user does not want an ad and hands the picked reason to the callback. */
package com.norrinix;

import android.app.Activity;
import android.app.AlertDialog;

import java.util.ArrayList;
import java.util.List;

public class DislikeDialog {
    public interface DislikeCallback {
        void click(DislikeOption option);
    }

    public static class DislikeOption {
        private final String name;

        public DislikeOption(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }

    private final Activity activity;
    private final List<DislikeOption> options;
    private final DislikeCallback callback;

    public DislikeDialog(Activity activity, List<DislikeOption> options, DislikeCallback callback) {
        this.activity = activity;
        this.options = options;
        this.callback = callback;
    }

    /** The reasons the dialog offers. */
    public static List<DislikeOption> buildOptions() {
        List<DislikeOption> options = new ArrayList<>();
        options.add(new DislikeOption("不感兴趣"));
        options.add(new DislikeOption("内容质量差"));
        options.add(new DislikeOption("看过了"));
        return options;
    }

    public void show() {
        CharSequence[] names = new CharSequence[options.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = options.get(i).getName();
        }
        new AlertDialog.Builder(activity)
                .setItems(names, (dialog, which) -> {
                    dialog.dismiss();
                    if (callback != null) {
                        callback.click(options.get(which));
                    }
                })
                .show();
    }
}
