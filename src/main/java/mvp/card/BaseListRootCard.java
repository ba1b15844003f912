/*
 * Manages a list container: the first child is the list view, and an optional second child of type
 * ExtraRootCard shows loading, empty or failure states, with the status setters forwarding to it.
 */
package mvp.card;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import mvp.card.base.BaseCard;

/**
 * 列表的基本卡管理
 *
 */
public abstract class BaseListRootCard<Listable> extends BaseCard {

    protected Listable listCard;
    protected ExtraRootCard extraCard;

    public BaseListRootCard(Context context) {
        super(context);
    }

    public BaseListRootCard(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseListRootCard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void bindChildren(Context context) {
        // Only index 1 is checked for an ExtraRootCard; any further children are ignored.
        int count = getChildCount();
        if (count > 0) {
            listCard = (Listable) getChildAt(0);
        }
        if (count > 1) {
            View view = getChildAt(1);
            if (view instanceof ExtraRootCard) {
                extraCard = (ExtraRootCard) view;
                // Turning all flags off hides the extra card, so only the list shows at first.
                setStatus(false, false, false);
            }
        }
    }

    public void setStatus(boolean isLoading, boolean isEmpty, boolean isFail) {
        if (extraCard != null) {
            extraCard.setStatus(isLoading, isEmpty, isFail);
        }
    }

    /**
     * Each single setter clears the other two flags, so setLoading(true) after setEmpty(true)
     * leaves only the loading view shown.
     */
    public void setLoading(boolean isLoading) {
        setStatus(isLoading, false, false);
    }

    public void setEmpty(boolean isEmpty) {
        setStatus(false, isEmpty, false);
    }

    public void setFailure(boolean isFailure) {
        setStatus(false, false, isFailure);
    }

    public Listable getListCard() {
        return listCard;
    }
}
