/*
 * Binds two parallel lists to RecyclerView rows. The row count comes from titles, and the row at
 * position i shows titles[i] and, when present, descriptions[i]. Rows are inflated from
 * reaper_install_permission_item, and Holder looks up their two TextViews once.
 */
package com.norrinix;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norrinix.loader.R;

import java.util.List;

/**
 * The permission list of the install dialog: one row per permission, its name over its description.
 */
public class PermissionListAdapter<T> extends RecyclerView.Adapter<PermissionListAdapter.Holder> {
    private final Context context;
    private final List<T> titles;
    private final List<T> descriptions;

    public PermissionListAdapter(Context context, List<T> titles, List<T> descriptions) {
        this.context = context;
        this.titles = titles;
        this.descriptions = descriptions;
    }

    /**
     * Keeps the two TextViews so that binding a recycled row does not repeat findViewById.
     */
    static class Holder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView description;

        Holder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.reaper_permission_title);
            description = (TextView) itemView.findViewById(R.id.reaper_permission_description);
        }
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.reaper_install_permission_item, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        // String.valueOf turns a null entry into the text "null".
        holder.title.setText(String.valueOf(titles.get(position)));
        // A null or shorter description list leaves the extra rows with an empty description, e.g.
        // three titles and two descriptions blank the third row's description.
        boolean hasDescription = descriptions != null && position < descriptions.size();
        holder.description.setText(hasDescription ? String.valueOf(descriptions.get(position)) : "");
    }

    @Override
    public int getItemCount() {
        // A null titles list gives zero rows.
        return titles == null ? 0 : titles.size();
    }
}
