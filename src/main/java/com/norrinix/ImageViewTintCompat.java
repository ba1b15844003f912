package com.norrinix;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff.Mode;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v4.widget.TintableImageSourceView;
import android.widget.ImageView;

/**
 * Helper for accessing features in {@link ImageView} introduced after API
 * level 4 in a backwards compatible fashion.
 */
public class ImageViewTintCompat {
    /**
     * Interface implementation that doesn't use anything about v4 APIs.
     */
    public static class BaseTintImpl implements TintImpl {

        /**
         * Below API 21 only views implementing TintableImageSourceView can be tinted. For other views
         * the setters do nothing and the getters return null.
         */
        @Override
        public void setTintList(ImageView view, ColorStateList color) {
            if (view instanceof TintableImageSourceView) {
                ((TintableImageSourceView) view).setSupportImageTintList(color);
            }
        }

        @Override
        public ColorStateList getTintList(ImageView view) {
            return view instanceof TintableImageSourceView ? ((TintableImageSourceView) view).getSupportImageTintList() : null;
        }

        @Override
        public void setTintMode(ImageView view, Mode mode) {
            if (view instanceof TintableImageSourceView) {
                ((TintableImageSourceView) view).setSupportImageTintMode(mode);
            }
        }

        @Override
        public Mode getTintMode(ImageView view) {
            return view instanceof TintableImageSourceView ? ((TintableImageSourceView) view).getSupportImageTintMode() : null;
        }
    }

    /**
     * Interface implementation for devices with at least v21 APIs.
     */
    @RequiresApi(21)
    public static class Api21TintImpl extends BaseTintImpl {

        @Override
        public void setTintList(ImageView view, ColorStateList color) {
            view.setImageTintList(color);
            // The drawable is set again only when one exists and both tint list and mode are
            // non-null. A stateful drawable first receives the view's current drawable state so
            // the refreshed tint matches it.
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP) {
                // ImageView does not refresh the tint list until either the Drawable or
                // tint mode is set, as a workaround we can refresh the current drawable
                // to trigger the update
                Drawable drawable = view.getDrawable();
                boolean hasTint = view.getImageTintList() != null
                        && view.getImageTintMode() != null;
                if (drawable != null && hasTint) {
                    if (drawable.isStateful()) {
                        drawable.setState(view.getDrawableState());
                    }
                    view.setImageDrawable(drawable);
                }
            }
        }

        @Override
        public ColorStateList getTintList(ImageView view) {
            return view.getImageTintList();
        }

        @Override
        public void setTintMode(ImageView view, Mode mode) {
            view.setImageTintMode(mode);
            // Same refresh as in setTintList, triggered here by a change of tint mode.
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP) {
                // ImageView does not refresh the tint mode until either the Drawable or
                // tint list is set, as a workaround we can refresh the current drawable
                // to trigger the update
                Drawable drawable = view.getDrawable();
                boolean hasTint = view.getImageTintList() != null
                        && view.getImageTintMode() != null;
                if (drawable != null && hasTint) {
                    if (drawable.isStateful()) {
                        drawable.setState(view.getDrawableState());
                    }
                    view.setImageDrawable(drawable);
                }
            }
        }

        @Override
        public Mode getTintMode(ImageView view) {
            return view.getImageTintMode();
        }
    }

    /**
     * Every method takes the view as an argument, so one shared instance can serve all image
     * views.
     */
    public interface TintImpl {
        void setTintList(ImageView view, ColorStateList color);

        ColorStateList getTintList(ImageView view);

        void setTintMode(ImageView view, Mode mode);

        Mode getTintMode(ImageView view);
    }

    /**
     * Select the correct interface implementation based on the
     * current version of the platform.
     */
    public static TintImpl impl;
    static {
        // Chosen once, when the class loads, from the running platform version.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            impl = new Api21TintImpl();
        } else {
            impl = new BaseTintImpl();
        }
    }

    /**
     * Applies a blend mode for tinting a drawable using a color state list.
     *
     * @param color the color state list to apply, may be {@code null} to clear
     * @see ImageView#setImageTintList(ColorStateList)
     */
    public static void setTintList(ImageView imageView, ColorStateList color) {
        impl.setTintList(imageView, color);
    }

    /**
     * Return a color state list used to tint drawable.
     *
     * @see ImageView#getImageTintList()
     */
    public static ColorStateList getTintList(ImageView imageView) {
        return impl.getTintList(imageView);
    }

    /**
     * Applies a tint blending mode to a drawable.
     * <p>
     * Available blending modes are defined in the {@link Mode} enumeration.
     *
     * @param tintMode A Mode value to apply to a tint, may be {@code null} to clear
     * @see ImageView#setImageTintMode(Mode)
     */
    public static void setTintMode(ImageView imageView, Mode tintMode) {
        impl.setTintMode(imageView, tintMode);
    }

    /**
     * @return the blending mode used to apply the tint to the image drawable
     * @see ImageView#getImageTintMode()
     */
    public static Mode getTintMode(ImageView imageView) {
        return impl.getTintMode(imageView);
    }
}
