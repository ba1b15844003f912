/*
 * Shows one class-circle post: a list header with the author, text, media, likes, ad and insurance
 * card, plus a list of replies under it, and a bar for writing a new comment. When the screen
 * opens it fills the header from the list bean in the intent, if there is one, and then asks for
 * the full detail; applyDetail replaces detailBean and rebuilds the replies and the header.
 * Liking, deleting the post, deleting a reply and loading the detail all send requests through the
 * one shared ChatDetailCallback, which switches on the request's string id. Replies are written in
 * QuickReplyActivity, and any activity result reloads the detail. Leaving the screen through
 * finishWithResult returns result 999 carrying the bean when something changed.
 */
package com.ralvodor.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvodor.R;
import com.ralvodor.adapter.ClassDetailMessageAdapter;
import com.ralvodor.adapter.ClassDetailPhotoAdapter;
import com.ralvodor.bean.CheckinClassBean;
import com.ralvodor.bean.ClassChatDetailBean;
import com.ralvodor.bean.ClassChatItemDataBean;
import com.ralvodor.bean.ClassChatListBean;
import com.ralvodor.bean.ClassDetailMessageBean;
import com.ralvodor.bean.ClassDetailMessageReplyBean;
import com.ralvodor.bean.Image;
import com.ralvodor.bean.InsuranceBean;
import com.ralvodor.bean.TimelineDetailAdBean;
import com.ralvodor.chat2.IntentHelper;
import com.ralvodor.event.CodeEvent;
import com.ralvodor.event.TimelineRefreshEvent;
import com.ralvodor.event.EventBusHelper;
import com.ralvodor.http.ApiClient;
import com.ralvodor.http.EmptyHttpCallback;
import com.ralvodor.http.HttpCallback;
import com.ralvodor.http.HttpErrorHandler;
import com.ralvodor.http.RequestParam;
import com.ralvodor.parseBean.ClassChatDetailParseBean;
import com.ralvodor.parseBean.ClassDetailImgBean;
import com.ralvodor.parseBean.TimeLineDelParseBean;
import com.ralvodor.parseBean.TimelineLikeParseBean;
import com.ralvodor.parseBean.TimelineReplyDeleteParseBean;
import com.ralvodor.sharelibrary.helper.AnalyticsTracker;
import com.ralvodor.sharelibrary.helper.ImageUrlHelper;
import com.ralvodor.view.RefreshListView;
import com.ralvodor.sharelibrary.view.RoundedCornerImageView;
import com.ralvodor.util.AppLog;
import com.ralvodor.util.BitmapRecycler;
import com.ralvodor.util.CheckUtil;
import com.ralvodor.util.PublicUtils;
import com.ralvodor.util.ConfigUtil;
import com.ralvodor.util.DateUtils;
import com.ralvodor.util.DialogUtil;
import com.ralvodor.util.DisplayUtil;
import com.ralvodor.util.ExpressionUtil;
import com.ralvodor.util.GsonUtil;
import com.ralvodor.util.LoadingUtil;
import com.ralvodor.util.AppRouter;
import com.ralvodor.util.ShareUtil;
import com.ralvodor.util.StorageUtils;
import com.ralvodor.util.StringUtils;
import com.ralvodor.util.ToastUtils;
import com.ralvodor.videoplayer.BabyVideoPlayActivity;
import com.ralvodor.view.CustomGridView;
import com.ralvodor.sharelibrary.view.TextFont;
import com.ralvodor.view.TextViewConsume;
import com.ralvodor.sharelibrary.view.TypefaceInSpan;
import com.ralvodor.view.dialog.BottomMenuDialog;
import com.ralvodor.base.CommonViewHolder;
import com.ralvodor.v3.present.ClassHomePresenter;
import com.lantemex.ImageCacheManager;
import com.lantemex.ImageLoaders;
import com.lantemex.ImageOptions;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareAPI;

import java.util.ArrayList;
import java.util.List;

import prefs.AppUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 班级圈详情
 */
public class ClassChatDetailActivity extends FrameBaseActivity implements OnClickListener {

	private TextView titleText;
	private Button shareButton;
    private Button rightButton;
    private RefreshListView listView;
	private TextViewConsume contentText;
	private CustomGridView gridPhotos;
	private ImageView singleImage;
	private ImageView imgMask;
	private View imgPlay;
	/**
	 * Set in processBiz and used for the avatar, the single-image cover and the video cover.
	 */
	private ImageCacheManager imageLoader;
	private View headerView;
	private TextView commentCountText;
	private ClassDetailMessageAdapter chatAdapter;
	private ClassDetailPhotoAdapter photoGridAdapter;
	/**
	 * Shared with the reply adapter: bindReplies clears and refills this same list, and
	 * bindDetailViews builds each new adapter over it.
	 */
	private ArrayList<ClassDetailMessageBean> messages = new ArrayList<ClassDetailMessageBean>();
	private ImageView avatarImage;
	private TextView nickText;
	private TextView dateText;
	private ImageView delIcon;
    /**
     * Comes from the "classInfo" intent extra; it supplies the starting checkinId, timelineId and
     * kindergartenId, and a fallback class name for sharing.
     */
    private CheckinClassBean classInfo;
	/**
	 * Comes from the server response in applyDetail, so it stays null until the first detail
	 * succeeds; every reader checks it for null.
	 */
	private CheckinClassBean checkinInfo;

	private boolean needRefresh = true;
	/**
	 * Set by each activity result; finishWithResult uses it to decide whether to return the bean.
	 */
	private boolean replied = false;
	private boolean hasChanged = false;
	/**
	 * Set once a like request succeeds, so the caller is told the like list changed.
	 */
	private boolean likeChanged = false;
	/**
	 * Collects the "replyContent" extra from each reply result. A result without that extra adds
	 * null.
	 */
	private List<String> replyContents = new ArrayList<String>();
	/**
	 * Draft text of an unsent reply. It is passed back into QuickReplyActivity and shown, with a
	 * label, in the bottom bar.
	 */
	private String quickReplyContent;
	private ImageOptions imageOptions;
	private ImageOptions thumbOptions;
	
	private TextView viewCountText;
	private TextView topInfoText;
	private ImageView loadingImage;//加载动画
	private LinearLayout contentLayout;
	private View backButton;

	/**
	 * First built from the list bean in fillFromList, then replaced by the server's timeline bean
	 * in applyDetail. Most handlers read it after a null check.
	 */
	private ClassChatDetailBean detailBean;
    private TimelineDetailAdBean adBean;
    private RoundedCornerImageView adImage;

	/**
	 * Rebuilt in bindDetailViews: the video item, if any, comes first, followed by one item per
	 * picture.
	 */
	private ArrayList<ClassDetailImgBean> imageItems;

	private ClassDetailMessageBean clickedMessage;//选中的回复条目
	private ClassDetailMessageBean selectedMessage;//被点击的回复条目

	private TextViewConsume likeItemsView; // 点赞的条目
	private TextViewConsume quickReplyText;
	private RelativeLayout deleteBar;

	private static final int REQUEST_DETAIL = 6547;
	private static final int REQUEST_REPLY = 456;
	/**
	 * These two extras replace checkinId and timelineId only when both are present.
	 */
	private String tsCheckinId;
	private String tsTimelineId;

	int index;
	/**
	 * Starts as the id from classInfo or the ts_ extras, and is overwritten by the server's
	 * checkin id in applyDetail. It is compared with reply and post owners to choose menus and to
	 * set isMine.
	 */
	private String checkinId;
	private String babyId;    // 当前宝宝ID
	private String timelineId;
	private String kindergartenId;

	/**
	 * Images attached to the reply draft; handleReplyResult clears them when a reply returns with
	 * no data.
	 */
	private ArrayList<Image> quickReplyImages;

	private String roleId;

	/**
	 * Despite its name, this holds the one-item delete menu built in showDeleteTimelineMenu.
	 */
	private BottomMenuDialog likeMenu;
    private BottomMenuDialog copyMenu;// 底部菜单
	private BottomMenuDialog replyDeleteMenu;// 底部菜单
	private BottomMenuDialog replyCopyMenu;// 底部菜单

	private AlertDialog deleteReplyDialog;
	private AlertDialog deleteTimelineDialog;
	/**
	 * Remembers the type passed to deleteTimeline so the delete response can decide whether to
	 * close the screen.
	 */
	private int deleteType;
	private View likeView;
	private View bottomBar;
	/**
	 * Created lazily on the first bindInsurance call and reused on each rebind.
	 */
	private CommonViewHolder insuranceHolder;
	private View loadFailView;

	@Override
	protected void loadLayout() {
		setContentView(R.layout.class_chat_detail_activity);
	}

	@Override
	protected void findViewById() {
		// The load-failure view stays hidden until a detail request fails.
		loadFailView = findViewById(R.id.ly_loading_fail);
		loadFailView.setVisibility(View.GONE);
		titleText = (TextView) findViewById(R.id.title_bar_center_text);
		deleteBar = (RelativeLayout) findViewById(R.id.classchatdetail_del_rl);
		listView = (RefreshListView) findViewById(R.id.listDetail);
		// onLoadMore is empty, so only pull-to-refresh is enabled; each pull reloads the whole
		// detail.
		listView.setPullRefreshEnable(true);
		listView.setPullLoadEnable(false);
		rightButton = (Button) findViewById(R.id.right_btn);
		backButton = findViewById(R.id.navi_bar_leftbtn);
        shareButton = (Button) findViewById(R.id.btnShare);
		quickReplyText = (TextViewConsume) findViewById(R.id.text_quick_reply);
		loadingImage = (ImageView) findViewById(R.id.iv_loading);

		// The share button starts visible, and the 1010 detail response hides it again.
		shareButton.setVisibility(View.VISIBLE);

		bottomBar = findViewById(R.id.rel_bottom);
		// The comment bar stays hidden until a detail response succeeds or an activity result
		// returns.
		bottomBar.setVisibility(View.GONE);
		delIcon = (ImageView) findViewById(R.id.iv_del_icon);
		// This must run here: setListener dereferences likeView, which is found inside the header
		// inflated by bindHeaderViews.
		bindHeaderViews();
	}

	@Override
	protected void setListener() {
		backButton.setOnClickListener(this);
		
		rightButton.setOnClickListener(this);

        shareButton.setText(R.string.share);
        shareButton.setOnClickListener(this);
		// likeView is the like button inside the header; it is routed to onClick under
		// text_chatlist_detail_zan.
		likeView.setOnClickListener(this);

		// Tapping the comment bar opens a top-level reply, as handled in onClick.
		findViewById(R.id.rel_bottom_text).setOnClickListener(this);

		// A pull refresh reloads the detail without the cache flag.
		listView.setMyListViewListener(new MyRefreshListViewListener());
	}

	/**
	 * 显示删除班级圈菜单
	 */
	private void showDeleteTimelineMenu(){
		// The menu is built on first use and shown again on later calls; its one item asks to
		// confirm deleting the post.
		if(null == likeMenu){
			likeMenu = new BottomMenuDialog(this);
			ArrayList<String> items = new ArrayList<String>(1);
			items.add(getString(R.string.pop_shanchu));
			likeMenu.setItems(items);
            likeMenu.setItemClickListener(new BottomMenuDialog.ItemClickListener() {
				@Override
				public void onItemClick(View v, int position) {
					switch (position) {
					case 0:
						// Type 1 makes a successful delete post a CodeEvent, set result 1012 and
						// close this screen.
						confirmDeleteTimeline(1);
						break;
					default:
						break;
					}
				}
			});
            addDialog(likeMenu);
		}
        likeMenu.show();
	}
    /**
     * 显示复制菜单
     */
    private void showCopyMenu(){
        // Built once and reused. Its single item copies whatever selectedMessage holds; for the
        // post body that is the wrapper made in bindDetailViews.
        if(null == copyMenu){
            copyMenu = new BottomMenuDialog(this);
            ArrayList<String> items = new ArrayList<String>(1);
            items.add(getString(R.string.chatdetail_copy));
            copyMenu.setItems(items);
            copyMenu.setItemClickListener(new BottomMenuDialog.ItemClickListener() {
                @Override
                public void onItemClick(View v, int position) {
                    switch (position) {
                        case 0:
                            copyReplyContent(v);
                            break;
                        default:
                            break;
                    }
                }
            });
            addDialog(copyMenu);
        }
        copyMenu.show();
    }

	/**
	 * 显示复制回复菜单
	 */
	private void showReplyMenu() {
		// Menu for replies written by someone else: reply or copy, but no delete.
		if(null == replyCopyMenu){
			replyCopyMenu = new BottomMenuDialog(this);
			ArrayList<String> items = new ArrayList<String>(2);
			items.add(getString(R.string.chatdetail_reply));
			items.add(getString(R.string.chatdetail_copy));
			replyCopyMenu.setItems(items);
			replyCopyMenu.setItemClickListener(new BottomMenuDialog.ItemClickListener() {
				@Override
				public void onItemClick(View v, int position) {
					switch (position) {
					case 0:
						// Position 0 is the reply item and position 1 is the copy item, matching
						// the order the items were added.
						replyToSelected();
						break;
					case 1:
						copyReplyContent(v);
						break;
					default:
						break;
					}
				}
			});
            addDialog(replyCopyMenu);
		}
        replyCopyMenu.show();
	}

	/**
	 * 复制回复的内容
	 */
	private void copyReplyContent(View v){
		// selectedMessage is set by the row tap or by the post-body tap before this menu opens, so
		// copying works for both replies and the post body.
		if(null != selectedMessage){
		    PublicUtils.copyText(selectedMessage.reply.content,v.getContext().getApplicationContext());
			ToastUtils.showBottomToastRes(R.string.chatdetail_copyed);
		}
	}

    /**
     * The dialog is stored in a field so its own click handler can hide it; deleteReply reads the
     * reply id from selectedMessage.
     */
    private void confirmDeleteReply(View v) {
        deleteReplyDialog = DialogUtil.buildDialog(
                v.getContext(),
                getString(R.string.delete_timelinereply),
                getString(R.string.dialogTitle),
                0,
                null,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        deleteReply();
                        deleteReplyDialog.hide();
                    }
                },
                getString(R.string.cancel),
                getString(R.string.confirm), 4);
        addDialog(deleteReplyDialog);
    }

	/**
	 * 回复给选中的人
	 */
	private void replyToSelected(){
		// The selection is copied to clickedMessage before the graduation check, so it is set even
		// when the reply is blocked.
		clickedMessage = selectedMessage;
		// When the class is graduated a tip dialog is shown and no reply screen opens. This check
		// needs checkinInfo, which exists only after a successful detail load.
		if (isGraduated()) {
			DialogUtil.buildDialog(this, getString(R.string.classchat_tips_graduate), "", 0, null, null, getString(R.string.btn_sure), null, 6);
			return;
		}
		// Replying to a reply passes that reply's id, nick and member id, so QuickReplyActivity
		// addresses the reply author and not the post author.
		openQuickReply(clickedMessage.reply.replyid, checkinId, clickedMessage.reply.nick, timelineId, clickedMessage.reply.memberid);
	}
	/**
	 * 显示删除菜单
	 */
	private void showSelfReplyMenu() {
		// Menu for the user's own replies: reply, copy and delete, in that order, which the
		// position switch below depends on.
		if(null == replyDeleteMenu){
			replyDeleteMenu = new BottomMenuDialog(this);
			ArrayList<String> items = new ArrayList<String>(3);
			items.add(getString(R.string.chatdetail_reply));
			items.add(getString(R.string.chatdetail_copy));
			items.add(getString(R.string.delete));
			replyDeleteMenu.setItems(items);
			replyDeleteMenu.setItemClickListener(new BottomMenuDialog.ItemClickListener() {
				@Override
				public void onItemClick(View v, int position) {
					switch (position) {
					case 0:
						replyToSelected();
						break;
					case 1:
						copyReplyContent(v);
						break;
					case 2:
						confirmDeleteReply(v);
						break;
					default:
						break;
					}
				}
			});
            addDialog(replyDeleteMenu);
		}
        replyDeleteMenu.show();
	}

	/**
	 * 显示点赞列表
	 */
	private void renderLikes(ArrayList<ClassChatItemDataBean.LikeData> likes) {
		// Returns before the header is bound or when there is no like list; in that case the like
		// button state below is also left unchanged.
		if(likeItemsView == null || likes == null) return;

		final int length = likes.size();
        // The span uses the icon typeface at color nine6 and is applied only to the leading
        // placeholder character.
        TypefaceInSpan span = TextFont.FontHelper.createSizedSpan(this, getResources().getColor(R.color.nine6));
		if(length == 0){
			likeItemsView.setVisibility(View.GONE);
		}else{
            likeItemsView.setVisibility(View.VISIBLE);
			// A char plus a String concatenates into a two-character string: the glyph and a
			// space. Names therefore start at index 2.
			StringBuilder items = new StringBuilder('S' + " ");//点赞用了字体图标
			// Null entries are skipped, but the separator depends on the index. For example, nicks
			// A, B, C give "S A, B, C"; if the first entry is null, B is written as ", B".
			for(int i=0; i< length; i++){
				ClassChatItemDataBean.LikeData like = likes.get(i);
				if(like != null){
					if(i==0){
						items.append(like.nick);
					}else{
						items.append(", ").append(like.nick);
					}
				}
			}

            final SpannableStringBuilder candy = new SpannableStringBuilder(items);
            //修改占位符的样式
            candy.setSpan(span, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            likeItemsView.setText(candy);
		}
		// When liked is "1", the button shows the pressed icon and the count; for example, three
		// likes show formatBadgeNumber(3). An empty list falls back to the zan text.
		if(detailBean != null && "1".equals(detailBean.liked)){
			AppLog.logDebugTagged("detailBeanliked",detailBean.liked);
			int likeSize = detailBean.like.size();
			String string = "";
			if(likeSize == 0){
			    string = getResources().getString(R.string.zan);
			}else{
				string = StringUtils.formatBadgeNumber(likeSize);
			}
			CommonViewHolder.getHolder(likeView).setText(R.id.tv_like, string)
					.setImageRes(R.id.iv_like, R.drawable.icon_like_pressed);
		}else{
			CommonViewHolder.getHolder(likeView).setTextRes(R.id.tv_like, R.string.zan)
					.setImageRes(R.id.iv_like, R.drawable.icon_like_nomal);
		}

	}

	/**
	 * 初始化头部信息
	 */
	private void refreshHeaderInfo() {
		// A missing view count is shown as "0" instead of an empty number.
		if (detailBean != null) {
			String viewcount = detailBean.viewcount;
			if(TextUtils.isEmpty(viewcount))
				viewcount = "0";
			viewCountText.setText(getString(R.string.classchat_viewednum, viewcount));
		}
		// The top banner appears only when the server names who pinned the post and top is not
		// "0"; otherwise it is hidden.
		if (detailBean != null && detailBean.top_checkin_nick != null && !"0".equals(detailBean.top)) {
			long top_time = 0;
			String timeStr = "";
			if (detailBean != null && detailBean.top_time != 0)
				top_time = Long.valueOf(detailBean.top_time);
			if (top_time != 0)
				timeStr = DateUtils.formatRelativeTime(top_time * 1000);
			else
				timeStr += DateUtils.formatRelativeTime(System.currentTimeMillis());
			// The format string takes the relative time first and the pinning user's nick second.
			String text = String.format(getString(R.string.chatdetail_format_top), timeStr, detailBean.top_checkin_nick);
			topInfoText.setText(text);
			topInfoText.setVisibility(View.VISIBLE);
		} else {
			topInfoText.setVisibility(View.GONE);
		}

	}
	@Override
	protected void processBiz() {
		// Starting state: the list is hidden and the loading animation runs until the detail
		// callback hides it.
		backButton.setVisibility(View.VISIBLE);
		listView.setVisibility(View.GONE);
		LoadingUtil.setLoadingVisible(loadingImage,true);
		rightButton.setVisibility(View.GONE);
		rightButton.setText(R.string.more);
		titleText.setVisibility(View.VISIBLE);
		titleText.setText(R.string.chatdetail_title);
        // The back title uses the caller's backString extra when given, otherwise the default back
        // text.
        String backString = getIntent().getStringExtra("backString");
        AppUtils.setBackTitle(this,TextUtils.isEmpty(backString)?getString(R.string.back):backString);
		classInfo = getIntent().getParcelableExtra("classInfo");
		if(classInfo != null){
			checkinId = classInfo.checkinid;
			timelineId = classInfo.timelineid;
			kindergartenId = classInfo.kindergartenid;
		}
		// babyId is passed on to the image viewer and the video download screen.
		babyId = ClassHomePresenter.getCurrentBabyId();
        tsCheckinId = getIntent().getStringExtra("ts_checkinid");
		tsTimelineId = getIntent().getStringExtra("ts_timelineid");
		// The ts_ pair replaces the ids only when both extras are present; a single one is
		// ignored.
		if(tsCheckinId != null && tsTimelineId != null){
			checkinId = tsCheckinId;
			timelineId = tsTimelineId;
		}
		// Sends a Umeng event that carries the timeline id.
		MobclickAgent.onEvent(this, "detail_timeline", timelineId);
		imageLoader = ImageCacheManager.getInstance();
		imageOptions = ImageOptions.headOptions();
		thumbOptions = ImageOptions.bigImageOptions();
		// A list bean from the caller lets the header render at once, before the network response
		// arrives.
		ClassChatListBean listBean = getIntent().getParcelableExtra("ClassChatListBean");
        if (listBean != null) {
			fillFromList(listBean);
		}
		// The first load passes true as the cache flag; later reloads pass false.
		loadDetail(true);
		// 在标题栏注册点击事件
		PublicUtils.setScrollToTopOnClick(findViewById(R.id.navi_title), listView);
	}

    /**
     * Copies the list item's fields into a fresh detail bean. timelineid, reply and insurance are
     * not copied, so until the server bean replaces this one the adapter gets a null timeline id,
     * likes send no request and the video opens nothing.
     */
    private void fillFromList(ClassChatListBean bean) {
        ClassChatItemDataBean dataBean = bean.data;
        detailBean = new ClassChatDetailBean();
        detailBean.title = dataBean.title;
        detailBean.createdatetime = dataBean.createdatetime;
        detailBean.nick = dataBean.nick;
        detailBean.photo = dataBean.photo;
        detailBean.video_length = dataBean.video_length;
        detailBean.video_size = dataBean.video_size;
        detailBean.video_status = dataBean.video_size;
        detailBean.video_thum = dataBean.video_thum;
        detailBean.video_url = dataBean.video_url;
        detailBean.vpics = dataBean.vpics;
        detailBean.pics = dataBean.pics;
        detailBean.classname = dataBean.classname;
        detailBean.content = dataBean.content;
        detailBean.fcontent = dataBean.fcontent;
        detailBean.memberid = dataBean.memberid;
        detailBean.imid = dataBean.imid;
        detailBean.mtype = dataBean.mtype;
        detailBean.size = dataBean.size;
        detailBean.like = dataBean.like;
        detailBean.liked = dataBean.liked;
        // The list bean's reply_data_count becomes reply_count.
        detailBean.reply_count = dataBean.reply_data_count;
        detailBean.links = dataBean.links;
        detailBean.ilinks = dataBean.ilinks;

        detailBean.ititle = dataBean.ititle;
        detailBean.ficon = dataBean.ficon;
        detailBean.ftitle = dataBean.ftitle;
        // Binds the header right away with this partial bean.
        bindDetailViews();
    }

    @Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
        case R.id.navi_bar_leftbtn:
            finishWithResult();
            break;
        case R.id.right_btn:// 班级圈删除按钮（更多）
            // Only the author, as marked by applyDetail, gets the delete menu; for other users the
            // button does nothing.
            if(isMine){
                showDeleteTimelineMenu();
            }
            break;
        case R.id.rel_chatdetail_item:// 回复内容
            // The tapped row's tag holds its message bean; a reply whose checkinid matches the
            // current checkinId gets the menu that includes delete.
            selectedMessage = (ClassDetailMessageBean) v.getTag();
            if(null != checkinId &&
               null != selectedMessage && null !=selectedMessage.reply &&
               checkinId.equals(selectedMessage.reply.checkinid)){
                showSelfReplyMenu();
            }else{
                showReplyMenu();
            }
            AppLog.logDebugTagged(currentPageName + " 点击列表的item", "checkinid=" + checkinId + ",messageItem=" + selectedMessage);
            break;
        case R.id.btnShare:// 分享按钮
            if(detailBean==null){
                return;
            }
            AnalyticsTracker.trackEvent(this, R.string.event_navigation_post_share);
            // index is -1 when the post has no pictures and 0 otherwise, and is sent under the
            // "postion" key.
            int index = 0;
            if((detailBean.pics==null||detailBean.pics.isEmpty())){
                index = -1;
            }
            // Style "6" posts are shared as a link using the first picture; a post with video and
            // no pictures shares the video thumbnail and URL.
            if("6".equals(detailBean.style)){
                ShareUtil.shareLink(this, detailBean.content, "", detailBean.getFirstPicture(), "");
            }else if(!detailBean.hasPicture()&&detailBean.hasVideo()){
                ShareUtil.shareLink(this, detailBean.content, "", detailBean.video_thum, detailBean.video_url);
            }else{
                // shareUrl is built only when the detail response has a uniqueId; otherwise it
                // keeps its previous value, which starts as "".
                if(detailParse !=null && !TextUtils.isEmpty(detailParse.uniqueId)){
                    shareUrl = ConfigUtil.getMetaString(ClassChatDetailActivity.this,"REQUEST_ECARD_LOOK") + detailParse.uniqueId;
                }
                intent = new Intent(this, SharePhotoesActivity.class);
                intent.putExtra("postion", index);
                intent.putExtra("url",shareUrl);
                if (checkinInfo != null) {
                    intent.putExtra("kindergartenname",checkinInfo.kindergartenname);
                    // Fills a missing class name from classInfo before the bean is sent to the
                    // share screen.
                    if(CheckUtil.isCharSequenceEmpty(detailBean.classname) && classInfo != null){
                        detailBean.classname = classInfo.classname;
                    }
                }
                intent.putExtra("detailBean", detailBean);
                intent.putExtra("checkinBean", checkinInfo);
                startActivity(intent);
            }
            break;// 显示图片列表（先预览后决定是否分享）
        case R.id.text_chatlist_detail_zan:// 赞
            // The liked flag flips locally before the request, and the server's response then
            // overwrites it. A like list of size 1 has null removed on unlike.
            if(detailBean != null && detailBean.like != null){
                if ("1".equals(detailBean.liked)){//如果以前赞过则取消点赞
                    detailBean.liked = "0";
                    if (detailBean.like.size() == 1) {
                        detailBean.like.remove(null);
                    }
                }else{
                    detailBean.liked = "1";
                }
                likeTimeline(detailBean.timelineid, detailBean.liked);
            }
            break;
        case R.id.rel_bottom_text: // 圈圈加载完成后显示评论栏，点击评论按钮
            if (isGraduated()) {
                DialogUtil.buildDialog(this, getString(R.string.classchat_tips_graduate), "", 0, null, null, getString(R.string.btn_sure), null, 6);
                return;
            }
            if(detailBean != null){
                // A reply id of "0" marks a comment on the post itself, addressed to the post
                // author.
                openQuickReply("0", checkinId, detailBean.nick, timelineId, detailBean.memberid);
            }
            break;
        case R.id.imgIcon: {// 回复的头像
            // The avatar's tag holds the reply bean; its author's ids and name are passed on to
            // the user home screen.
            clickedMessage = (ClassDetailMessageBean) v.getTag();
            intent = new Intent();
            intent.putExtra("targetid", clickedMessage.reply.memberid);
            intent.putExtra("intent_imid", clickedMessage.reply.imid);
            intent.putExtra("intent_mtype", clickedMessage.reply.mtype);
            intent.putExtra("showName",clickedMessage.reply.nick);
            intent.putExtra("showIconUrl",clickedMessage.reply.photo);
            intent.putExtra("checkinid", checkinId);
            if (checkinInfo != null) {
                intent.putExtra("classid", checkinInfo.classid);
                intent.putExtra("classname",checkinInfo.classname);
            }

            Bundle bundle = new Bundle();
            // A member id that is not a number becomes 0 through parseLongOrZero.
            bundle.putLong("INTENT_MEMBER_ID", StringUtils.parseLongOrZero(clickedMessage.reply.memberid));
            bundle.putString("INTENT_USER_NAME", clickedMessage.reply.nick);
            intent.putExtras(bundle);

            // IntentHelper picks the target activity class for the user home before it starts.
            IntentHelper.setUserHomeClass(this, intent);
            startActivity(intent);
            break;
        }
        case R.id.reply_btn:// 回复
            if (isGraduated()) {
                DialogUtil.buildDialog(this, getString(R.string.classchat_tips_graduate), "", 0, null, null, getString(R.string.btn_sure), null, 6);
                return;
            }
            // The reply button's tag holds the message bean; rows without a reply bean are
            // ignored.
            selectedMessage = (ClassDetailMessageBean) v.getTag();
            if(selectedMessage != null && selectedMessage.reply != null) {
                String replyid = selectedMessage.reply.replyid;
                String nick = selectedMessage.reply.nick;
                openQuickReply(replyid, checkinId, nick, timelineId, selectedMessage.reply.memberid);
            }
            break;
        case R.id.secure_layout:
            // bindInsurance stores the bean under the tag_container key on secure_layout.
            InsuranceBean insuranceBean = (InsuranceBean) v.getTag(R.id.tag_container);
            openInsurance(insuranceBean);
            break;
        default:
            break;
		}
	}

    /**
     * 保险
     * @param insuranceBean
     */
    private void openInsurance(InsuranceBean insuranceBean) {
        // Only a non-empty insurance_url is routed through AppRouter.
        if (insuranceBean != null && !TextUtils.isEmpty(insuranceBean.insurance_url)) {
            AppRouter.createIntent(this, insuranceBean.insurance_url);
        }
    }

		/**
		 * 点赞接口
		 */
	private void likeTimeline(String timelineId, String like) {
		// An empty timeline id, as with a bean prefilled from the list, sends no request.
		if (!TextUtils.isEmpty(timelineId)) {
			RequestParam params = new RequestParam();
			// Like requests bypass the cache so the returned like list is current.
			params.setLoadCache(false);
			params.addParam("timelineid", timelineId);
			params.addParam("like", like);
			params.addParam("checkinid", checkinId);
			ApiClient.getInstance().getApi3(R.string.parent_timeline_like, params, httpCallback);
		}
	}
	String shareUrl = "";
	/**
	 * Kept from the last detail response so the share action can read its uniqueId.
	 */
	private			ClassChatDetailParseBean detailParse = null;
	@Override
	public void refresh(Object... param) {
	}

	/**
	 * 处理返回的数据
	 */
	private class ChatDetailCallback extends EmptyHttpCallback {

		/**
		 * what is the request's string id, so one callback serves detail, like, delete and
		 * reply-delete responses.
		 */
		@Override
		public void onSuccess(int what, String responseString) {
			switch (what) {
			case R.string.parent_timeline_detail:
				// The loading animation is hidden and the list is shown whatever the errcode.
				LoadingUtil.setLoadingVisible(loadingImage,false);
				listView.setVisibility(View.VISIBLE);
				detailParse = GsonUtil.fromJson(responseString,ClassChatDetailParseBean.class);
				// A response that fails to parse becomes errcode -1 and is shown through
				// HttpErrorHandler.
				int errcode2 = detailParse != null ? detailParse.errcode:-1;
				String errmsg2 = detailParse != null ? detailParse.errmsg:null;
				if (errcode2 == 0) {
					bottomBar.setVisibility(View.VISIBLE);
					deleteBar.setVisibility(View.GONE);
					applyDetail(detailParse);
				} else if (errcode2 == 1010) {
					rightButton.setVisibility(View.GONE);
					shareButton.setVisibility(View.GONE);
					deleteBar.setVisibility(View.VISIBLE);
					bottomBar.setVisibility(View.GONE);
				}else{
                    HttpErrorHandler.showErrorMessage(getApplication(),errcode2,errmsg2);
				}
				break;
			case R.string.parent_timeline_like:
                TimelineLikeParseBean likeData = GsonUtil.fromJson(responseString,TimelineLikeParseBean.class);
				AppLog.logDebugTagged(currentPageName + "点赞或取消点赞", likeData + "");
				int errcode6 = likeData != null ? likeData.errcode:-1;
				String errmsg6 = likeData != null ? likeData.errmsg:null;
				if (errcode6 == 0) {
					if (likeData != null && likeData.list != null) {
						if (detailBean != null && detailBean.like != null) {
							likeChanged = true;
							// The server's like value "true" maps to "1"; any other value maps to
							// "0".
							detailBean.liked = "true".equals(likeData.like) ? "1" : "0";
							// clear plus addAll keeps the same list object, so any other holder of
							// detailBean.like sees the update.
							detailBean.like.clear();
							detailBean.like.addAll(likeData.list);
							renderLikes(detailBean.like);
							// The updated bean is posted on the event bus for other screens.
							EventBusHelper.post(detailBean);
						}
					}
				}else{
                    HttpErrorHandler.showErrorMessage(getApplication(),errcode6,errmsg6);
				}
				break;
			case R.string.parent_timeline_delete:
                TimeLineDelParseBean delData = GsonUtil.fromJson(responseString,TimeLineDelParseBean.class);
				AppLog.logDebugTagged(currentPageName + " timeline_delete", "msg.obj=" + delData);
				int errcode3 = delData != null ? delData.errcode:-1;
				String errmsg3 = delData != null ? delData.errmsg:null;
				if (errcode3 == 0) {
					// The returned status is stored before refreshHeaderInfo redraws the header.
					detailBean.status = delData.status;
					refreshHeaderInfo();
					Intent intent = new Intent();
					String tipText = "";
					// Type 1, the only type the menu passes, posts a CodeEvent with the timeline
					// id, sets result 1012 and finishes; the toast is still shown afterwards.
					if (1 == deleteType) {
						tipText = getString(R.string.chatdetail_tip3);
						EventBusHelper.post(new CodeEvent(detailBean.timelineid));
						setResult(1012, intent);
						finish();
					} else {
						// Status "3" chooses tip4; any other status chooses the hide-cancelled
						// tip.
						if ("3".equals(delData.status)) {
							tipText = getString(R.string.chatdetail_tip4);
						} else {
							tipText = getString(R.string.chatdetail_tip_yincangcancel);
						}
					}
					ToastUtils.showBottomToast(tipText);
				}else{
                    HttpErrorHandler.showErrorMessage(getApplication(),errcode3,errmsg3);
				}
				break;
			case R.string.parent_reply_delete:
                TimelineReplyDeleteParseBean deData = GsonUtil.fromJson(responseString,TimelineReplyDeleteParseBean.class);
				int errcode = deData != null ? deData.errcode:-1;
				String errmsg = deData != null ? deData.errmsg:null;
                if (errcode == 0) {
                    ToastUtils.showBottomToastRes(R.string.delete_success);
                    // After a reply is deleted the detail reloads with the cache flag false, so
                    // the reply list drops the deleted entry.
                    loadDetail(false);
                    EventBusHelper.post(new TimelineRefreshEvent());//通知TimeLineFragment刷新
                } else {
                    HttpErrorHandler.showErrorMessage(getApplication(),errcode,errmsg);
                }
				break;
			default:
				break;
			}
			// Ends the pull-refresh animation after every successful response, whichever request
			// it was.
			listView.stopRefresh();
		}
        @Override
        public void onFailure(int what, Throwable error) {
            // Only a failed detail load changes the screen: the list and comment bar are hidden
            // and the failure view offers a retry that reloads the detail.
            if(what == R.string.parent_timeline_detail) {
                LoadingUtil.setLoadingVisible(loadingImage, false);
                listView.setVisibility(View.GONE);
                bottomBar.setVisibility(View.GONE);
                LoadingUtil.handleAdapterEmpty(chatAdapter, loadFailView, new LoadingUtil.LoadingCallback() {
                    @Override
                    public void onRetry() {
                        LoadingUtil.setLoadingVisible(loadingImage,true);
                        loadDetail(true);
                    }
                });
            }
        };
    };

	/**
	 * The one callback instance shared by every request this screen sends.
	 */
	private HttpCallback httpCallback = new ChatDetailCallback();
	/**
	 * Set to true only in applyDetail when the post's checkinid matches the current checkinId.
	 */
	private boolean isMine = false;

	private boolean isGraduated() {
		// False before the detail loads, because checkinInfo is still null then.
		return checkinInfo != null && checkinInfo.isGraduated();
	}

	/**
	 * 处理快捷回复返回值
	 * @param data 快捷回复返回值
	 */
	private void handleQuickReply(Intent data) {
		if (quickReplyText == null)
			return;
		// With no result intent, the draft is read from QuickReplyActivity's static fields.
		if(data == null){
			// 没有返回值时读取QuickReplyActivity的静态草稿
			quickReplyContent = QuickReplyActivity.replyContent;
			quickReplyImages = QuickReplyActivity.selectImgList;
		} else {
			quickReplyContent = data.getStringExtra("quickReplyContent");
			quickReplyImages = data.getParcelableArrayListExtra("quickReplyImages");
		}
		// A label is shown when there is draft text or images, or when detailBean is null. For
		// example, "hi" with no images becomes "[草稿] hi", with the first 5 characters, the label,
		// in red.
		if(!TextUtils.isEmpty(quickReplyContent) || detailBean == null || (quickReplyImages != null && !quickReplyImages.isEmpty())){
			String flag = (quickReplyImages == null || quickReplyImages.isEmpty()) ? "[草稿] " : "[图片] ";
			SpannableStringBuilder cs = new SpannableStringBuilder(flag + "");
			cs.append(quickReplyContent);
			cs.setSpan(new ForegroundColorSpan(Color.parseColor("#fe4444")), 0, flag.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			ExpressionUtil.getInstance(this).setExpressionText(quickReplyText, cs);
		} else {
			// With no draft, the bar shows the plain reply prompt.
			quickReplyText.setText("回复");
		}
		AppLog.logInfo("quickReplyImages=" + quickReplyImages);
	}

	/**
	 * 监听系统按键： 返回键
	 */
	@Override
	public void onBackPressed() {
		finishWithResult();
	}

	/**
	 * 返回到上一个Activity
	 */
	private void finishWithResult() {
		// Result 999 with the current bean is set when a reply, like or change happened, or when
		// the caller asked for it with setHideResult.
		if (replied || likeChanged || hasChanged ||
                getIntent().getBooleanExtra("setHideResult", false)) {
			Intent filterIntent = new Intent();
			filterIntent.putExtra("ClassChatDetailBean", detailBean);
			setResult(999, filterIntent);
		}
		finish();
	}

	/**
	 * 播放视频
	 */
	private void playVideoExternal(ClassChatDetailBean bean) {
		Intent inent = new Intent();
		Uri uri = Uri.parse(bean.video_url + "&df=2");
		inent.setDataAndType(uri, "video/*");
		inent.setAction(Intent.ACTION_VIEW);
		startActivity(inent);
	}

	/**
	 * 打开播放内部视频
	 */
	private void openVideo(ClassChatDetailBean bean) {
		if (bean != null) {
			// Devices below FROYO get a toast and no player.
			if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
				ToastUtils.showBottomToastRes(R.string.videorecoder_lowversion);
				return;
			}
			Intent intent = new Intent();
			// When the external storage root is empty, the video streams in BabyVideoPlayActivity;
			// otherwise VideoDownloadAct gets the babyId.
			if ("".equals(StorageUtils.getExternalStorageRoot())) {
				intent.setClass(ClassChatDetailActivity.this, BabyVideoPlayActivity.class);
				intent.putExtra("pathVideo", bean.video_url);
				intent.putExtra("isOnLine", true);
			} else {
				intent.putExtra("babyId", babyId);
				intent.setClass(ClassChatDetailActivity.this, VideoDownloadAct.class);
			}
			// The player starts only when the bean has a timelineid, so a bean prefilled from the
			// list does not open it.
			if (!TextUtils.isEmpty(bean.timelineid)) {
				intent.putExtra("bean", bean);
				intent.putExtra("from", 1);
				intent.putExtra("isRecordEnter", false);
				intent.putExtra("ishuati", false);
				intent.putExtra("canshare", true);
                intent.putExtra("video_definition", bean.original_definition);
                startActivity(intent);
			}
		} else {
			// 用系统播放器
			if(android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.HONEYCOMB){
				playVideoExternal(bean);
			}
		}
	}

	/**
	 * 绑定头部布局
	 */
	private void bindHeaderViews() {
		// The header is added here, before any adapter is set, which older ListView versions
		// require.
		headerView = LayoutInflater.from(this).inflate(R.layout.class_detail_header, null);
		listView.addHeaderView(headerView);
		contentLayout = (LinearLayout) headerView.findViewById(R.id.ll_content);
		avatarImage = (ImageView) headerView.findViewById(R.id.img_avatar);
		nickText = (TextView) headerView.findViewById(R.id.textUserName);
		adImage = (RoundedCornerImageView) headerView.findViewById(R.id.iv_ad);
		dateText = (TextView) headerView.findViewById(R.id.textDate);
		commentCountText = (TextView) headerView.findViewById(R.id.classdetail_comment_count);
		viewCountText = (TextView) headerView.findViewById(R.id.text_viewcount);
		topInfoText = (TextView) headerView.findViewById(R.id.classdetail_istop_info);
		contentText = (TextViewConsume) headerView.findViewById(R.id.textContent);
		gridPhotos = (CustomGridView) headerView.findViewById(R.id.gridPhotoList);
		singleImage = (ImageView) headerView.findViewById(R.id.imgbig_single);
		imgMask = (ImageView) headerView.findViewById(R.id.img_mengceng);
		imgPlay = headerView.findViewById(R.id.img_play);
		likeItemsView = (TextViewConsume) headerView.findViewById(R.id.chatdetail_like_items);
		replyEmptyText = (TextView) headerView.findViewById(R.id.detail_reply_text);
		likeView = headerView.findViewById(R.id.text_chatlist_detail_zan);
	}

	private TextView replyEmptyText;

	/**
	 * 绑定详细信息
	 */
	private void bindDetailViews() {
        // A new adapter is created on each bind over the shared messages list; it receives the
        // current checkinId and the bean's timelineid.
        chatAdapter = new ClassDetailMessageAdapter(this, messages, checkinId, detailBean.timelineid);
		listView.setAdapter(chatAdapter);
        //点击正文，弹出复制菜单
        contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedMessage=new ClassDetailMessageBean();
                selectedMessage.reply=new ClassDetailMessageReplyBean();
                selectedMessage.reply.content=detailBean.content;
                showCopyMenu();
            }
        });
        // The avatar URL is resized to 70 through ImageUrlHelper before loading.
        imageLoader.displayWithOptions(ImageUrlHelper.resizeImage(detailBean.photo, 70), avatarImage, imageOptions);
		// Opens the post author's home with the same extras the reply-avatar path sends.
		avatarImage.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				clickedMessage = null;
				Intent intent = new Intent();
				intent.putExtra("targetid", detailBean.memberid);
                intent.putExtra("showName",detailBean.nick);
				intent.putExtra("showIconUrl", detailBean.photo);
				intent.putExtra("checkinid",checkinId);
                intent.putExtra("intent_imid", detailBean.imid);
                intent.putExtra("intent_mtype", detailBean.mtype);
				if (checkinInfo != null) {
					intent.putExtra("classid", checkinInfo.classid);
					intent.putExtra("classname", checkinInfo.classname);
				}
                Bundle bundle = new Bundle();
                bundle.putLong("INTENT_MEMBER_ID", StringUtils.parseLongOrZero(detailBean.memberid));
                bundle.putString("INTENT_USER_NAME", detailBean.nick);
                intent.putExtras(bundle);

				IntentHelper.setUserHomeClass(ClassChatDetailActivity.this, intent);
				startActivity(intent);
			}});
		nickText.setText(detailBean.nick);
		// A createdatetime that is not a number parses to 0 and shows the current time; any other
		// value is taken as seconds and multiplied by 1000.
		if(!TextUtils.isEmpty(detailBean.createdatetime)){
			if(StringUtils.parseLongOrZero(detailBean.createdatetime) == 0){
				dateText.setText(DateUtils.formatRelativeTime(System.currentTimeMillis()));
			}else{
				dateText.setText(DateUtils.formatRelativeTime(Long.valueOf(detailBean.createdatetime) * 1000));
			}
		}
		//刷新置顶头信息
		refreshHeaderInfo();

		// Without fcontent the text is rendered with expressions only; with it, the link fields
		// are packed into a LinkBean for link rendering.
		if (TextUtils.isEmpty(detailBean.fcontent)) {
            ExpressionUtil.getInstance(getApplicationContext()).setExpressionText(contentText, detailBean.content);
        } else {
            ExpressionUtil.LinkBean linkBean = new ExpressionUtil.LinkBean(detailBean.links);
            linkBean.ilinks = detailBean.ilinks;
            linkBean.ititle = detailBean.ititle;
            linkBean.ficon = detailBean.ficon;
            linkBean.ftitle = detailBean.ftitle;
			ExpressionUtil.getInstance(this).setLinkBeanText(contentText, detailBean.fcontent, linkBean);
		}

		imageItems = new ArrayList<ClassDetailImgBean>();
		imageItems.clear();
		// 带视频的
		if (!TextUtils.isEmpty(detailBean.video_url) && !"null".equals(detailBean.video_url)) {
			ClassDetailImgBean item = new ClassDetailImgBean();
			item.setImgulrString(detailBean.video_thum);
			item.setVedioUrl(detailBean.video_url);
			item.setType(1);
			item.setVideo_status(detailBean.video_status);
			item.setVideo_length(detailBean.video_length);
			item.setVideo_size(detailBean.video_size);
			imageItems.add(item);
			// Status "1" triggers a query to the video service, which may update the status later.
			if("1".equals(detailBean.video_status)){
				loadPolyvVideo(item);
			}
		}

		if (detailBean.pics != null) {
			// When vpics exists, its entries replace the contents of pics, and the items are
			// marked type 3 instead of 2.
			if(detailBean.vpics != null && !detailBean.vpics.isEmpty()){
				detailBean.pics.clear();
				detailBean.pics.addAll(detailBean.vpics);
			}
			for (int i = 0; i < detailBean.pics.size(); i++) {
				ClassDetailImgBean item = new ClassDetailImgBean();
				item.setImgulrString(detailBean.pics.get(i));
				if(detailBean.vpics != null && detailBean.vpics.size() > 0)
					item.setType(3);
				else
					item.setType(2);
				imageItems.add(item);
			}
		}

		// All media views are hidden first, so a rebind that has fewer items does not leave old
		// media showing.
		imgMask.setVisibility(View.GONE);
		imgPlay.setVisibility(View.GONE);
		singleImage.setVisibility(View.GONE);
		gridPhotos.setVisibility(View.GONE);
		// Exactly one item uses the single image view sized by loadCover; the play icon and mask
		// appear only for video.
		if (imageItems.size() == 1) { // 单张图片或视频
			singleImage.setVisibility(View.VISIBLE);
			loadCover(singleImage,imageItems.get(0).getType() == 1);
			String imgUrl = imageItems.get(0).getImgulrString();
			// A single video item opens the player from either the cover or the play icon.
			if(imageItems.get(0).getType() == 1){
				imageLoader.displayWithOptions(imgUrl, singleImage, thumbOptions);
				imgMask.setVisibility(View.VISIBLE);
				imgPlay.setVisibility(View.VISIBLE);
				OnClickListener clickListener = new OnClickListener() {
					@Override
					public void onClick(View v) {
						openVideo(detailBean);
					}
				};
				imgPlay.setOnClickListener(clickListener);
				singleImage.setOnClickListener(clickListener);
			} else {
				// Pictures taken from vpics load with the thumbnail suffix added to the URL.
				if(detailBean.vpics != null && !detailBean.vpics.isEmpty()){
					imgUrl = ImageUrlHelper.addThumbnailSuffix(imgUrl);
				}
				imageLoader.displayWithOptions(imgUrl, singleImage, thumbOptions);
				singleImage.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.setClass(ClassChatDetailActivity.this, BigImageActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("babyId", babyId);
						// The viewer gets a one-element list holding the first picture; the
						// anonymous subclass declares its own serialVersionUID so it can be put as
						// Serializable.
						bundle.putSerializable("pics",new ArrayList<String>(){
							private static final long serialVersionUID = 1L;

							{
								add(detailBean.pics.get(0));
							}
						});
						bundle.putInt("position", 0);
						bundle.putString("unique_id", detailBean.unique_id);

						bundle.putString("content", detailBean.content);
						bundle.putBoolean("ishuati", false);
						bundle.putString("rid", detailBean.timelineid);
						bundle.putBoolean("isClassChatList", true);
						bundle.putString("babyId", babyId);
						intent.putExtras(bundle);
						startActivity(intent);
					}
				});
			}
		} else if(imageItems.size() > 1){ // 多张图片
			// Two or more items use the grid.
			gridPhotos.setVisibility(View.VISIBLE);
			// The grid width is the available width less 30dp.
			photoGridAdapter = new ClassDetailPhotoAdapter(this,gridPhotos,PublicUtils.calcAvailableWidth(this, DisplayUtil.dipToPx(this, 30.0F)),imageItems);
			gridPhotos.setAdapter(photoGridAdapter);
			gridPhotos.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// With a video, grid position 0 is the video, so picture positions shift by
					// one: position 2 opens picture index 1.
					if (!TextUtils.isEmpty(detailBean.video_url) && !"null".equals(detailBean.video_url)) {
						if(position==0){
							openVideo(detailBean);
						}else{
							Intent intent = new Intent();
							intent.setClass(ClassChatDetailActivity.this, BigImageActivity.class);
							AppLog.logDebugTagged("familyListParseBean","vedio");
							Bundle bundle = new Bundle();
							bundle.putSerializable("pics", detailBean.pics);
							bundle.putInt("position", position-1);
							bundle.putString("unique_id", detailBean.unique_id);
							bundle.putString("content", detailBean.content);
							bundle.putBoolean("ishuati", false);
							bundle.putString("rid", detailBean.timelineid);
							bundle.putBoolean("isClassChatList", true);
							bundle.putString("babyId", babyId);
							intent.putExtras(bundle);
							startActivity(intent);
						}
					} else {
						Intent intent = new Intent();
						intent.setClass(ClassChatDetailActivity.this, BigImageActivity.class);
						Bundle bundle = new Bundle();
						AppLog.logDebugTagged("familyListParseBean","pic");
						bundle.putSerializable("pics", detailBean.pics);
						bundle.putInt("position", position);
						bundle.putString("unique_id", detailBean.unique_id);
						bundle.putString("content", detailBean.content);
						bundle.putBoolean("ishuati", false);
						bundle.putString("rid", detailBean.timelineid);
						bundle.putBoolean("isClassChatList", true);
						bundle.putString("babyId", babyId);
						intent.putExtras(bundle);
						startActivity(intent);
					}
				}
			});
		}

		// The like list is drawn only when the bean has one.
		if (detailBean.like != null) {
			renderLikes(detailBean.like);
		}
        // adBean is set only in applyDetail, so during the prefill it is null and the ad image is
        // hidden.
        bindAd(adBean);
		bindInsurance(detailBean.insurance);
	}

    private void bindAd(final TimelineDetailAdBean timelineAd) {
        // An ad shows only with a non-empty image URL; a tap routes its jump URL through
        // AppRouter.
        if(timelineAd!= null && !TextUtils.isEmpty(timelineAd.adImage)){
            ImageLoaders.displayWithDefault(this,timelineAd.adImage,adImage);
            adImage.setVisibility(View.VISIBLE);
            adImage.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppRouter.createIntent(ClassChatDetailActivity.this,timelineAd.adJumpUrl);
                }
            });
        } else{
            adImage.setVisibility(View.GONE);
        }
        
    }

    /**
	 * @param insuranceBean 保险
	 */
	private void bindInsurance(InsuranceBean insuranceBean) {
		// The holder is created once, hidden, with the background color set; later calls only
		// toggle and fill it.
		if (insuranceHolder == null) {
			insuranceHolder = CommonViewHolder
					.getHolder(headerView.findViewById(R.id.secure_layout))
					.setVisible(R.id.secure_layout,false)
					.setBackgroundRes(R.id.secure_layout, R.color.background);
		}
		// A null bean hides the card, including one shown by an earlier bind.
		if (insuranceBean == null) {
			insuranceHolder.setVisible(R.id.secure_layout, false);
		} else {
			// Clicks reach this activity's onClick, which reads the bean back from the
			// tag_container tag.
			insuranceHolder
					.setVisible(R.id.secure_layout, true)
					.setText(R.id.tv_secure_title, insuranceBean.getShowSpan())
					.setText(R.id.tv_secure_content, insuranceBean.content)
					.setOnClickListener(R.id.secure_layout, this)
					.setTag(R.id.secure_layout, R.id.tag_container, insuranceBean);
			ImageView imageView = (ImageView) insuranceHolder.getView(R.id.secure_image);
			ImageLoaders.displayWithDefault(this, insuranceBean.image_url,imageView);
		}
	}

	/**
	 * 按图片尺寸设置单图或视频封面的大小
	 */
	private void loadCover(ImageView imageView,boolean isVideo){
		// Reads detailBean before the null check below, so it relies on bindDetailViews having set
		// the bean.
		String video_thum = detailBean.video_thum;
		String picUri = detailBean.original_definition;
	    // original_definition is used only when it and the video thumbnail are both non-empty;
	    // otherwise the first size entry is used when pics exists, else null.
	    if(TextUtils.isEmpty(video_thum) || TextUtils.isEmpty(picUri)){
	       if (detailBean != null && detailBean.pics != null && detailBean.size != null && detailBean.size.size() != 0)
	        picUri = detailBean.size.get(0);
	        else
	        	picUri = null;
      }
		// The target width is 0.512 of the screen width; for example, 1080 pixels gives 552.96.
		PublicUtils.applyImageSize(this, imageView, isVideo, picUri, getResources().getDisplayMetrics().widthPixels * 0.512f);
	}

	/**
	 * 绑定回复信息
	 */
	private void bindReplies() {
		// A bean without a reply list leaves the previous messages in place.
		if (detailBean.reply == null)
			return;
		messages.clear();
		for (ClassDetailMessageReplyBean item : detailBean.reply) {
			ClassDetailMessageBean messageBean = new ClassDetailMessageBean();
			// Each row carries the post's roleid and the reply's quote along with the reply
			// itself.
			messageBean.roleid = detailBean.roleid;
			messageBean.reply = item;
            messageBean.quote = item.quote;
			messages.add(messageBean);
		}
		// The empty-reply text is shown only when no replies came back.
		if(messages.isEmpty()){
			replyEmptyText.setVisibility(View.VISIBLE);
		}else{
			replyEmptyText.setVisibility(View.GONE);
		}
	}

	/**
	 * 加载班级圈详情信息
	 */
	private void loadDetail(boolean redreshCache) {
		// With no timeline id no request is sent, so the loading animation keeps running.
		if (!TextUtils.isEmpty(timelineId)) {
			RequestParam params = new RequestParam();
			// The caller's flag is passed straight to setLoadCache.
			params.setLoadCache(redreshCache);
			params.addParam("timelineid", timelineId);
			params.addParam("kindergartenid", kindergartenId);
			ApiClient.getInstance().getApi3(R.string.parent_timeline_detail, params, httpCallback);
		}
	}

	/**
	 * refreshChatDetail 刷新聊天详情
     * @param bean
     */
	private void applyDetail(ClassChatDetailParseBean bean) {
		// A response without a timeline changes nothing, which keeps the prefilled header.
		if (bean == null || bean.timeline == null) {
			return;
		}
		// A missing checkin becomes an empty bean, so roleId and checkinId become null and no
		// ownership check matches.
		checkinInfo = bean.checkin != null? bean.checkin : new CheckinClassBean();
		roleId = checkinInfo.roleid;
		// checkinId now comes from the server's checkin, replacing the id from the intent.
		checkinId = checkinInfo.id;
		if(bean != null && bean.timeline!= null)
		detailBean = bean.timeline;
        // A response without an ad keeps the earlier adBean.
        if(bean != null && bean.beiliaoAd!= null){
            adBean = bean.beiliaoAd;
        }
		// The post's author gets the more button and isMine; role "3" gets the button without
		// isMine; role "1" has it hidden.
		if (detailBean != null && TextUtils.equals(checkinId,detailBean.checkinid)) {
			rightButton.setVisibility(View.VISIBLE);
			isMine = true;
		} else if ("3".equals(roleId)) {// 如果是老师，都能删除
			rightButton.setVisibility(View.VISIBLE);
		}else if("1".equals(roleId)){// 如果是家长，都不能删除
			rightButton.setVisibility(View.GONE);
		}

		AppLog.logDebugTagged(currentPageName + " refreshChatDetail()", "roleidstr=" + roleId + ","
					+ "checkinid=" + checkinId + ","
					+ "timelineid=" + detailBean.timelineid + ","
					+ "top=" + detailBean.top + ","
					+ "status=" + detailBean.status + ","
					+ "ishimself=" + isMine);

		// The order matters: bindReplies fills messages, bindDetailViews builds the adapter over
		// them, and then the adapter is notified.
		bindReplies();
		bindDetailViews();
		chatAdapter.notifyDataSetChanged();
	}

	/**
	 * 加载保利视频播放地址
	 * @param bean
	 */
	void loadPolyvVideo(ClassDetailImgBean bean){
		// vid is whatever follows the first "vid=" in the video URL. For example, "...?vid=abc"
		// gives "abc"; a URL without "vid=" throws, the error is logged and no request is sent.
		String vid = "";
		try {
			vid = bean.getVedioUrl().split("vid=")[1];
		} catch (Exception e) {
			AppLog.logInfoThrowable("", e);
			return;
		}
		RequestParam params = new RequestParam();
		params.addParam("vid", vid);
		params.addParam("readtoken", "YOUR_POLYV_READ_TOKEN");

		// Only a response whose error field is "0" is passed on to handleVideoStatus; invalid JSON
		// is logged and ignored.
		ApiClient.getInstance().requestUrl("http://v.polyv.net/uc/services/rest?method=getById", params, new EmptyHttpCallback(){
			@Override
			public void onSuccess(int responseCode, String content) {
				try {
					JSONObject jsonObject = new JSONObject(content);
					String errorId = jsonObject.optString("error");
					if("0".equals(errorId)){
						handleVideoStatus(jsonObject);
					}
				} catch (JSONException e) {
					AppLog.logInfoThrowable("", e);
				}
			}
		});
	}

	/**
	 * 更新视频状态
	 * @param isPlayable
	 */
	void updateVideoStatus(boolean isPlayable){
		// Only the first type 1 item is handled; the break ends the loop after it.
		for (int i = 0; i < imageItems.size(); i++) {
			if(imageItems.get(i).getType() != 1)
				continue;
			ClassDetailImgBean bean = imageItems.get(i);
			if (!TextUtils.isEmpty(timelineId)) {
				RequestParam params = new RequestParam();
				params.setLoadCache(false);
				params.addParam("timelineid", timelineId);
				// Playable sets status "3", not playable sets "2", on both the bean and the item,
				// and sends that status to the server.
				if(isPlayable){
					detailBean.video_status = "3";
					bean.setVideo_status("3");
					params.addParam("status", "3");
				}else{
					detailBean.video_status = "2";
					bean.setVideo_status("2");
					params.addParam("status", "2");
				}
				// The grid adapter is refreshed only when it exists, which is when there is more
				// than one media item.
				imageItems.set(i, bean);
				if(photoGridAdapter != null)
					photoGridAdapter.notifyDataSetChanged();
				ApiClient.getInstance().getApi3(R.string.parent_timeline_video_status, params, httpCallback);
			}
			break;
		}
	}
	/**
	 * 视频状态变化
	 * @param jsonObject
	 */
	private void handleVideoStatus(JSONObject jsonObject) {
		// Only the first entry of the data array is read.
		JSONArray jsonArray = jsonObject.optJSONArray("data");
		if(jsonArray.length() > 0){
			try {
				String status = jsonArray.getJSONObject(0).optString("status");
				jsonArray.getJSONObject(0).optString("status");
				// Statuses "60" and "61" mark the video playable and "51" marks it not yet
				// playable; any other status changes nothing.
				if("60".equals(status) || "61".equals(status)){//可以播放
					updateVideoStatus(true);
				}else if("51".equals(status)){//正在转码
					updateVideoStatus(false);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
		// The comment bar is shown again after any return from a started activity.
		bottomBar.setVisibility(View.VISIBLE);
        if (resultCode != 999) {
        	// Every result, whatever its codes, goes through handleReplyResult.
        	handleReplyResult(data);
        } else{
            handleReplyResult(data);
        }
        // The result is also forwarded to Umeng's share API.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

	private void handleReplyResult(Intent data) {
		// Each return reloads the detail and marks replied, including a return with no data.
		loadDetail(false);
		replied = true;
		if(data != null){
			// The returned text is recorded and the draft label is updated from the same intent.
			String replyContent = data.getStringExtra("replyContent");
			replyContents.add(replyContent);
			handleQuickReply(data);
		}else{
			// No data resets the bar to the plain prompt and clears the draft text and images.
			quickReplyText.setText(R.string.reply);
			quickReplyContent = "";
			if(quickReplyImages != null){
				quickReplyImages.clear();
			}
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}



	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * 确认删除班级圈提示
	 */
	private void confirmDeleteTimeline(final int type) {
		deleteTimelineDialog = DialogUtil.buildDialog(this,
                getString(R.string.delete_timeline),
                getString(R.string.dialogTitle),
                0,
                null,
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The dialog is dismissed before the request, and the type chosen in the
                        // menu is carried through.
                        deleteTimelineDialog.dismiss();
                        deleteTimeline(type);
                    }
                },
                getString(R.string.cancel),
                getString(R.string.confirm), 4);
        addDialog(deleteTimelineDialog);
	}

	/**
	 * 删除班级圈接口
	 */
	private void deleteTimeline(int type) {
		// Stored so the delete response knows whether to finish the screen.
		deleteType = type;
		RequestParam params = new RequestParam();
		params.setLoadCache(false);
		params.setActivity(this, true);
		params.addParam("checkinid", checkinId);
		params.addParam("timelineid", timelineId);
		ApiClient.getInstance().getApi3(R.string.parent_timeline_delete, params, httpCallback);
	}

	/**
	 * 删除班级圈回复接口
	 */
	private void deleteReply() {
		// Nothing is sent without a selected reply and a checkin id.
		if (selectedMessage == null || selectedMessage.reply == null || checkinId == null)
			return;
		RequestParam params = new RequestParam();
		params.setLoadCache(false);
		params.setActivity(this, true);
		params.addParam("checkinid", checkinId);
		params.addParam("replyid", selectedMessage.reply.replyid);
		ApiClient.getInstance().getApi3(R.string.parent_reply_delete, params, httpCallback);
	}


	@Override
	protected void onDestroy() {
		// Stops the loading animation and recycles the delete icon's bitmap before the base class
		// tears down.
		LoadingUtil.setLoadingVisible(loadingImage,false);
        BitmapRecycler.recycleImageView(delIcon);
        super.onDestroy();
	}

	/**
	 * 打开快速回复
	 */
	private void openQuickReply(String replyid, String checkinid, String nick, String timelineid, String memberid) {
		// Counts taps on the quick-reply entry.
		MobclickAgent.onEvent(this, "CLK_TRND_QUICK_REPLY");//统计 班级圈或好友圈快速回复按钮被点击数
		Intent replyIntent = new Intent(ClassChatDetailActivity.this, QuickReplyActivity.class);
		replyIntent.putExtra("replyid", replyid);
		replyIntent.putExtra("checkinid", checkinid);
		replyIntent.putExtra("timelineid", timelineid);
		replyIntent.putExtra("nick", nick);
		// The current draft is passed in so the user can continue an unsent reply.
		replyIntent.putExtra("quickReplyContent", quickReplyContent);
		replyIntent.putExtra("quickReplyImages", quickReplyImages);
		// ReplyData with the target's member id and nick is attached only when replying to a
		// reply, not to the post itself.
		if (!"0".equals(replyid)) {
			ClassChatItemDataBean.ReplyData replyData = new ClassChatItemDataBean.ReplyData();
			replyData.memberid = memberid;
			replyData.nick = nick;
			replyIntent.putExtra("ReplyData", replyData);
		}
		// onActivityResult treats every request code alike, so 888 is not checked on return.
		startActivityForResult(replyIntent, 888);
	}


	// 下拉刷新监听事件
	private class MyRefreshListViewListener implements RefreshListView.ListViewListener {
		@Override
		public void onRefresh() {
			// Pulling to refresh reloads with the cache flag false; stopRefresh runs in the
			// success callback.
			loadDetail(false);
		}
		@Override
		public void onLoadMore() {
		}
	}
}
