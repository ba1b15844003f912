/*
 * Wraps a shared list layout as the contacts page. The constructor sets the title, wires the
 * right-hand title button, and gives the list a vertical layout and a grey background. The
 * presenter later supplies the adapter through setAdapter and receives the title button's tap.
 */
package com.ralvodor.homepage.contacts;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.ralvodor.base.CommonViewHolder;
import com.ralvodor.sharelibrary.R;
import com.ralvodor.util.ToastUtils;
import mvp.base.holder.BaseViewHolder;

/**
 * 联系人（通讯录列表）
 */
public class ContactsView extends BaseViewHolder implements View.OnClickListener, ContactsContract.ContactsViewContract {

    /**
     * Contacts screen view built on a shared layout, with a title, a right-hand button and a
     * recycler list; its behaviour comes from the presenter.
     */
    private final RecyclerView recyclerView;
    private ContactsContract.ContactsPresenter presenter;

    public ContactsView(Context context) {
        // The view is inflated with a null parent, so root layout params from the XML are not
        // applied.
        super(LayoutInflater.from(context).inflate(R.layout.bm_layout_todo, null));
        // The holder looks up views inside itemView, the inflated root.
        CommonViewHolder.getHolder(itemView)
                .setTextRes(R.id.title_bar_center_text, R.string.home_contacts)
                .setOnClickListener(R.id.navi_bar_rightbtn, this);

        recyclerView = (RecyclerView) CommonViewHolder.getHolder(itemView).getView(R.id.rv_todo_list);
        // A vertical list with one row per tree item.
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setBackgroundColor(context.getResources().getColor(R.color._f8f8f8));
    }

    @Override
    public void setPresenter(Object object) {
        // The object is cast unchecked; passing anything other than a ContactsPresenter throws
        // ClassCastException.
        attachPresenter((ContactsContract.ContactsPresenter) object);
    }

    /**
     * Starting the presenter here means it begins loading as soon as it is attached; it must be
     * attached before any click, or onClick hits a null presenter.
     */
    public void attachPresenter(ContactsContract.ContactsPresenter presenter) {
        this.presenter = presenter;
        this.presenter.onStart();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Only the right-hand title button is wired to this listener, so other ids are ignored.
        if (id == R.id.navi_bar_rightbtn) {
            presenter.onViewClick(v);
        }
    }

    @Override
    public void setAdapter(RecyclerView.Adapter adapter) {
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void showMessage(String message) {
        // Messages appear as a bottom toast, not inside the page.
        ToastUtils.showBottomToast(message);
    }
}
