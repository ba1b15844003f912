package com.ralvodor.base;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.ColorInt;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.text.util.Linkify;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.AlphaAnimation;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.CheckedTextView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import com.ralvodor.sharelibrary.R;
import com.lantemex.ImageLoaders;

/**
 * 通用的视图持有者：缓存子view，并提供链式的设置方法
 */
public class CommonViewHolder {

    /**
     * A free data slot for the caller, separate from the root view's tag, which holds this holder
     * under base_holder_id.
     */
    private Object tag;//附带的数据
    private final SparseArray<View> views;
    private final Context context;
    private final View root;

    private CommonViewHolder(View root) {
        this.views = new SparseArray<>();
        this.context = root.getContext();
        this.root = root;
        // Storing the holder on the root view is what lets getHolder find it again, so a recycled
        // row builds one holder and reuses it.
        this.root.setTag(R.id.base_holder_id, this);
    }

    public View getItemView() {
        return root;
    }

    public Context getContext() {
        return root.getContext();
    }

    public Resources getResources() {
        return root.getResources();
    }

    public DisplayMetrics getDisplayMetrics() {
        return getResources().getDisplayMetrics();
    }

    /**
     * Returns the view with the specified id, cast to the expected class.
     * <p>
     * If the specified view has already been added to the ViewHolder, the cached reference will be
     * returned. Otherwise it calls the {@link View#findViewById(int)} method with the specified id.
     *
     * @param id The id of the view to be optained
     * @return The cached view or a newly found view
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int id) {
        View view = views.get(id);
        if (view == null) {
            view = root.findViewById(id);
            // A missing id is cached as null, and SparseArray.get then returns null again, so
            // lookups for that id keep calling findViewById and keep returning null; callers then
            // fail on the null view.
            views.put(id, view);
        }
        // The cast is unchecked, so asking for the wrong view type shows up as a
        // ClassCastException at the caller's assignment, not here.
        return (T) view;
    }

    /**
     * Reuses the holder already stored on convertView, or makes a new one on first use;
     * convertView must not be null.
     */
    public static CommonViewHolder getHolder(@NonNull View convertView) {
        CommonViewHolder holder = (CommonViewHolder) convertView.getTag(R.id.base_holder_id);
        if (holder == null) {
            holder = new CommonViewHolder(convertView);
        }
        return holder;
    }

    /**
     * Will set the text of a TextView.
     *
     * @param viewId The view id.
     * @param value  The text to put in the text view.
     * @return The BaseViewHolder for chaining.
     */
    public CommonViewHolder setText(int viewId, CharSequence value) {
        TextView view = getView(viewId);
        view.setText(value);
        return this;
    }

    public CommonViewHolder setMaxLines(int viewId, int maxLines) {
        TextView view = getView(viewId);
        view.setMaxLines(maxLines);
        return this;
    }

    /**
     * Will set the text of a TextView.
     *
     * @param viewId The view id.
     * @param value  The text to put in the text view.
     * @return The BaseViewHolder for chaining.
     */
    public CommonViewHolder setTextRes(int viewId, @StringRes int value) {
        TextView view = getView(viewId);
        view.setText(value);
        return this;
    }

    public CommonViewHolder setTextSize(int viewId, float newSize) {
        TextView view = getView(viewId);
        view.setTextSize(newSize);
        return this;
    }

    /**
     * Will set the backgound color of a view.
     *
     * @param viewId The view id.
     * @param color
     * @return The BaseViewHolder for chaining.
     */
    public CommonViewHolder setBackgroundColor(int viewId, @ColorInt int color) {
        View view = getView(viewId);
        view.setBackgroundColor(color);
        return this;
    }

    /**
     * Will set the backgound color of a view.
     *
     * @param viewId        The view id.
     * @param backgoundRes
     * @return The BaseViewHolder for chaining.
     */
    public CommonViewHolder setBackgroundRes(int viewId, @ColorRes int backgoundRes) {
        View view = getView(viewId);
        view.setBackgroundResource(backgoundRes);
        return this;
    }

    public CommonViewHolder setBackground(int viewId, Drawable drawable) {
        View view = getView(viewId);
        view.setBackgroundDrawable(drawable);
        return this;
    }

    /**
     * Will set the text color of a TextView.
     *
     * @param viewId    The view id.
     * @param textColor The text color (not a resource id).
     * @return The BaseViewHolder for chaining.
     */
    public CommonViewHolder setTextColor(int viewId, @ColorInt int textColor) {
        TextView view = getView(viewId);
        view.setTextColor(textColor);
        return this;
    }

    /**
     * Will set the text color of a TextView.
     *
     * @param viewId    The view id.
     * @param textColor The text color resource id.
     * @return The BaseViewHolder for chaining.
     */
    public CommonViewHolder setTextColorRes(int viewId, @ColorRes int textColor) {
        TextView view = getView(viewId);
        view.setTextColor(context.getResources().getColor(textColor));
        return this;
    }

    /**
     * Will set the image of an ImageView from a drawable.
     *
     * @param viewId   The view id.
     * @param drawable The image drawable.
     * @return The BaseViewHolder for chaining.
     */
    public CommonViewHolder setImageDrawable(int viewId, Drawable drawable) {
        ImageView view = getView(viewId);
        view.setImageDrawable(drawable);
        return this;
    }

    /**
     * Will set the image of an ImageView from a bitmap.
     *
     * @param viewId The view id.
     * @param bitmap The image bitmap.
     * @return The BaseViewHolder for chaining.
     */
    public CommonViewHolder setImageBitmap(int viewId, Bitmap bitmap) {
        ImageView view = getView(viewId);
        view.setImageBitmap(bitmap);
        return this;
    }

    /**
     * Will set a image of an image view from a resource id.
     *
     * @param viewId     The view id.
     * @param imageResId The image resource id.
     * @return The BaseViewHolder for chaining.
     */
    public CommonViewHolder setImageRes(int viewId, @DrawableRes int imageResId) {
        final ImageView view = getView(viewId);
        view.setImageResource(imageResId);
        return this;
    }

    public CommonViewHolder setImageUrl(int viewId, String url) {
        final ImageView view = getView(viewId);
        ImageLoaders.displayWithDefault(context, url, view);
        return this;
    }

    public CommonViewHolder setImageUrlWithRes(int viewId, int placeHolderRes, int errorRes, String url) {
        final ImageView view = getView(viewId);
        ImageLoaders.displayWithRes(context, placeHolderRes, errorRes, url, view);
        return this;
    }

    /**
     * Add an action to set the padding of a view.
     *
     * @param viewId The view id.
     * @param left   Left padding in pixels.
     * @param top    Top padding in pixels.
     * @param right  Right padding in pixels.
     * @param bottom Bottom padding in pixels.
     * @return The BaseViewHolder for chaining.
     */
    public CommonViewHolder setPadding(int viewId, int left, int top, int right, int bottom) {
        View view = getView(viewId);
        view.setPadding(left, top, right, bottom);
        return this;
    }

    /**
     * Add an action to set the width and height of a view.
     *
     * @param viewId The view id.
     * @param width  Width to set in pixels
     * @param height Height to set in pixels
     * @return The BaseViewHolder for chaining.
     */
    public CommonViewHolder setSize(int viewId, int width, int height) {
        final View view = getView(viewId);
        android.view.ViewGroup.LayoutParams mLayoutParams1 = view.getLayoutParams();
        // The layout params are changed in place and reapplied only when width or height really
        // changes, which avoids a needless layout pass. The view must already have layout params,
        // or this throws a NullPointerException.
        if (mLayoutParams1.width != width || mLayoutParams1.height != height) {
            mLayoutParams1.width = width;
            mLayoutParams1.height = height;
            view.setLayoutParams(mLayoutParams1);
        }

        return this;
    }

    /**
     * Sets the view's margins in pixels; its parent must lay it out with margin layout params.
     */
    public CommonViewHolder setMargins(int viewId, int left, int top, int right, int bottom) {
        View view = getView(viewId);
        android.view.ViewGroup.MarginLayoutParams lp = (android.view.ViewGroup.MarginLayoutParams) view.getLayoutParams();
        lp.setMargins(left, top, right, bottom);
        view.setLayoutParams(lp);
        return this;
    }

    public CommonViewHolder setLayoutParams(int viewId, android.view.ViewGroup.LayoutParams layoutParams) {
        final View view = getView(viewId);
        android.view.ViewGroup.LayoutParams mLayoutParams1 = view.getLayoutParams();
        // Compares by reference only; a different object holding equal values is still applied.
        if (mLayoutParams1 != layoutParams) {
            view.setLayoutParams(layoutParams);
        }

        return this;
    }


    /**
     * Add an action to set the alpha of a view. Can be between 0 and 1.
     *
     * @param viewId The view id.
     * @param value  The alpha value to set
     * @return The BaseViewHolder for chaining.
     */
    public CommonViewHolder setAlpha(int viewId, float value) {

        // Before API 11 there is no View.setAlpha, so a zero-length AlphaAnimation with fillAfter
        // holds the alpha instead. A later clearAnimation or new animation on that view drops this
        // alpha.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            getView(viewId).setAlpha(value);
        } else {
            AlphaAnimation alpha = new AlphaAnimation(value, value);
            alpha.setDuration(0); // Make animation instant
            alpha.setFillAfter(true); // Tell it to persist after the animation ends
            getView(viewId).startAnimation(alpha);
        }

        return this;
    }

    /**
     * Set a view visibility to VISIBLE (true) or GONE (false).
     *
     * @param viewId  The view id.
     * @param visible True for VISIBLE, false for GONE.
     * @return The BaseViewHolder for chaining.
     */
    public CommonViewHolder setVisible(int viewId, boolean visible) {
        final View view = getView(viewId);
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    /**
     * Add an action to set the View visibility.
     *
     * @param viewId     The view id.
     * @param visibility Either View.GONE, View.INVISIBLE or View.VISIBLE.
     * @return The BaseViewHolder for chaining.
     */
    public CommonViewHolder setVisibility(int viewId, int visibility) {
        View view = getView(viewId);
        view.setVisibility(visibility);
        return this;
    }

    /**
     * Add an action to set the View enabled.
     *
     * @param viewId  The view id.
     * @param enabled true for enabled, false for disabled.
     * @return The BaseViewHolder for chaining.
     */
    public CommonViewHolder setEnabled(int viewId, boolean enabled) {
        View view = getView(viewId);
        view.setEnabled(enabled);
        return this;
    }

    /**
     * Add an action to set the View selected.
     *
     * @param viewId  The view id.
     * @param selected  true for selected, false for not selected.
     * @return The BaseViewHolder for chaining.
     */
    public CommonViewHolder setSelected(int viewId, boolean selected) {
        View view = getView(viewId);
        view.setSelected(selected);
        return this;
    }

    /**
     * Add links into a TextView.
     *
     * @param viewId        The id of the TextView to linkify.
     * @return The BaseViewHolder for chaining.
     */
    public CommonViewHolder linkify(int viewId) {
        TextView view = getView(viewId);
        Linkify.addLinks(view, Linkify.ALL);
        return this;
    }

    /**
     * Apply the typeface to the given viewId, and enable subpixel text rendering.
     *
     * @param viewId   The id of the TextView.
     * @param typeface The typeface to set on the TextView.
     * @return The BaseViewHolder for chaining.
     */
    public CommonViewHolder setTypeface(int viewId, Typeface typeface) {
        TextView view = getView(viewId);
        view.setTypeface(typeface);
        // Keeps the existing paint flags and adds subpixel rendering on top of them.
        view.setPaintFlags(view.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
        return this;
    }

    /**
     * Apply the specified typeface to each viewId provided
     *
     * @param typeface The typeface to set on each viewId
     * @param viewIds  The ids of the views to have the typeface applied
     * @return The BaseViewHolder for chaining.
     */
    public CommonViewHolder setTypeface(Typeface typeface, int... viewIds) {
        for (int viewId : viewIds) {
            TextView view = getView(viewId);
            view.setTypeface(typeface);
            view.setPaintFlags(view.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
        }
        return this;
    }

    /**
     * Sets the progress of a ProgressBar.
     *
     * @param viewId   The view id.
     * @param progress The progress.
     * @return The BaseViewHolder for chaining.
     */
    public CommonViewHolder setProgress(int viewId, int progress) {
        ProgressBar view = getView(viewId);
        view.setProgress(progress);
        return this;
    }

    /**
     * Sets the progress and max of a ProgressBar.
     *
     * @param viewId   The view id.
     * @param progress The progress.
     * @param max      The max value of a ProgressBar.
     * @return The BaseViewHolder for chaining.
     */
    public CommonViewHolder setProgressAndMax(int viewId, int progress, int max) {
        ProgressBar view = getView(viewId);
        // The max is set before the progress, so a progress above the old max is not clamped to
        // it.
        view.setMax(max);
        view.setProgress(progress);
        return this;
    }

    /**
     * Sets the range of a ProgressBar to 0...max.
     *
     * @param viewId The view id.
     * @param max    The max value of a ProgressBar.
     * @return The BaseViewHolder for chaining.
     */
    public CommonViewHolder setMax(int viewId, int max) {
        ProgressBar view = getView(viewId);
        view.setMax(max);
        return this;
    }

    /**
     * Sets the rating (the number of stars filled) of a RatingBar.
     *
     * @param viewId The view id.
     * @param rating The rating.
     * @return The BaseViewHolder for chaining.
     */
    public CommonViewHolder setRating(int viewId, float rating) {
        RatingBar view = getView(viewId);
        view.setRating(rating);
        return this;
    }

    /**
     * Sets the rating (the number of stars filled) and max of a RatingBar.
     *
     * @param viewId The view id.
     * @param rating The rating.
     * @param max    The range of the RatingBar to 0...max.
     * @return The BaseViewHolder for chaining.
     */
    public CommonViewHolder setRatingAndMax(int viewId, float rating, int max) {
        RatingBar view = getView(viewId);
        // The max is set before the rating for the same reason as setProgressAndMax.
        view.setMax(max);
        view.setRating(rating);
        return this;
    }

    /**
     * Add an action to set the on click listener for the view.
     *
     * @param viewId   The view id.
     * @param listener The on click listener;
     * @return The BaseViewHolder for chaining.
     */
    public CommonViewHolder setOnClickListener(int viewId, View.OnClickListener listener) {
        View view = getView(viewId);
        view.setOnClickListener(listener);
        return this;
    }

    /**
     * Add an action to set the on touch listener of the view.
     *
     * @param viewId   The view id.
     * @param listener The on touch listener;
     * @return The BaseViewHolder for chaining.
     */
    public CommonViewHolder setOnTouchListener(int viewId, View.OnTouchListener listener) {
        View view = getView(viewId);
        view.setOnTouchListener(listener);
        return this;
    }

    /**
     * Add an action to set the on long click listener for the view.
     *
     * @param viewId   The view id.
     * @param listener The on long click listener;
     * @return The BaseViewHolder for chaining.
     */
    public CommonViewHolder setOnLongClickListener(int viewId, View.OnLongClickListener listener) {
        View view = getView(viewId);
        view.setOnLongClickListener(listener);
        return this;
    }

    /**
     * Sets the on item click listener of the view.
     *
     * @param viewId   The view id.
     * @param listener The item click listener;
     * @return The BaseViewHolder for chaining.
     */
    public CommonViewHolder setOnItemClickListener(int viewId, AdapterView.OnItemClickListener listener) {
        AdapterView view = getView(viewId);
        view.setOnItemClickListener(listener);
        return this;
    }

    /**
     * Sets the on item long click listener of the view.
     *
     * @param viewId   The view id.
     * @param listener The item long click listener;
     * @return The BaseViewHolder for chaining.
     */
    public CommonViewHolder setOnItemLongClickListener(int viewId,
                                                        AdapterView.OnItemLongClickListener listener) {
        AdapterView view = getView(viewId);
        view.setOnItemLongClickListener(listener);
        return this;
    }

    /**
     * Sets the listview or gridview's on item selected listener of the view.
     *
     * @param viewId   The view id.
     * @param listener The item selected listener;
     * @return The BaseViewHolder for chaining.
     */
    public CommonViewHolder setOnItemSelectedListener(int viewId,
                                                       AdapterView.OnItemSelectedListener listener) {
        AdapterView view = getView(viewId);
        view.setOnItemSelectedListener(listener);
        return this;
    }

    /**
     * Sets the on checked change listener of a CompoundButton.
     *
     * @param viewId   The view id.
     * @param listener The checked change listener;
     * @return The BaseViewHolder for chaining.
     */
    public CommonViewHolder setOnCheckedChangeListener(int viewId, CompoundButton.OnCheckedChangeListener listener) {
        // The explicit cast fails right here if the view is not a CompoundButton.
        CompoundButton view = (CompoundButton) getView(viewId);
        view.setOnCheckedChangeListener(listener);
        return this;
    }

    /**
     * Set the tag of the view.
     *
     * @param viewId The view id.
     * @param tag    The tag;
     * @return The BaseViewHolder for chaining.
     */
    public CommonViewHolder setTag(int viewId, Object tag) {
        View view = getView(viewId);
        view.setTag(tag);
        return this;
    }

    /**
     * Set the tag of the view.
     *
     * @param viewId The view id.
     * @param key    The key of tag;
     * @param tag    The tag;
     * @return The BaseViewHolder for chaining.
     */
    public CommonViewHolder setTag(int viewId, int key, Object tag) {
        View view = getView(viewId);
        view.setTag(key, tag);
        return this;
    }

    /**
     * Sets the checked status of a checkable.
     *
     * @param viewId  The view id.
     * @param checked The checked status;
     * @return The BaseViewHolder for chaining.
     */
    public CommonViewHolder setChecked(int viewId, boolean checked) {
        // Only CompoundButton and CheckedTextView are handled; any other view type is silently
        // left alone.
        View view = getView(viewId);
        // View unable cast to Checkable
        if (view instanceof CompoundButton) {
            ((CompoundButton) view).setChecked(checked);
        } else if (view instanceof CheckedTextView) {
            ((CheckedTextView) view).setChecked(checked);
        }
        return this;
    }

    /**
     * Sets the adapter of a adapter view.
     *
     * @param viewId  The view id.
     * @param adapter The adapter;
     * @return The BaseViewHolder for chaining.
     */
    public CommonViewHolder setAdapter(int viewId, Adapter adapter) {
        AdapterView view = getView(viewId);
        view.setAdapter(adapter);
        return this;
    }

    public CommonViewHolder attachTo(ViewGroup parent) {
        // The root is removed from its current parent first, because adding a view that already
        // has a parent throws IllegalStateException.
        detachFromParent();
        parent.addView(root);
        return this;
    }

    public CommonViewHolder attachTo(Activity activity) {
        detachFromParent();
        activity.setContentView(root);
        return this;
    }

    private void detachFromParent() {
        final ViewParent parent = root.getParent();
        if (parent != null) {
            ((ViewGroup) parent).removeView(root);
        }
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }
}
