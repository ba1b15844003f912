/*
 * Creates a GridView backed by an anonymous adapter over the given tool list and sends item clicks
 * to the ToolClickListener. getGridView and getView return that same view. The adapter reads the
 * list it was given rather than a copy of it.
 */
package com.ralvodor.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.ralvodor.bean.ToolBean;

import java.util.List;

/**
 * Builds the class home's tool grid: one cell per tool with its name (and icon resource when the
 * tool has one); tapping a cell hands the tool to the listener.
 */
public class ToolGridBuilder {

    private final GridView gridView;

    public ToolGridBuilder(final Context context, final List<ToolBean> tools, final ToolsView.ToolClickListener listener) {
        gridView = new GridView(context);
        gridView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        gridView.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                // A null list gives an empty grid, so getItem and getView are never reached with a
                // null list.
                return tools == null ? 0 : tools.size();
            }

            @Override
            public ToolBean getItem(int position) {
                return tools.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Recycled cells are reused only when they are TextViews; every field is set again
                // below, so nothing carries over from the cell's earlier tool.
                TextView cell = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
                ToolBean tool = getItem(position);
                cell.setGravity(Gravity.CENTER);
                // The display name wins, and cnName is used only when name is null; if both are
                // null the cell is blank.
                cell.setText(tool.name != null ? tool.name : tool.cnName);
                // The icon sits above the text; an iconResId of 0 sets no drawable.
                cell.setCompoundDrawablesWithIntrinsicBounds(0, tool.iconResId, 0, 0);
                return cell;
            }
        });
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clicks are ignored when no listener was given.
                if (listener != null) {
                    listener.onToolSelected(tools.get(position));
                }
            }
        });
    }

    public GridView getGridView() {
        return gridView;
    }

    public View getView() {
        return gridView;
    }
}
