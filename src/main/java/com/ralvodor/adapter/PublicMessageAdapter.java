/*
 * Renders a public account's messages in a list, choosing one of three row layouts from each
 * message's dataType. Type 0 is a received chat bubble. Type 9 is a subscription card built from a
 * JSON data array. Type 10 is a card showing a head image, head text or content card, plus body
 * text whose placeholders are filled and colored from a JSON keyword array. Taps open the message
 * url through the app router, with an extra source tag when source is 8. Long presses delete the
 * message from the message cache by id. The list passed in is read directly by position, and the
 * long-click helper is shared by every row.
 */
package com.ralvodor.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvodor.R;
import com.ralvodor.adapter2.EventBaseAdapter;
import com.ralvodor.bean.PublicMessageBean;
import com.ralvodor.igexin.MessageCache;
import com.ralvodor.util.AppRouter;
import com.ralvodor.util.DateUtils;
import com.lantemex.ImageOptions;
import com.ralvodor.util.ViewHolder;
import com.ralvodor.view.CircleImageView;
import com.ralvodor.view.CustomListView;
import com.ralvodor.view.TextViewConsume;
import com.lantemex.ImageCacheManager;
import com.umeng.analytics.MobclickAgent;

import prefs.AppUtils;
import easemob.ext.chatmenu.MessageLongClickListener;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 类PublicMessageAdapter.java的实现描述：公众号对话
 */
@Deprecated
public class PublicMessageAdapter extends EventBaseAdapter {
	/**
	 * A keyword name k becomes the literal placeholder text {k.DATA}, which is looked up in the
	 * content.
	 */
	private static final String DATA_TEMPLATE = "{%s.DATA}";
	/**
	 * View type numbers do not follow dataType: 9 maps to TYPE_NONE (0), 10 to TYPE_SINGLE (1),
	 * and 0 to the literal 2.
	 */
	private static final int TYPE_NONE = 0;
	private static final int TYPE_SINGLE = 1;
	private List<PublicMessageBean> messages;
	private Activity activity;
	/**
	 * Shared by all rows, so whichever row was bound last decides the url it holds.
	 */
	private MessageLongClickListener clickHelper;
	private int source;
	/**
	 * userHeadOptions is used for avatars and the content card's small image. headOptions uses
	 * big-image settings for head and subscription images.
	 */
	private com.lantemex.ImageOptions userHeadOptions;
	private com.lantemex.ImageOptions headOptions;
	// 头图和头文字都有时使用的显示类型
	private int bothHeadType = 2;

	public PublicMessageAdapter(Activity activity, List<PublicMessageBean> messages,int source) {
		this.source = source;
		this.activity = activity;
		this.messages = messages;
		clickHelper = new MessageLongClickListener(activity);
		headOptions = ImageOptions.bigImageOptions();
		userHeadOptions = ImageOptions.headOptions();
	}

	@Override
	public int getCount() {
		return messages.size();
	}

	public PublicMessageBean getMessage(int position) {
		return messages.get(position);
	}

	@Override
	public Object getItem(int arg0) {
		return getMessage(arg0);
	}

	@Override
	public long getItemId(int position) {
		// Positions serve as ids, so an id changes whenever items are inserted or removed before
		// it.
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		PublicMessageBean message = messages.get(position);
		// Null messages and unknown dataTypes return IGNORE_ITEM_VIEW_TYPE, so the list does not
		// recycle their views.
		if (message == null) {
			return IGNORE_ITEM_VIEW_TYPE;
		}
		switch (message.dataType) {
		// 公众号对话
		case 0:
			return 2;
		// 单条订阅息
		case 9:
			return TYPE_NONE;
		// 多条订阅消息
		case 10:
			return TYPE_SINGLE;
		default:
			return IGNORE_ITEM_VIEW_TYPE;
		}
	}

	@Override
	public int getViewTypeCount() {
		// Three types cover the values 0, 1 and 2 returned by getItemViewType.
		return 3;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final PublicMessageBean cMessage = messages.get(position);
		ImageCacheManager imageCacheManager = ImageCacheManager.getInstance();
		ViewHolder holder = null;
		int width = AppUtils.getScreenWidth(activity);
		// Content width is the screen width minus the list margin on both sides. The subscription
		// image gets a box half that tall, a 2:1 ratio.
		int contentWidth = width - activity.getResources().getDimensionPixelSize(R.dimen.chat_mp_lv_margin) * 2;
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(contentWidth, (int) (0.5f * contentWidth));
		int dataType = cMessage.dataType;
		switch (dataType) {
		// 公众号对话
		case 0:
			holder = ViewHolder.get(activity, convertView, parent, R.layout.row_received_message, position);
			bindReceivedMessage(holder, imageCacheManager, cMessage);
			break;
		// 单条订阅息
		case 9:
			holder = ViewHolder.get(activity, convertView, parent, R.layout.layout_mp_lv_dp_item, position);
			bindDpItem(holder, imageCacheManager, cMessage, layoutParams, position);
			break;
		// 多条订阅消息
		case 10:
			holder = ViewHolder.get(activity, convertView, parent, R.layout.layout_mp_lv_mb_item, position);
			bindMbItem(holder, imageCacheManager, cMessage, width, position);
			break;
		default:
			holder = ViewHolder.get(activity, convertView, parent, -1, position);
			break;
		}
		return holder.getConvertView();
	}

	private void bindMbItem(ViewHolder holder, ImageCacheManager imageCacheManager, PublicMessageBean cMessage, int width, int position) {
		TextView tvTime = (TextView) holder.getView(R.id.tv_time);
		ImageView iv = (ImageView) holder.getView(R.id.iv);
		TextView tv = (TextView) holder.getView(R.id.tv);
		LinearLayout lyCard = (LinearLayout) holder.getView(R.id.ly_card);
		CircleImageView cardHead = (CircleImageView) holder.getView(R.id.iv_card);
		TextView tvCardBig = (TextView) holder.getView(R.id.tv_big);
		TextView tvCardSmall = (TextView) holder.getView(R.id.tv_small);
		View line = holder.getView(R.id.line);
		LinearLayout llSP = (LinearLayout) holder.getView(R.id.ly_second_parent);
		TextView tvBottom = (TextView) holder.getView(R.id.tv_bottom_text);
		LinearLayout lyContent = (LinearLayout) holder.getView(R.id.ly_content);
		TextView tvContent = (TextView) holder.getView(R.id.tv_content);
		LinearLayout lyParent = (LinearLayout) holder.getView(R.id.ly_parent);
		// Hands all row views to bindItemContent, which binds the body layout, the highlighted
		// text and the click handlers.
		bindItemContent(imageCacheManager, cMessage, position, iv, tvContent, width, tv, lyCard, cardHead, tvCardBig, tvCardSmall, line, tvBottom, lyContent,
				lyParent, tvTime);
	}

	private void bindItemContent(ImageCacheManager imageCacheManager, final PublicMessageBean cMessage, int position, ImageView iv, TextView tvContent,
			int width, TextView tv, LinearLayout lyCard, CircleImageView cardHead, TextView tvCardBig, TextView tvCardSmall, View line, TextView tvBottom,
			LinearLayout lyContent, LinearLayout lyParent, TextView tvTime) {
		if (cMessage == null) {// 防止出现列表闪退问题
			return;
		}
		bindBodyLayout(imageCacheManager, iv, width, tv, lyCard, cardHead, tvCardBig, tvCardSmall, line, lyContent, lyParent, cMessage, tvTime);
		try {
			// JSON or color errors during highlighting are printed and swallowed, so the click
			// handlers below are still attached.
			applyKeywordHighlight(tvContent, tvBottom, cMessage);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The url is captured once per bind; an empty url makes the tap do nothing.
		final String url = cMessage.url;
		lyParent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!TextUtils.isEmpty(url)) {
					openUrl(url);
				}
			}
		});
		// Clears any url left on the shared helper by a subscription row bound earlier.
		clickHelper.setExtUrl(null);
		// 长按监听
		lyParent.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				// Deletes by message id and consumes the long press, so no click follows it.
				MessageCache.getInstance().deletePublicMessage(cMessage.id);
				return true;
			}
		});
	}

	private void openUrl(final String url) {
		// Source 8 is routed with the extra tag post_source_6; every other source opens the url
		// with no tag.
		if(source != 8){
			AppRouter.createIntent(activity, url);
		}else{
			AppRouter.createIntent(activity, url, "post_source_6");
		}
	}

	private void applyKeywordHighlight(TextView tvContent, TextView tvBottom, PublicMessageBean cMessage) throws JSONException {
		String tail_text = cMessage.tail_text;
		// The bottom text is set only when tail_text is non-empty.
		if (!TextUtils.isEmpty(tail_text)) {
			tvBottom.setText(tail_text);
		}
		// keywords must be a JSON array of arrays, each read as strings. The code below uses index
		// 0 as the placeholder name, 1 as the replacement text and 2 as the color.
		JSONArray keywordsArray = new JSONArray(cMessage.keywords);
		List<String[]> list = new ArrayList<String[]>();
		for (int i = 0; i < keywordsArray.length(); i++) {
			JSONArray itemArray = keywordsArray.getJSONArray(i);
			String item[] = new String[itemArray.length()];
			for (int j = 0; j < item.length; j++) {
				item[j] = itemArray.getString(j);
			}
			list.add(item);
		}
		// With no keywords, tvContent shows the content as is and keeps the color it had before.
		if (list.size() <= 0) {
			// Literal backslash-n pairs in the stored content become real line breaks.
			tvContent.setText(cMessage.content.replace("\\n", "\n"));
			return;
		}
		// Replacement starts from the converted content, so placeholders that span escaped
		// newlines still match after conversion.
		String orignialContent = cMessage.content.replace("\\n", "\n");
		// 确定替换值
		String content = orignialContent;
		// Placeholders are replaced in list order. Example: the item ["name","Tom","#FF0000"]
		// turns every {name.DATA} into Tom.
		for (String[] item : list) {
			String keyword = String.format(DATA_TEMPLATE, item[0]);
			content = replaceAll(keyword, item[1], content);
		}
		SpannableString ss = new SpannableString(content);
		// Counts keywords that have a color. Each such keyword colors only the match of its
		// replacement text whose 1-based count equals this index plus one.
		int currentColorIndex = 0;
		for (String[] item : list) {
			String color = item[2];
			// Keywords without a color are skipped without advancing currentColorIndex. Example:
			// with items A (colored), B (no color) and C (colored), A colors its first match and C
			// its second.
			if (TextUtils.isEmpty(color)) {
				continue;
			}
			// The replacement text is matched literally, so regex metacharacters in it are plain
			// characters.
			Pattern compile = Pattern.compile(Pattern.quote(item[1]));
			Matcher matcher = compile.matcher(ss);
			int findField = 0;
			while (matcher.find()) {
				findField++;
				if (currentColorIndex != findField - 1) {// 只给与当前关键字序号相同的那次匹配上色
					continue;
				}
				int start = matcher.start();
				int end = matcher.end();
				try {
					// Color.parseColor throws on an unrecognized color string. The error is
					// printed and that match stays uncolored.
					ss.setSpan(new ForegroundColorSpan(Color.parseColor(color)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			currentColorIndex++;
		}
		// The default color is applied only on the highlighted path; the spans override it over
		// the matched ranges.
		tvContent.setTextColor(activity.getResources().getColor(R.color.text_title));// 设置默认字体颜色
		tvContent.setText(ss);
	}

	/**
	 * 将字符串中所有出现的指定文本（按原文匹配，非正则）替换为另一段文本
	 * 
	 * @param regex
	 *        ：String 要查找的文本
	 * @param reps
	 *        ：String 替换成的文本
	 * @param s
	 *        ：String 原始字符串
	 * @return String 任一参数为null时返回null
	 */
	public String replaceAll(String regex, String reps, String s) {
		// Walks s with indexOf: it appends the text before each hit plus reps, then cuts s after
		// the hit and searches again. Example: ("{a.DATA}", "1", "x{a.DATA}y") appends "x1",
		// continues on "y", and returns "x1y".
		if (s != null && regex != null && reps != null) {
			StringBuffer ret = new StringBuffer("");
			int start = 0, end = s.indexOf(regex);
			while (true) {
				if (end == -1) {
					return ret.append(s).toString();
				}
				ret.append(s.substring(start, end) + reps);
				s = s.substring(end + regex.length());
				end = s.indexOf(regex);
			}
		}
		return null;
	}

	private void hideViews(ImageView iv, TextView tv, LinearLayout lyCard, View line) {
		// Resets all four optional parts so that bindBodyLayout shows only the one its case turns
		// on.
		iv.setVisibility(View.GONE);
		tv.setVisibility(View.GONE);
		lyCard.setVisibility(View.GONE);
		line.setVisibility(View.GONE);
	}

	private void bindBodyLayout(ImageCacheManager imageCacheManager, ImageView iv, int width, TextView tv, LinearLayout lyCard, CircleImageView cardHead,
			TextView tvCardBig, TextView tvCardSmall, View line, LinearLayout lyContent, LinearLayout showItem, PublicMessageBean cMessage, TextView tvTime) {
		// 头图、头文字、第一项卡、内容(显示其中之一)
		String headImage = cMessage.head_image;
		String headText = cMessage.head_text;
		// type becomes 0 for a head image, 1 for head text only and 2 for neither. When both are
		// set it becomes bothHeadType, which is 2, so the content card is shown in place of either
		// head.
		int type = bothHeadType;
		if (!TextUtils.isEmpty(headImage)) {
			type = 0;
		} else if (!TextUtils.isEmpty(headText)) {
			type = 1;
		} else {
			type = 2;
		}
		// createdatetime is multiplied by 1000 before formatting, as a count of seconds.
		tvTime.setText(DateUtils.formatRelativeTime(cMessage.createdatetime * 1000l));
		// 头图头文字都有
		if (!TextUtils.isEmpty(cMessage.head_image) && !TextUtils.isEmpty(cMessage.head_text)) {
			type = bothHeadType;
		}
		hideViews(iv, tv, lyCard, line);
		// The white selector is the default; only the content card case swaps in the orange-corner
		// selector.
		showItem.setBackgroundResource(R.drawable.selector_bg_mp_white_gray);
		switch (type) {
		// 头图
		case 0:
			iv.setVisibility(View.VISIBLE);
			int wMargin = activity.getResources().getDimensionPixelSize(R.dimen.padding_20) * 2;
			int headImageWidth = width - wMargin;
			// The head image keeps a 540:200 ratio. Example: on a 1080px screen with padding_20 at
			// 30px, the width is 1020 and the height is 1020 * 200 / 540 = 377px.
			int headImageHeight = (headImageWidth * 200) / 540;
			LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(headImageWidth, headImageHeight);
			iv.setLayoutParams(param);
			iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imageCacheManager.displayWithOptions(cMessage.head_image, iv, headOptions);
			break;
		// 头文字
		case 1:
			tv.setVisibility(View.VISIBLE);
			line.setVisibility(View.GONE);
			tv.setText(cMessage.head_text);
			break;
		// 内容
		case 2:
			showItem.setBackgroundResource(R.drawable.selector_bg_mp_orangecorner_gray);
			// The content card shows the card, the divider line and the content block together.
			lyCard.setVisibility(View.VISIBLE);
			line.setVisibility(View.VISIBLE);
			lyContent.setVisibility(View.VISIBLE);
			String bodyImage = cMessage.image;
			String bodyText1 = cMessage.text1;
			String bodyText2 = cMessage.text2;
			// Empty fields are cleared, so a recycled row does not show the previous message's
			// image or text.
			if (!TextUtils.isEmpty(bodyImage)) {
				// An empty image or text clears the matching view rather than leaving it
				// untouched.
				imageCacheManager.displayWithOptions(bodyImage, cardHead, userHeadOptions);
			} else {
				cardHead.setImageDrawable(null);
			}
			if (!TextUtils.isEmpty(bodyText1)) {
				tvCardBig.setText(bodyText1);
			} else {
				tvCardBig.setText("");
			}
			if (!TextUtils.isEmpty(bodyText2)) {
				tvCardSmall.setText(bodyText2);
			} else {
				tvCardSmall.setText("");
			}
			break;
		default:
			break;
		}
	}

	private void bindDpItem(ViewHolder holder, ImageCacheManager imageCacheManager, final PublicMessageBean cMessage,
			RelativeLayout.LayoutParams layoutParams, int position) {
		final ImageView iv = (ImageView) holder.getView(R.id.iv);
		// Every subscription row's image gets the 2:1 params computed in getView.
		iv.setLayoutParams(layoutParams);
		iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
		TextView tvTitle = (TextView) holder.getView(R.id.tv_title);
		TextView tvContent = (TextView) holder.getView(R.id.tv_content);
		LinearLayout lyItem = (LinearLayout) holder.getView(R.id.ly_item);
		CustomListView lvChilid = (CustomListView) holder.getView(R.id.lv_chilid);
		LinearLayout lyRead = (LinearLayout) holder.getView(R.id.ly_read);
		TextView tvTime = (TextView) holder.getView(R.id.tv_time);
		LinearLayout lyLvChild = (LinearLayout) holder.getView(R.id.ly_lv_child);
		// All JSON parsing happens before any view is touched, so a malformed data array leaves
		// the views as they were.
		try {
			bindDataItem(imageCacheManager, cMessage, iv, tvContent, tvTitle, lyItem, lyRead, lyLvChild, lvChilid, tvTime, position);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
	}

	private void bindDataItem(ImageCacheManager imageCacheManager, final PublicMessageBean cMessage, final ImageView iv, TextView tvContent, TextView tvTitle,
			LinearLayout lyItem, LinearLayout lyRead, LinearLayout lyLvChild, CustomListView lvChild, TextView tvTime, int position) throws JSONException {
		if (cMessage == null) {// 防止出现列表闪退问题
			return;
		}
		if (TextUtils.isEmpty(cMessage.data)) {// 未收到data数据，不处理
			return;
		}
		// 索引0表示：[标题，头像，shortfeed，url]
		// 索引1表示：[标题，头像，shortfeed，url]
		JSONArray dataArray = new JSONArray(cMessage.data);
		List<String[]> list = new ArrayList<String[]>();
		for (int i = 0; i < dataArray.length(); i++) {
			JSONArray itemArray = dataArray.getJSONArray(i);
			String item[] = new String[itemArray.length()];
			for (int j = 0; j < item.length; j++) {
				item[j] = itemArray.getString(j);
			}
			list.add(item);
		}
		// An empty array, or a first entry with no fields, returns before any view is changed.
		if (list.isEmpty()) {
			return;
		}
		// More than one entry selects the multi layout (1): the first entry fills the top image
		// and title, and the rest go to the child list. A single entry selects the single layout
		// (0).
		int type = list.size() > 1 ? 1 : 0;
		String[] child10 = list.get(0);
		if (child10 == null || child10.length <= 0) {
			return;
		}
		String detailUrl = "";
		String tabText = "";
		String first = "";
		String imageUrl = "";
		int i = 0;
		// Fields are picked by position within the first entry. Empty strings keep the empty
		// default, and fields past index 3 are ignored.
		for (String childItem : child10) {
			if (!TextUtils.isEmpty(childItem)) {
				switch (i) {
				case 0:
					first = childItem;
					break;
				case 1:
					imageUrl = childItem;
					break;
				case 2:
					tabText = childItem;
					break;
				case 3:
					detailUrl = childItem;
					break;
				default:
					break;
				}
			}
			i++;
		}
		String url = detailUrl;
		tvTime.setText(DateUtils.formatRelativeTime(cMessage.createdatetime * 1000l));
		switch (type) {
		case 0:
			// The single layout makes the whole item clickable and the image not. The multi layout
			// below reverses this and clears the item's listeners so a reused row does not keep
			// them.
			iv.setClickable(false);
			tvContent.setVisibility(View.VISIBLE);
			lyRead.setVisibility(View.VISIBLE);
			lyLvChild.setVisibility(View.GONE);
			tvContent.setText(tabText);
			tvTitle.setText(first);
			imageCacheManager.displayWithOptions(imageUrl, iv, headOptions);
			lyItem.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					openUrl(url);
				}
			});
			// The shared helper is given this row's detail url.
			clickHelper.setExtUrl(url);
			lyItem.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					MessageCache.getInstance().deletePublicMessage(cMessage.id);
					return true;
				}
			});
			break;

		case 1:
			iv.setClickable(true);
			lyItem.setOnClickListener(null);
			lyItem.setOnLongClickListener(null);
			lyLvChild.setVisibility(View.VISIBLE);
			tvContent.setVisibility(View.GONE);
			lyRead.setVisibility(View.GONE);
			tvTitle.setText(first);
			imageCacheManager.displayWithOptions(imageUrl, iv, headOptions);
			iv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					openUrl(url);
					// The analytics event is sent only from the multi layout's image tap.
					MobclickAgent.onEvent(activity, "CLK_SUBSCRIBE_MESSAGE");
				}
			});
			clickHelper.setExtUrl(url);
			iv.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					MessageCache.getInstance().deletePublicMessage(cMessage.id);
					return true;
				}
			});
			List<String[]> list2 = new ArrayList<String[]>();
			list2.addAll(list);
			// ArrayList.remove compares arrays by reference, so this drops exactly the first entry
			// and leaves the remaining ones in order.
			list2.remove(child10);
			// A new child adapter is built on every bind and receives what the helper's
			// setMenuParams returns for this row's position.
			lvChild.setAdapter(new SubscribeMessageAdapter(activity, list2, clickHelper.setMenuParams(position, null, false)));
			break;
		default:
			break;
		}
	}

	private void bindReceivedMessage(ViewHolder holder, ImageCacheManager imageCacheManager, final PublicMessageBean cMessage) {
		ImageView iv = (ImageView) holder.getView(R.id.iv_userhead);
		TextViewConsume tvContent = (TextViewConsume) holder.getView(R.id.tv_chatcontent);
		TextView tvTime = (TextView) holder.getView(R.id.timestamp);
		TextView tvUserId = (TextView) holder.getView(R.id.tv_userid);
		// The chat bubble shows the sender's photo, name, text and time, and no click handlers are
		// set on it.
		imageCacheManager.displayWithOptions(cMessage.photo, iv, userHeadOptions);
		tvUserId.setText(cMessage.name);
		tvContent.setText(cMessage.text);
		tvTime.setText(DateUtils.formatRelativeTime(cMessage.createdatetime * 1000l));
	}
}
