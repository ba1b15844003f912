/*
 * Feeds an expandable list in which each group is one post, and its children are an optional
 * like-names row at child 0 followed by one row per reply. Group and child views are inflated once
 * and reused through holders; bindGroup and getChildView refill every visible field on each call,
 * because recycled rows keep the state of whichever post used them last. Taps on rows and on name
 * spans reach one shared external click listener, and views carry the bound beans as tags so that
 * listener can tell which post or reply was hit. Reply menus and delete dialogs are created lazily
 * and reused, with their listeners retargeted before each show. A successful delete removes the
 * reply locally and refreshes, and every refresh expands all groups again.
 */
package com.ralvodor.adapter;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvodor.R;
import com.ralvodor.activity.QuickReplyActivity;
import com.ralvodor.bean.ClassChatItemDataBean;
import com.ralvodor.bean.ClassChatItemDataBean.ReplyData;
import com.ralvodor.bean.ClassChatListBean;
import com.ralvodor.chat2.IntentHelper;
import com.ralvodor.http.ApiClient;
import com.ralvodor.http.HttpCallback;
import com.ralvodor.http.RequestParam;
import com.ralvodor.sharelibrary.base.BaseBean;
import com.ralvodor.sharelibrary.view.XExpandableListView;
import com.ralvodor.util.AppRouter;
import com.ralvodor.util.ConfigUtil;
import com.ralvodor.util.DateUtils;
import com.ralvodor.util.ExpressionUtil;
import com.ralvodor.util.GsonUtil;
import com.lantemex.ImageOptions;
import com.ralvodor.util.StringUtils;
import com.ralvodor.util.ToastUtils;
import com.ralvodor.view.LinkSpan;
import com.ralvodor.sharelibrary.view.TextFont;
import com.ralvodor.view.TextFontRound;
import com.ralvodor.view.TextViewConsume;
import com.ralvodor.view.TypefaceInSpan;
import com.ralvodor.view.dialog.BottomMenuDialog;
import com.ralvodor.view.feature.TimelineLinkContent;
import com.ralvodor.viewopt.ClassChatItemView;
import com.ralvodor.viewopt.ClassChatMediaHelper;
import com.ralvodor.viewopt.ImageOptGridView;
import com.ralvodor.viewopt.ReplyTextLayout;
import com.ralvodor.widget.RoundedButtonDrawable;
import com.facebook.rebound.BaseSpringSystem;
import com.facebook.rebound.SimpleSpringListener;
import com.facebook.rebound.Spring;
import com.facebook.rebound.SpringSystem;
import com.facebook.rebound.SpringUtil;
import com.lantemex.ImageCacheManager;
import com.umeng.analytics.MobclickAgent;
import mvp.base.holder.BaseViewHolder;
import prefs.LocalPrefs;

import java.util.ArrayList;
import java.util.List;

/**
 * 班级圈列表适配器
 */
public class ClassChatListAdapter extends BaseExpandableListAdapter {
	int unusedCountB, unusedCountC, unusedCountD;
	
	private Context context;
	private Resources resources;
	private XExpandableListView expandableListView;
	private List<ClassChatListBean> classChatList;
	/**
	 * Set only when the constructor's listener argument implements View.OnClickListener; otherwise
	 * it stays null, and the row views and name spans get no external handler.
	 */
	private View.OnClickListener clickListener;
	
	private Typeface typeface;
	private int whiteColor;
	private int tongzhiColor;
	private int caipuColor;
	private int kechengColor;
	private int likeTextColor;
	private int nameColor;
	private ImageCacheManager imageLoader;
	private com.lantemex.ImageOptions displayOptions;
	private ExpressionUtil expressionUtil;
	private BottomMenuDialog deleteDialog;
	
	private BottomMenuDialog replyDialog;
	
	private DeleteMenuListener deleteHandler;
	private ReplyMenuListener replyHandler;
	/**
	 * Built on the first showReplyMenu call and reused afterwards; the delete entry is added or
	 * removed for each reply, so its index is 2 whenever it is present.
	 */
	private ArrayList<String> replyOptions;
	/**
	 * URL taken from the reply content that was last tapped; ReplyMenuListener reads it when "open
	 * link" is chosen, so it must be set before that menu is shown.
	 */
	String replyContent;
	Drawable replyIcon;
	
	private BaseSpringSystem springSystem;
	private ScaleSpringListener springListener;
	
	/**
	 * One spring shared by all rows; the listener scales whichever view was handed to it last, so
	 * a second tap on another row takes the animation over.
	 */
	private Spring spring;
	
	/**
	 * Spring scaling calls setScaleX and setScaleY, which need API 11; on older versions
	 * playLikeAnimation falls back to a view Animation.
	 */
	private boolean animateWithSpring;
	private Dialog loadingDialog;
	
	
	public ClassChatListAdapter(Context context, List<ClassChatListBean> classChatList, String targetId,
								String targetType, Object listener) {
		this.animateWithSpring = false;
		this.context = context;
		resources = context.getResources();
		if (listener instanceof View.OnClickListener){
			clickListener = (View.OnClickListener) listener;
		}
		this.classChatList = classChatList;
		typeface = TextFont.FontHelper.getTypeface(context);
		
		//资源引用和初始化.
		whiteColor = resources.getColor(R.color.white);
		tongzhiColor = resources.getColor(R.color.classitem_type_tongzhi);
		caipuColor = resources.getColor(R.color.classitem_type_caipu);
		kechengColor = resources.getColor(R.color.classitem_type_kecheng);
		likeTextColor = resources.getColor(R.color.text_reply_like);
		nameColor = resources.getColor(R.color.text_item_name2);
		imageLoader = ImageCacheManager.getInstance();
		displayOptions = ImageOptions.headOptions();
		
		expressionUtil = ExpressionUtil.getInstance(context.getApplicationContext());
		
		springSystem = SpringSystem.create();
		springListener = new ScaleSpringListener();

		spring = springSystem.createSpring();
		spring.addListener(springListener);
		
		if(ConfigUtil.getSdkVersion() >= 11)
		{
			animateWithSpring = true;
		}
	}
	
	/**
	 * Must be called before notifyDataSetChanged, which expands groups through this view without a
	 * null check.
	 */
	public void setExpandableListView(XExpandableListView view){
		this.expandableListView = view;
	}
	
	/**
	 * A null group, which is what getGroup returns for an out-of-range position, leaves the
	 * recycled view unchanged. The like, user-info and header binders then run in that order.
	 */
	public void bindGroup(final GroupViewHolder h, int groupPosition) {
		ClassChatListBean group = (ClassChatListBean) getGroup(groupPosition);
		
		if (group != null) {
			// 获取组元素数据
			ClassChatItemDataBean item = group.data;
			h.classChatItemView.setObjectTag(group);
			
			// Only styles "1" and "5" show a user avatar, so only those rows get the group as the
			// avatar tag and respond to avatar taps; the listener is cleared for other styles
			// because recycled rows may carry one.
			if (!"1".equals(item.style) && !"5".equals(item.style)) {
				h.avatarView.setOnClickListener(null);
			} else {
				h.avatarView.setTag(group);
				h.avatarView.setOnClickListener(clickListener);
			}
			// The shared click listener reads the post bean back from these tags when the like or
			// reply button is tapped.
			h.likeLayout.setTag(item);
			h.replyLayout.setTag(item);
			bindLikeButton(h, item);
			bindUserInfo(h, item);
			bindGroupHeader(h, item, groupPosition);
		}
	}

	private void bindGroupHeader(GroupViewHolder h,
			ClassChatItemDataBean item , int groupPosition) {
		//阅读量
		String viewCount = context.getString(R.string.classchat_viewednum, item.viewcount);
		h.classNameView.setText(viewCount);
		// createdatetime holds seconds as a string, so it is multiplied by 1000 to give
		// milliseconds; a null or non-numeric value makes Long.valueOf throw.
		h.timeView.setText(DateUtils.formatRelativeTime(Long.valueOf(item.createdatetime) * 1000L));
		//有转发内容时显示转发内容
		if(TextUtils.isEmpty(item.fcontent)) {
			h.contentTextView.setTimelineContent(item.content);
        } else{
        	// The forwarded-content view receives the link URL list plus the inner link's title
        	// and the forwarded icon and title, all gathered into one LinkBean.
        	ExpressionUtil.LinkBean link = new ExpressionUtil.LinkBean(item.links);
            link.ilinks = item.ilinks;
            link.ititle = item.ititle;
            link.ficon = item.ficon;
            link.ftitle = item.ftitle;
        	h.contentTextView.showTextContent(item.fcontent, link);
        }
		
		//图片和视频
		bindImages(h, item);
		// Stored a second time under a key so the post can be read without depending on the plain
		// tag set in bindGroup.
		h.replyLayout.setTag(R.id.text_chatlist_reply, item);
	}

	private void bindImages(GroupViewHolder h,
			ClassChatItemDataBean item) {
		// The grid is hidden only when both vpics and video_url are null. For example, a null
		// vpics with an empty video_url still shows the grid, as pictures (type 0) with both play
		// icons hidden.
		if (item == null || (item.vpics == null && item.video_url == null)) {
			h.imagesGrid.setVisibility(View.GONE);
		} else {
			h.imagesGrid.setVisibility(View.VISIBLE);
			//0为图片，1为视频
			int type = 0;
			if(item.video_url != null && !item.video_url.equals("")){
				// With both a video and pictures, the second play icon is used; a video alone uses
				// the first. A null vpics list is treated as having no pictures.
				if(item.vpics != null && item.vpics.size() > 0 ){
					h.playIcon2.setVisibility(View.VISIBLE);
					h.playIcon.setVisibility(View.GONE);
				}else{
					h.playIcon.setVisibility(View.VISIBLE);
					h.playIcon2.setVisibility(View.GONE);

				}
				type = 1;
			}else{
				h.playIcon.setVisibility(View.GONE);
				h.playIcon2.setVisibility(View.GONE);

			}
			// A new media helper is built and set on every bind, so a recycled grid never shows
			// the previous post's media.
			ClassChatMediaHelper adapter = new ClassChatMediaHelper(context, item, type);
			h.imagesGrid.setAdapter(adapter);
		}
	}
	
	private void bindUserInfo(final GroupViewHolder h,
			ClassChatItemDataBean item) {
		h.nameView.setText(item.nick);
		// Ad tags are always hidden, and the containers below are forced visible, because a
		// recycled row may have left them in any state.
		h.adTagClose.setVisibility(View.GONE);
		h.adTag.setVisibility(View.GONE);
		((ViewGroup)h.likeLayout.getParent()).setVisibility(View.VISIBLE);
		h.timeView.setVisibility(View.VISIBLE);
		h.classNameView.setVisibility(View.VISIBLE);

		if ("1".equals(item.style) || "5".equals(item.style)) {
			h.iconFont.setVisibility(View.GONE);
			h.avatarView.setVisibility(View.VISIBLE);
			h.nameView.setText(item.nick);
			loadAvatar(item.photo, h.avatarView, displayOptions);
		} else {
			h.iconFont.setVisibility(View.VISIBLE);
			h.avatarView.setVisibility(View.GONE);
			// Reset to 18 on every bind because style "4" raises it to 22 and the view may be
			// reused.
			h.iconFont.setTextSize(18);
			if ("2".equals(item.style)) {
				h.nameView.setText(R.string.pop_tongzhi);
				h.iconFont.setBackgroundColor(tongzhiColor);
				h.iconFont.setText(":");
			} else if ("4".equals(item.style)) {
				h.nameView.setText(R.string.pop_caipu);
				h.iconFont.setTextSize(22);
				h.iconFont.setBackgroundColor(caipuColor);
				h.iconFont.setText("<");
			} else if ("3".equals(item.style)) {
				h.nameView.setText(R.string.pop_kecheng);
				h.iconFont.setBackgroundColor(kechengColor);
				h.iconFont.setText(";");
			}
		}
		//底部交互的容器
		boolean hasReply = item.reply_data != null && !item.reply_data.isEmpty();
		boolean hasLike = item.like != null && !item.like.isEmpty();
		// The post's own bottom bar shows only when there are no replies and no likes. When
		// children exist, the last child row draws the footer instead (see isLastChild in
		// getChildView).
		if(!hasReply && !hasLike){
			h.bottomBar.setVisibility(View.VISIBLE);
		}else{
			h.bottomBar.setVisibility(View.GONE);
		}
		
	}

	private void updateLikeIndicator(ReplyViewHolder holder,
			ClassChatItemDataBean item) {
		boolean hasReply = item.reply_data != null && !item.reply_data.isEmpty();
		boolean hasLike = item.like != null && !item.like.isEmpty();
		
		holder.likeView.setVisibility(View.GONE);
		if(hasReply){
			if(hasLike){
				holder.likeView.setVisibility(View.VISIBLE);
			}
		}else{
			if(hasLike){
				holder.likeView.setVisibility(View.VISIBLE);
			}
		}
	}
	
	/**
	 * With a null like list the method returns before touching the button. A liked post shows its
	 * like count, except right after a local like tap.
	 */
	private void bindLikeButton(final GroupViewHolder holder,
			ClassChatItemDataBean item) {
		if (item == null || item.like == null)
			return;
		int likeSize = item.like.size();
		holder.likeLayout.setIconText(R.drawable.icon_like_nomal);

		boolean wasClickedLike = item.clickLiked;
		if ("1".equals(item.liked)) {
			// clickLiked marks a like the user just made. The first bind after it leaves the text
			// alone so the count-up in playLikeAnimation is not overwritten, then clears the flag
			// so later binds show the count. For example, 3 likes shows formatBadgeNumber(3).
			if(!wasClickedLike){
				holder.likeLayout.setText(StringUtils.formatBadgeNumber(likeSize));
			}else{
				item.clickLiked = false;
			}
			holder.likeLayout.setIconAndTextColor(R.drawable.icon_like_pressed, nameColor);
		} else {
			// When the current user has not liked the post, the label text appears instead of the
			// count, even if others have liked it.
			holder.likeLayout.setText(context.getString(R.string.zan));
			holder.likeLayout.setIconAndTextColor(R.drawable.icon_like_nomal, nameColor);
		}
	}

	/**
	 * Builds the like row as a placeholder character, a space, then the nicks separated by ", ".
	 * For example, nicks A and B give "S A, B". Null entries are skipped, and a null like list
	 * returns before the view is changed.
	 */
	private void bindLikeNames(ReplyViewHolder holder, ClassChatItemDataBean item) {
		if (item.like == null) 
			return;

		int likeSize = item.like.size();
		StringBuilder likeText = new StringBuilder("S" + " ");//前面是赞图标的占位
		for(int i = 0; i < likeSize; i++) {
			ClassChatItemDataBean.LikeData like = item.like.get(i);
			if (like != null) {
				if(i == 0)
				{
					likeText.append(like.nick);
				}
				else {
					likeText.append(", ");
					likeText.append(like.nick);
				}
			}
		}

		SpannableStringBuilder styleText=new SpannableStringBuilder(likeText);
		//赞图标使用图标字体
		TypefaceInSpan span=new TypefaceInSpan(typeface);
		span.setColor(resources.getColor(R.color.nine6));
		// Only index 0, the placeholder, gets the icon typeface and colour, so it renders as the
		// like icon while the names keep the normal font.
		styleText.setSpan(span, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		holder.likeView.setText(styleText);
	}

	/**
	 * 加载头像
	 * 
	 * @param photo
	 * @param imageView
	 * @param options
	 */
	private void loadAvatar(String photo, ImageView imageView, com.lantemex.ImageOptions options) {
		imageLoader.displayWithOptions(photo, imageView, options);
	}

	@Override
	public int getGroupCount() {
		return classChatList.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		try{
			// With likes present, child 0 is the like row and replies shift by one. For example, 2
			// likes and 3 replies give 4 children. A null like list counts as no likes. A null data
			// or reply_data list throws and is reported as zero children.
			if (classChatList.get(groupPosition).data.like == null || classChatList.get(groupPosition).data.like.size() == 0) {
				//没有点赞数据时，只显示回复的item
				return classChatList.get(groupPosition).data.reply_data.size();
			} else {
				//有点赞数据时，childPosition为0时，显示点赞数据，其他的显示回复数据
				return classChatList.get(groupPosition).data.reply_data.size() + 1;
			}
		}catch (Exception e){
			return 0;
		}
	}

	@Override
	public Object getGroup(int groupPosition) {
		try {
			return classChatList.get(groupPosition);
		}catch (Exception e){
			return null;
		}
	}

	/**
	 * With likes present, child 0 returns the whole like list rather than a ReplyData, and child n
	 * returns reply n-1. For example, child 2 gives reply_data[1]. Without likes, childPosition
	 * indexes replies directly. Any missing data or an out-of-range index yields null.
	 */
	@Override
	public Object getChild(int groupPosition, int childPosition) {

		try {
			if (classChatList.get(groupPosition).data.like == null || classChatList.get(groupPosition).data.like.size() == 0) {
				return classChatList.get(groupPosition).data.reply_data.get(childPosition);
			} else {
				if(childPosition == 0) {
					return classChatList.get(groupPosition).data.like;
				}else{
					return classChatList.get(groupPosition).data.reply_data.get(childPosition-1);
				}
			}
		}catch (Exception e){
			return null;
		}
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	/**
	 * With hasStableIds false, ids only need to be unique inside one group, so the child position
	 * is enough.
	 */
	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		GroupViewHolder h;
		if (convertView == null) {
			// Listeners are attached only at inflation because they do not depend on the position;
			// bindGroup swaps in the tags that identify the current post.
			convertView = LayoutInflater.from(context).inflate(R.layout.mvp_activity_classlife_item, parent, false);
			h = new GroupViewHolder(convertView);
			convertView.setTag(h);
			h.likeLayout.setOnClickListener(clickListener);
			h.classChatItemView.setOnClickListener(clickListener);
			h.replyLayout.setOnClickListener(clickListener);

		} else {
			h = (GroupViewHolder) convertView.getTag();
		}
		bindGroup(h, groupPosition);
		return convertView;
	}

	/**
	 * Child 0 is the like row when likes exist and a reply row otherwise. Every branch resets the
	 * visibility of content, like row, borders and footer, so a recycled row shows no leftovers.
	 */
	@Override
	public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		
		ReplyViewHolder holder;
		View childView;
	
		if (convertView == null) {
			holder = new ReplyViewHolder();
			childView = LayoutInflater.from(context).inflate(R.layout.class_chat_list_replytext_item, parent, false);
			holder.contentView = (TextViewConsume) childView.findViewById(R.id.text_chatlist2_content);
			holder.topLayout = childView.findViewById(R.id.ll_reply_top);
			holder.bottomLayout = childView.findViewById(R.id.ll_reply_bottom);
			holder.footerLayout = childView.findViewById(R.id.ll_bottom);
			holder.likeView = (TextViewConsume) childView.findViewById(R.id.text_item_zanlist);
			
			childView.setTag(holder);
		} else {
			childView = convertView;
			holder = (ReplyViewHolder) childView.getTag();
		}
		
		// A null item, meaning missing data at this position, returns the recycled view unchanged.
		ClassChatItemDataBean item = getClassChatItem(groupPosition);
		if(item != null)
		{			
			 ClassChatItemDataBean.ReplyData reply = null;
			
			//如果存在点赞数据，则childPosition为0时，显示点赞数据，其他的显示回复数据
			if(item.like != null && !item.like.isEmpty()) {
				// On the like row, reply stays null, so the content view is hidden further down
				// and only the names show.
				if(childPosition > 0) {
					reply = (ClassChatItemDataBean.ReplyData) getChild(groupPosition, childPosition);
					holder.likeView.setVisibility(View.GONE);

				} else {
					holder.likeView.setVisibility(View.VISIBLE);
					bindLikeNames(holder, item);
				}
			} else {
				//如果不存在点赞数据，则childPosition直接为回复数据position
				reply = (ClassChatItemDataBean.ReplyData) getChild(groupPosition, childPosition);
				holder.likeView.setVisibility(View.GONE);
			}
			
			if (reply != null) {
				holder.contentView.setVisibility(View.VISIBLE);

				//是否含有图片的标识
				String content = reply.content;
				boolean hasImage = false;
				// The image marker text is stripped from the displayed content, and an inline
				// image icon is appended after the text instead.
				if(reply.content != null && reply.content.contains("[图片]")){
					hasImage = true;
					content = reply.content.replace("[图片]", "");
				}

				//设置组和子的索引,用于点击跳转到个人圈
				holder.setGroupPosition(groupPosition);
				holder.setChildPosition(childPosition);

				SpannableStringBuilder ssb;
				// With a quoted name the text reads "nick 回复 quotename: content"; without one it
				// reads "nick: content". For example, nick A replying to B with "ok" gives "A 回复
				// B: ok".
				if(!TextUtils.isEmpty(reply.quotename)){
					ssb = buildNameText(reply, 1, holder, groupPosition)
							.append(" 回复 ")
							.append(buildNameText(reply, 2, holder, groupPosition))
							.append(": ");
				}else{
					ssb =  buildNameText(reply, 1, holder, groupPosition).append(": ");
				}
				
				//表情内容
				SpannableStringBuilder cssb = expressionUtil.setExpressionText(holder.contentView, content);
				// The body gets a span of type -1 so a tap on the text can be told apart from taps
				// on names (1 and 2). The image icon is appended after the span is set, so it
				// falls outside that span.
				cssb.setSpan(createNameClickSpan(holder, -1), 0, cssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				//若是有图片，则显示图片
				if(hasImage){
					cssb.append(createReplyImageSpan());
				}
				//设置最终文字
				ssb = ssb.append(cssb);

				// Without a link movement method, the LinkSpan click handlers in the text would
				// never fire.
				holder.contentView.setMovementMethod(TextViewConsume.SimpleLinkMovement.getInstance());
				holder.contentView.setText(ssb);
				
			} else {
				holder.contentView.setVisibility(View.GONE);
			}

			//回复列表的最后一个显示底部边框，即回复和赞的内容
			if(isLastChild) {
				holder.bottomLayout.setVisibility(View.VISIBLE);
				holder.footerLayout.setVisibility(View.VISIBLE);
			}
			else
			{
				holder.bottomLayout.setVisibility(View.GONE);
				holder.footerLayout.setVisibility(View.GONE);
			}
			
			//回复列表的第一个显示顶部边框，即点赞和评论的分隔栏
			if(childPosition == 0)
			{
				holder.topLayout.setVisibility(View.VISIBLE);
			}
			else
			{
				holder.topLayout.setVisibility(View.GONE);
			}
			
			//设置数据
			holder.contentView.setTag(R.layout.class_chat_list_reply_item, item);
			holder.contentView.setTag(R.id.text_chatlist2_content, reply);
		}
		
		return childView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Rows are never selectable; interaction goes through the clickable spans and the group's
		// buttons.
		return  false;
	}
	
	/**
	 * 
	 * 动画加载
	 * @param holder
	 * @param item
	 * 
	 */
	public void playLikeAnimation( final GroupViewHolder holder,final ClassChatItemDataBean item){

		//按钮动画
		holder.itemView.post(new Runnable() {
			@Override
			public void run() {
				if(animateWithSpring)
				{
					springListener.setScaledView(holder.likeLayout.getIconText());
					// The spring listener maps 0..1 onto scale 1..0.5, so an end value of -1 maps
					// to 1.5 and the icon grows to one and a half times its size; 400 ms later an
					// end value of 0 brings it back to 1.0.
					spring.setEndValue(-1);

					//在一定时间后复位
					holder.itemView.postDelayed(new Runnable() {
						@Override
						public void run() {
							spring.setEndValue(0);
						}
					}, 400);
				}
				else {
					Animation anAnimation = AnimationUtils.loadAnimation(context, R.anim.anim_zan_scale);
					holder.likeLayout.getIconText().setAnimation(anAnimation);
					anAnimation.start();
				}
			}
		});

		//文字计数动画
		if(item == null || !"1".equals(item.liked)){
			holder.likeLayout.setText(context.getString(R.string.zan));
		}else{
			holder.itemView.post(new Runnable() {
				@Override
				public void run() {
						int likeSize = item.like.size();
						// Shows each number from 1 up to the like count, 200 ms apart. For
						// example, 3 likes show "1" at 200 ms, "2" at 400 ms and "3" at 600 ms.
						// The text is set directly so the new count climbs into place.
						for(int i = 1 ; i <= likeSize ;i++){
							final String medianText = "" + i;
							holder.itemView.postDelayed(new Runnable() {
								@Override
								public void run() {
									holder.likeLayout.getTextView().setText(medianText);
								}
							}, i*200);
						}
					}
				});
		}
	}
	
	/**
	 * Every refresh expands all groups again so replies stay visible. This needs
	 * setExpandableListView to have been called first, because there is no null check here, unlike
	 * notifyDataSetInvalidated.
	 */
	@Override
	public void notifyDataSetChanged() {
		// 默认展开全部组
		super.notifyDataSetChanged();
		int groupCount = getGroupCount();
		for (int i = 0; i < groupCount; i++) {
			expandableListView.expandGroup(i);
		}
	}
	
	/**
	 * Returns null for an out-of-range position or when the list access throws.
	 */
	public ClassChatItemDataBean getClassChatItem(int groupPosition){
		try {
			return classChatList.get(groupPosition).data;
		}catch (Exception e){
			return null;
		}
	}
	
	/**
	 * 跳转到快速发回复页面
	 * @param replyPosition  本回复所在组的位置
	 * @param context  上下文环境
	 * @param replyId   评论的id
	 * @param nick   评论人昵称
	 * @param checkinId  评论文章id
	 * @param timeId    评论文章在服务器中的id
	 * @param reply  本回复数据
	 */
	public void startQuickReply(int replyPosition, Context context, String replyId, String nick, String checkinId, String timeId, ReplyData reply){
		MobclickAgent.onEvent(context, "CLK_TRND_QUICK_REPLY");
		Intent intent = new Intent();
		intent.setClass(context, QuickReplyActivity.class);
		intent.putExtra("replyid", replyId);
		intent.putExtra("nick", nick);
		intent.putExtra("checkinid", checkinId);
		intent.putExtra("timelineid", timeId);
		intent.putExtra("ReplyData", reply);
		intent.putExtra("position", replyPosition);
		context.startActivity(intent);
	}
	
	/**
	 * The dialog, option list and listener are created on first use and reused afterwards. Each
	 * call overwrites the listener's post, reply and position, so a choice always acts on the
	 * reply that opened the menu.
	 */
	private void showReplyMenu(int replyPosition, ReplyData reply, ClassChatItemDataBean item){
		
		//Dialog展示
		if(replyDialog == null){
			replyDialog = new BottomMenuDialog(context);
			replyOptions = new ArrayList<String>(3);
			replyOptions.add(context.getString(R.string.reply));
			replyOptions.add(context.getString(R.string.webview_openurl));
			replyHandler = new ReplyMenuListener();
			replyDialog.setItemClickListener(replyHandler);
		}
		
		replyHandler.bean = item;
		replyHandler.reply = reply;
		replyHandler.replyPosition = replyPosition;
		
		//动态设置可操作项
		String deleteMenuItem = context.getString(R.string.delete);
		String openId = LocalPrefs.getString("openid", "");
		// The delete entry is offered only when the stored openid equals the reply author's
		// memberid; it is removed again for other authors because the option list is shared.
		if(openId.equals(reply.memberid)){
			if(!replyOptions.contains(deleteMenuItem))
				replyOptions.add(deleteMenuItem);
		}
		else{
			if(replyOptions.contains(deleteMenuItem)){
				replyOptions.remove(deleteMenuItem);
			}
		}
		
		replyDialog.setItems(replyOptions);

		replyDialog.show();
	}
	
	/**
	 * Built once with the context of its first call and reused afterwards; only the target reply
	 * and post change per call.
	 */
	private void showDeleteMenu(Context context, ReplyData reply, ClassChatItemDataBean item){
			
		if(deleteDialog == null){
			deleteDialog = new BottomMenuDialog(context);
			ArrayList<String> deleteMenu = new ArrayList<String>(1);
			deleteMenu.add(context.getString(R.string.delete));
			deleteDialog.setItems(deleteMenu);
			deleteHandler = new DeleteMenuListener();
			deleteDialog.setItemClickListener(deleteHandler);
		}
		
		deleteHandler.reply = reply;
		deleteHandler.bean = item;
		deleteDialog.show();
	}
	
	/**
	 * 删除回复
	 * @param context
	 * @param checkinId  动态ID
	 * @param replyId    现有评论ID
	 * @param reply  本回复数据
	 * @param item  本回复属于的集合项
	 */
	public void deleteReply(Context context, String checkinId, String replyId, final ReplyData reply, final ClassChatItemDataBean item){

		RequestParam param = new RequestParam();
		param.setActivity((Activity) context, true);
        param.addParam("checkinid", checkinId);
        param.addParam("replyid", replyId);
        
		ApiClient.getInstance().getApi3(R.string.parent_reply_delete, param, new HttpCallback() {
			
			@Override
			public void onSuccess(int statusCode, String content) {
				// The callback passes back the request's resource id as its status code, which is
				// checked to confirm that this response is for the delete call.
				if (statusCode == R.string.parent_reply_delete) {
					BaseBean bean = GsonUtil.fromJson(content.toString(), BaseBean.class);
					if (bean != null && bean.errcode == 0) {
						ToastUtils.showBottomToastRes(R.string.delete_success);
						
						if(item != null && item.reply_data != null && reply != null){
							//从当前行中删除删除的回复
							item.reply_data.remove(reply);
							//刷新行
							notifyDataSetChanged();
						}
					}
				}
			}
			
			@Override
			public void onStart(int arg0) {}
			
			@Override
			public void onProgress(int statusCode, float progress) {}
			
			@Override
			public void onFailure(int arg0, Throwable arg1) {}
		});
	}
	
	/**
	 * Type 1 takes the reply author's nick and any other type takes the quoted name. An empty name
	 * yields an empty builder, so the caller can still append to it. For example, a missing nick
	 * gives just ": content".
	 */
	private SpannableStringBuilder buildNameText(ReplyData reply, int type, ReplyViewHolder holder, int position){
		String name = null;
		if(type == 1){
			name = reply.nick;
		}else{
			name = reply.quotename;
		}
		
		if (name == null || name.length() == 0) {
			return new SpannableStringBuilder();
		}

		SpannableStringBuilder nameText = new SpannableStringBuilder(name);

		nameText.setSpan(createNameClickSpan(holder, type),
				0, name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return nameText;
	}
	
	/**
	 * Before forwarding the click, the span records its type on the content view under a layout-id
	 * key, which is how ReplyViewHolder.onClick learns whether the author (1), the quoted user (2)
	 * or the body (-1) was tapped.
	 */
	private LinkSpan createNameClickSpan(final ReplyViewHolder holder, final int type){
		return new LinkSpan(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				holder.contentView.setTag(R.layout.class_chat_list_item, type);
				if(clickListener != null){
					clickListener.onClick(v);
				}
			}
		}, type);
	}
	
	private SpannableString createReplyImageSpan(){
		Drawable icon = resources.getDrawable(R.drawable.item_reply_img);
		int originWidth = icon.getIntrinsicWidth();
		int originHeight = icon.getIntrinsicHeight();
		int desHeight = (int) resources.getDimension(R.dimen.class_reply_iamge_size);
		// The icon is scaled to the configured height while keeping its aspect ratio. For example,
		// a 40x20 drawable with a target height of 30 is bounded at 60x30.
		icon.setBounds(0, 0, originWidth * desHeight / originHeight, desHeight);
		ImageSpan imageSpan = new ImageSpan(icon, ImageSpan.ALIGN_BASELINE);
		
		// The single space is the character the image span draws over.
		SpannableString ss = new SpannableString(" ");
		ss.setSpan(imageSpan, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return ss;
	}
	
	@Override
	public void notifyDataSetInvalidated() {
		super.notifyDataSetInvalidated();
		int groupCount = getGroupCount();
		if (expandableListView != null) {
			for (int i = 0; i < groupCount; i++) {
				expandableListView.expandGroup(i);
			}
		}
	}
	
	/**
	 * 用于给子列表项内容区域中添加用户名点击点击效果
	 *
	 */
	private class ReplyViewHolder implements View.OnClickListener{
		TextViewConsume contentView;
		TextViewConsume likeView;
		 
		View topLayout;
        View bottomLayout;
        View footerLayout;
        
        //用于保存当前评论的在父组件中的索引位置
        int groupPosition;
        int childPosition;
		
		public void setChildPosition(int childPosition) {
			this.childPosition = childPosition;
		}

		public void setGroupPosition(int groupPosition) {
			this.groupPosition = groupPosition;
		}
		
		@Override
		public void onClick(View v) {
			// Any failure is swallowed and the tap does nothing: a missing type tag, a null reply,
			// or the like list being cast to ReplyData.
			try{
				ClassChatItemDataBean bean = classChatList.get(groupPosition).data;
				ReplyData reply = (ReplyData) getChild(groupPosition, childPosition);
				
				int type = (Integer) v.getTag(R.layout.class_chat_list_item);
				
				String checkInId = bean.checkinid;
				String timeLineId = bean.timelineid;
				
				// A tap on the body opens the link menu if the reply contains a URL. Otherwise the
				// user's own reply opens the delete menu and anyone else's reply opens quick
				// reply.
				if(type == -1){
					//给动态回复列表项中的内容部分设置单击效果
					replyContent = StringUtils.extractHttpUrl(reply.content);
					if(TextUtils.isEmpty(replyContent)) {
						//不能含有链接就是普通回复
						String openId = LocalPrefs.getString("openid", "");
						if(openId.equals(reply.memberid)){
							showDeleteMenu(context, reply, bean);
						}else{
							startQuickReply(groupPosition, context, reply.replyid, reply.nick, reply.checkinid, timeLineId, reply);
						}
					}else{
						//包含链接.
						showReplyMenu(groupPosition, reply, bean);
					}
				}else if(type == 1){
					//点击当前评论用户
					Intent intent = new Intent();
					// Opens the reply author's home page; the member id is also passed as a long
					// in a Bundle, through parseLongOrZero.
					intent.putExtra("targetid", reply.memberid);
		        	intent.putExtra("showName", reply.nick);
		        	intent.putExtra("intent_imid", reply.imid);
		        	intent.putExtra("intent_mtype", reply.mtype);
		        	intent.putExtra("checkinid", checkInId);
		        	Bundle extras = new Bundle();
		        	extras.putLong("INTENT_MEMBER_ID", StringUtils.parseLongOrZero(reply.memberid));
		        	extras.putString("INTENT_USER_NAME", reply.nick);
		        	intent.putExtras(extras);
		        	IntentHelper.setUserHomeClass(context, intent);
		        	context.startActivity(intent);
				}else if(type == 2){
					//点击被当前评论人回复用户
					Intent intent = new Intent();
					// Same as type 1, but targets the quoted user's member id and name.
					intent.putExtra("targetid", reply.quotememberid);
		        	intent.putExtra("showName", reply.quotename);
		        	intent.putExtra("intent_imid", reply.imid);
		        	intent.putExtra("intent_mtype", reply.mtype);
		        	intent.putExtra("checkinid", checkInId);
		        	Bundle extras = new Bundle();
		        	extras.putLong("INTENT_MEMBER_ID", StringUtils.parseLongOrZero(reply.quotememberid));
		        	extras.putString("INTENT_USER_NAME", reply.quotename);
		        	intent.putExtras(extras);
		        	IntentHelper.setUserHomeClass(context, intent);
					context.startActivity(intent);
				} 
			}catch (Exception e){

			}
		}
	}
	
	/**
	 * 组列表项的布局对象容器
	 *
	 */
	public class GroupViewHolder extends BaseViewHolder{
		private ClassChatItemView classChatItemView;
		private ImageView avatarView;
		private TextView nameView;
		private TextView classNameView;
		private TextView timeView;
		private TimelineLinkContent contentTextView;
		private ImageOptGridView imagesGrid;
		View playIcon,playIcon2;
		private ReplyTextLayout likeLayout;
		private ReplyTextLayout replyLayout;
		private TextFontRound iconFont;
		private TextView adTagClose;
		private View adTag ;
		private View bottomBar;



		/**
		 * Private, so only this adapter creates holders, and it does so in getGroupView. The
		 * button icons, labels and minimum widths are set once here rather than on every bind.
		 */
		private GroupViewHolder(View itemView) {
			super(itemView);
			classChatItemView = (ClassChatItemView)itemView.findViewById(R.id.timeline_item);
			avatarView = (ImageView) itemView.findViewById(R.id.imgUserIcon);
			nameView = (TextView)itemView.findViewById(R.id.textUserName);
			classNameView = (TextView)itemView.findViewById(R.id.textClassName);
			timeView = (TextView)itemView.findViewById(R.id.text_time);
			contentTextView = (TimelineLinkContent)itemView.findViewById(R.id.textContent);
			imagesGrid = (ImageOptGridView) itemView.findViewById(R.id.chatlist_images);
			playIcon = itemView.findViewById(R.id.img_play);
			playIcon2 = itemView.findViewById(R.id.img_play2);
			likeLayout = (ReplyTextLayout) itemView.findViewById(R.id.text_chatlist_zan);
			replyLayout = (ReplyTextLayout) itemView.findViewById(R.id.text_chatlist_reply);
			likeLayout.setIconAndTextRes(R.drawable.icon_like_nomal, R.string.zan);
			replyLayout.setIconAndTextRes(R.drawable.icon_reply_normal, R.string.reply);
			iconFont = (TextFontRound)itemView.findViewById(R.id.item_icon_font);
			iconFont.setRectScale(0.4f);

			adTagClose = (TextView) itemView.findViewById(R.id.tv_close_ad);
			adTag = itemView.findViewById(R.id.tv_ad_tag);
			bottomBar = itemView.findViewById(R.id.rl_item_bottom);
			RoundedButtonDrawable buttonDrawable = new RoundedButtonDrawable(0xFFEFEEEC, 0xFFEFEEEC);
			buttonDrawable.setCornerRatio(0.5f);
			adTagClose.setBackgroundDrawable(buttonDrawable);
			adTagClose.setText(TextFont.FontHelper.createSpacedIcon(adTagClose.getContext(),'{'));

			// Both buttons share one minimum width taken from a dimension resource, so they line
			// up across rows.
			int min = (int) resources.getDimension(R.dimen.huati_huifu_w);
			likeLayout.setMinimumWidth(min);
			replyLayout.setMinimumWidth(min);
		}

	}
	
	/**
	 * Reuses the reply and bean fields of DeleteMenuListener. Positions follow the order of
	 * replyOptions: 0 reply, 1 open the link stored in replyContent, 2 delete when present.
	 */
	private class ReplyMenuListener extends DeleteMenuListener {
		public int replyPosition;
		
		@Override
		public void onItemClick(View view, int position) {
			switch(position){
			case 0:
				//回复动作
				startQuickReply(replyPosition, context, reply.replyid, reply.nick, bean.checkinid, bean.timelineid, reply);
				break;
			case 1:
				//打开链接
				AppRouter.createIntent(context, replyContent);
				break;
			case 2:
				//删除
				if(reply!=null){
					deleteReply(view.getContext(), reply.checkinid, reply.replyid, reply, bean);
				}
				break;
			}
		}
	}
	/**
	 * Index 0 is the single "delete" entry; the reply and bean are set by showDeleteMenu before
	 * every show.
	 */
	private class DeleteMenuListener extends BottomMenuDialog.ItemClickListener{
		public ReplyData reply;
		public ClassChatItemDataBean bean;
		
		@Override
		public void onItemClick(View view, int index) {
			
			switch(index) 
			{
				case 0:
					deleteReply(view.getContext(), reply.checkinid, reply.replyid, reply, bean);
					break;
			}
		}
	}
	
	/**
	 * Maps the spring value from 0..1 onto a scale of 1..0.5 for both axes; setScaledView must be
	 * called before the spring moves, as playLikeAnimation does.
	 */
	private class ScaleSpringListener extends SimpleSpringListener {
		View scaledView;

		@Override
		@TargetApi(11)
		public void onSpringUpdate(Spring spring) {
			double mappedValue = SpringUtil.mapValueFromRangeToRange(
					spring.getCurrentValue(), 0, 1, 1, 0.5);
			float scaleFactor = (float) mappedValue;
			scaledView.setScaleX(scaleFactor);
			scaledView.setScaleY(scaleFactor);
		}

		public void setScaledView(View scaledView) {
			this.scaledView = scaledView;
		}
	}
	
}
