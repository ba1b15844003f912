/*
 * Turns ClassListViewBean rows into either a year title row or a class row, using each bean's type
 * as the list view type. The constructor stores the presenter and kindergarten id as adapter
 * extras, and ClassItemHolder reads them back by position in bindExtras. A click on a class row
 * opens the class info screen. The entry point depends on whether the hosting activity's intent
 * allows adding classes.
 */
package com.ralvodor.module.contact.classlist;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvodor.module.contact.R;
import com.ralvodor.module.contact.classinfo.ClassInfoActivity;
import com.ralvodor.adapter.BaseMultiTypeAdapter;
import com.ralvodor.adapter.BaseMultiTypeViewHolder;
import com.lantemex.ImageLoaders;

import java.util.List;

/**
 * 班级适配器. 由 bean#getType 判断应该显示title还是 班级信息
 */
public class ClassListAdapter extends BaseMultiTypeAdapter {
    /**
     * dataList may be null, as ClassListActivity passes it, in which case rows are only added
     * later through getItems.
     */
    public ClassListAdapter(Context context, ClassListContract.Presenter presenter, int kindergardenId, List<ClassListViewBean> dataList) {
        super(context);
        if (dataList != null) getItems().addAll(dataList);
        // The order is part of the contract: index 0 must be the presenter and index 1 the id,
        // matching the casts in ClassItemHolder.bindExtras.
        setExtras(new Object[]{presenter, kindergardenId});
        bindViewTypes();
    }

    private void bindViewTypes() {
        // The type returned by getItemViewType chooses between these two registered layouts and
        // holders.
        addViewType(R.layout.bm_contact_item_class_list_type, TitleHolder.class, true);
        addViewType(R.layout.bm_contact_item_class_list_info, ClassItemHolder.class, true);
    }

    @Override
    public int getItemViewType(int position) {
        // Every item must be a ClassListViewBean; any other object in the list makes this cast
        // throw.
        return ((ClassListViewBean) getItems().get(position)).getType();
    }

    private static class TitleHolder extends BaseMultiTypeViewHolder {

        TextView typeText;

        public TitleHolder(View itemView) {
            super(itemView);
            typeText = (TextView) itemView.findViewById(R.id.tv_class_type);
        }

        @Override
        public void bindData(int position, Object item) {
            ClassListViewBean bean = (ClassListViewBean) item;
            // The bean's year is written into the title's format string.
            String typeStr = getContext().getString(R.string.bm_contact_kid_class_type, bean.getYear());
            typeText.setText(typeStr);
        }
    }

    private static class ClassItemHolder extends BaseMultiTypeViewHolder {
        View itemView;

        public ClassItemHolder(View itemView) {
            super(itemView);
            // Kept so that bindData can attach the row's click listener to the whole row.
            this.itemView = itemView;
            icon = (ImageView) itemView.findViewById(R.id.iv_left_icon);
            titleText = (TextView) itemView.findViewById(R.id.tv_title);
        }

        // region get views

        ImageView icon;
        TextView titleText;
        // endregion

        // region extras
        private ClassListContract.Presenter presenter;
        private int kindergardenId;

        @Override
        public void bindExtras(BaseMultiTypeAdapter timer, Object... params) {
            super.bindExtras(timer, params);
            // 第一个参数为 班级列表的presenter
            presenter = (ClassListContract.Presenter) params[0];
            // The int id was boxed into the extras array in the adapter constructor, and it is
            // unboxed here.
            kindergardenId = (Integer) params[1];
        }
        // endregion

        @Override
        public void bindData(int position, Object item) {
            // Declared final so the click listener below can capture the bean for this position.
            final ClassListViewBean bean = (ClassListViewBean) item;
            // 显示logo
            ImageLoaders.displayImage(getContext(), bean.getPhoto(), icon);

            // 显示班级信息
            titleText.setText(bean.getClassname());

            // 点击的点击事件
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 判断是管理班级还是异动
                    boolean isClassManage = ((Activity) getContext()).getIntent().getBooleanExtra(ClassListActivity.INTENT_CLASS_LIST_CAN_ADD_CLASS, false);
                    // Both branches pass the same arguments, so only the ClassInfoActivity entry
                    // point changes.
                    if (isClassManage) {
                        // 跳进班级信息
                        ClassInfoActivity.startActivityWithAuths(getContext(), kindergardenId, presenter.getKindergartenName()
                                , presenter.isVerified(), bean.getClassname(), bean.getCheckinid(), bean.getClassid());
                    } else {
                        ClassInfoActivity.startActivity(getContext(), kindergardenId, presenter.getKindergartenName()
                                , presenter.isVerified(), bean.getClassname(), bean.getCheckinid(), bean.getClassid());
                    }
                }
            });
        }
    }
}
