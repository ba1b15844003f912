/*
 * Binds SetPrivacyBean entries into rows showing title, description and granted state. Every row's
 * click sends the same details-settings intent for this app's package, whichever permission the
 * row shows. The adapter only reads isEnabled, so a new grant state appears only after the owner
 * updates the beans and notifies the adapter.
 */
package com.ralvodor.adapter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralvodor.R;
import com.ralvodor.bean.SetPrivacyBean;

import java.util.List;

/**
 * One row per system permission: its title, what it is used for, and whether it is granted. A tap
 * opens the app's page in the system settings, where the permission is changed.
 */
public class PrivacyAdapter extends RecyclerView.Adapter<PrivacyAdapter.Holder> {

    private final Activity activity;
    /**
     * May be null; getItemCount then reports zero, so onBindViewHolder never reads it.
     */
    private final List<SetPrivacyBean> items;

    public PrivacyAdapter(Activity activity, List<SetPrivacyBean> items) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row itself; the parent still
        // supplies the layout params.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_set_privacy, parent, false);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        SetPrivacyBean item = items.get(position);
        holder.title.setText(item.title);
        holder.desc.setText(item.desc);
        holder.state.setText(item.isEnabled ? R.string.set_privacy_enabled : R.string.set_privacy_disabled);
        // A new listener is set on every bind. It needs nothing from the item, only the activity.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        Uri.fromParts("package", activity.getPackageName(), null));
                activity.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView desc;
        final TextView state;

        Holder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.tv_privacy_title);
            desc = (TextView) itemView.findViewById(R.id.tv_privacy_desc);
            state = (TextView) itemView.findViewById(R.id.tv_privacy_state);
        }
    }
}
