/*
 * A LinearLayout base whose onFinishInflate runs two empty hooks in order, bindChildren and then
 * initView, each given the view's context. They run after the inflater has added every child
 * declared in the layout. A card built only in code is never inflated and does not get these
 * calls.
 */
package mvp.card.base;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A card is a view group declared in a layout with its children inside it. Once the layout has been
 * inflated, the card first takes its children (bindChildren) and then looks up its views
 * (initView); subclasses override the step they need.
 */
public class BaseCard extends LinearLayout {

    public BaseCard(Context context) {
        super(context);
    }

    public BaseCard(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseCard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        bindChildren(getContext());
        initView(getContext());
    }

    public void bindChildren(Context context) {
    }

    public void initView(Context context) {
    }
}
