/*
 * Bottom-sheet dialog that shows share channels in a grid; a grid tap goes to the listener set
 * through setOnItemClickListener, and the cancel text dismisses it. Four channels are filled in by
 * default and setShareForms can replace them. Both setters return the dialog so calls can be
 * chained.
 */
package com.ralvodor.module.habit.view;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;

import com.ralvodor.R;
import com.ralvodor.adapter.ShareFormAdapter;
import com.ralvodor.base.CommonViewHolder;
import com.ralvodor.bean.ShareForm;

import java.util.ArrayList;

public class ShareMenuDialog extends Dialog implements View.OnClickListener, AdapterView.OnItemClickListener {

    private AdapterView.OnItemClickListener     itemClickListener;
    private final GridView                      shareGrid;
    private final CommonViewHolder              viewHelper;
    /**
     * Backs the grid adapter; grid positions index into this list.
     */
    private final ArrayList<ShareForm>          shareForms = new ArrayList<>();

    public ShareMenuDialog(Context context) {
        super(context, R.style.transparentFrameWindowStyle);

        View layout = View.inflate(context, R.layout.bottom_shareutil, null);
        // Two text entries of the layout are hidden; cancel routes to onClick, which only
        // dismisses.
        viewHelper = CommonViewHolder.getHolder(layout)
                .setVisible(R.id.text_share_friends, false)
                .setVisible(R.id.text_share_class, false)
                .setOnClickListener(R.id.text_share_cancel, this);

        // The first two defaults both pass 1 as their first argument, so only their position in
        // the list separates them.
        shareForms.add(new ShareForm(1, "班级动态", R.drawable.habit_share_beiliao));
        shareForms.add(new ShareForm(1, "微信好友", R.drawable.habit_share_wx));
        shareForms.add(new ShareForm(2, "朋友圈", R.drawable.habit_share_wx_circle));
        shareForms.add(new ShareForm(3, "新浪微博", R.drawable.habit_share_sina));
        shareGrid = (GridView) viewHelper.getView(R.id.grid_share);
        shareGrid.setAdapter(new ShareFormAdapter(context, shareForms));
        shareGrid.setOnItemClickListener(this);

        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Content spans the full display width, with its height fitted to the content.
        setContentView(layout, new ViewGroup.LayoutParams(metrics.widthPixels, ViewGroup.LayoutParams.WRAP_CONTENT));

        getWindow().setWindowAnimations(R.style.main_menu_animstyle);
        WindowManager.LayoutParams localLayoutParams = getWindow().getAttributes();
        localLayoutParams.x = 0;
        localLayoutParams.y = metrics.heightPixels;
        onWindowAttributesChanged(localLayoutParams);
        setCanceledOnTouchOutside(true);
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Without a listener grid taps do nothing; the dialog stays open either way.
        if(null != itemClickListener)
            itemClickListener.onItemClick(parent, view, position, id);
    }

    public ShareMenuDialog setShareForms(ArrayList<ShareForm> shareForms) {
        // The given list is copied into the field, so later changes to the caller's list do not
        // reach the grid; a new adapter is set to show the copy.
        this.shareForms.clear();
        this.shareForms.addAll(shareForms);
        shareGrid.setAdapter(new ShareFormAdapter(getContext(), this.shareForms));
        return this;
    }

    public ShareMenuDialog setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        this.itemClickListener = listener;
        return this;
    }
}
