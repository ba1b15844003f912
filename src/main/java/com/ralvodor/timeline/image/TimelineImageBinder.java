/*
 * Lays out the three picture slots of a timeline row and sends taps to a listener. Each public
 * bindImages builds a click handler for its own listener type, then passes it to layoutImages,
 * which sets visibility, tags, sizes, badges and image URLs. A feed row with a single image takes
 * its size from computeImageSize; every other row uses square grid cells. viewHelper is the view
 * holder of the row being bound, set again on each call.
 */
package com.ralvodor.timeline.image;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.ralvodor.base.CommonViewHolder;
import com.ralvodor.sharelibrary.helper.ImageUrlHelper;
import com.ralvodor.timeline.R;
import com.ralvodor.timeline.bean.ClassChatItemDataBean;
import com.ralvodor.timeline.bean.TimelineBean;
import com.ralvodor.timeline.contract.TimelineContract;
import com.ralvodor.timeline.holder.BaseTimelineHolder;
import com.ralvodor.timeline.listener.TimelineListeners;
import com.ralvodor.util.CheckUtil;
import com.ralvodor.util.DateTimeUtils;
import com.ralvodor.util.DisplayUtil;
import com.ralvodor.util.StringUtils;
import com.lantemex.ImageLoaders;

import java.util.ArrayList;
import java.util.List;

public class TimelineImageBinder {

  private int maxImageWidth;
  private int maxImageHeight;
  private int gridImageSize;
  private int videoWidth;

  public TimelineImageBinder(Context context) {
    // Sizes come from the screen width less fixed margins. For example, on a 1080 px screen where
    // 87 dp is 261 px, maxImageWidth is 819 and maxImageHeight is 552.
    maxImageWidth = DisplayUtil.getScreenWidth(context) - DisplayUtil.dipToPx(context, 87);
    maxImageHeight = (int) (DisplayUtil.getScreenWidth(context) * 0.512f); // 全屏的 51.2%
    videoWidth = maxImageWidth;
    // Three grid cells share the width left after an 89 dp margin. At 267 px that is (1080 - 267)
    // / 3 = 271 px each.
    gridImageSize = (DisplayUtil.getScreenWidth(context) - DisplayUtil.dipToPx(context, 89)) / 3;
  }


  public void bindImages(View convertView
          , final TimelineBean bean
          , final boolean isFeed
          , final TimelineContract.TimelineActionListener listener
          , final BaseTimelineHolder holder
          , final int position
  ) {
    final ClassChatItemDataBean data = bean.chatListBean.data;
    final boolean hasVideo = StringUtils.isUrl(data.video_thum);

    final View.OnClickListener imageClickListener = new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Rapid repeat taps are dropped. A listener whose onHolderClick returns true consumes the
        // tap before any routing.
        if (CheckUtil.isRapidClick()) return;
        if (listener.onHolderClick(holder, position)) {
          return;
        }
        int viewId = v.getId();
        // In a feed row with a video, image1 shows the video thumbnail, so a tap on it opens the
        // video instead of a picture.
        if (viewId == R.id.image1 && hasVideo && isFeed) {
          listener.onVideoClick(v.getContext(), bean);
        } else if (viewId == R.id.image1 || viewId == R.id.image2 || viewId == R.id.image3) {
          int tag = (int) v.getTag(R.id.iv_tag);
          // The slot tag is added to the row's childPos to get an index into the post's full
          // vpics. For example, childPos 3 plus image2's tag 1 gives 4. Indexes outside the list
          // are ignored.
          int childPos = bean.childPos + tag;
          if (CheckUtil.isCollectionIndexValid(data.vpics, childPos)) {
            listener.onImageClick(v.getContext(), bean, childPos);
          }
        } else if (viewId == R.id.chatlist_images) {
          listener.onItemClick(v.getContext(), bean);
        }
      }
    };
    layoutImages(convertView, bean, isFeed, imageClickListener);
  }

  /**
   * The same slots for the rows of com.ralvodor.timeline.item, whose listener family is TimelineListeners: a tap
   * the listener does not take opens the tapped picture (its index in vpics) or, on the grid itself, the item.
   */
  public void bindImages(View convertView, final TimelineBean bean, final boolean isFeed,
                         final TimelineListeners.TimelineActionListener listener,
                         final com.ralvodor.timeline.item.BaseTimelineHolder holder, final int position) {
    final boolean hasVideo = StringUtils.isUrl(bean.chatListBean.data.video_thum);
    layoutImages(convertView, bean, isFeed, new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (CheckUtil.isRapidClick() || listener.interceptClick(holder, position)) return;
        int viewId = v.getId();
        if (viewId == R.id.image1 && hasVideo && isFeed || viewId == R.id.chatlist_images) {
          listener.onItemClick(v.getContext(), bean);
        } else if (viewId == R.id.image1 || viewId == R.id.image2 || viewId == R.id.image3) {
          int childPos = bean.childPos + (int) v.getTag(R.id.iv_tag);
          if (CheckUtil.isCollectionIndexValid(bean.chatListBean.data.vpics, childPos)) {
            listener.onImageClick(v.getContext(), bean, childPos);
          }
        }
      }
    });
  }

  private void layoutImages(View convertView, TimelineBean bean, boolean isFeed, View.OnClickListener imageClickListener) {
    Context context = convertView.getContext();
    final List<String> vpics = bean.vpics;
    final ClassChatItemDataBean data = bean.chatListBean.data;
    String video_thum = data.video_thum;
    final boolean hasVideo = StringUtils.isUrl(video_thum);
    // Only the first slice (childPos 0) counts the video thumbnail as an image. For example, 2
    // pictures plus a video give 3 in the first slice, but only the picture count in later slices.
    int imageCount = bean.childPos == 0 ? CheckUtil.sizeOfCollection(vpics) + (hasVideo ? 1 : 0) : CheckUtil.sizeOfCollection(vpics);
    viewHelper = CommonViewHolder.getHolder(convertView)
            .setVisibility(R.id.chatlist_images, imageCount > 0 ? View.VISIBLE : View.GONE)
            .setVisible(R.id.image1, imageCount > 0)
            .setVisible(R.id.image2, imageCount > 1)
            .setVisible(R.id.image3, imageCount > 2)
            .setVisible(R.id.container, isFeed && (hasVideo || bean.isLiveItem()))
            .setVisible(R.id.icon_video, isFeed && (hasVideo || bean.isLiveItem() && "3".equals(data.videoStatus)))
            .setVisible(R.id.tv_tip, isFeed && bean.isLiveItem() && "1".equals(data.liveTop))
            .setTag(R.id.image1, R.id.iv_tag, 0)
            .setTag(R.id.image2, R.id.iv_tag, isFeed && hasVideo ? 0 : 1)
            .setTag(R.id.image3, R.id.iv_tag, isFeed && hasVideo ? 1 : 2)
            .setOnClickListener(R.id.image1, imageClickListener)
            .setOnClickListener(R.id.image2, imageClickListener)
            .setOnClickListener(R.id.image3, imageClickListener)
            .setOnClickListener(R.id.chatlist_images, imageClickListener);


    // 宽高
    int width;
    int height;
    int type; // 类型
    // Only a lone image in a feed row takes its own size and aspect; type then tells if it is a
    // panorama (1) or a long picture (2).
    if (isFeed && imageCount == 1) {
      int[] sizeValue = computeImageSize(hasVideo, bean);
      width = sizeValue[0];
      height = sizeValue[1];
      type = sizeValue[2];
      viewHelper.setSize(R.id.image1, width, height);
    } else {
      width = height = gridImageSize;
      type = 0;
      viewHelper.setSize(R.id.image1, width, height)
              .setSize(R.id.image2, width, height)
              .setSize(R.id.image3, width, height);
    }

    boolean storyVideo = bean.chatListBean.type == 104;

    // 左下角：观看次数
    if (hasVideo) {
      int videoLength = StringUtils.parseIntOrZero(data.video_length);
      viewHelper.setVisible(R.id.tv_left, storyVideo && data.viewcount > 0)
              .setText(R.id.tv_left, String.valueOf(data.viewcount))
              .setVisible(R.id.tv_right, storyVideo && videoLength > 0)
              .setText(R.id.tv_right, DateTimeUtils.formatDuration(videoLength));
    } else {
      viewHelper.setVisible(R.id.tv_left, false);
      if (type == 1 || type == 2) {
        viewHelper.setVisible(R.id.tv_right, true).setText(R.id.tv_right, type == 1 ? "全景" : "长图");
      } else {
        viewHelper.setVisible(R.id.tv_right, false);
      }
    }

    ArrayList<String> urls = new ArrayList<>();
    // The video thumbnail goes first so it lands in image1, and the pictures move one slot along.
    if (isFeed && hasVideo) {
      urls.add(0, video_thum);
    }
    if (vpics != null) {
      int picSize = vpics.size();
      for (String pic : vpics) {
        // A lone picture asks for the original image, while several pictures ask for square crops
        // that fit the grid.
        if (picSize == 1) {
          urls.add(ImageUrlHelper.addOriginalSuffix(pic));
        } else {
          urls.add(ImageUrlHelper.addSquareSuffix(pic));
        }
      }
    }
    int urlCount = urls.size();
    if (urlCount > 0) {
      // Live feed items load through a loader that shows the live placeholder while loading and on
      // error.
      if (isFeed && bean.isLiveItem()) {
        ImageView imageView1 = viewHelper.getView(R.id.image1);
        ImageLoaders.displayFadeInWithRes(context, R.drawable.timeline_bm_live, R.drawable.timeline_bm_live, urls.get(0), imageView1);
      } else {
        viewHelper.setImageUrl(R.id.image1, urls.get(0));
      }
    }
    if (urlCount > 1) {
      viewHelper.setImageUrl(R.id.image2, urls.get(1));
    }

    if (urlCount > 2) {
      viewHelper.setImageUrl(R.id.image3, urls.get(2));
    }
  }

  private CommonViewHolder viewHelper;

  /**
   * Returns {width, height, type}. A width-to-height ratio above 3 gives a panorama, 16:9 at the
   * preferred width. A ratio below 1/3 gives a long picture, 9:16 at the preferred height.
   * Anything else keeps its ratio, with the longer side set to the preferred size. For example,
   * "1200x300" at preferred size 819 gives {819, 460, 1}. A size that cannot be parsed becomes a
   * square of the preferred size.
   */
  private int[] computeImageSize(boolean hasVideo, TimelineBean bean) {

    String sizeString = getSizeString(hasVideo, bean);
    // 类型 0 常规，1 全景图，2 长图
    int type = 0; // 默认值 常规
    float preferredSize = getPreferredSize(hasVideo, bean);

    // 图片尺寸
    float width = 0;
    float height = 0;

    try {
      // 当前图片尺寸
      String[] sizes = sizeString.split("x");
      width = Float.parseFloat(sizes[0]);
      height = Float.parseFloat(sizes[1]);
    } catch (Exception e) {
      e.printStackTrace();
    }

    if (width > 0 && height > 0) {
      float whScale = 1.f * width / height;
      if (whScale > 3) {
        // 全景图
        type = 1;
        height = preferredSize * 9 / 16; // 长宽缩放 16：9
        width = preferredSize;
      } else if (whScale < 1.f / 3) {
        // 长图
        type = 2;
        width = preferredSize * 9 / 16; // 长宽缩放 16：9
        height = preferredSize;
      } else {
        // 普通
        type = 0;
        if (width > height) {
          width = preferredSize;
          height = width / whScale;
        } else {
          height = preferredSize;
          width = height * whScale;
        }
      }
    } else {
      // 尺寸无效时使用默认大小
      width = preferredSize;
      height = preferredSize;
    }

    // 并设置尺寸值
    return new int[]{(int) width, (int) height, type};
  }

  /**
   * Feed, story, social and live types use the full image width. Other types use the video width
   * for a video, and otherwise 51.2% of the screen width, so a lone picture fills a box of that
   * size.
   */
  private float getPreferredSize(boolean hasVideo, TimelineBean bean) {
    switch (bean.chatListBean.type) {
      case 10:
      case 101:
        return maxImageWidth;
      case 103:
      case 104:
      case 105:
      case 106:
        return maxImageWidth;
      default:
        return hasVideo ? videoWidth : maxImageHeight;
    }
  }

  /**
   * Fixed aspects are used for feed and card types, and "160x90" for other videos. Otherwise the
   * size comes from the post's size list at this row's childPos. A null list or a bad index falls
   * back to "300x400".
   */
  private String getSizeString(boolean hasVideo, TimelineBean bean) {
    try {
      switch (bean.chatListBean.type) {
        case 10://详情消息推荐
        case 101://晒图
          return "800x400";
        case 103:
        case 104:
        case 105:
        case 106://直播实况卡片
          return "580x320";
        default:
          return hasVideo ? "160x90" : bean.chatListBean.data.size.get(bean.childPos);
      }
    } catch (Exception e) {
      return "300x400";
    }
  }
}
