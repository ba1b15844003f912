package com.ralvodor.util;

import android.app.Activity;
import android.graphics.Color;

import com.b.a.b.a_2;
import com.b.a.d.d_2;
import com.b.a.d.e_2;
import com.b.a.f.b_2;

public class PickerStyleUtil {
	
	/**
	 * Holds the last city picker created, shared across all callers.
	 */
	protected static   b_2 pickerDialog;
	
	public static a_2 styleTitle(a_2 pbuilder)
    {
        // The title and content styles share the same accent colours and line spacing; they differ
        // in text size and colour.
        pbuilder.c("title")
                .a(Color.parseColor("#11DBFF"))
                .b(Color.parseColor("#999999"))
                .j(0xFF888888)
                .a(2.2f)
                .k(Color.parseColor("#11DBFF"))
                .i(16);
        return pbuilder;
    }
	
	public static a_2 styleContent(a_2 pbuilder)
	{
        pbuilder.j(0xFF444444)
                .i(20)
                .a(Color.parseColor("#11DBFF"))
                .b(Color.parseColor("#999999"))
                .a(2.2f)
                .b(true);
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
	public static b_2 showCityPicker(Activity activity,
			e_2 p, d_2 d) {
		// The orange colour 0xFFF9731E is applied to the title and to both buttons.
		pickerDialog = new a_2(activity, p)
        .a(d)
            .a("确定")
            .b("取消")
            .c("城市选择")
            .g(18)
            .h(20)
            .f(0xFFF9731E)
            .a(0xFFF9731E)
            .b(0xFFF9731E)
            .c(false).a(false, false, false)
            .a(0, 0, 0).b(false)
            .d(true).a();
		return pickerDialog;
	}
}
