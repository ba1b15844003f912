/*
 * Binds employee records to list rows. createItemHolder inflates the row layout into a ViewHolder,
 * and bindItem fills in the avatar, the name and a line that combines identity and classes. The
 * showSettingButton flag is fixed at construction and picks one of two row styles: a visible
 * setting label that alone reacts to taps, or a right arrow with the whole row tappable. Either
 * tap passes the bound item to the OnItemClickListener. When the listener is null, taps do
 * nothing.
 */
package com.ralvodor.module.contact.employeelist;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvodor.module.contact.R;
import com.ralvodor.sharelibrary.bean.EmployeeListBean;
import com.ralvodor.sharelibrary.view.RoundedCornerImageView;
import com.lantemex.ImageLoaders;
import pull.adapter.BaseRecyclerAdapter;

import java.util.List;

public class EmployeeListAdapter extends BaseRecyclerAdapter<EmployeeListBean.EmployeeItemBean> {

    /**
     * Set once by the constructor and read on every bind. The single-argument constructor leaves
     * it false, so those rows show the arrow and a null listener.
     */
    private boolean showSettingButton;

    private OnItemClickListener listener;

    interface OnItemClickListener {
        void onItemClick(EmployeeListBean.EmployeeItemBean bean);
    }

    public EmployeeListAdapter(Context context) {
        super(context);
    }

    public EmployeeListAdapter(Context context, OnItemClickListener listener, boolean showSettingButton) {
        super(context);
        this.listener = listener;
        this.showSettingButton = showSettingButton;
    }

    @Override
    public BaseRecyclerAdapter.ViewHolder createItemHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context)
                .inflate(R.layout.contact_layout_employee_list_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void bindItem(final BaseRecyclerAdapter.ViewHolder viewHolder, int position) {
        final ViewHolder holder = (ViewHolder) viewHolder;
        final EmployeeListBean.EmployeeItemBean item = (EmployeeListBean.EmployeeItemBean) getData().get(position);
        if (item == null) {
            return;
        }
        ImageLoaders.displayImage(getContext(), item.photo, holder.avatar);

        String identity = item.identity;
        List<EmployeeListBean.ClassBean> classes = item.classes;

        // Class names joined with a middle dot
        String classStr = "";
        // Joins each classname with a middle dot and no spaces, so classes A, B and C give
        // "A·B·C". A null or empty list leaves the class text empty.
        if (classes != null && item.classes.size() > 0) {
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < item.classes.size(); i++) {
                EmployeeListBean.ClassBean classBean = item.classes.get(i);
                builder.append(i == 0 ? classBean.classname + "" : "·" + classBean.classname);
            }
            classStr = builder.toString();
        }

        // A single space separates identity from classes. Identity "Teacher" with classes A and B
        // gives "Teacher A·B", and with no classes it gives "Teacher " with a trailing space. An
        // empty identity shows only the class text.
        if (!TextUtils.isEmpty(identity)) {
            identity = identity + " " + classStr;
        } else {
            identity = classStr;
        }

        holder.identityText.setText(identity);
        holder.nameText.setText(item.name);

        // Exactly one of settingText and arrowIcon is visible on each row, decided by the same
        // flag that chooses the click target below.
        holder.settingText.setVisibility(showSettingButton ? View.VISIBLE : View.GONE);
        holder.arrowIcon.setVisibility(!showSettingButton ? View.VISIBLE : View.GONE);

        // Only one of the two views gets a listener on each bind. showSettingButton never changes
        // after construction, so a recycled holder's listener is replaced on the same view every
        // time.
        if (showSettingButton) {
            holder.settingText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(item);
                    }
                }
            });
        } else {
            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(item);
                    }
                }
            });
        }


    }

    /**
     * Looks up the row's child views once per inflated row, so bindItem reuses them instead of
     * searching the view hierarchy on every bind.
     */
    public static class ViewHolder extends BaseRecyclerAdapter.ViewHolder {

        public RoundedCornerImageView avatar;
        public TextView identityText;
        public TextView nameText;
        public TextView settingText;
        private ImageView arrowIcon;
        private View itemLayout;

        public ViewHolder(View itemView) {
            super(itemView);
            avatar = (RoundedCornerImageView) itemView.findViewById(R.id.iv_left_icon);
            nameText = (TextView) itemView.findViewById(R.id.tv_name);
            identityText = (TextView) itemView.findViewById(R.id.tv_job_title);
            settingText = (TextView) itemView.findViewById(R.id.tv_setting);
            arrowIcon = (ImageView) itemView.findViewById(R.id.iv_right_arrow_icon);
            itemLayout = itemView.findViewById(R.id.rel_item);
        }

    }

}
