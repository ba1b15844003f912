/*
 * Supplies rows for a list of share targets, each showing a ShareForm's icon resource and name.
 * Inflated rows are reused through a ViewHolder kept in the row's default tag, and each row also
 * carries its item's id under a second tag.
 */
package com.ralvodor.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvodor.R;
import com.ralvodor.adapter2.EventBaseAdapter;
import com.ralvodor.bean.ShareForm;

import java.util.List;

public class ShareFormAdapter extends EventBaseAdapter {

	private List<ShareForm> shareForms;
	private Context context;

	@Override
	public Object getItem(int position) {
		return getShareForm(position);
	}

	public ShareFormAdapter(Context context, List<ShareForm> shareForms) {
		this.context = context;
		this.shareForms = shareForms;
	}

	@Override
	public int getCount() {
		return shareForms.size();
	}

	public ShareForm getShareForm(int index) {
		return shareForms.get(index);
	}

	@Override
	public long getItemId(int position) {
		// Row ids come from ShareForm.getId rather than from position, so an id stays with its
		// item when the list order changes.
		return shareForms.get(position).getId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A row is inflated and its two children looked up only when no recycled view is offered;
		// recycled rows get their holder back from the tag.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.dialog_shareform_item,
					null);
			holder = new ViewHolder();
			holder.icon = (ImageView) convertView.findViewById(R.id.formicon);
			holder.name = (TextView) convertView.findViewById(R.id.textName);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The id is stored under a separate tag keyed by the layout resource id, apart from the
		// holder in the default tag, so code holding only the row view can read it back with the
		// same key.
		convertView.setTag(R.layout.dialog_shareform_item, shareForms.get(position).getId());
		holder.icon.setImageResource(shareForms.get(position).getImg());
		holder.name.setText(shareForms.get(position).getName());
		return convertView;
	}

	private class ViewHolder {
		ImageView icon;
		TextView name;
	}
}
