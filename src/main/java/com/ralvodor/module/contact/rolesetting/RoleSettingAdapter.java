/*
 * Backs the role list with single-choice rows, using one of two item layouts chosen by each role's
 * type. The adapter reads the list it was given directly, so the activity's edits show after
 * notifyDataSetChanged. A row click clears every checked flag, sets the clicked role's flag if it
 * was unset, and redraws. The activity later collects the flags through getCheckedRoles.
 */
package com.ralvodor.module.contact.rolesetting;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvodor.module.contact.R;
import com.ralvodor.sharelibrary.bean.RoleSettingBean;

import java.util.ArrayList;
import java.util.List;

public class RoleSettingAdapter extends BaseAdapter {
    private static final int VIEW_TYPE_ONE = 0;
    private static final int VIEW_TYPE_TWO = 1;

    private List<RoleSettingBean> roles;

    private Context context;

    private LayoutInflater inflater;

    public RoleSettingAdapter(Context context, List<RoleSettingBean> roles) {
        super();
        this.roles = roles;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getViewTypeCount() {
        // getItemViewType returns each role's type directly, so types must be 0 or 1 to match the
        // two layouts inflated in getView.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return roles.get(position).type;
    }

    @Override
    public int getCount() {
        return roles.size();
    }

    @Override
    public Object getItem(int position) {
        return roles.get(position);
    }

    @Override
    public long getItemId(int arg0) {
        // The position doubles as the id, so an id changes when rows move.
        return arg0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        int type = getItemViewType(position);
        // ListView passes back only views of the same type, so a recycled view's tag holder
        // matches its layout.
        if (convertView == null) {
            holder = new ViewHolder();
            switch (type) {
                case VIEW_TYPE_ONE:
                    // Inflated with a null parent, so the layout_ attributes on the item's root in
                    // XML are not applied.
                    convertView = inflater.inflate(R.layout.contact_layout_role_setting_item_type1, null);
                    break;
                case VIEW_TYPE_TWO:
                    convertView = inflater.inflate(R.layout.contact_layout_role_setting_item_type2, null);
                    break;
            }
            // Both layouts must contain tv_name, check_icon and rel_item, since the holder looks
            // them up the same way for either type.
            holder.nameText = (TextView) convertView.findViewById(R.id.tv_name);
            holder.checkIcon = (ImageView) convertView.findViewById(R.id.check_icon);
            holder.itemLayout = convertView.findViewById(R.id.rel_item);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        bindItem(holder, position);
        return convertView;
    }

    public static class ViewHolder {
        public TextView nameText;
        public ImageView checkIcon;
        public View itemLayout;
    }

    private void bindItem(ViewHolder holder, int position) {
        // The role is captured on each bind and the listener is replaced, so a recycled row always
        // acts on the role it currently shows.
        final RoleSettingBean role = roles.get(position);
        holder.nameText.setText(role.identity);
        holder.checkIcon.setBackgroundResource(R.drawable.bm_selector_check);
        // The selector background draws its selected state from setSelected, so the icon follows
        // role.checked.
        holder.checkIcon.setSelected(role.checked);

        //点击事件
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicking an unchecked role clears all flags and checks it; clicking the checked
                // role clears everything. For example, with A checked, tapping B leaves only B
                // checked, and tapping B again leaves none.
                if (!role.checked) {
                    // 单选：先清空其他选中项
                    clearSelection();
                    role.checked = !role.checked;
                    notifyDataSetChanged();
                } else {
                    clearSelection();
                    notifyDataSetChanged();
                }
            }
        });
    }


    private boolean isUnderLimit(int max) {
        int checkedNum = 0;
        for (RoleSettingBean role : roles) {
            if (role.checked) {
                checkedNum++;
            }
        }
        return checkedNum < max;
    }

    /**
     * 清空选中的数据
     */
    public void clearSelection() {
        // Only the flags change here. Callers must call notifyDataSetChanged to redraw.
        for (RoleSettingBean role : roles) {
            if (role.checked) {
                role.checked = false;
            }
        }
    }

    /**
     * Returns a new ArrayList of checked roles in list order, empty when none is checked.
     */
    public List<RoleSettingBean> getCheckedRoles() {
        List<RoleSettingBean> checkedRoles = new ArrayList<>();
        for (RoleSettingBean role : roles) {
            if (role.checked) {
                checkedRoles.add(role);
            }
        }
        return checkedRoles;
    }
}
