/*
 * Renders each message in a list into a home_message_item row and picks the title, text, avatar,
 * background and quote area from the message's dataType. getView recycles rows through a view
 * holder, tags the clickable views with the message, and then fills them. The hosting Context also
 * serves as the click listener, so it must implement View.OnClickListener. displayMode decides
 * whether the class name or the module and group names go into the join and removal texts. Quoted
 * text goes through buildSpannedText, and ExpressionUtil linkifies both text views after every
 * bind.
 */
package com.ralvodor.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvodor.R;
import com.ralvodor.bean.ClassAndCommunityMessageBean;
import com.ralvodor.sharelibrary.helper.ImageUrlHelper;
import com.ralvodor.util.DateUtils;
import com.ralvodor.util.ExpressionUtil;
import com.lantemex.ImageOptions;
import com.ralvodor.util.StringUtils;
import com.ralvodor.sharelibrary.view.TextFont;
import com.ralvodor.view.TextViewConsume;
import com.lantemex.ImageCacheManager;
import com.lantemex.ImageOptions;

import java.util.List;

/**
 * 消息列表
 * 
 */
public class ClassMessageAdapter extends ArrayAdapter<ClassAndCommunityMessageBean> {

	private Context context;
	private List<ClassAndCommunityMessageBean> beans;
	private ExpressionUtil expressionUtil;

	private ImageCacheManager imageLoader;
	private ImageOptions displayOptions;
	private int displayMode;//0: 只显示班级名称，1：显示模块名称+分组名称

	public ClassMessageAdapter(Context context, List<ClassAndCommunityMessageBean> beans,int displayMode) {
		super(context, R.layout.home_message_item, beans);
		this.context = context;
		this.beans = beans;
		// These helpers are fetched once here and reused by every getView call.
		this.expressionUtil = ExpressionUtil.getInstance(context);
		imageLoader = ImageCacheManager.getInstance();
		displayOptions = ImageOptions.headOptions();
		this.displayMode = displayMode;
	}

	/**
	 * 获得某行的视图
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ClassAndCommunityMessageBean bean = beans.get(position);
		String type = bean.type;
		// Each bind of a "class" message writes "2" into the bean's status, which changes the
		// object held in the caller's list and not only the view.
		if ("class".equals(type)) {
			bean.status = "2";
		}

		ClassMessageViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.home_message_item, null);
			holder = new ClassMessageViewHolder();
			holder.bgLayout = (LinearLayout) convertView.findViewById(R.id.bg_layout);
			holder.avatarLayout = (FrameLayout) convertView.findViewById(R.id.avatar_layout);
			holder.icon = (ImageView) convertView.findViewById(R.id.imgIcon);// 消息图标
			holder.title = (TextView) convertView.findViewById(R.id.textTitle);// 消息标题
			holder.content = (TextViewConsume) convertView.findViewById(R.id.textContent);// 消息消息type获得内容
			holder.contentTo = (TextViewConsume) convertView.findViewById(R.id.textContentTo);// 消息消息引用内容
			holder.date = (TextView) convertView.findViewById(R.id.textDate);// 消息创建时间

			// These casts throw ClassCastException unless the Context implements
			// View.OnClickListener. Listeners are attached once per inflated row, while the tags
			// set below change on each bind, so the listener learns which message was clicked from
			// the view's tag.
			holder.title.setOnClickListener((View.OnClickListener) context);
			holder.bgLayout.setOnClickListener((View.OnClickListener) context);
			holder.icon.setOnClickListener((View.OnClickListener) context);
			convertView.setTag(holder);
		} else {
			holder = (ClassMessageViewHolder) convertView.getTag();
		}

		if (bean != null) {
			// createdatetime is treated as seconds. The long literal makes the multiplication to
			// milliseconds run in long arithmetic before the relative time is formatted.
			holder.date.setText(DateUtils.formatRelativeTime(bean.createdatetime * 1000L));
		}

		// The tags are reset on every bind so that a recycled row reports the message it now
		// shows.
		holder.bgLayout.setTag(bean);
		holder.icon.setTag(bean);
		holder.title.setTag(bean);

		StringBuffer buffer = new StringBuffer();
		if (bean != null) {
			String platenamename = "";
			String channelname = "";
			// Mode 0 leaves channelname empty, so texts built from both names start with a space;
			// for example, classname "A" gives " A". Any mode other than 0 or 1 leaves both names
			// empty.
			switch (displayMode) {
				case 0:
					platenamename = bean.classname;
					break;
				case 1:
					platenamename = bean.platename;
					channelname = bean.channelname;
					break;
			}
			if (channelname != null) {
				buffer.append(channelname + " ");
			}
			if (platenamename != null) {
				buffer.append(platenamename);
			}

			// Padding is saved before the background changes because setting a background resource
			// can replace the view's padding with the drawable's. It is put back after the switch.
			int bottom = holder.bgLayout.getPaddingBottom();
			int top = holder.bgLayout.getPaddingTop();
			int right = holder.bgLayout.getPaddingRight();
			int left = holder.bgLayout.getPaddingLeft();
			// The title colour is reset first because several branches below switch it to the
			// content colour.
			holder.title.setTextColor(context.getResources().getColor(R.color.text_item_name));
			// Only the join, removal, reminder and notice branches set a background, so the others clear
			// the one a recycled row may still carry.
			holder.bgLayout.setBackgroundResource(0);
			// Cases 3 to 9 are class notices with no quote line and fixed wording built from nick
			// and the names chosen above. Cases 9, 8 and 6 hide the avatar, while 5, 4 and 3 load
			// the sender's photo resized to 70.
			switch (bean.dataType) {
				case 9:// 请出
					holder.bgLayout.setBackgroundResource(R.drawable.chat_item_insertmessage_selector);
					holder.contentTo.setVisibility(View.GONE);
					holder.avatarLayout.setVisibility(View.GONE);
					holder.title.setText(bean.nick + " 把你请出了");
					holder.content.setText(channelname + " " + platenamename);
					break;
				case 8:// 加入申请已拒绝
					holder.bgLayout.setBackgroundResource(R.drawable.chat_item_insertmessage_selector);
					holder.contentTo.setVisibility(View.GONE);
					holder.avatarLayout.setVisibility(View.GONE);
					holder.title.setText("加入申请");
					holder.content.setText(channelname + " " + platenamename + ", 已拒绝");
					break;
				case 6:// 加入申请已通过
					holder.bgLayout.setBackgroundResource(R.drawable.chat_item_insertmessage_selector);
					holder.contentTo.setVisibility(View.GONE);
					holder.avatarLayout.setVisibility(View.GONE);
					holder.title.setText("加入申请");
					holder.content.setText(channelname + " " + platenamename + ", 已通过");
					break;
				case 5:// 申请加入
					holder.bgLayout.setBackgroundResource(R.drawable.chat_item_topmessage_selector);
					holder.contentTo.setVisibility(View.GONE);
					holder.avatarLayout.setVisibility(View.VISIBLE);
					imageLoader.displayWithOptions(ImageUrlHelper.resizeImage(bean.photo, 70), holder.icon,
							displayOptions);
					holder.title.setText(bean.nick + " 申请加入");
					holder.date.setTextColor(context.getResources().getColor(R.color.topmsgcolor));
					holder.content.setText(channelname + " " + platenamename);
					break;
				case 4:// 创建提醒
					holder.bgLayout.setBackgroundResource(R.drawable.chat_item_insertmessage_selector);
					holder.contentTo.setVisibility(View.GONE);
					holder.avatarLayout.setVisibility(View.VISIBLE);
					imageLoader.displayWithOptions(ImageUrlHelper.resizeImage(bean.photo, 70), holder.icon, displayOptions);
					holder.title.setText(bean.nick + " 创建了提醒");
					holder.content.setText(" " + bean.content);
					break;
				case 3:// 发布通知
					holder.bgLayout.setBackgroundResource(R.drawable.chat_item_insertmessage_selector);
					holder.contentTo.setVisibility(View.GONE);
					holder.avatarLayout.setVisibility(View.VISIBLE);
					imageLoader.displayWithOptions(ImageUrlHelper.resizeImage(bean.photo, 70), holder.icon, displayOptions);
					holder.title.setText(bean.nick + " 发布了通知");
					holder.content.setText(" " + bean.content);
					break;
				// Case 29 shows a fixed label and quotes the user's own content. Cases 1 and 11
				// show the content and quote quotecontent only when it is non-null, so an empty
				// string still gives a quote line holding just the prefix.
				case 1:
				case 11:
				case 29:
					holder.contentTo.setVisibility(View.VISIBLE);
					holder.content.setVisibility(View.VISIBLE);
					holder.avatarLayout.setVisibility(View.VISIBLE);
					holder.title.setVisibility(View.VISIBLE);
					
					imageLoader.displayWithOptions(ImageUrlHelper.resizeImage(bean.photo, 70), holder.icon, displayOptions);
					holder.title.setText(bean.nick);

					if (bean.dataType == 29) {
						holder.content.setText(R.string.homemes_type29);
						holder.contentTo.setText(buildSpannedText("我："+bean.content));
					} else {
						holder.content.setText(bean.content);
						if ((bean.quotecontent == null)) {
							holder.contentTo.setVisibility(View.GONE);
						}  else {
							holder.contentTo.setText(buildSpannedText("我："+bean.quotecontent));
						}
					}
					break;

				// These are system tips with a fixed icon and title. The quote is limited to two
				// lines and shows nick, a full-width colon and the content.
				case 20:
				case 21:
				case 22:
				case 23:
					holder.contentTo.setVisibility(View.VISIBLE);
					holder.content.setVisibility(View.VISIBLE);
					holder.avatarLayout.setVisibility(View.VISIBLE);
					holder.title.setVisibility(View.VISIBLE);
					
					holder.contentTo.setMaxLines(2);
					holder.icon.setImageResource(R.drawable.ic_system);
					holder.title.setText(R.string.homemes_systemtip);
					holder.content.setText(resolveTypeText(bean.type, bean.content));
					holder.contentTo.setText(bean.nick+"："+bean.content);
					break;
					
				case 24:
				case 25:
				case 27:
				case 28:
					holder.title.setVisibility(View.VISIBLE);
					holder.title.setTextColor(context.getResources().getColor(R.color.text_item_content));
					holder.title.setText(R.string.homemes_systemtip);
					holder.content.setVisibility(View.VISIBLE);
					holder.contentTo.setVisibility(View.GONE);
					holder.avatarLayout.setVisibility(View.VISIBLE);
					holder.icon.setImageResource(R.drawable.ic_system);
					holder.content.setText(resolveTypeText(bean.type, bean.content));
					break;
					
				case 30:
					holder.title.setVisibility(View.VISIBLE);
					holder.title.setTextColor(context.getResources().getColor(R.color.text_item_content));
					holder.title.setText(R.string.homemes_systemtip);
					holder.content.setVisibility(View.VISIBLE);
					holder.avatarLayout.setVisibility(View.VISIBLE);
					holder.icon.setImageResource(R.drawable.ic_system);
					
					// The content is split on the full-width colon, so "A：B" shows "A" and quotes
					// "B". Without a colon, split[1] throws and the catch shows the whole content
					// with no quote. A null content also ends up in the catch through split.
					String content = bean.content;
					try {
						holder.contentTo.setVisibility(View.VISIBLE);
						String[] split = content.split("：");
						holder.content.setText(split[0]);
						holder.contentTo.setText(buildSpannedText("我："+split[1]));
					} catch (Exception e) {
						holder.contentTo.setVisibility(View.GONE);
						holder.content.setText(content);
					}
					break;
				// Any other dataType shows the sender's nick, or the system tip when the nick is
				// empty. It loads a thumbnail-suffixed photo and shows a quote only when
				// quotecontent is non-empty.
				default:
					holder.title.setVisibility(View.VISIBLE);
					holder.title.setTextColor(context.getResources().getColor(R.color.text_item_content));
					holder.title.setText(TextUtils.isEmpty(bean.nick)?context.getText(R.string.homemes_systemtip):bean.nick);
					holder.avatarLayout.setVisibility(View.VISIBLE);
					imageLoader.displayWithOptions(ImageUrlHelper.addThumbnailSuffix(bean.photo), holder.icon, displayOptions);
					holder.content.setVisibility(View.VISIBLE);
					holder.content.setText(bean.content);
					if (TextUtils.isEmpty(bean.quotecontent)) {
						holder.contentTo.setVisibility(View.GONE);
					} else {
						holder.contentTo.setVisibility(View.VISIBLE);
						holder.contentTo.setText(buildSpannedText("我："+bean.quotecontent));
					}
					break;
			}
			holder.bgLayout.setPadding(left, top, right, bottom);
			// Linkifying runs after the switch so it works on whatever text the chosen branch just
			// set.
			expressionUtil.setLinkifiedText(holder.content,holder.content.getText());
			expressionUtil.setLinkifiedText(holder.contentTo, holder.contentTo.getText());
		}
		return convertView;
	}

	/**
	 * Prefixes the text with " w " and applies the TextFont span only to the "w" at index 1. For
	 * example, "我：hi" becomes " w 我：hi" with character 1 spanned.
	 */
	private SpannableStringBuilder buildSpannedText(String text) {
		SpannableStringBuilder text1 = new SpannableStringBuilder(" w "+text);
		text1.setSpan(TextFont.FontHelper.createSpan(context), 1,2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return text1;
	}

	/**
	 * Returns defaultContent unless type matches one of the cases from 20 to 29, which swap in the
	 * matching homemes string resource.
	 */
	private String resolveTypeText(String typeStr, String defaultContent) {
		String fromType = defaultContent;
		int type = 0;
		try {
			StringUtils.parseIntOrZero(typeStr);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// 解析结果未使用，type 始终为 0
		switch (type) {
			case 20:
				fromType = context.getString(R.string.homemes_type20);
				break;
			case 21:
				fromType = context.getString(R.string.homemes_type21);
				break;
			case 22:
				fromType = context.getString(R.string.homemes_type22);
				break;
			case 23:
				fromType = context.getString(R.string.homemes_type23);
				break;
			case 24:
				fromType = context.getString(R.string.homemes_type24);
				break;
			case 25:
				fromType = context.getString(R.string.homemes_type25);
				break;
			case 26:
				fromType = context.getString(R.string.homemes_type26);
				break;
			case 27:
				fromType = context.getString(R.string.homemes_type27);
				break;
			case 28:
				fromType = context.getString(R.string.homemes_type28);
				break;
			case 29:
				fromType = context.getString(R.string.homemes_type29);
				break;
		}
		return fromType;
	}

	/**
	 * Holds the row's views, found once per inflated row and kept as the row's tag, so rebinding
	 * skips findViewById.
	 */
	private class ClassMessageViewHolder {
		LinearLayout bgLayout;
		FrameLayout avatarLayout;
		ImageView icon;// 消息图标
		TextView title;// 消息标题
		TextViewConsume content;// 消息消息type获得内容
		TextViewConsume contentTo;// 消息消息引用内容
		TextView date;// 消息创建时间
	}
}
