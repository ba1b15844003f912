/*
 * Configures the options picker builder from the pickerview library. The two style helpers apply a
 * shared look to a caller-supplied builder and return the same builder for further chaining.
 * showCityPicker builds a city picker dialog with three columns. The built view is stored in a
 * static field, so each call replaces the previous one.
 */
package com.ralvodor.util;

import android.app.Activity;
import android.graphics.Color;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectChangeListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;

public class PickerStyleUtil {
	
	/**
	 * Written only by showCityPicker and overwritten on each call; the two style helpers never
	 * touch it.
	 */
	protected static   OptionsPickerView pickerDialog;
	
	public static OptionsPickerBuilder styleTitle(OptionsPickerBuilder pbuilder)
    {
        // Sets the literal title "title", and the 2.2 line spacing multiplier widens the gap
        // between wheel rows.
        pbuilder.setTitleText("title")
                .setSubmitColor(Color.parseColor("#11DBFF"))
                .setCancelColor(Color.parseColor("#999999"))
                .setTextColorCenter(0xFF888888)
                .setLineSpacingMultiplier(2.2f)
                .setDividerColor(Color.parseColor("#11DBFF"))
                .setContentTextSize(16);
        return pbuilder;
    }
	
	public static OptionsPickerBuilder styleContent(OptionsPickerBuilder pbuilder)
	{
        // Unlike styleTitle, this sets no title or divider color, uses darker and larger center
        // text, and turns on center labels.
        pbuilder.setTextColorCenter(0xFF444444)
                .setContentTextSize(20)
                .setSubmitColor(Color.parseColor("#11DBFF"))
                .setCancelColor(Color.parseColor("#999999"))
                .setLineSpacingMultiplier(2.2f)
                .isCenterLabel(true);
        return pbuilder;
	}
	
	/**
     * 创建城市选择器
	 * @param activity 
	 * @param p 
	 * @param d 
	 * 
	 * @return dialog
	 */
	public static OptionsPickerView showCityPicker(Activity activity,
			OnOptionsSelectListener p, OnOptionsSelectChangeListener d) {
		// The view is only built and never shown here, so the caller must show the returned view.
		// p receives the confirmed selection and d is told as the wheels move. Outside taps don't
		// dismiss it, the columns don't wrap, and the selection starts at the first item of each
		// column.
		pickerDialog = new OptionsPickerBuilder(activity, p)
        .setOptionsSelectChangeListener(d)
            .setSubmitText("确定")
            .setCancelText("取消")
            .setTitleText("城市选择")
            .setSubCalSize(18)
            .setTitleSize(20)
            .setTitleColor(0xFFF9731E)
            .setSubmitColor(0xFFF9731E)
            .setCancelColor(0xFFF9731E)
            .setOutSideCancelable(false).setCyclic(false, false, false)
            .setSelectOptions(0, 0, 0).isCenterLabel(false)
            .isDialog(true).build();
		return pickerDialog;
	}
}
