/*
 * Shows one Permission as a vertical block, with its title above its description, built in code.
 */
package com.vivo.ad.view;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vivo.ad.model.Permission;
import com.ralvodor.util.DisplayUtil;

public class PermissionViewHolder extends AdViewHolder<Permission> {

    /**
     * Assigned inside createView, which the superclass constructor calls. The fields have no
     * initializers, so those assignments survive the rest of construction; adding "= null" here
     * would wipe them.
     */
    private TextView titleView;
    private TextView describeView;
    private LinearLayout container;

    public PermissionViewHolder(Context context) {
        super(context);
    }

    @Override
    protected void refresh() {
        Permission model = getModel();
        if (model != null) {
            titleView.setText(model.getTitle());
            // The appended newline gives the description an extra trailing line, adding space
            // below the text.
            describeView.setText(model.getDescribe() + "\n");
        }
    }

    @Override
    protected View createView() {
        if (context == null) {
            return null;
        }

        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        titleView.setTextColor(Color.parseColor(""));

        describeView = new TextView(context);
        describeView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
        describeView.setTextColor(Color.parseColor(""));

        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
        container.addView(titleView);
        container.addView(describeView);

        int padding = DisplayUtil.dipToPx(context, 20.0F);
        int margintopSmallSize = DisplayUtil.dipToPx(context, 10.0F);
        DisplayUtil.dipToPx(context, 38.33F);
        DisplayUtil.dipToPx(context, 23.0F);
        // Padding is 20 dp on the left and 10 dp on top, with the right and bottom kept at 0.
        container.setPadding(padding, margintopSmallSize, 0, 0);
        return container;

    }
}
