/*
 * Base for holders that build one View at construction, tag it with the holder itself, and refresh
 * it from a model of type T on every setModel call.
 */
package com.vivo.ad.view;

import android.content.Context;
import android.view.View;

public abstract class AdViewHolder<T> {

    protected Context context;
    private final View view;
    private T model;

    public AdViewHolder(Context context) {
        this.context = context;
        // createView runs inside this constructor, before any subclass field initializers or
        // constructor body. It must return non-null, because setTag is called on the result.
        this.view = createView();
        this.view.setTag(this);
    }

    public T getModel() {
        return model;
    }

    public void setModel(T model) {
        this.model = model;
        refresh();
    }

    protected abstract void refresh();

    protected abstract View createView();

    public View getView() {
        return view;
    }
}
