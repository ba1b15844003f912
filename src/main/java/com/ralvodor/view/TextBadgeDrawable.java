/*
 * Draws a badge: a filled rounded rectangle in a fixed color, the given bitmap scaled to half the
 * badge's height near its right end, and white text to the left of the bitmap. The constructor
 * derives the bounds from the text size, and draw() lays out each part within those bounds.
 */
package com.ralvodor.view;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;

public class TextBadgeDrawable extends BitmapDrawable {

	private Rect badgeRect;

	private int badgeColor = Color.parseColor("#7bbedf");

	private String badgeText;
	
	public TextBadgeDrawable(Resources res, Bitmap icon, String text, float textSize) {
		super(res, icon);
		badgeText = text;
		// For example, a textSize of 20 gives a height of 22 and a width of 77, and the badge
		// rectangle spans x 5 to 72, leaving 5 px empty on each side.
		int height = (int) (textSize + 2);
		int width = (int) (height * 3.5f);
		setBounds(0, 0, width, height);
		badgeRect = new Rect(5, 0, width - 5, height);
	}

	@Override
	public void draw(Canvas canvas) {
		canvas.save();
		Paint paint = getPaint();
		paint.setColor(badgeColor);
		canvas.drawRoundRect(new RectF(badgeRect), 4, 4, paint);
		Bitmap bitmap = getBitmap();
		int width = badgeRect.right - badgeRect.left;
		int height = badgeRect.bottom - badgeRect.top;
		// The icon is half the badge's height and keeps the bitmap's aspect ratio. For example, a
		// 67x22 badge gives imgHeight 11, a 20x10 bitmap gives imgWidth 22, and with the 4 px
		// inset the icon spans x 41 to 63.
		int imgHeight = (int) (height * 1f / 2);
		int imgWidth = (int) (imgHeight * 1f * bitmap.getWidth() / bitmap.getHeight());
		int moreInset = 4;
		Rect rect = new Rect(width - moreInset - imgWidth, (height - imgHeight) / 2, width - moreInset, (height + imgHeight) / 2);
		canvas.drawBitmap(bitmap, null, new RectF(rect), paint);
		paint.setColor(Color.WHITE);
		// The text size is 1.25 times the icon height, and the text starts at x 15 with its
		// baseline on the icon's bottom edge.
		paint.setTextSize((rect.bottom - rect.top) * 1.25f);
		canvas.drawText(badgeText, 15, rect.bottom, paint);
		canvas.restore();
	}

}
