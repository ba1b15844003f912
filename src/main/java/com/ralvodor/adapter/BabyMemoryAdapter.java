/*
 * Feeds a ListView with a baby's memory timeline from a list of BabyMemoryBean. getView fills one
 * of two row forms: a system row (rtype 3) with text, date and a type icon, or a media row with a
 * thumbnail scaled to screen width, optional comment text and timeline segments. In edit mode,
 * taps toggle selection and report the selected count to BabyMemoryAty. Otherwise a tap gathers
 * every media item into lists on the tapped bean and opens BigImageActivity, or VideoDownloadAct
 * for videos. The context must be a BabyMemoryAty, since it is cast to that and to Activity.
 * openVideo reads memoryIds by the tapped item's index in the gathered media list.
 */
package com.ralvodor.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvodor.R;
import com.ralvodor.activity.BabyMemoryAty;
import com.ralvodor.activity.BigImageActivity;
import com.ralvodor.activity.VideoDownloadAct;
import com.ralvodor.adapter2.EventBaseAdapter;
import com.ralvodor.bean.BabyMemoryBean;
import com.ralvodor.bean.ClassChatDetailBean;
import com.ralvodor.parseBean.LifeListParseBean;
import com.ralvodor.util.AppLog;
import com.ralvodor.util.ExpressionUtil;
import com.ralvodor.util.StringUtils;
import com.ralvodor.sharelibrary.view.TextFont;
import com.ralvodor.view.TextViewConsume;
import com.lantemex.ImageCacheManager;
import com.lantemex.ImageOptions;
import com.lantemex.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.lantemex.listener.ImageLoadListener;
import prefs.AppUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class BabyMemoryAdapter extends EventBaseAdapter {

    /**
     * Backing list for rows; getView, the click handler and the selected-count loop all read it.
     */
    private ArrayList<BabyMemoryBean> items;

    private Context context;

    /**
     * Source of the age text shown when a media item has no comment; while null, that fallback is
     * skipped.
     */
    private LifeListParseBean lifeInfo;

    /**
     * Shared load settings for thumbnails, with the same background drawable as placeholder, error
     * and empty image, and RGB_565 bitmaps.
     */
    private ImageOptions itemImageOptions;
    /**
     * 类型icon
     */
    private ImageOptions iconImageOptions;
    /**
     * Shared image loader used for both thumbnails and remote type icons.
     */
    private ImageCacheManager imageLoader;

    /**
     * Switches taps from opening the viewer to toggling selection, and changes which timeline
     * parts are drawn.
     */
    private boolean editMode = false;

    /**
     * Set only when a video row is bound, and kept across later getView calls. While it is true, a
     * row's width and height fields are not used for sizing.
     */
    private boolean hasDefinitionSize = false;

    /**
     * Screen size read once in the constructor; scaleImageView makes every thumbnail screenWidth
     * wide and no taller than screenHeight.
     */
    private int screenWidth = 0;

    private int screenHeight = 0;

    private List<BabyMemoryBean> memoryList = new ArrayList<>();

    /**
     * Passed to BigImageActivity and VideoDownloadAct with each tap.
     */
    private String babyId = "";

    /**
     * Memory ids filled by setMemoryIds, in the order of the list passed there. They are sent
     * whole to BigImageActivity, and one of them is picked by index for VideoDownloadAct.
     */
    public ArrayList<String> memoryIds = new ArrayList<>();


    /**
     * 构造函数
     *
     * @param context 上下文对象
     * @param items   显示item的列表
     */
    public BabyMemoryAdapter(Context context, ArrayList<BabyMemoryBean> items, String babyId) {
        this.context = context;
        this.items = items;
        this.babyId = babyId;
        // Casting to Activity means this adapter can only be built from an Activity context.
        int[] screenSize = AppUtils.getScreenSize((Activity) context);
        screenWidth = screenSize[0];
        screenHeight = screenSize[1];

        imageLoader = ImageCacheManager.getInstance();
        itemImageOptions = new ImageOptions.ImageOptionsBuilder().setCacheOnDisk(true).setCacheInMemory(true)
                .setPlaceholderRes(R.drawable.bg_babymemory_item)
                .setErrorRes(R.drawable.bg_babymemory_item)
                .setEmptyRes(R.drawable.bg_babymemory_item)
                .setBitmapConfig(Bitmap.Config.RGB_565)
                .setDisplayer(new RoundedBitmapDisplayer(0))
                .build();

        // Same settings as the item options, but with the first type icon as placeholder, error
        // and empty image for remote icons.
        iconImageOptions = new ImageOptions.ImageOptionsBuilder().setCacheOnDisk(true).setCacheInMemory(true)
                .setPlaceholderRes(R.drawable.memory_type1)
                .setErrorRes(R.drawable.memory_type1)
                .setEmptyRes(R.drawable.memory_type1)
                .setBitmapConfig(Bitmap.Config.RGB_565)
                .setDisplayer(new RoundedBitmapDisplayer(0))
                .build();
    }

    public void setLifeListInfo(LifeListParseBean lifeListParseBean) {
        this.lifeInfo = lifeListParseBean;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Caches the views of one inflated row so a recycled row is filled without repeated
     * findViewById calls.
     */
    private static class BabyMemoryViewHolder {

        /**
         * 图片样式item区域
         */
        RelativeLayout imageItemLayout;

        /**
         * 日志文本内容区域
         */
        RelativeLayout contentLayout;

        /**
         * 系统样式item区域
         */
        RelativeLayout systemLayout;

        /**
         * 中间时间轴
         */
        View vLine;

        /**
         * 编辑模式，选中标识布局
         */
        View editTagLayout;

        /**
         * 未选中样式
         */
        TextFont checkBgIcon;

        /**
         * 选中样式
         */
        TextFont checkIcon;

        /**
         * 图片item
         */
        ImageView itemImage;

        TextFont videoIcon;

        ImageView mengcengImage;

        /**
         * 中间时间轴
         */
        View verticalLine;

        View vLineBottom;

        ImageView iconImage;
        /**
         * 时间轴顶部
         */
        ImageView systemLineTopImage;
        /**
         * 时间轴中部
         */
        ImageView systemLineImage;

        /**
         * 时间轴底部
         */
        ImageView systemLineBottomImage;

        /**
         * 文本内容
         */
        TextViewConsume contentText;

        /**
         * 文本内容时间
         */
        TextView contentTimeText;

        /**
         * 系统内容
         */
        TextView systemContentText;

        /**
         * 时间内容
         */
        TextView systemContentTimeText;

        ProgressBar loadingBar;

        /**
         * 选中时覆盖在图片上的蒙层
         */
        View whiteMengcengView;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        BabyMemoryViewHolder holder;
        // A recycled view with no tag holder is treated like a fresh one and inflated again.
        if (convertView == null || convertView.getTag() == null) {

            convertView = View.inflate(context, R.layout.activity_babymemory_list_item_image, null);
            holder = new BabyMemoryViewHolder();
            holder.imageItemLayout = (RelativeLayout) convertView.findViewById(R.id.rel_img_item);
            holder.contentLayout = (RelativeLayout) convertView.findViewById(R.id.rel_content);
            holder.systemLayout = (RelativeLayout) convertView.findViewById(R.id.rel_system);
            holder.vLine = convertView.findViewById(R.id.ly_v_line);
            holder.editTagLayout = convertView.findViewById(R.id.rl_edit_tag);
            holder.checkIcon = (TextFont) holder.editTagLayout.findViewById(R.id.textCheckIcon);
            holder.checkBgIcon = (TextFont) holder.editTagLayout.findViewById(R.id.textCheckBg);
            holder.itemImage = (ImageView) convertView.findViewById(R.id.img_item);
            holder.videoIcon = (TextFont) convertView.findViewById(R.id.tv_video_icon);
            holder.mengcengImage = (ImageView) convertView.findViewById(R.id.img_mengceng);
            holder.verticalLine = convertView.findViewById(R.id.ly_vertical_line);
            holder.vLineBottom = convertView.findViewById(R.id.ly_v_line_bottom);
            holder.iconImage = (ImageView) convertView.findViewById(R.id.img_icon);
            holder.systemLineImage = (ImageView) convertView.findViewById(R.id.img_system_line);
            holder.systemLineTopImage = (ImageView) convertView.findViewById(R.id.img_system_line_top);
            holder.systemLineBottomImage = (ImageView) convertView.findViewById(R.id.img_system_line_bottom);
            holder.contentText = (TextViewConsume) convertView.findViewById(R.id.text_content);
            holder.contentTimeText = (TextView) convertView.findViewById(R.id.text_content_time);
            holder.systemContentText = (TextView) convertView.findViewById(R.id.text_system_content);
            holder.systemContentTimeText = (TextView) convertView.findViewById(R.id.text_system_content_time);
            holder.loadingBar = (ProgressBar) convertView.findViewById(R.id.proLoading);
            holder.whiteMengcengView = convertView.findViewById(R.id.view_white_mengceng);
            convertView.setTag(holder);


        } else {

            holder = (BabyMemoryViewHolder) convertView.getTag();
        }
        // Recycled rows keep the visibility from their last item, so all three sections and the
        // mask are hidden here before one is shown again.
        BabyMemoryBean bean = items.get(position);
        holder.checkBgIcon.setText(R.string.text_check_bg);
        holder.checkIcon.setText(R.string.text_check_icon);
        holder.imageItemLayout.setVisibility(View.GONE);
        holder.contentLayout.setVisibility(View.GONE);
        holder.systemLayout.setVisibility(View.GONE);
        holder.mengcengImage.setVisibility(View.GONE);
        // A system row (rtype 3) shows text and a formatted date, and starts with all of its
        // timeline images hidden.
        if (bean.rtype == 3) {
            holder.systemLayout.setVisibility(View.VISIBLE);
            holder.systemContentText.setText(bean.data);
            holder.systemContentTimeText.setText(formatDate(bean.timeadd));
            holder.systemLineImage.setVisibility(View.INVISIBLE);
            holder.systemLineTopImage.setVisibility(View.INVISIBLE);
            holder.systemLineBottomImage.setVisibility(View.GONE);
            // Type 4 chooses the icon. typetext 1 to 3 use bundled drawables; any other value is
            // put into the babymemory_icon_url format string and loaded remotely.
            if (bean.type == 4) {
                switch (bean.typetext) {
                    case 1:
                        holder.iconImage.setImageResource(R.drawable.memory_type1);
                        break;
                    case 2:
                        holder.iconImage.setImageResource(R.drawable.memory_type2);
                        break;
                    case 3:
                        holder.iconImage.setImageResource(R.drawable.memory_type3);
                        break;
                    default:
                        imageLoader.displayWithOptions(
                                String.format(context.getString(R.string.babymemory_icon_url), bean.typetext), holder.iconImage, iconImageOptions);
                        break;
                }
            }
            // Outside edit mode one timeline segment is shown: the top piece on the first row, the
            // bottom piece on the last, the middle piece elsewhere. Position 0 is tested first, so
            // a single-row list gets the top piece. In edit mode all three stay hidden.
            if (!editMode) {
                if (position == 0) {
                    holder.systemLineTopImage.setVisibility(View.VISIBLE);
                } else if (position == items.size() - 1) {
                    holder.systemLineBottomImage.setVisibility(View.VISIBLE);
                } else {
                    holder.systemLineImage.setVisibility(View.VISIBLE);
                }
            }

        } else {//图片，视频,文本

            // Media row for images, videos and text items.
            holder.imageItemLayout.setVisibility(View.VISIBLE);

            int width = bean.width;
            int height = bean.height;
            boolean bindOnLoadCompleteListener = false;
            // A video is sized from vinfo.original_definition, a "WxH" string. When there is no
            // vinfo, an empty string is passed.
            if (bean.type == 3) {
                hasDefinitionSize = applyDefinitionSize(holder,
                        bean != null && bean.vinfo != null ? bean.vinfo.original_definition : "");
                bindOnLoadCompleteListener = true;
            }
            // Only when no definition size applied and the bean carries positive dimensions is the
            // view sized up front. For example, 800 by 600 on a 1080-wide screen gives a height of
            // 810.
            if (!hasDefinitionSize && width > 0 && height > 0) {
                scaleImageView(holder.itemImage, width, height);
                bindOnLoadCompleteListener = true;
            }

            // Hint 1 means the view is already sized, so the listener only drives the spinner.
            // Hint 0 makes the listener size the view from the loaded bitmap.
            ImageLoadListener listener = createImageListener(holder, bean, bindOnLoadCompleteListener ? 1 : 0);

            // Both branches load the same thumbnail. Videos also show the play icon and the dark
            // mask, and other items hide them.
            if (bean.type == 3) {
                imageLoader.displayWithOptionsAndListener(bean.thum, holder.itemImage, itemImageOptions,
                        listener);
                holder.videoIcon.setVisibility(View.VISIBLE);
                holder.mengcengImage.setVisibility(View.VISIBLE);
            } else {
                imageLoader.displayWithOptionsAndListener(bean.thum, holder.itemImage, itemImageOptions,
                        listener);
                holder.videoIcon.setVisibility(View.GONE);
                holder.mengcengImage.setVisibility(View.GONE);
            }

            // 如果相同显示一个点评 ，否则都显示
            if (position < items.size() - 1 && bean.rid == 0) {
                if (bean.rtext != null) {
                    holder.contentLayout.setVisibility(View.VISIBLE);
                }
            } else if (position < items.size() - 1 && bean.rid != items.get(position + 1).rid) {
                if (bean.rtext != null) {
                    holder.contentLayout.setVisibility(View.VISIBLE);
                }
            } else if (position == items.size() - 1) {

                if (bean.rtext != null) {
                    holder.contentLayout.setVisibility(View.VISIBLE);
                }
            }

            // Non-empty comment text is shown with expression images. Otherwise the age at rtime,
            // formatted into babymemory_content, is shown, but only when lifeInfo is set.
            if (!TextUtils.isEmpty(bean.rtext)) {
                ExpressionUtil.getInstance(context).setExpressionText(holder.contentText,
                        bean.rtext);
            } else {
                if (lifeInfo != null) {
                    String rtimeText = lifeInfo.info.getAgeBySecond(bean.rtime);
                    String comment = context.getResources().getString(R.string.babymemory_content, rtimeText);
                    holder.contentText.setText(comment);
                }
            }

            holder.contentTimeText.setText(formatDate(bean.rtime));

            // A selected item shows the filled check and the white mask over the image. The edit
            // tag's own visibility is then settled by the editMode block below.
            if (bean.isSelected) {
                holder.editTagLayout.setVisibility(View.VISIBLE);
                holder.checkBgIcon.setVisibility(View.GONE);
                holder.checkIcon.setVisibility(View.VISIBLE);
                holder.whiteMengcengView.setVisibility(View.VISIBLE);
            } else {
                holder.checkBgIcon.setVisibility(View.VISIBLE);
                holder.checkIcon.setVisibility(View.GONE);
                holder.whiteMengcengView.setVisibility(View.GONE);
            }

            // Both modes show the vertical line, hide the upper connector on the first row, and
            // show the bottom connector only on the last row. They differ only in whether the edit
            // tag is visible.
            if (editMode) {
                holder.editTagLayout.setVisibility(View.VISIBLE);
                holder.verticalLine.setVisibility(View.VISIBLE);
                if (position == 0) {
                    holder.vLine.setVisibility(View.GONE);
                } else {
                    holder.vLine.setVisibility(View.VISIBLE);
                }
                if (position == items.size() - 1) {
                    holder.vLineBottom.setVisibility(View.VISIBLE);
                } else {
                    holder.vLineBottom.setVisibility(View.GONE);
                }
            } else {
                holder.editTagLayout.setVisibility(View.GONE);
                holder.verticalLine.setVisibility(View.VISIBLE);
                if (position == 0) {
                    holder.vLine.setVisibility(View.GONE);
                } else {
                    holder.vLine.setVisibility(View.VISIBLE);
                }
                if (position == items.size() - 1) {
                    holder.vLineBottom.setVisibility(View.VISIBLE);
                } else {
                    holder.vLineBottom.setVisibility(View.GONE);
                }
            }
        }
        // Listeners are rebound on every bind, so they capture this row's current position and
        // holder.
        bindClickListeners(holder, position);

        return convertView;
    }

    /**
     * Parses "WxH", such as "1280x720", into 1280 and 720 and sizes the image from them. A null
     * string, or one without "x", throws inside the try; the error is logged and false is
     * returned, which leaves the row to the bean's own dimensions.
     */
    private boolean applyDefinitionSize(BabyMemoryViewHolder holder, String originalDefinition) {
        try {
            String[] definitionSize = originalDefinition.split("x");
            int definitionWidth = StringUtils.parseIntOrZero(definitionSize[0]);
            int definitionHeight = StringUtils.parseIntOrZero(definitionSize[1]);
            scaleImageView(holder.itemImage, definitionWidth, definitionHeight);
            return true;
        } catch (Exception e) {
            AppLog.logVerboseThrowableFormat("", e);
        }
        return false;
    }

    /**
     * Builds the load callback for one row. Both variants show the spinner on start and hide it on
     * failure. With hint 0, completion also resizes the view to the bitmap's proportions and sets
     * the bitmap, or hides the image when no bitmap arrived.
     */
    private ImageLoadListener createImageListener(final BabyMemoryViewHolder holder, final BabyMemoryBean bean, int hint) {
        ImageLoadListener listener;
        if (hint == 1) {
            listener = new ImageLoadListener() {

                @Override
                public void onLoadStarted(String imageUri, View view) {
                    holder.loadingBar.setVisibility(View.VISIBLE);
                }

                @Override
                public void onLoadFailed(String imageUri, View view, FailReason failReason) {
                    holder.loadingBar.setVisibility(View.GONE);
                }

                @Override
                public void onLoadComplete(String imageUri, View view, Bitmap loadedImage) {
                    holder.loadingBar.setVisibility(View.GONE);
                }

                @Override
                public void onLoadCleared(String imageUri, View view) {
                }
            };
        } else {
            listener = new ImageLoadListener() {
                @Override
                public void onLoadStarted(String imageUri, View view) {
                    holder.loadingBar.setVisibility(View.VISIBLE);
                }

                @Override
                public void onLoadFailed(String imageUri, View view, FailReason failReason) {
                    holder.loadingBar.setVisibility(View.GONE);
                }

                @Override
                public void onLoadComplete(String imageUri, View view, Bitmap loadedImage) {
                    if (loadedImage != null) {
                        scaleImageView(holder.itemImage, loadedImage.getWidth(), loadedImage.getHeight());
                        holder.itemImage.setImageBitmap(loadedImage);
                        holder.itemImage.setVisibility(View.VISIBLE);
                        holder.loadingBar.setVisibility(View.GONE);
                    } else {
                        holder.itemImage.setVisibility(View.GONE);
                        holder.loadingBar.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onLoadCleared(String imageUri, View view) {
                }
            };
        }
        return listener;
    }

    /**
     * Width is always screenWidth, and height keeps the image's ratio, capped at screenHeight. For
     * example, a 600 by 1200 image on a 1080 by 1920 screen gives 2160, which is cut to 1920, and
     * CENTER_CROP trims the excess. A zero width makes the float ratio infinite, so the height
     * ends at the cap.
     */
    private void scaleImageView(ImageView itemImage, int imgWidth, int imgHeight) {
        float h = imgHeight * 1.0f / imgWidth;
        int height = (int) (screenWidth * h);

        if (height > screenHeight) {
            height = screenHeight;
        }
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(screenWidth, height);
        itemImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        itemImage.setLayoutParams(lp);
    }

    /**
     * One listener serves both the edit tag and the image, and the view id chooses the action.
     */
    private void bindClickListeners(final BabyMemoryViewHolder holder, final int position) {
        final BabyMemoryBean bean = items.get(position);
        View.OnClickListener l = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.img_item:
                        if (editMode) {
                            toggleItemSelection(holder, bean);
                        } else {
                            // Fresh lists are built on the tapped bean for the viewer. Only item
                            // types 1, 2, 3 and 5 are included, and newPosition is the tapped
                            // bean's index among them. For example, types 4, 1, 3, 2 with the
                            // third item tapped give a filtered list of 1, 3, 2 and newPosition 1.
                            // If the tapped bean is not of these types, newPosition stays 0.
                            int newPosition = 0;
                            bean.pics = new ArrayList<>();
                            bean.texts = new ArrayList<>();
                            bean.videoMap = new HashMap<>();
                            bean.ridList = new ArrayList<>();
                            bean.rtidList = new ArrayList<>();
                            bean.rstyleList = new ArrayList<>();
                            int i = 0;
                            for (BabyMemoryBean item : items) {

                                if (item.type == 1 || item.type == 2 || item.type == 3 || item.type == 5) {

                                    // Videos contribute their thumbnail URL, which also keys their
                                    // VideoInfo in videoMap, after data and thum are copied onto
                                    // that VideoInfo. Other items contribute data.
                                    if (item.type == 3) {
                                        bean.pics.add(item.thum);
                                        if (item.vinfo != null) {
                                            item.vinfo.data = item.data;
                                            item.vinfo.thum = item.thum;
                                            bean.videoMap.put(item.thum, item.vinfo);
                                        }
                                    } else {
                                        bean.pics.add(item.data);
                                    }

                                    bean.texts.add(item.rtext);
                                    bean.ridList.add(item.rid);
                                    bean.rtidList.add(item.rtid);
                                    bean.rstyleList.add(item.rstyle);
                                    if (item.equals(bean)) {
                                        newPosition = i;
                                    }
                                    i++;
                                }
                            }
                            // Videos go to the video screen with download enabled and skip the
                            // image viewer.
                            if (bean.type == 3) {
                                openVideo(bean, true, newPosition, bean.pics);
                                return;
                            }
                            AppLog.logInfoTagged("", "选中" + bean);
                            Intent intent = new Intent(context, BigImageActivity.class);
                            intent.putExtra("position", newPosition);
                            intent.putExtra("BabyMemoryBean", bean);
                            intent.putExtra("babyId", babyId);
                            intent.putStringArrayListExtra("BabyMemoryID", memoryIds);
                            intent.putExtra("ATY_BABYMEMORY", true);
                            context.startActivity(intent);
                        }
                        break;
                    case R.id.rl_edit_tag:
                        toggleItemSelection(holder, bean);
                        break;
                }
            }
        };
        holder.editTagLayout.setOnClickListener(l);
        holder.itemImage.setOnClickListener(l);
    }

    /**
     * Nothing opens unless videoMap was built, which happens in the tap handler just before the
     * call.
     */
    private void openVideo(BabyMemoryBean bean, boolean download, int index, ArrayList<String> pics) {
        if (bean == null || bean.videoMap == null) {
            return;
        }

        // The VideoInfo is found by the thumbnail at the tapped index. A video that had no vinfo
        // has no entry, so the video fields below stay unset.
        LifeListParseBean.VideoInfo info = bean.videoMap.get(pics.get(index));
        Intent intent = new Intent(context, VideoDownloadAct.class);
        intent.putExtra("from", 3);
        intent.putExtra("ishuati", true);
        intent.putExtra("canshare", true);
        intent.putExtra("download", download);
        intent.putExtra("babyId", babyId);
        // memoryIds must hold an entry at the tapped item's index in the filtered media list, or
        // get throws IndexOutOfBoundsException.
        intent.putExtra("memoryId", memoryIds.get(index));
        ClassChatDetailBean cb = new ClassChatDetailBean();
        cb.timelineid =bean.rtid;
        cb.unique_id = bean.unique_id;
        cb.style = bean.rstyle;
        cb.content = bean.rtext;
        cb.video_thum = bean.pics.get(index);
        if (info != null) {
            cb.video_url = info.data;
            cb.video_size = info.size;
            cb.video_length = info.length;
            cb.video_status = info.status;
            cb.original_definition = info.original_definition;
            intent.putExtra("video_definition", info.original_definition);
        }
        intent.putExtra("bean", cb);
        context.startActivity(intent);
    }

    /**
     * Flips one item and updates its row directly, without a full redraw. It then counts every
     * selected item and hands the count to BabyMemoryAty: for example, two selected plus this tap
     * gives 3.
     */
    private void toggleItemSelection(BabyMemoryViewHolder holder, BabyMemoryBean bean) {

        bean.isSelected = !bean.isSelected;
        if (bean.isSelected) {
            holder.checkBgIcon.setVisibility(View.GONE);
            holder.checkIcon.setVisibility(View.VISIBLE);
            holder.whiteMengcengView.setVisibility(View.VISIBLE);
        } else {
            holder.checkIcon.setVisibility(View.GONE);
            holder.whiteMengcengView.setVisibility(View.GONE);
            holder.checkBgIcon.setVisibility(View.VISIBLE);
        }
        int index = 0;
        for (BabyMemoryBean item : items) {

            if (item.isSelected) {
                index++;
            }
        }
        ((BabyMemoryAty) context).setDeleteText(index);
    }

    /**
     * Leaving edit mode clears every selection and reports a count of 0. Both directions redraw
     * the list.
     */
    public void setEditMode(boolean isEditMode) {
        editMode = isEditMode;
        if (!isEditMode) {
            for (BabyMemoryBean item : items) {
                item.isSelected = false;
            }
            ((BabyMemoryAty) context).setDeleteText(0);
        }
        notifyDataSetChanged();
    }

    /**
     * Replaces the ids with data's ids in data's order. A null list leaves the current ids
     * untouched.
     */
    public void setMemoryIds(ArrayList<BabyMemoryBean> data) {
        if (memoryIds == null || data == null) {
            return;
        }
        memoryIds.clear();
        for (int i = 0; i < data.size(); i++) {
            memoryIds.add(data.get(i).id);
        }
    }

    /**
     * Treats the string as seconds since the epoch, multiplying by 1000 for Date, and formats
     * year, month and day with Chinese unit characters. Any exception is printed, and an empty
     * string is returned.
     */
    private String formatDate(String timeadd) {

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINESE);
        try {
            return sdf.format(new Date(StringUtils.parseLongOrZero(timeadd) * 1000L));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }


    /**
     * Only swaps the list; rows change once the list is redrawn.
     */
    public void setItems(ArrayList<BabyMemoryBean> items) {
        this.items = items;
    }


}
