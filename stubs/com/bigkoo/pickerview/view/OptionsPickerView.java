/* Stand-in for Android-PickerView (com.bigkoo.pickerview, not served): a dialog with up to three linked wheel
   columns (second and third depend on the rows above), a title and cancel/submit buttons; submit reports the
   chosen rows to the builder's listener. */
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;

import java.util.Collections;
import java.util.List;

public class OptionsPickerView<T> {
    private final OptionsPickerBuilder b;
    private final NumberPicker[] wheels = new NumberPicker[3];
    private List<T> items1;
    private List<List<T>> items2;
    private List<List<List<T>>> items3;
    private Dialog dialog;

    public OptionsPickerView(OptionsPickerBuilder builder) {
        this.b = builder;
    }

    public void setPicker(List<T> options1, List<List<T>> options2, List<List<List<T>>> options3) {
        items1 = options1;
        items2 = options2;
        items3 = options3;
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void dismiss() {
        if (dialog != null) dialog.dismiss();
    }

    public void show() {
        LinearLayout root = new LinearLayout(b.context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(0xFFFFFFFF);

        LinearLayout bar = new LinearLayout(b.context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        Button cancel = button(b.cancelText, b.cancelColor);
        TextView title = new TextView(b.context);
        title.setText(b.titleText);
        title.setTextColor(b.titleColor);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, b.titleSize);
        title.setGravity(Gravity.CENTER);
        Button submit = button(b.submitText, b.submitColor);
        bar.addView(cancel);
        bar.addView(title, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(submit);
        root.addView(bar);

        LinearLayout columns = new LinearLayout(b.context);
        for (int i = 0; i < 3; i++) {
            // The wheels are platform NumberPickers, so the builder's content text size, centre
            // text colour, divider colour, line spacing and centre label take no effect, unlike
            // the library's own wheel views.
            NumberPicker p = new NumberPicker(b.context);
            p.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
            final int col = i;
            p.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    refill(col + 1);
                    if (b.changeListener != null) {
                        b.changeListener.onOptionsSelectChanged(sel(0), sel(1), sel(2));
                    }
                }
            });
            wheels[i] = p;
            columns.addView(p, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
        root.addView(columns);

        fill(0, items1, b.option1, b.cyclic1);
        refill(1);
        if (items2 != null) wheels[1].setValue(clamp(b.option2, wheels[1]));
        refill(2);
        if (items3 != null) wheels[2].setValue(clamp(b.option3, wheels[2]));

        // This is a plain Dialog whatever isDialog says; the library shows a dialog only after
        // isDialog(true) and otherwise adds the picker to the bottom of the window.
        dialog = new Dialog(b.context);
        dialog.setContentView(root);
        dialog.setCanceledOnTouchOutside(b.outSideCancelable);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (b.selectListener != null) {
                    b.selectListener.onOptionsSelect(sel(0), sel(1), sel(2), v);
                }
                dismiss();
            }
        });
        dialog.show();
    }

    private Button button(String text, int color) {
        Button btn = new Button(b.context);
        btn.setText(text);
        btn.setTextColor(color);
        btn.setTextSize(TypedValue.COMPLEX_UNIT_SP, b.buttonTextSize);
        btn.setBackgroundColor(0);
        return btn;
    }

    /** Column col's rows follow the rows chosen in the columns before it. */
    private void refill(int col) {
        if (col == 1) {
            fill(1, items2 == null || sel(0) >= items2.size() ? null : items2.get(sel(0)), 0, b.cyclic2);
            refill(2);
        } else if (col == 2) {
            List<T> rows = null;
            if (items3 != null && sel(0) < items3.size()) {
                List<List<T>> byCity = items3.get(sel(0));
                if (byCity != null && sel(1) < byCity.size()) rows = byCity.get(sel(1));
            }
            fill(2, rows, 0, b.cyclic3);
        }
    }

    private void fill(int col, List<T> rows, int selected, boolean cyclic) {
        NumberPicker p = wheels[col];
        List<T> list = rows == null ? Collections.<T>emptyList() : rows;
        p.setVisibility(rows == null || (col > 0 && list.isEmpty() && isLastEmpty(col)) ? View.GONE : View.VISIBLE);
        p.setDisplayedValues(null);
        p.setMinValue(0);
        p.setMaxValue(Math.max(0, list.size() - 1));
        if (!list.isEmpty()) {
            String[] names = new String[list.size()];
            for (int i = 0; i < names.length; i++) names[i] = String.valueOf(list.get(i));
            p.setDisplayedValues(names);
        }
        p.setWrapSelectorWheel(cyclic);
        p.setValue(clamp(selected, p));
    }

    private boolean isLastEmpty(int col) {
        return col == 2 ? items3 == null : items2 == null;
    }

    private int sel(int col) {
        return wheels[col] == null || wheels[col].getVisibility() != View.VISIBLE ? 0 : wheels[col].getValue();
    }

    private static int clamp(int v, NumberPicker p) {
        return Math.max(p.getMinValue(), Math.min(p.getMaxValue(), v));
    }
}
