/*
 * Adapter for a timeline of enrollment progress entries. The constructor copies the entries out of
 * the parsed response, and getItemViewType sorts each entry into a plain row or a visit row that
 * adds time, place and document fields. getView inflates or reuses the matching layout and binds
 * the texts. It then restyles the row by position, so the first entry gets its own dot, darker
 * text and a top gap. Entry text becomes clickable spans, built either from #L<n># placeholders or
 * from URLs found in plain content, and every tap goes through LinkSpan. The GPS guide link starts
 * an activity only after setActivity or setFragment has been called.
 */
package com.ralvodor.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralvodor.R;
import com.ralvodor.activity.FrameBaseActivity;
import com.ralvodor.activity.GpsGuideAty;
import com.ralvodor.activity.NearbyKindergartenAty;
import com.ralvodor.adapter2.EventBaseAdapter;
import com.ralvodor.base.FrameBaseFragment;
import com.ralvodor.parseBean.EnrollBindInfoParseBean;
import com.ralvodor.util.AppLog;
import com.ralvodor.util.AppRouter;
import com.ralvodor.util.DisplayUtil;
import com.ralvodor.util.RegionDatabase;
import com.ralvodor.util.StringUtils;
import prefs.LocalPrefs;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 报名学校进度查询列表页的适配器
 */
public class EnrollBindAdapter extends EventBaseAdapter {
	private Context context;
	private FrameBaseActivity activity;
	private FrameBaseFragment fragment;
	/**
	 * The adapter's own list, filled by copying in setData, so later changes to the response's
	 * list do not reach the adapter.
	 */
	private List<EnrollBindInfoParseBean.BindBean> items = new ArrayList<>();
	/**
	 * Top padding in pixels for the first row, converted from 60dp in the constructor.
	 */
	private int topOffset;
	/**
	 * Label passed as backString to the nearby-kindergarten page.
	 */
	private String title;
	private static final int LINK_COLOR = 0xFF5B729A;
	/**
	 * Every row after the first uses the light color and the first row uses the dark one, as
	 * chosen in updateItemStyle.
	 */
	private static final int TEXT_COLOR_OLD = 0xFFB4B5B6;
	private static final int TEXT_COLOR_NEW = 0xFF444445;

	private static final int VIEW_TYPE_NORMAL = 0;
	private static final int VIEW_TYPE_VISIT = 1;


	/**
	 * Matches the two layouts that inflateItemView can return.
	 */
	private static final int VIEW_TYPE_COUNT = 2;

	@Override
	public Object getItem(int position) {
		return getBindItem(position);
	}

	/**
	 * The list is filled before the context-based lookups; a null or incomplete response leaves it
	 * empty.
	 */
	public EnrollBindAdapter(Context context, EnrollBindInfoParseBean bindInfoParseBean) {
		this.context = context;
		setData(bindInfoParseBean);
		topOffset = DisplayUtil.dipToPx(context,60.0F);
		title = context.getString(R.string.application_progress_title);
	}

	public void setActivity(FrameBaseActivity activity) {
		this.activity = activity;
	}

	public void setFragment(FrameBaseFragment fragment) {
		this.fragment = fragment;
	}

	public void setData(EnrollBindInfoParseBean bindInfoParseBean) {
		// Any missing level of the response returns early and keeps whatever entries were already
		// held.
		if (bindInfoParseBean == null) return;
		if (bindInfoParseBean.data == null) return;
		if (bindInfoParseBean.data.list == null) return;

		// Clearing before adding replaces the entries instead of appending; no change notification
		// is made here.
		items.clear();
		items.addAll(bindInfoParseBean.data.list);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	public EnrollBindInfoParseBean.BindBean getBindItem(int position) {
		return items.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		EnrollBindInfoParseBean.BindBean bean = getBindItem(position);
		ItemViewHolder viewHolder = null;
		// getItemViewType returns -1 for unknown bean types; those rows use the normal layout.
		int type = getItemViewType(position);
		if (type < 0) type = VIEW_TYPE_NORMAL;
		if (convertView == null) {
			viewHolder = new ItemViewHolder();
			convertView = inflateItemView(type);
			// Both layouts share the ids for dot, content and time, so the visit layout needs only
			// its three extra lookups.
			if (type == VIEW_TYPE_NORMAL) {
				viewHolder.dotView = convertView.findViewById(R.id.item_dot);
				viewHolder.contentView = (TextView) convertView.findViewById(R.id.tv_content);
				viewHolder.timeView = (TextView) convertView.findViewById(R.id.tv_time);

			} else if (type == VIEW_TYPE_VISIT) {
				viewHolder.dotView = convertView.findViewById(R.id.item_dot);
				viewHolder.contentView = (TextView) convertView.findViewById(R.id.tv_content);
				viewHolder.timeView = (TextView) convertView.findViewById(R.id.tv_time);

				viewHolder.visitTimeView = (TextView) convertView.findViewById(R.id.tv_visit_time);
				viewHolder.visitLocationView = (TextView) convertView.findViewById(R.id.tv_visit_location);
				viewHolder.visitCardsView = (TextView) convertView.findViewById(R.id.tv_visit_cards);
			}

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ItemViewHolder) convertView.getTag();
		}

		if (type == VIEW_TYPE_NORMAL) {
			bindNormalItem(viewHolder, bean, position);

		} else if (type == VIEW_TYPE_VISIT) {
			bindVisitItem(viewHolder, bean, position);

		} else {
			AppLog.logError("position=" + position + ",bean=" + bean);
		}

		// Runs for every row, including reused ones, so a view that was once the first row loses
		// its dot, color and padding when it is shown at another position.
		updateItemStyle(convertView, viewHolder, bean, position);
		return convertView;
	}

	private void updateItemStyle(View convertView, ItemViewHolder viewHolder, EnrollBindInfoParseBean.BindBean bean, int position) {
		int circleResId = 0;
		circleResId = (position == 0) ? R.drawable.enroll_item_circle_new : R.drawable.enroll_item_circle;

		viewHolder.dotView.setBackgroundResource(circleResId);
		viewHolder.contentView.setTextColor((position == 0) ? TEXT_COLOR_NEW : TEXT_COLOR_OLD);
		convertView.setPadding(0, (position == 0) ? topOffset : 0, 0, 0);
	}

	private void bindNormalItem(ItemViewHolder viewHolder, EnrollBindInfoParseBean.BindBean bean, int position) {
		viewHolder.timeView.setText(bean.time);
		CharSequence content = buildContent(bean, position);
		viewHolder.contentView.setText(content);
		// LinkMovementMethod is what lets the ClickableSpans in the text respond to taps.
		viewHolder.contentView.setMovementMethod(LinkMovementMethod.getInstance());
	}

	private void bindVisitItem(ItemViewHolder viewHolder, EnrollBindInfoParseBean.BindBean bean, int position) {
		viewHolder.timeView.setText(bean.time);
		CharSequence content = buildContent(bean, position);
		viewHolder.contentView.setText(content);
		viewHolder.contentView.setMovementMethod(LinkMovementMethod.getInstance());
		// The three visit fields are filled only when the entry carries visit details.
		if (bean.visit != null) {
			viewHolder.visitTimeView.setText(bean.visit.time);
			viewHolder.visitLocationView.setText(bean.visit.address);
			viewHolder.visitCardsView.setText(bean.visit.certificate);
		}
	}


	/**
	 * Uses the placeholder path when fcontent, ftitle and links are all present with one link per
	 * title; otherwise it builds from content and links any URL-like text.
	 */
	private CharSequence buildContent(EnrollBindInfoParseBean.BindBean bean, int position) {
		String pattern = "#L\\d+#";
		SpannableStringBuilder spanBuilder = null;
		if (bean.fcontent != null && bean.ftitle != null && bean.links != null && bean.ftitle.size() == bean.links.size()) {
			int start = 0;
			spanBuilder = new SpannableStringBuilder();
			Matcher matcher = Pattern.compile(pattern).matcher(bean.fcontent);
			while (matcher.find()) {
				int matchStart = matcher.start();
				int matchEnd = matcher.end();
				String tag = matcher.group();
				// Strips the leading "#L" and trailing "#", e.g. "#L12#" gives "12". That number
				// indexes both ftitle and links.
				String indexStr = tag.substring(2, tag.length() - 1);
				int index = StringUtils.parseIntOrZero(indexStr);

				// Copies the text between the previous placeholder's end and this one's start
				// unchanged.
				String prefix = bean.fcontent.substring(start, matchStart);
				spanBuilder.append(prefix);
				int linkStart = spanBuilder.length();
				spanBuilder.append(bean.ftitle.get(index));
				int linkEnd = spanBuilder.length();
				// The span covers only the inserted title. For example, fcontent "Go to #L0#
				// today" with ftitle ["map"] and links ["nearby"] gives "Go to map today" with
				// "map" linked to "nearby".
				spanBuilder.setSpan(new LinkSpan(bean.links.get(index)), linkStart, linkEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

				// Text after the last placeholder is appended once the loop ends.
				start = matchEnd;
			}
			spanBuilder.append(bean.fcontent.substring(start));

		} else {
			spanBuilder = new SpannableStringBuilder(bean.content);
			String urlPattern = "(([a-zA-z]+://)|(www\\.))[^\\s]*";
			// Matching runs over the builder itself, so match offsets are exactly the span
			// positions.
			Matcher matcher = Pattern.compile(urlPattern).matcher(spanBuilder);
			while (matcher.find()) {
				String url = matcher.group();
				spanBuilder.setSpan(new LinkSpan(url), matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}


		return spanBuilder;
	}

	/**
	 * getView maps unknown types to VIEW_TYPE_NORMAL before calling this, so the null default is
	 * not reached from there.
	 */
	private View inflateItemView(int type) {
		switch (type) {
			case VIEW_TYPE_NORMAL:
				return View.inflate(context, R.layout.class_home_enroll_item_0, null);
			case VIEW_TYPE_VISIT:
				return View.inflate(context, R.layout.class_home_enroll_item_1, null);
			default:
				return null;
		}
	}

	@Override
	public int getItemViewType(int position) {
		EnrollBindInfoParseBean.BindBean bean = getBindItem(position);
		if (bean != null) {
			if (bean.type != 0) {
				if (bean.type == 1 || bean.type == 3) {
					return VIEW_TYPE_NORMAL;

				} else if (bean.type == 2) {
					return VIEW_TYPE_VISIT;
				}
			}

		}

		return -1;
	}

	@Override
	public int getViewTypeCount() {
		return VIEW_TYPE_COUNT;
	}


	private class ItemViewHolder {
		View dotView;
		TextView contentView;
		TextView timeView;

		TextView visitTimeView;
		TextView visitLocationView;
		TextView visitCardsView;
	}

	/**
	 * Clickable span carrying either the special "nearby" link or a URL for AppRouter; it is drawn
	 * underlined in LINK_COLOR.
	 */
	private class LinkSpan extends ClickableSpan {
		String url;

		LinkSpan(String url) {
			this.url = url;
		}

		@Override
		public void onClick(View widget) {
			// "nearby" is a special link that opens the nearby-kindergarten page, or the GPS guide
			// the first time it is tapped with location off.
			if ("nearby".equals(url)) {
				Intent intent = new Intent();
				boolean locationEnabled=RegionDatabase.isLocationEnabled(context);
				// The preference defaults to true, so the guide opens only while location is off
				// and the flag has not yet been cleared.
				if (!locationEnabled && LocalPrefs.getBoolean("NEARBYKINDERGARTEN_IS_GPS", true)) {
					// The flag is cleared before launching, so later taps go straight to the
					// nearby page even if location stays off.
					LocalPrefs.putBoolean("NEARBYKINDERGARTEN_IS_GPS", false);
					intent.setClass(context, GpsGuideAty.class);
					intent.putExtra("IS_FRAGMENT_GPS", true);
					// The fragment is preferred over the activity. If neither is set, nothing
					// starts, although the flag has already been cleared.
					if (fragment != null) {
						fragment.startActivityForResult(intent, 1002);
					} else if (activity != null) {
						activity.startActivityForResult(intent, 1000);
					}
				} else {
					intent.setClass(context, NearbyKindergartenAty.class);
					intent.putExtra("backString", title);
					context.startActivity(intent);
				}
			} else {
				// Every link other than "nearby" is passed with the context to
				// AppRouter.createIntent.
				AppRouter.createIntent(context,url);
			}


		}

		@Override
		public void updateDrawState(TextPaint ds) {
			ds.setColor(LINK_COLOR);
			ds.setUnderlineText(true);
		}
	}
}
