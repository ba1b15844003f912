/*
 * Binds an ExpandableListView child to a presenter and takes the list's adapter from that
 * presenter when it is attached.
 */
package mvp.card;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;

import com.ralvodor.sharelibrary.todomvp.BasePresenter;
import mvp.card.base.PresenterAware;

/**
 * ExpandableListView的基本卡管理
 *
 */
public class ExpandListRootCard extends BaseListRootCard<ExpandableListView> implements PresenterAware<ExpandListRootCard.ExpandPresenter> {

    private ExpandPresenter presenter;

    /**
     * Presenter contract that supplies the adapter for the expandable list.
     */
    public interface ExpandPresenter extends BasePresenter {
        BaseExpandableListAdapter getAdapter();
    }


    @Override
    public void setPresent(ExpandPresenter presenter) {
        this.presenter = presenter;
        // Needs bindChildren to have stored the list child first, since the adapter is set on it
        // at once.
        getListCard().setAdapter(presenter.getAdapter());
    }

    public ExpandListRootCard(Context context) {
        super(context);
    }

    public ExpandListRootCard(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExpandListRootCard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
