/* Stand-in for Android-PickerView (com.bigkoo.pickerview, not served): collects the picker's texts, colours,
   sizes and starting rows for OptionsPickerView. Only the settings the app uses. */
package com.bigkoo.pickerview.builder;

import android.content.Context;

import com.bigkoo.pickerview.listener.OnOptionsSelectChangeListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;

public class OptionsPickerBuilder {
    public final Context context;
    public final OnOptionsSelectListener selectListener;
    public OnOptionsSelectChangeListener changeListener;
    public String submitText = "确定";
    public String cancelText = "取消";
    public String titleText = "";
    public int buttonTextSize = 17;
    public int titleSize = 18;
    /**
     * contentTextSize, textColorCenter, dividerColor, lineSpacingMultiplier and centerLabel are
     * kept here, but OptionsPickerView never reads them; the library styles its wheels with them.
     */
    public int contentTextSize = 18;
    public int titleColor = 0xFF000000;
    public int submitColor = 0xFF057DFF;
    public int cancelColor = 0xFF057DFF;
    public int textColorCenter = 0xFF2A2A2A;
    public int dividerColor = 0xFFD5D5D5;
    public float lineSpacingMultiplier = 1.6f;
    public boolean centerLabel = true;
    public boolean outSideCancelable = true;
    public boolean cyclic1, cyclic2, cyclic3;
    public int option1, option2, option3;
    /**
     * isDialog is stored but never read: the picker here always opens as a Dialog, whereas the
     * library, unless isDialog(true) is set, docks it at the bottom of the activity's window.
     */
    public boolean dialog;

    public OptionsPickerBuilder(Context context, OnOptionsSelectListener listener) {
        this.context = context;
        this.selectListener = listener;
    }

    public OptionsPickerBuilder setOptionsSelectChangeListener(OnOptionsSelectChangeListener l) { changeListener = l; return this; }
    public OptionsPickerBuilder setSubmitText(String s) { submitText = s; return this; }
    public OptionsPickerBuilder setCancelText(String s) { cancelText = s; return this; }
    public OptionsPickerBuilder setTitleText(String s) { titleText = s; return this; }
    public OptionsPickerBuilder setSubCalSize(int sp) { buttonTextSize = sp; return this; }
    public OptionsPickerBuilder setTitleSize(int sp) { titleSize = sp; return this; }
    public OptionsPickerBuilder setContentTextSize(int sp) { contentTextSize = sp; return this; }
    public OptionsPickerBuilder setTitleColor(int c) { titleColor = c; return this; }
    public OptionsPickerBuilder setSubmitColor(int c) { submitColor = c; return this; }
    public OptionsPickerBuilder setCancelColor(int c) { cancelColor = c; return this; }
    public OptionsPickerBuilder setTextColorCenter(int c) { textColorCenter = c; return this; }
    public OptionsPickerBuilder setDividerColor(int c) { dividerColor = c; return this; }
    public OptionsPickerBuilder setLineSpacingMultiplier(float m) { lineSpacingMultiplier = m; return this; }
    public OptionsPickerBuilder isCenterLabel(boolean b) { centerLabel = b; return this; }
    public OptionsPickerBuilder setOutSideCancelable(boolean b) { outSideCancelable = b; return this; }
    public OptionsPickerBuilder setCyclic(boolean c1, boolean c2, boolean c3) { cyclic1 = c1; cyclic2 = c2; cyclic3 = c3; return this; }
    public OptionsPickerBuilder setSelectOptions(int o1, int o2, int o3) { option1 = o1; option2 = o2; option3 = o3; return this; }
    public OptionsPickerBuilder isDialog(boolean b) { dialog = b; return this; }

    public <T> OptionsPickerView<T> build() {
        return new OptionsPickerView<>(this);
    }
}
