/*
 * Renders a community topic's body (title, reply and like counts, date, linkified text, tags,
 * media and recommended posts) and opens the image viewer, video player or another topic on taps.
 * Construction runs init, which inflates the layout, caches its views and hides the content;
 * setTopicDetail stores the detail and its post, then renderContent fills everything. Click
 * listeners built while rendering read the shared fields post, topicDetail, content and babyId at
 * tap time. Media is merged into one list, with an optional video first, and shown as one large
 * view or as a grid.
 */
package com.ralvodor.module.discovery.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvodor.R;
import com.ralvodor.activity.BigImageActivity;
import com.ralvodor.activity.VideoDownloadAct;
import com.ralvodor.adapter.ClassDetailPhotoAdapter;
import com.ralvodor.bean.TopicDetailBean;
import com.ralvodor.http.ApiClient;
import com.ralvodor.http.EmptyHttpCallback;
import com.ralvodor.http.RequestParam;
import com.ralvodor.module.discovery.activity.TopicDetailActivity;
import com.ralvodor.parseBean.ClassDetailImgBean;
import com.ralvodor.parseBean.JsCommunityParseBean;
import com.ralvodor.sharelibrary.view.RoundedCornerImageView;
import com.ralvodor.util.ActivityNavigator;
import com.ralvodor.util.AppLog;
import com.ralvodor.util.PublicUtils;
import com.ralvodor.util.DisplayUtil;
import com.ralvodor.util.ExpressionUtil;
import com.ralvodor.util.StorageUtils;
import com.ralvodor.util.ToastUtils;
import com.ralvodor.v3.present.ClassHomePresenter;
import com.ralvodor.videoplayer.BabyVideoPlayActivity;
import com.ralvodor.view.CustomGridView;
import com.ralvodor.sharelibrary.view.TextFont;
import com.ralvodor.view.TextViewConsume;
import com.lantemex.ImageCacheManager;
import com.lantemex.ImageOptions;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TopicContentView extends FrameLayout {

    private ImageCacheManager imageLoader;
    private View rootView;
    private LinearLayout contentLayout;
    private LinearLayout tagsLayout;
    private TextView tagsText;
    private TextView dateText;
    private TextViewConsume contentText;
    private TextView titleText;
    private TextView viewCountText;
    private TextView likeCountText;
    private ImageView bigImage;
    private ImageView coverMaskImage;
    private View playView;
    private ClassDetailPhotoAdapter photoAdapter;
    /**
     * Rebuilt on each render: entry 0 is the video (type 1) when the post has one, followed by one
     * type 3 entry per picture; the grid adapter shows the entries in this order.
     */
    private ArrayList<ClassDetailImgBean> mediaList;
    /**
     * The text actually displayed: native_content when present, otherwise content. It is also
     * forwarded to the image viewer.
     */
    private String content;
    /**
     * Read once in init, so a later change of the current baby is not seen by this view.
     */
    private String babyId;
    private TopicDetailBean.PostBean post;
    private CustomGridView photoGrid;
    private ImageOptions avatarOptions;
    private ImageOptions coverOptions;
    private TopicDetailBean topicDetail;
    private LinearLayout recommendLayout, recommendContentLayout;
    private View tagDivider;

    public TopicContentView(Context context) {
        super(context);
        init();
    }


    public TopicContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TopicContentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        bindViews();
        imageLoader = ImageCacheManager.getInstance();
        avatarOptions = com.lantemex.ImageOptions.headOptions();
        coverOptions = com.lantemex.ImageOptions.bigImageOptions();
        babyId = ClassHomePresenter.getCurrentBabyId();
    }

    /**
     * detail must be non-null because its post is read directly; a null post is tolerated and
     * leaves the content hidden. Each call re-renders and appends recommendation rows after any
     * already added.
     */
    public void setTopicDetail(TopicDetailBean detail) {
        this.topicDetail = detail;
        this.post = topicDetail.post;
        renderContent();
    }

    private void bindViews() {
        // With this as root, inflate attaches the layout and returns this, so rootView and
        // this.findViewById, used for the recommend layouts, search the same tree.
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.layout_topic_content, this);
        contentLayout = (LinearLayout) rootView.findViewById(R.id.ll_content);
        // Hidden until renderContent has data, so an empty view shows nothing.
        contentLayout.setVisibility(GONE);
        tagsLayout = (LinearLayout) rootView.findViewById(R.id.layout_tags);
        tagsText = (TextView) rootView.findViewById(R.id.tv_tags);
        tagDivider = rootView.findViewById(R.id.divider_tag);
        dateText = (TextView) rootView.findViewById(R.id.textDate);
        titleText = (TextView) rootView.findViewById(R.id.tv_title);
        viewCountText = (TextView) rootView.findViewById(R.id.text_viewcount);
        likeCountText = (TextView) rootView.findViewById(R.id.text_likecount);
        contentText = (TextViewConsume) rootView.findViewById(R.id.textContent);
        photoGrid = (CustomGridView) rootView.findViewById(R.id.gridPhotoList);
        bigImage = (ImageView) rootView.findViewById(R.id.imgbig_single);
        coverMaskImage = (ImageView) rootView.findViewById(R.id.img_mengceng);
        playView = rootView.findViewById(R.id.img_play);
        recommendLayout = (LinearLayout) findViewById(R.id.layout_recommend);
        recommendContentLayout = (LinearLayout) findViewById(R.id.layout_recommend_content);
    }

    private void renderContent() {
        if (null == topicDetail || null == post) {
            return;
        }

        contentLayout.setVisibility(VISIBLE);

        titleText.setText(post.title);
        // The count is followed by a localized suffix, e.g. replys 12 with suffix S gives "12S".
        viewCountText.setText(String.valueOf(post.replys) + getContext().getString(R.string.reply));
        // The int is concatenated with the suffix before valueOf, which gives the same kind of
        // text as the line above.
        likeCountText.setText(String.valueOf(post.likeCount + getContext().getString(R.string.topic_like)));
        this.dateText.setText(TextUtils.isEmpty(post.post_time) ? "" : post.post_time);
        content = TextUtils.isEmpty(post.native_content) ? post.content : post.native_content;
        if (TextUtils.isEmpty(content)) {
            contentText.setVisibility(GONE);
        } else {
            contentText.setVisibility(VISIBLE);
            ExpressionUtil.getInstance(getContext()).setLinkifiedText(contentText, content);
        }
        // Tags are joined with a full-width comma after each, then the final one-character
        // separator is cut: ["a","b"] builds "a，b，" and shows "a，b". When there are no tags, the
        // visibility of the tag views is left unchanged.
        if (null != post.tags && !post.tags.isEmpty()) {
            tagsLayout.setVisibility(VISIBLE);
            tagDivider.setVisibility(VISIBLE);
            StringBuilder builder = new StringBuilder();
            for (String tag : post.tags) {
                builder.append(tag).append("，");
            }
            tagsText.setText(builder.subSequence(0, builder.length() - 1));
        }
        mediaList = new ArrayList();
        mediaList.clear();
        // The literal text "null" is treated like an empty URL. A video is added first so it
        // always sits at index 0, which the grid click handler depends on.
        if (!TextUtils.isEmpty(post.video_url) && !"null".equals(post.video_url)) {
            ClassDetailImgBean detailImgBean = new ClassDetailImgBean();
            detailImgBean.setImgulrString(post.video_thum);
            detailImgBean.setVedioUrl(post.video_url);
            detailImgBean.setType(1);
            detailImgBean.setVideo_status(post.video_status);
            detailImgBean.setVideo_length(post.video_length);
            detailImgBean.setVideo_size(post.video_size);
            mediaList.add(detailImgBean);

        }

        // Pictures follow the video; with a video and two pictures the list holds three entries
        // and the grid is used.
        if (null != post.pics) {
            for (int i = 0; i < post.pics.size(); i++) {
                ClassDetailImgBean detailImgBean = new ClassDetailImgBean();
                detailImgBean.setImgulrString(post.pics.get(i));
                detailImgBean.setType(3);
                mediaList.add(detailImgBean);
            }
        }

        // Every media view is reset before one layout is chosen, so a re-render with fewer items
        // does not leave old views visible.
        coverMaskImage.setVisibility(GONE);
        playView.setVisibility(GONE);
        bigImage.setVisibility(GONE);
        photoGrid.setVisibility(GONE);
        // Exactly one item: either a video cover with the play overlay, or a single picture, both
        // in the large image view.
        if (mediaList.size() == 1) {
            bigImage.setVisibility(VISIBLE);
            // Sizes the image view before the image loads; see loadCover.
            loadCover(bigImage, mediaList.get(0).getType() == 1);
            String imgulr = mediaList.get(0).getImgulrString();
            if (mediaList.get(0).getType() == 1) {
                imageLoader.displayWithOptions(imgulr, bigImage, coverOptions);
                coverMaskImage.setVisibility(VISIBLE);
                playView.setVisibility(VISIBLE);
                // The same listener goes on the play icon and on the image, so either one starts
                // playback.
                OnClickListener listener = new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        playVideo(post);
                    }
                };
                playView.setOnClickListener(listener);
                bigImage.setOnClickListener(listener);
            } else {
                imageLoader.displayWithOptions(imgulr, bigImage, coverOptions);
                // Only reached for a post with no video and one picture, so the viewer's
                // pics.get(0) has an entry.
                bigImage.setOnClickListener(bigImageClickListener());
            }
        } else if (mediaList.size() > 1) {
            // Grid width is the available width minus 30dp, as computed by PublicUtils.
            photoGrid.setVisibility(VISIBLE);
            photoAdapter = new ClassDetailPhotoAdapter(getContext(), photoGrid, PublicUtils.calcAvailableWidth(getContext(), DisplayUtil.dipToPx(getContext(), 30.0F)), mediaList);
            photoGrid.setAdapter(photoAdapter);
            photoGrid.setOnItemClickListener(itemClickListener());
        }
        if (topicDetail.extra_data != null) {
            ArrayList<TopicDetailBean.ExtraDataBean.RecommendArrayBean> recommendArray = topicDetail.extra_data.recommendArray;
            // A missing or empty recommendation list leaves the recommend layout at its
            // layout-default visibility.
            if (recommendArray != null && !recommendArray.isEmpty()) {
                recommendLayout.setVisibility(VISIBLE);
                for (final TopicDetailBean.ExtraDataBean.RecommendArrayBean item : recommendArray) {
                    addRecommendItem(recommendContentLayout, item);
                }
            }
        }
    }

    /**
     * Inflated without a parent, then appended to the given container. The first thumbnail, if
     * any, is the cover. Tapping opens TopicDetailActivity for the recommended post_id but with
     * the plate_id of the post shown here.
     */
    private void addRecommendItem(LinearLayout recommendLayout, final TopicDetailBean.ExtraDataBean.RecommendArrayBean item) {
        View itemView = LayoutInflater.from(getContext()).inflate(R.layout.layout_topic_recommend, null);
        RelativeLayout articleItem = (RelativeLayout) itemView.findViewById(R.id.rel_topic_article_item);
        RoundedCornerImageView coverImage = (RoundedCornerImageView) itemView.findViewById(R.id.iv_cover);
        TextView titleView = (TextView) itemView.findViewById(R.id.tv_title);
        RoundedCornerImageView avatarImage = (RoundedCornerImageView) itemView.findViewById(R.id.iv_avater);
        TextView descriptionView = (TextView) itemView.findViewById(R.id.tv_description);
        LinearLayout viewNumLayout = (LinearLayout) itemView.findViewById(R.id.lin_view_num);
        TextFont pvIcon = (TextFont) itemView.findViewById(R.id.tv_pv_icon);
        TextView viewNumView = (TextView) itemView.findViewById(R.id.tv_view_num);
        LinearLayout commentNumLayout = (LinearLayout) itemView.findViewById(R.id.lin_comment_num);

        if (item.thumbnail != null && !item.thumbnail.isEmpty()) {
            ImageCacheManager.getInstance().displayWithOptions(item.thumbnail.get(0), coverImage, coverOptions);
        }
        ImageCacheManager.getInstance().displayWithOptions(item.photo, avatarImage, avatarOptions);

        titleView.setText(item.title);
        descriptionView.setText(item.nick);
        pvIcon.setText("\"");
        viewNumView.setText(String.valueOf(item.pv));

        itemView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), TopicDetailActivity.class);
                intent.putExtra("COMMUNITY_POST_SOURCE", "post_source_10");
                intent.putExtra("post_id", item.post_id);
                intent.putExtra("plate_id", post.plate_id);
                intent.putExtra("COMMUNITY_PLATE", true);
                ActivityNavigator.startIntent(getContext(), intent);
            }
        });
        recommendLayout.addView(itemView);
    }

    /**
     * Takes the text after the first "vid=" in the video URL, e.g. "...?vid=abc" gives "abc"; a
     * URL without it makes index 1 throw, which is logged and ends the call. Otherwise it queries
     * the Polyv getById REST endpoint and, when the response's error field is "0", passes the
     * response to handleVideoStatus.
     */
    @Deprecated
    void fetchPolyvVideo(ClassDetailImgBean pic) {
        final String vid;
        try {
            vid = pic.getVedioUrl().split("vid=")[1];
        } catch (Exception ex) {
            AppLog.logVerboseThrowableFormat("", ex);
            return;
        }
        RequestParam requestParam = new RequestParam();
        requestParam.addParam("vid", vid);
        requestParam.addParam("readtoken", "YOUR_POLYV_READ_TOKEN");
        String uri = "http://v.polyv.net/uc/services/rest?method=getById";
        ApiClient.getInstance().requestUrl(uri, requestParam, new EmptyHttpCallback() {
            @Override
            public void onSuccess(int code, String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    String error = json.optString("error");
                    if ("0".equals(error)) {
                        handleVideoStatus(json);
                    }
                } catch (JSONException e) {
                    AppLog.logVerboseThrowableFormat("", e);
                }
            }


        });

    }

    @Deprecated
    void onVideoStatusChanged(boolean available) {
    }

    private void loadCover(ImageView bigImage, boolean isVideoType) {
        // The URL passed on is original_definition. Only when it and video_thum are both empty
        // does it fall back to the first size entry, which also needs pics non-null; otherwise it
        // is null.
        String thumbUrl = this.post.video_thum;
        String firstImageUrl = this.post.original_definition;
        if (TextUtils.isEmpty(thumbUrl) && TextUtils.isEmpty(firstImageUrl)) {
            if (post != null && post.pics != null && post.size != null && post.size.size() != 0) {
                firstImageUrl = post.size.get(0);
            } else {
                firstImageUrl = null;
            }
        }
        // The min value handed to applyImageSize is 0.512 times the screen width, e.g. 1080 px
        // gives about 553 px.
        float min = 0.512F * getResources().getDisplayMetrics().widthPixels;
        PublicUtils.applyImageSize(getContext(), bigImage, isVideoType, firstImageUrl, min);
    }

    /**
     * Opens the in-app player. When getExternalStorageRoot returns an empty string,
     * BabyVideoPlayActivity streams video_url directly; otherwise VideoDownloadAct is started with
     * babyId. Both get the same parse bean and flags, including original_definition as
     * video_definition. Devices below Froyo only see a toast.
     */
    private void playVideo(final TopicDetailBean.PostBean item) {
        if (item != null) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
                ToastUtils.showBottomToast(getContext().getString(R.string.videorecoder_lowversion));
                return;
            }
            String storageRoot = StorageUtils.getExternalStorageRoot();
            Intent intent = new Intent();
            if ("".equals(storageRoot)) {
                intent.setClass(getContext(), BabyVideoPlayActivity.class);
                intent.putExtra("pathVideo", item.video_url);
                intent.putExtra("isOnLine", true);
            } else {
                intent.putExtra("babyId", babyId);
                intent.setClass(getContext(), VideoDownloadAct.class);
            }
            JsCommunityParseBean parseBean = new JsCommunityParseBean();
            parseBean = buildParseBean();
            intent.putExtra("COMMUNITY_JSCOMMUNITYPARSEBEAN", (android.os.Parcelable) parseBean);
            intent.putExtra("from", 1);
            intent.putExtra("isRecordEnter", false);
            intent.putExtra("ishuati", true);
            intent.putExtra("canshare", false);
            intent.putExtra("video_definition", item.original_definition);
            getContext().startActivity(intent);

        } else {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
                playVideoExternal(item);

            }
        }
    }

    private void playVideoExternal(final TopicDetailBean.PostBean item) {
        Intent intent = new Intent();
        intent.setDataAndType(Uri.parse(item.video_url + "&df=2"), "video/*");
        intent.setAction(Intent.ACTION_VIEW);
        getContext().startActivity(intent);
    }

    /**
     * Only the first data entry is read: status "60" or "61" reports available, "51" reports
     * unavailable, and any other status reports nothing.
     */
    @Deprecated
    private void handleVideoStatus(JSONObject json) {
        JSONArray arry = json.optJSONArray("data");
        if (arry.length() > 0) {
            try {
                JSONObject item = arry.getJSONObject(0);
                String status = item.optString("status");
                arry.getJSONObject(0).optString("status");
                if ("60".equals(status) || "61".equals(status)) {
                    onVideoStatusChanged(true);
                } else if ("51".equals(status)) {
                    onVideoStatusChanged(false);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private OnClickListener bigImageClickListener() {
        // Opens BigImageActivity on a one-picture list. The anonymous ArrayList subclass declares
        // serialVersionUID because the list is stored as a Serializable extra.
        return new OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent();
                intent.setClass(getContext(), BigImageActivity.class);
                Bundle extras = new Bundle();
                extras.putString("babyId", babyId);
                extras.putSerializable("pics", new ArrayList<String>() {
                    private static final long serialVersionUID = 1L;

                    {
                        add(post.pics.get(0));

                    }
                });
                extras.putInt("position", 0);
                extras.putString("unique_id", post.unique_id);
                extras.putString("content", content);
                extras.putString("post_id", post.post_id);
                extras.putString("COMMUNITY_SHARE_ID", topicDetail.share_id);
                extras.putBoolean("ishuati", true);
                extras.putBoolean("isClassChatList", true);
                extras.putString("babyId", babyId);
                intent.putExtras(extras);

                getContext().startActivity(intent);
            }
        };
    }

    private AdapterView.OnItemClickListener itemClickListener() {
        return new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // With a video, grid position 0 plays it and later positions shift down by one to
                // index pics, e.g. position 3 opens picture 2; without a video, the position is
                // the picture index.
                if (!TextUtils.isEmpty(post.video_url) && !"null".equals(post.video_url)) {
                    if (position == 0) {
                        playVideo(post);
                    } else {
                        Intent intent = new Intent();
                        intent.setClass(getContext(), BigImageActivity.class);
                        AppLog.logInfoTagged("familyListParseBean", "vedio");

                        Bundle extras = new Bundle();
                        extras.putSerializable("pics", post.pics);
                        extras.putInt("position", position - 1);
                        extras.putString("unique_id", post.unique_id);
                        extras.putString("post_id", post.post_id);
                        extras.putString("COMMUNITY_SHARE_ID", topicDetail.share_id);
                        extras.putString("content", content);
                        extras.putBoolean("ishuati", true);
                        extras.putBoolean("isClassChatList", true);
                        extras.putString("babyId", babyId);
                        intent.putExtras(extras);

                        getContext().startActivity(intent);
                    }
                } else {
                    Intent intent = new Intent();
                    intent.setClass(getContext(), BigImageActivity.class);
                    Bundle extras = new Bundle();
                    AppLog.logInfoTagged("familyListParseBean", "pic");
                    extras.putSerializable("pics", post.pics);
                    extras.putInt("position", position);
                    extras.putString("unique_id", post.unique_id);
                    extras.putString("post_id", post.post_id);
                    extras.putString("COMMUNITY_SHARE_ID", topicDetail.share_id);
                    extras.putString("content", content);
                    extras.putBoolean("ishuati", true);
                    extras.putBoolean("isClassChatList", true);
                    extras.putString("babyId", babyId);
                    intent.putExtras(extras);

                    getContext().startActivity(intent);
                }
            }
        };
    }

    /**
     * Returns null when there is no detail or post. Otherwise it copies member, plate and share
     * data, the detail-level pics and every video field of the post.
     */
    private JsCommunityParseBean buildParseBean() {
        if(topicDetail == null || topicDetail.post == null){
            return null;
        }
        JsCommunityParseBean parseBean = new JsCommunityParseBean();
        parseBean.memberid = String.valueOf(topicDetail.post.memberid);
        parseBean.plate_id = topicDetail.post.plate_id;
        parseBean.share_id = topicDetail.share_id;
        parseBean.share_url = topicDetail.share_url;
        parseBean.pics = topicDetail.pics;
        JsCommunityParseBean.MyVideo video = new JsCommunityParseBean.MyVideo();
        video.video_url = topicDetail.post.video_url;
        video.video_thum = topicDetail.post.video_thum;
        video.video_size = topicDetail.post.video_size;
        video.video_length = topicDetail.post.video_length;
        video.video_status = topicDetail.post.video_status;
        video.original_definition = topicDetail.post.original_definition;
        parseBean.video = video;
        return parseBean;
    }

    /**
     * Rejects an empty URL with a toast. Otherwise the start is posted to the view's message
     * queue, so it runs on the UI thread and the method may be called from other threads.
     */
    public void playVideoUrl(final String url) {
        if (TextUtils.isEmpty(url)) {
            ToastUtils.showBottomToast("视频地址不合法...");
            return;
        }
        // This call is View.post, not the post field; Java keeps method names and field names
        // apart.
        post(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(getContext(), BabyVideoPlayActivity.class);
                intent.putExtra("pathVideo", url);
                intent.putExtra("isOnLine", true);
                intent.putExtra("ishuati", true);
                getContext().startActivity(intent);
            }
        });

    }
}
