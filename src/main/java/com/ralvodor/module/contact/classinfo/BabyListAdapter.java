/*
 * Lists the babies of one class for a list view, with one row layout showing photo, nickname and a
 * count line per baby. The constructor copies the initial data and packs the kindergarten and
 * class context into an extras array. Each view holder unpacks that array in bindExtras and reuses
 * it when a row is tapped, to open the baby detail page with a bundle.
 */
package com.ralvodor.module.contact.classinfo;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvodor.adapter.BaseMultiTypeAdapter;
import com.ralvodor.adapter.BaseMultiTypeViewHolder;
import com.ralvodor.module.contact.R;
import com.ralvodor.sharelibrary.bean.BabyInfoBean;
import com.ralvodor.util.PageNavigator;
import com.lantemex.ImageLoaders;

import java.util.List;

public class BabyListAdapter extends BaseMultiTypeAdapter {

    public BabyListAdapter(Context context, List<BabyInfoBean.InfoBean> data,
                           String kindergartenName, String className, int kindergartenId, int classId, int checkinId, boolean kindergartenVerified, boolean canManage) {
        super(context);
        if (data != null) {
            // A null list is allowed and gives an empty adapter; ClassInfoActivity fills it later
            // through getItems().
            getItems().addAll(data);
        }
        // The order of this array is a contract with BabyViewHolder.bindExtras, which reads it by
        // index and casts each slot. Reordering or adding entries here without updating those
        // indices breaks the casts.
        setExtras(new Object[] {kindergartenName, className, kindergartenId, classId, checkinId, kindergartenVerified, canManage});

        registerItemLayout();
    }

    private void registerItemLayout() {
        // Only one row type is registered, which matches getItemViewType returning 0 for every
        // position.
        addViewType(R.layout.bm_contact_item_class_info, BabyViewHolder.class, true);
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    private static class BabyViewHolder extends BaseMultiTypeViewHolder {
        View itemView;
        ImageView arrowView;
        ImageView avatarView;
        TextView nameView;
        TextView infoView;
        private String kindergartenName;
        private String className;
        private int kindergartenId;
        private int classId;
        private int checkinId;
        private boolean kindergartenVerified;
        private boolean canManage;

        public BabyViewHolder(View view) {
            super(view);
            this.itemView = view;
            this.arrowView = view.findViewById(R.id.iv_right_arrow);
            this.avatarView = view.findViewById(R.id.iv_avator);
            this.nameView = view.findViewById(R.id.tv_name);
            this.infoView = view.findViewById(R.id.tv_info);
        }

        @Override
        public void bindExtras(BaseMultiTypeAdapter adapter, Object... others) {
            super.bindExtras(adapter, others);
            this.kindergartenName = (String) others[0];
            this.className = (String) others[1];
            this.kindergartenId = (Integer) others[2];
            this.classId = (Integer) others[3];
            this.checkinId = (Integer) others[4];
            this.kindergartenVerified = (Boolean) others[5];
            this.canManage = (Boolean) others[6];
        }

        @Override
        public void bindData(int pos, Object item) {
            final BabyInfoBean.InfoBean data = (BabyInfoBean.InfoBean) item;
            ImageLoaders.displayImage(getContext(), data.photo, avatarView);
            nameView.setText(data.nick);
            // The count line is formatted from the baby's pcount through a string resource.
            infoView.setText(getContext().getString(R.string.bm_contact_class_info_baby_info, data.pcount));
            //跳转宝宝详情
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    // The class, kindergarten and check-in ids go into the bundle as strings,
                    // while the baby id stays an int; the detail page reads them with these types.
                    bundle.putString("classid", String.valueOf(classId));
                    bundle.putString("kindergartenid", String.valueOf(kindergartenId));
                    bundle.putInt("babymgmt_baby_id", data.babyid);
                    bundle.putString("checkinid", String.valueOf(checkinId));
                    bundle.putString("baby_photo", data.photo);
                    bundle.putString("baby_nick", data.nick);
                    bundle.putString("baby_age", data.age);
                    bundle.putString("baby_kid_name", kindergartenName);
                    bundle.putBoolean("INTENT_KINDERGARDEN_VERIFY", kindergartenVerified);
                    bundle.putBoolean("INTENT_AUTH_CAN_MANAGER", canManage);
                    bundle.putString("baby_class_name", className);
                    // A failure to open the detail page is caught and only logged, so a tap then
                    // does nothing visible.
                    try {
                        PageNavigator.startPageWithBundle(getContext(), "com.ralvodor.app.babymgmt.babyinfo", bundle);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }
}
