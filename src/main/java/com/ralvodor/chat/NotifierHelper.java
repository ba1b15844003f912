/*
 * Decides whether the notification title color contrasts enough with black. It builds a probe
 * notification, inflates its content view, and reads the title TextView's color. The result is
 * cached in static fields: once callCount is positive, isTitleColorUsable returns the stored
 * sameColor result without probing again. callCount is incremented inside the probe, while
 * sameColor is set by the comparison that follows it.
 */
package com.ralvodor.chat;

import android.app.Notification;
import android.content.Context;
import android.graphics.Color;
import android.support.v4.app.NotificationCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ralvodor.notification.NotificationHelper;
import com.ralvodor.util.AppLog;

public class NotifierHelper {
	private static String titleProbe = "notifiertest";
	private static int probedColor;
	public static boolean sameColor;
	public static int callCount;

	private static int getNotificationTextColor(Context context) {
		NotificationCompat.Builder builder = NotificationHelper.getInstance().createBuilder(context);
		builder.setContentTitle(titleProbe);
		Notification notification = builder.build();
		ViewGroup root = null;
		TextView titleView = null;
		try {
			// Inflation errors are swallowed, which leaves root or titleView null and drives the
			// fallback below.
			root = (ViewGroup) notification.contentView.apply(context, new FrameLayout(context));
			titleView = (TextView) root.findViewById(android.R.id.title);
		} catch (Throwable e) {
		}
		if (titleView != null) {
			callCount++;
			AppLog.logDebugTagged("NotifierHelper", "NotifierHelper--2--->" + titleView.getCurrentTextColor());
			return titleView.getCurrentTextColor();
		}
		// Fallback: walks the view tree for a TextView showing the probe title. If none is found,
		// probedColor keeps its earlier value, 0 at first, which compares as black after the alpha
		// is forced to opaque.
		visitViews(root, new ViewVisitor() {
			@Override
			public void visit(View view) {
				if (view instanceof TextView) {
					TextView textView = (TextView) view;
					if (titleProbe.equals(textView.getText().toString())) {
						probedColor = textView.getCurrentTextColor();
					}
				}
			}
		});
		callCount++;
		return probedColor;
	}

	/**
	 * Visits views depth-first, each parent before its children.
	 */
	private static void visitViews(View view, ViewVisitor visitor) {
		if (view == null || visitor == null)
			return;
		visitor.visit(view);
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				visitViews(group.getChildAt(i), visitor);
			}
		}
	}

	private interface ViewVisitor {
		void visit(View v);
	}

	/**
	 * Alpha is forced to opaque, and colors count as similar when their RGB distance is under 180.
	 * Example: black against 0xFF808080 differs by 128 per channel, giving about 221.7, which is
	 * not similar; against 0xFF606060 it differs by 96 per channel, giving about 166.3, which is
	 * similar.
	 */
	private static boolean isColorSimilar(int color1, int color2) {
		int pixelDiff = 180;
		int r = 0xFF000000 | color1;
		int g = 0xFF000000 | color2;
		int redDiff = Color.red(r) - Color.red(g);
		int blueDiff = Color.blue(r) - Color.blue(g);
		int greenDiff = Color.green(r) - Color.green(g);
		double distance = Math.sqrt(redDiff * redDiff + greenDiff * greenDiff + blueDiff * blueDiff);
		if (distance < pixelDiff) {
			sameColor = true;
			return true;
		}
		sameColor = false;
		return false;
	}

	/**
	 * The title color is usable when it is not close to black.
	 */
	public static boolean isTitleColorUsable(Context context) {
		if (callCount > 0) {
			return !sameColor;
		}
		return !isColorSimilar(0xFF000000, getNotificationTextColor(context));
	}
}
