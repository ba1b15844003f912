/*
 * Enables a submit button only while every watched input is filled, meaning text views are
 * non-empty and radio groups have a checked button. A lazily created singleton holds the watched
 * list, one shared text watcher and one checked-change listener. reset must run before watch or
 * unwatch because it creates the list. setSubmitButton must run before any input changes, because
 * the state update throws when no button is set. The button is re-evaluated only from those
 * listener callbacks, not when views are added.
 */
package com.ralvodor.sharelibrary.helper;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class SubmitButtonEnabler {

    private static SubmitButtonEnabler instance;

    private List<View> watchedViews = null;

    private TextView submitButton;

    private TextChangeWatcher textWatcher = null;

    private CheckedChangeListener checkedListener;

    public static SubmitButtonEnabler getInstance() {
        if (instance == null) {
            instance = new SubmitButtonEnabler();
        }
        return instance;
    }

    public void reset() {
        if (watchedViews == null) {
            watchedViews = new ArrayList<>();
        } else {
            watchedViews.clear();
        }
        textWatcher = new TextChangeWatcher();
        checkedListener = new CheckedChangeListener();
    }

    public void watch(View... views) {
        for (View view : views) {
            // Duplicates are ignored, so each view gets the listener once.
            if (!watchedViews.contains(view)) {
                // This takes over a radio group's single checked-change listener slot, replacing
                // any listener set elsewhere.
                if (view instanceof RadioGroup) {
                    ((RadioGroup) view).setOnCheckedChangeListener(checkedListener);
                } else if (view instanceof TextView) {
                    ((TextView) view).addTextChangedListener(textWatcher);
                }
                watchedViews.add(view);
            }
        }
    }

    public void unwatch(View... views) {
        for (View view : views) {
            if (watchedViews.contains(view)) {
                if (view instanceof RadioGroup) {
                    ((RadioGroup) view).setOnCheckedChangeListener(null);
                } else if (view instanceof TextView) {
                    ((TextView) view).removeTextChangedListener(textWatcher);
                }
                watchedViews.remove(view);
            }
        }
    }

    private void updateSubmitState() {
        // c counts filled views from the start of the list and stops at the first empty one; for
        // example, [filled text, unchecked group, filled text] gives 1 of 3, so the button is
        // disabled.
        int c = 0;
        for (int i = 0; i < watchedViews.size(); i++) {
            if (watchedViews.get(i) instanceof RadioGroup) {
                // With no selection the group reports -1, so it counts as empty.
                if (((RadioGroup) watchedViews.get(i)).getCheckedRadioButtonId() <= 0) {
                    break;
                }
            } else if (watchedViews.get(i) instanceof TextView) {
                if (TextUtils.isEmpty(((TextView) watchedViews.get(i)).getText().toString())) {
                    break;
                }
            } else {
                // other views always count as filled
                c++;
                continue;
            }
            c++;
        }
        if (submitButton == null) {
            throw new NullPointerException("你至少得调用setSubmitButton（）方法设置一个提交按钮吧");
        }
        // An empty list gives 0 == 0 and enables the button.
        submitButton.setEnabled(c == watchedViews.size());
    }

    public void setSubmitButton(TextView btn) {
        this.submitButton = btn;
    }

    private class TextChangeWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            updateSubmitState();
        }
    }

    private class CheckedChangeListener implements RadioGroup.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            updateSubmitState();
        }
    }


}
