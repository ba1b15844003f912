/*
 * Shows up to three state views, chosen by child position: loading, empty, then failure. setStatus
 * drives both this card's own visibility and each child's, and any missing child is skipped.
 */
package mvp.card;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import mvp.card.base.BaseCard;

/**
 * 空状态、加载状态和失败状态的卡管理
 *
 */
public class ExtraRootCard extends BaseCard {

    private View loadView;
    private View emptyView;
    private View failView;

    public ExtraRootCard(Context context) {
        super(context);
    }

    public ExtraRootCard(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExtraRootCard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void bindChildren(Context context) {
        // Order matters: the layout must place the loading, empty and failure views at indexes 0,
        // 1 and 2.
        int count = getChildCount();
        if (count > 0) {
            loadView = getChildAt(0);
        }
        if (count > 1) {
            emptyView = getChildAt(1);
        }
        if (count > 2) {
            failView = getChildAt(2);
        }
    }

    public void setStatus(boolean isLoading, boolean isEmpty, boolean isFail) {
        // The card is hidden when every flag is false; for example setStatus(false, true, false)
        // shows the card and only the empty view.
        setVisibility(!isLoading && !isEmpty && !isFail ? View.GONE : View.VISIBLE);
        setLoad(isLoading);
        setEmpty(isEmpty);
        setFail(isFail);
    }

    private void setLoad(boolean isLoading) {
        if (loadView != null) {
            loadView.setVisibility(isLoading ? VISIBLE : GONE);
        }
    }

    private void setEmpty(boolean isEmpty) {
        if (emptyView != null) {
            emptyView.setVisibility(isEmpty ? VISIBLE : GONE);
        }
    }

    private void setFail(boolean isFail) {
        if (failView != null) {
            failView.setVisibility(isFail ? VISIBLE : GONE);
        }
    }
}
