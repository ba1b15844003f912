/*
 * Lists attendance-card entries, each showing a child's name, kindergarten and class, card number
 * and avatar. An entry flagged `isAddItem` instead shows the add-card layout in the same row. One
 * click listener, supplied by the caller, is shared by every row. Each bind stores the current
 * bean under the `R.id.rel_item` tag, so that listener can tell which entry was clicked.
 */
package com.ralvodor.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvodor.R;
import com.ralvodor.adapter2.EventBaseAdapter;
import com.ralvodor.bean.AttenceCardInfoBean;
import com.ralvodor.sharelibrary.view.RoundedCornerImageView;
import com.lantemex.ImageCacheManager;

import java.util.ArrayList;

public class AttendanceCardAdapter extends EventBaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private View.OnClickListener listener;
	private ArrayList<AttenceCardInfoBean> attences;


	public AttendanceCardAdapter(Context context, ArrayList<AttenceCardInfoBean> list, View.OnClickListener listener) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.attences = list;
		this.listener = listener;
	}

	@Override
	public int getCount() {
		// A null list yields zero rows, so the list never calls `getView` on it.
		return (attences == null) ? 0 : attences.size();
	}

	@Override
	public Object getItem(int position) {
		return attences.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		CardViewHolder holder;
		if (convertView == null) {
			holder = new CardViewHolder();
			convertView = inflater.inflate(R.layout.activity_attencecard_card_item, null);
			holder.nameView = (TextView) convertView.findViewById(R.id.tv_card_name);
			holder.classView = (TextView) convertView.findViewById(R.id.tv_card_class);
			holder.numView = (TextView) convertView.findViewById(R.id.tv_card_num);
			holder.addCardView = (RelativeLayout) convertView.findViewById(R.id.rl_add_card);
			holder.cardView = (RelativeLayout) convertView.findViewById(R.id.rl_card);
			holder.avatarView = (RoundedCornerImageView) convertView.findViewById(R.id.card_avatar);
			convertView.setTag(holder);
			// The listener is attached only when a row is first inflated. This is enough because
			// the bean tag below is refreshed on every bind, including binds of recycled rows.
			convertView.setOnClickListener(listener);
		} else {
			holder = (CardViewHolder) convertView.getTag();
		}

		// Keyed tag, kept apart from the plain tag that holds the view holder.
		convertView.setTag(R.id.rel_item, attences.get(position));

		final AttenceCardInfoBean info = attences.get(position);
		holder.nameView.setText(info.baby_name);
		// Both names must be non-empty: "A" and "B" give "A - B". If either is empty the line is
		// cleared, so a recycled row doesn't keep old text.
		if (!TextUtils.isEmpty(info.kindergarten_name) && !TextUtils.isEmpty(info.class_name))
			holder.classView.setText(info.kindergarten_name + " - " + info.class_name);
		else
			holder.classView.setText("");
		holder.numView.setText(info.card_num_show);
		ImageCacheManager.getInstance().displayPlain(info.baby_image, holder.avatarView);

		// Both layouts live in every row and are swapped by visibility, so a recycled row can
		// serve either kind of entry.
		if (info.isAddItem) {
			holder.addCardView.setVisibility(View.VISIBLE);
			holder.cardView.setVisibility(View.GONE);
		} else {
			holder.addCardView.setVisibility(View.GONE);
			holder.cardView.setVisibility(View.VISIBLE);
		}

		return convertView;
	}

	private class CardViewHolder {
		TextView nameView, classView, numView;
		RoundedCornerImageView avatarView;
		RelativeLayout addCardView, cardView;
	}

}
