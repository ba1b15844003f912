/*
 * Wraps one inflated item view. findView casts the child it finds to whatever type the caller
 * assigns, so a wrong type fails with ClassCastException at the call site.
 */
package mvp.base.holder;

import android.content.Context;
import android.view.View;

/**
 * A holder around one inflated view: subclasses look their child views up with findView and reach
 * the context through getContext.
 */
public class BaseViewHolder {

    public final View itemView;

    public BaseViewHolder(View itemView) {
        this.itemView = itemView;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findView(int id) {
        return (T) itemView.findViewById(id);
    }

    public Context getContext() {
        return itemView.getContext();
    }
}
