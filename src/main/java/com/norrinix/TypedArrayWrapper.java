/*
 * Wraps an Android TypedArray of styled attributes together with the Context that produced it, and
 * forwards most reads unchanged. Drawables and color state lists that reference a resource id are
 * loaded through ResourceLoader or DrawableCache instead of the array. Where a value has no id,
 * the read falls back to the array. Instances come from the obtain factories. recycle must be the
 * last call because it releases the underlying array.
 */
package com.norrinix;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import android.support.annotation.RestrictTo;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class TypedArrayWrapper {
    /**
     * Scratch value created lazily and reused by getType on older platforms and by getFont, which
     * avoids an allocation on each call. Every use overwrites its contents.
     */
    public TypedValue cachedTypedValue;
    public final Context context;
    public final TypedArray typedArray;

    public TypedArrayWrapper(Context context, TypedArray typedArray) {
        this.context = context;
        this.typedArray = typedArray;
    }

    /**
     * Each obtain overload calls the matching Context.obtainStyledAttributes variant and wraps the
     * result. This one uses no default style attribute or style resource.
     */
    public static TypedArrayWrapper obtain(Context context, AttributeSet set, int[] attrs) {
        return new TypedArrayWrapper(context, context.obtainStyledAttributes(set, attrs));
    }

    public static TypedArrayWrapper obtain(Context context, AttributeSet set, int[] attrs, int defStyleAttr, int defStyleRes) {
        return new TypedArrayWrapper(context, context.obtainStyledAttributes(set, attrs, defStyleAttr, defStyleRes));
    }

    public static TypedArrayWrapper obtain(Context context, int resid, int[] attrs) {
        return new TypedArrayWrapper(context, context.obtainStyledAttributes(resid, attrs));
    }

    /**
     * A nonzero resource id is loaded through ResourceLoader. Otherwise, for example an inline
     * color whose id reads as 0, the TypedArray resolves the drawable itself.
     */
    public Drawable getDrawable(int index) {
        if (this.typedArray.hasValue(index)) {
            int id = this.typedArray.getResourceId(index, 0);
            if (id != 0) {
                return ResourceLoader.getDrawable(this.context, id);
            }
        }
        return this.typedArray.getDrawable(index);
    }

    /**
     * Unlike getDrawable, this method has no fallback: an absent attribute, or one without a
     * resource id, yields null.
     */
    public Drawable getDrawableOrNull(int index) {
        if (this.typedArray.hasValue(index)) {
            int id = this.typedArray.getResourceId(index, 0);
            if (id != 0) {
                return DrawableCache.get().getDrawable(this.context, id, true);
            }
        }
        return null;
    }

    /**
     * Maps a position from 0 to getIndexCount minus one onto the index of an attribute that is
     * actually set. getLength instead counts every requested attribute.
     */
    public int getIndex(int at) {
        return this.typedArray.getIndex(at);
    }

    public int getLength() {
        return this.typedArray.length();
    }

    public String getString(int index) {
        return this.typedArray.getString(index);
    }

    public CharSequence getText(int index) {
        return this.typedArray.getText(index);
    }

    public CharSequence[] getTextArray(int index) {
        return this.typedArray.getTextArray(index);
    }

    /**
     * TypedArray.getType exists only from API 21. Earlier versions copy the value into the cached
     * TypedValue and read its type field.
     */
    public int getType(int index) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return this.typedArray.getType(index);
        }
        if (this.cachedTypedValue == null) {
            this.cachedTypedValue = new TypedValue();
        }
        this.typedArray.getValue(index, this.cachedTypedValue);
        return this.cachedTypedValue.type;
    }

    public boolean hasValue(int index) {
        return this.typedArray.hasValue(index);
    }

    public TypedValue peekValue(int index) {
        return this.typedArray.peekValue(index);
    }

    public Resources getResources() {
        return this.typedArray.getResources();
    }

    public String getNonResourceString(int index) {
        return this.typedArray.getNonResourceString(index);
    }

    public int getLayoutDimension(int index, int defValue) {
        return this.typedArray.getLayoutDimension(index, defValue);
    }

    public int getResourceId(int index, int defValue) {
        return this.typedArray.getResourceId(index, defValue);
    }

    public int getInt(int index, int defValue) {
        return this.typedArray.getInt(index, defValue);
    }

    public int getInteger(int index, int defValue) {
        return this.typedArray.getInteger(index, defValue);
    }

    /**
     * Any later read through this wrapper fails once the array is released.
     */
    public void recycle() {
        this.typedArray.recycle();
    }

    @Nullable
    public Typeface getFont(@FontRes int styleAttribute, int style, @NonNull TextView targetView) {
        // A zero id means the attribute is absent or is not a font reference, so nothing is
        // loaded.
        int fontResourceId = this.typedArray.getResourceId(styleAttribute, 0);
        if (fontResourceId == 0) {
            return null;
        }
        if (this.cachedTypedValue == null) {
            this.cachedTypedValue = new TypedValue();
        }
        return FontResourceLoader.getFont(this.context, fontResourceId, this.cachedTypedValue, style, targetView);
    }

    public int getDimensionPixelSize(int index, int defValue) {
        return this.typedArray.getDimensionPixelSize(index, defValue);
    }

    public String getPositionDescription() {
        return this.typedArray.getPositionDescription();
    }

    public int getIndexCount() {
        return this.typedArray.getIndexCount();
    }

    public float getFloat(int index, float defValue) {
        return this.typedArray.getFloat(index, defValue);
    }

    public int getDimensionPixelOffset(int index, int defValue) {
        return this.typedArray.getDimensionPixelOffset(index, defValue);
    }

    public boolean getBoolean(int index, boolean defValue) {
        return this.typedArray.getBoolean(index, defValue);
    }

    public int getColor(int index, int defValue) {
        return this.typedArray.getColor(index, defValue);
    }

    /**
     * TypedArray.getChangingConfigurations is available only from API 21.
     */
    @RequiresApi(21)
    public int getChangingConfigurations() {
        return this.typedArray.getChangingConfigurations();
    }

    public ColorStateList getColorStateList(int index) {
        int resourceId;
        ColorStateList csl;
        // All three checks must pass to use the loader's list: a value exists, its resource id is
        // nonzero, and the loader returns non-null. Failing any of them falls through to the
        // TypedArray.
        if (this.typedArray.hasValue(index) && (resourceId = this.typedArray.getResourceId(index, 0)) != 0 && (csl = ResourceLoader.getColorStateList(this.context, resourceId)) != null) {
            return csl;
        }
        return this.typedArray.getColorStateList(index);
    }

    public float getDimension(int index, float defValue) {
        return this.typedArray.getDimension(index, defValue);
    }

    /**
     * TypedArray treats this string as an attribute name for error reporting, not as a fallback
     * value.
     */
    public int getLayoutDimensionString(int index, String defValue) {
        return this.typedArray.getLayoutDimension(index, defValue);
    }

    public float getFraction(int index, int base, int pbase, float defValue) {
        return this.typedArray.getFraction(index, base, pbase, defValue);
    }

    public boolean getValue(int index, TypedValue outValue) {
        return this.typedArray.getValue(index, outValue);
    }
}
