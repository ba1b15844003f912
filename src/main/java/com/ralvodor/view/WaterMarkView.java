/*
 * An image view that, when it has no drawable, paints a WaterMarkDrawable: a source bitmap scaled
 * to the view's height at the left, an icon in the bottom-left corner, and wrapped text beside the
 * icon. The constructor decodes both bitmaps from XML resource ids and copies the size, padding,
 * text and shadow attributes into the drawable, falling back to its dp and sp defaults, then
 * pushes the text settings into the drawable's TextPaint. setMarkContent clears any image drawable
 * so the watermark is painted again.
 */
package com.ralvodor.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;

import com.ralvodor.sharelibrary.R;
import com.ralvodor.util.DisplayUtil;

public class WaterMarkView extends AppCompatImageView {

	private final Bitmap sourceBitmap;

	private WaterMarkDrawable markDrawable;

	public WaterMarkView(Context context) {
		this(context, null, 0);
	}

	public WaterMarkView(Context context, @Nullable AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public WaterMarkView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.WaterMarkView, defStyleAttr, 0);
		int markSource = typedArray.getResourceId(R.styleable.WaterMarkView_wmv_markSource, 0);
		int markIcon = typedArray.getResourceId(R.styleable.WaterMarkView_wmv_markIcon, 0);
		sourceBitmap = BitmapFactory.decodeResource(context.getResources(), markSource);
		Bitmap iconBitmap = BitmapFactory.decodeResource(context.getResources(), markIcon);
		markDrawable = new WaterMarkDrawable(context, sourceBitmap, iconBitmap);
		// Each attribute read passes the drawable's current default, so a missing attribute keeps
		// the default set by initDefaults.
		markDrawable.iconSize = typedArray.getDimension(R.styleable.WaterMarkView_wmv_markIconSize, markDrawable.iconSize);
		markDrawable.iconPadding = typedArray.getDimension(R.styleable.WaterMarkView_wmv_markIconPadding, markDrawable.iconPadding);
		markDrawable.markText = typedArray.getString(R.styleable.WaterMarkView_wmv_markText);
		markDrawable.markTextColor = typedArray.getColor(R.styleable.WaterMarkView_wmv_markTextColor, markDrawable.markTextColor);
		markDrawable.markTextSize = typedArray.getDimension(R.styleable.WaterMarkView_wmv_markTextSize, markDrawable.markTextSize);
		markDrawable.markTextPadding = typedArray.getDimension(R.styleable.WaterMarkView_wmv_markTextPadding, markDrawable.markTextPadding);
		markDrawable.markTextShadowRadius = typedArray.getDimension(R.styleable.WaterMarkView_wmv_markTextShadowRadius, markDrawable.markTextShadowRadius);
		markDrawable.markTextShadowX = typedArray.getDimension(R.styleable.WaterMarkView_wmv_markTextShadowX, markDrawable.markTextShadowX);
		markDrawable.markTextShadowY = typedArray.getDimension(R.styleable.WaterMarkView_wmv_markTextShadowY, markDrawable.markTextShadowY);
		markDrawable.markTextShadowColor = typedArray.getColor(R.styleable.WaterMarkView_wmv_markTextShadowColor, markDrawable.markTextShadowColor);
		typedArray.recycle();
		// This must run after the attributes are read, because initDefaults applied only the
		// defaults to the paint; later changes to the text color, size or shadow fields also need
		// another call.
		markDrawable.applyTextPaint();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// A drawable set on the view takes precedence, and the watermark is painted only when
		// there is none.
		if (getDrawable() != null) {
			super.onDraw(canvas);
		} else {
			if (markDrawable != null) {
				// The bounds are reset to the view's size on every draw, so the watermark follows
				// the current layout.
				markDrawable.getBounds().set(0, 0, getWidth(), getHeight());
				markDrawable.draw(canvas);
			}
		}
	}

	public void setMarkContent(Bitmap markBitmap, Bitmap iconBitmap, String markText) {
		if (markDrawable != null) {
			// Clearing the image drawable makes onDraw take the watermark branch. Only the content
			// changes; the text paint settings are left as they are.
			setImageDrawable(null);
			markDrawable.markBitmap = markBitmap;
			markDrawable.iconBitmap = iconBitmap;
			markDrawable.markText = markText;
			invalidate();
		}
	}

	public WaterMarkDrawable getMarkDrawable() {
		return markDrawable;
	}


	public static class WaterMarkDrawable extends BitmapDrawable {

		private Paint paint;

		private TextPaint textPaint;

		public Bitmap markBitmap;

		public Bitmap iconBitmap;

		private Rect markRect;

		private Rect iconRect;

		public float iconSize;

		public float iconPadding;

		public String markText;

		public int markTextColor;

		public float markTextSize;

		public float markTextPadding;

		public float markTextShadowRadius;

		public float markTextShadowX;

		public float markTextShadowY;

		public int markTextShadowColor;

		public WaterMarkDrawable(Context context, Bitmap markBitmap, Bitmap iconBitmap) {
			super(context.getResources(), markBitmap);
			this.markBitmap = markBitmap;
			this.iconBitmap = iconBitmap;
			paint = new Paint();
			paint.setAntiAlias(true);
			textPaint = new TextPaint();
			textPaint.setAntiAlias(true);
			markRect = new Rect();
			iconRect = new Rect();
			initDefaults(context);
		}

		/**
		 * These are the defaults that the XML attributes can override; sizes are converted from dp
		 * or sp to pixels for this context.
		 */
		private void initDefaults(Context context) {
			iconSize = DisplayUtil.dipToPx(context, 30f);
			iconPadding = DisplayUtil.dipToPx(context, 10f);
			markText = "";
			markTextColor = Color.WHITE;
			markTextSize = DisplayUtil.spToPx(context, 14f);
			markTextPadding = DisplayUtil.dipToPx(context, 4f);
			markTextShadowRadius = DisplayUtil.dipToPx(context, 1f);
			markTextShadowX = DisplayUtil.dipToPx(context, 1f);
			markTextShadowY = DisplayUtil.dipToPx(context, 1f);
			markTextShadowColor = 0xA0000000;
			applyTextPaint();
		}

		public void applyTextPaint() {
			textPaint.setTextSize(markTextSize);
			textPaint.setColor(markTextColor);
			textPaint.setShadowLayer(markTextShadowRadius, markTextShadowX, markTextShadowY, markTextShadowColor);
		}

		@Override
		public void draw(Canvas canvas) {
			canvas.save();
			int width, height;
			height = getBounds().height();
			if (markBitmap != null) {
				// The bitmap is scaled to the full height while keeping its aspect ratio. For
				// example, a height of 200 and a 300x150 bitmap give a width of 400.
				float m = 1f * height * markBitmap.getWidth() / markBitmap.getHeight();
				width = (int) m;
				markRect.set(0, 0, width, height);
				canvas.drawBitmap(markBitmap, null, markRect, paint);
			}
			int left = (int) iconPadding;
			// The icon's bottom edge sits iconPadding above the bottom. For example, a height of
			// 200, a padding of 30 and a size of 90 give top 80.
			int top = (int) (height - iconPadding - iconSize);
			// The icon's width follows its aspect ratio, and the text is drawn only when the icon
			// is drawn.
			if (iconBitmap != null && iconBitmap.getHeight() > 0) {
				float scale = iconSize * iconBitmap.getWidth() /  iconBitmap.getHeight();
				int right = (int) (left + scale);
				int bottom = (int) (top + iconSize);
				paint.setShader(null);
				iconRect.set(left, top, right, bottom);
				canvas.drawBitmap(iconBitmap, null, iconRect, paint);
				if (markText != null) {
					float translateX = right + markTextPadding;
					Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
					// The text is shifted down from the icon's top by half of abs(descent -
					// |ascent|). For example, an ascent of -40 and a descent of 10 give a shift of
					// 15.
					float translateY = top + (int)Math.abs(fontMetrics.descent - Math.abs(fontMetrics.ascent)) / 2;
					int textWidth = (int) (getBounds().width() - translateX);
					canvas.translate(translateX, translateY);
					// StaticLayout wraps the text within the width left between the text's start
					// and the right edge of the bounds, using a spacing multiplier of 1, no extra
					// spacing and font padding included.
					StaticLayout staticLayout = new StaticLayout(markText, textPaint, textWidth, Layout.Alignment.ALIGN_NORMAL, 1, 0, true);
					staticLayout.draw(canvas);
				}
			}
			// restore() undoes the translation made for the text, along with the save made at the
			// start of draw().
			canvas.restore();
		}
	}

}
