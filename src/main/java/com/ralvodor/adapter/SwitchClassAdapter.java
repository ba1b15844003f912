/*
 * Lists the classes a user can switch between, copied from the given list into EventListAdapter's
 * items. bindView draws each row from two pieces of adapter state, the selected check-in id and
 * edit mode, which decide the badge, arrow, exit button and background. Changing either needs a
 * rebind: toggleEditMode does one, setSelectedCheckinId does not. Clicks on a row or on its exit
 * button reach onClick, which reads the bean from view tags and forwards it to
 * ClassActionListener.
 */
package com.ralvodor.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvodor.R;
import com.ralvodor.adapter2.EventListAdapter;
import com.ralvodor.bean.CheckinClassBean;
import com.ralvodor.sharelibrary.helper.ImageUrlHelper;
import com.ralvodor.util.StringUtils;
import com.lantemex.ImageLoaders;
import mvp.base.holder.BaseViewHolder;

import java.util.ArrayList;

/**
 * 切换班级列表
 */
public class SwitchClassAdapter extends EventListAdapter<CheckinClassBean> implements View.OnClickListener {

	private ClassActionListener listener;
	private Context context;
	/**
	 * Setting this does not rebind the rows; the caller must call notifyDataSetChanged for the new
	 * selection to show.
	 */
	private String selectedCheckinId;
	private boolean editMode;

	public SwitchClassAdapter(Context context, ArrayList<CheckinClassBean> items, ClassActionListener callback) {
		this.context = context;
		listener = callback;
		// Items are copied into the adapter's own list, so changes to the caller's list are not
		// seen.
		if (null != items) {
			getItems().addAll(items);
		}
	}

	public void setSelectedCheckinId(String selectedCheckinId) {
		this.selectedCheckinId = selectedCheckinId;
	}

	/**
	 * Rebinds every row, because edit mode changes the badge, arrow and exit button visibility.
	 */
	public void toggleEditMode() {
		editMode = !editMode;
		notifyDataSetChanged();
	}

	public boolean isEditMode() {
		return editMode;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		ClassItemHolder holder = null;
		if (view == null) {
			view = View.inflate(context, R.layout.class_chatlist_switchclass_item, null);
			holder = new ClassItemHolder(view);
			view.setTag(holder);

			// Listeners are attached only when a view is created; the bean on each row is
			// refreshed through tags in bindView.
			holder.itemView.setOnClickListener(this);
			holder.exitView.setOnClickListener(this);
		}else{
			holder = (ClassItemHolder) view.getTag();
		}
		
		bindView(holder,i);
		return view;
	}

	/**
	 * Extends mvp.base.holder.BaseViewHolder as a raw type, not the adapter package's class of the
	 * same name.
	 */
	private class ClassItemHolder extends BaseViewHolder{
		private TextView classNameView;
		private TextView kindergartenNameView;
		View textIconView;
		View exitView;
		private TextView unreadView;
		private ImageView avatarView;
		private View contentBgView;

		public ClassItemHolder(View view) {
			super(view);
			avatarView = (ImageView) view.findViewById(R.id.avatar);
			classNameView = (TextView) view.findViewById(R.id.className);
			kindergartenNameView = (TextView) view.findViewById(R.id.kindergartenName);
			unreadView = (TextView) view.findViewById(R.id.tv_number);
			textIconView = view.findViewById(R.id.textIcon);
			contentBgView = view.findViewById(R.id.bg_contant);
			exitView = view.findViewById(R.id.tv_class_exit);
		}
	}

	/**
	 * Sets every visibility on every call, because a recycled view still carries the previous
	 * row's state. With selectedCheckinId "12", only rows whose checkinid is "12" are selected.
	 * TextUtils.equals also treats two nulls as equal, so with no selection a row whose checkinid
	 * is null is selected as well as row 0.
	 */
	public void bindView(BaseViewHolder holder, int i) {
		ClassItemHolder classItemHolder = (ClassItemHolder) holder;
		CheckinClassBean checkinClassBean = getItem(i);

		// With no selected id, the first row counts as selected.
		boolean selected = (selectedCheckinId == null && i == 0)
				|| TextUtils.equals(selectedCheckinId, checkinClassBean.checkinid);

		// Three keyed tags on the item view carry the bean, the selected flag and the holder to
		// onClick.
		classItemHolder.itemView.setTag(R.id.className, checkinClassBean);
		classItemHolder.itemView.setTag(R.id.bg_contant, selected);
		classItemHolder.itemView.setTag(R.id.kindergartenName, classItemHolder);

		classItemHolder.avatarView.setTag(checkinClassBean);
		classItemHolder.classNameView.setText(checkinClassBean.classname);
		classItemHolder.kindergartenNameView.setText(checkinClassBean.kindergartenname);
		bindAvatar(classItemHolder, checkinClassBean);
		// The badge is hidden when the count is empty, the class has no baby info, the row is
		// selected, or edit mode is on.
		if (TextUtils.isEmpty(StringUtils.formatBadgeCount(checkinClassBean.unread)) || !checkinClassBean.hasBabyInfo() || selected || editMode) {
			classItemHolder.unreadView.setVisibility(View.GONE);
		} else {
			classItemHolder.unreadView.setVisibility(View.VISIBLE);
		}

		// The arrow icon shows only on unselected rows outside edit mode.
		int textIconVisibility = editMode || selected ? View.GONE : View.VISIBLE;
		classItemHolder.textIconView.setVisibility(textIconVisibility);

		int exitVisibility = editMode? View.VISIBLE : View.GONE;
		classItemHolder.exitView.setVisibility(exitVisibility);

		setItemBackground(classItemHolder, selected);
		// The exit button's plain tag is the bean that the tv_class_exit case of onClick reads.
		classItemHolder.exitView.setTag(checkinClassBean);
	}

	private void bindAvatar(ClassItemHolder classItemHolder, CheckinClassBean checkinClassBean) {
		// A baby id of 0 keeps the avatar space with INVISIBLE, so the row layout does not shift.
		if (checkinClassBean.getBabyId() == 0){
			classItemHolder.avatarView.setVisibility(View.INVISIBLE);
		}else {
			classItemHolder.avatarView.setVisibility(View.VISIBLE);
			String avatarUrl = ImageUrlHelper.resizeImage(checkinClassBean.babyPhoto, 70);
			ImageLoaders.displayImage(context, avatarUrl, classItemHolder.avatarView);
		}
	}

	/**
	 * Selected rows use R.color.background and all others R.color.white; the content view is
	 * painted, not the item view.
	 */
	private void setItemBackground(ClassItemHolder classItemHolder, Boolean selected) {
		int contentBackground = selected ? R.color.background : R.color.white;
		classItemHolder.contentBgView.setBackgroundResource(contentBackground);
	}

	@Override
	public void onClick(View view) {
		// Both cases read only tags written by bindView, so a click always refers to the bean last
		// bound to that view.
		switch (view.getId()) {
		// This case needs the item view's id to be R.id.bg_contant, since the click listener is
		// set on itemView.
		case R.id.bg_contant:
			CheckinClassBean tag = (CheckinClassBean) view.getTag(R.id.className);
			ClassItemHolder classItemHolder = (ClassItemHolder) view.getTag(R.id.kindergartenName);
			// Repaints with the selected flag stored at the last bind, so a row that was not
			// selected stays white. The new choice shows only after selectedCheckinId is updated
			// and the rows are rebound.
			setItemBackground(classItemHolder, (Boolean) view.getTag(R.id.bg_contant));
			if(null != listener){
				listener.onClassSelected(tag);
			}
			break;
		case R.id.tv_class_exit:
			CheckinClassBean tag1 = (CheckinClassBean) view.getTag();
			if (null != listener){
				listener.onClassExit(tag1);
			}
			break;
		}
	}

	/**
	 * Both callbacks are skipped when no listener was given.
	 */
	public interface ClassActionListener {
		void onClassSelected(CheckinClassBean checkinClassBean);
		void onClassExit(CheckinClassBean checkinClassBean);
	}
}
