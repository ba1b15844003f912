/*
 * Binds the like and reply buttons under a class-life post and sends taps to a
 * ClassLifeAdapter2.ClassLifeListener. Taps are throttled by CheckUtil.isRapidClick and ignored
 * until bindAdapter provides a listener. A like tap passes this holder to the listener.
 * playZanAnimation then scales the icon, counts the like number up, and edits the adapter's flat
 * list so that a like block (top corner, like list, bottom corner) is added after the post's
 * button row or removed.
 */
package com.ralvodor.module.classchat2;

import android.annotation.TargetApi;
import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.ralvodor.R;
import com.ralvodor.adapter.BaseListAdapter;
import com.ralvodor.adapter.BaseViewHolder;
import com.ralvodor.bean.ClassChatItemDataBean;
import com.ralvodor.bean.ClassLifeBean;
import com.ralvodor.util.AppLog;
import com.ralvodor.util.CheckUtil;
import com.ralvodor.util.ConfigUtil;
import com.ralvodor.util.StringUtils;
import com.ralvodor.v3.classlife.ClassLifeAdapter2;
import com.ralvodor.viewopt.ReplyTextLayout;
import com.facebook.rebound.BaseSpringSystem;
import com.facebook.rebound.SimpleSpringListener;
import com.facebook.rebound.Spring;
import com.facebook.rebound.SpringSystem;
import com.facebook.rebound.SpringUtil;

import java.util.List;

/**
 * 赞、回复Holder
 */
public class LikeReplyHolder extends BaseViewHolder<ClassLifeBean> implements View.OnClickListener {
    private final ReplyTextLayout zanView;
    private final ReplyTextLayout replyView;
    private ClassLifeAdapter2.ClassLifeListener listener;
    private ClassLifeBean currentBean;
    private int whiteColor; // 白色
    private int greyColor; // 灰色

    // for rebound
    private boolean useSpringAnim = false; // 手机版本>=3.0，使用spring动画
    private Spring spring;
    private ScaleSpringListener scaleListener;
    private BaseSpringSystem springSystem;
    private BaseListAdapter<ClassLifeBean> adapter;

    public LikeReplyHolder(View itemView) {
        super(itemView);
        zanView = (ReplyTextLayout) itemView.findViewById(R.id.text_chatlist_zan);
        replyView = (ReplyTextLayout) itemView.findViewById(R.id.text_chatlist_reply);
        zanView.setIconAndTextRes(R.drawable.icon_like_nomal, R.string.zan);
        replyView.setIconAndTextRes(R.drawable.icon_reply_normal, R.string.reply);
        zanView.setOnClickListener(this);
        replyView.setOnClickListener(this);
        whiteColor = itemView.getResources().getColor(R.color.white);
        greyColor = itemView.getResources().getColor(R.color.six6);
        replyView.setTextColor(greyColor);

        itemView.findViewById(R.id.rel_container).setOnClickListener(this);

        // for rebound
        springSystem = SpringSystem.create();
        // Each holder owns one SpringSystem and one spring, reused for every like tap.
        scaleListener = new ScaleSpringListener();
        spring = springSystem.createSpring();
        spring.addListener(scaleListener);
        if ( ConfigUtil.getSdkVersion() >= 11) {
            useSpringAnim = true;
        }
    }

    private class ScaleSpringListener extends SimpleSpringListener {
        View targetView;

        @TargetApi(11)
        @Override
        public void onSpringUpdate(Spring spring) {
            // 改变 target scale 的变化值.
            float mappedValue = (float) SpringUtil.mapValueFromRangeToRange(spring.getCurrentValue(), 0, 1, 1, 0.5);
            // The spring value is mapped linearly from the range 0..1 onto scale 1..0.5, so 0
            // gives 1 and the -1 end value used in playZanAnimation gives 1 + (-1)(0.5 - 1) = 1.5;
            // targetView must be set before the spring moves.
            targetView.setScaleX(mappedValue);
            targetView.setScaleY(mappedValue);
        }

        public void setTargetView(View target) {
            this.targetView = target;
        }
    }

    @Override
    public void bindAdapter(BaseListAdapter<ClassLifeBean> adapter, Object... obj) {
        if (obj != null && obj.length > 0) {
            if (obj[0] instanceof ClassLifeAdapter2.ClassLifeListener) {
                listener = (ClassLifeAdapter2.ClassLifeListener) obj[0];
            }
        }
        this.adapter = adapter;
    }

    @Override
    public void bind(int position, ClassLifeBean data) {
        currentBean = data;
        // zanView keeps the bean as its plain tag, which onClick reads, and also under keyed tags;
        // replyView uses only the keyed bean and position tags.
        zanView.setTag(data);
        zanView.setTag(R.id.tv, data);
        zanView.setTag(R.id.tv_tags, position);
        replyView.setTag(R.id.tv, data);
        replyView.setTag(R.id.tv_tags, position);

        // 处理赞列表
        ClassChatItemDataBean item = data.chatListBean.data;
        // When liked is "1", the badge-formatted like count shows with the pressed icon; otherwise
        // the label shows with the normal icon, both in grey.
        int likeNum = item.like.size();
        if ("1".equals(item.liked)) {
            zanView.setText(StringUtils.formatBadgeNumber(likeNum));
            zanView.setIconAndTextColor(R.drawable.icon_like_pressed, greyColor);
        } else {
            zanView.setText(itemView.getContext().getString(R.string.zan));
            zanView.setIconAndTextColor(R.drawable.icon_like_nomal, greyColor);
        }
    }

    @Override
    public void onClick(View v) {
        // The rapid-click check comes first, so a throttled tap is dropped even when a listener
        // exists.
        if (CheckUtil.isRapidClick()) {// 防快速点击
            return;
        } else if(listener == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.rel_container: {
                listener.onItemClick(getContext(), currentBean);
                break;
            }
            case R.id.text_chatlist_zan: {
                listener.onZanClick(getContext(), LikeReplyHolder.this, (ClassLifeBean) v.getTag());
                break;
            }
            case R.id.text_chatlist_reply: {
                ClassLifeBean clickBean = (ClassLifeBean) v.getTag(R.id.tv);
                // The position tag is cast back to the Integer stored in bind.
                listener.onReplyClick(getContext(), clickBean.chatListBean.data, clickBean, (Integer) v.getTag(R.id.tv_tags));
                break;
            }
        }
    }

    private void updateLikeItems(ClassLifeBean data) {
        try {
            List<ClassLifeBean> beans = adapter.getData();
            int buttonPos = beans.indexOf(data);
            // 找到Button的位置
            int len = beans.size();
            // Starting from the bean's own index, the loop scans forward to the first row flagged
            // isButtonItem, after which the like block sits.
            for (int i = buttonPos; i <= len; i++) {
                if (beans.get(i).isButtonItem) {
                    buttonPos = i;
                    break;
                }
            }
            // For a like, a new block is built when nothing follows the button row or the next row
            // isn't a top corner; otherwise the existing block is reused.
            if ("1".equals(data.chatListBean.data.liked)) {
                // like list...
                if (buttonPos + 1 >= beans.size() || !beans.get(buttonPos + 1).isCornerTop) {
                    // 首个like
                    ClassLifeBean bottomCorner = new ClassLifeBean(data.chatListBean);
                    // All three rows are inserted at buttonPos + 1 in reverse, so with buttonPos 4
                    // the result is top corner at 5, like list at 6 and bottom corner at 7.
                    bottomCorner.isCornerBottom = true; // 圆角块
                    beans.add(buttonPos + 1, bottomCorner);
                    ClassLifeBean listBean = new ClassLifeBean(data.chatListBean);
                    listBean.likeList = data.chatListBean.data.like; // 赞列表item
                    beans.add(buttonPos + 1, listBean);
                    ClassLifeBean topCorner = new ClassLifeBean(data.chatListBean);
                    topCorner.isCornerTop = true; // 圆角块
                    beans.add(buttonPos + 1, topCorner);
                } else {
                    // In an existing block the like list is expected at buttonPos + 2, right after
                    // the top corner, and is added there only if absent.
                    if (adapter.getDataItem(buttonPos+2).likeList == null) {
                        // 没有赞列表
                        ClassLifeBean likeList = new ClassLifeBean(data.chatListBean);
                        likeList.likeList = data.chatListBean.data.like; // 赞列表item
                        beans.add(buttonPos + 2, likeList);
                    }
                }
            } else {
                // unlike，删除
                if (!data.chatListBean.hasLikes()) {
                    // Rows are removed only once no likes remain and a like list sits at buttonPos
                    // + 2.
                    if (adapter.getDataItem(buttonPos+2).likeList != null) {
                        // When the like list is followed directly by the bottom corner, the block
                        // holds nothing else, so removing at buttonPos + 1 three times takes out
                        // all three rows as each removal shifts the next one in; otherwise only
                        // the like list goes.
                        if (adapter.getDataItem(buttonPos+3).isCornerBottom) {
                            beans.remove(buttonPos + 1);
                            beans.remove(buttonPos + 1);
                            beans.remove(buttonPos + 1);
                        } else {
                            beans.remove(buttonPos + 2);
                        }
                    }
                }
            }
        } catch (Exception e) {
            AppLog.logError(e);
        }
        // The refresh sits outside the try, so it runs even after a failed edit, which is only
        // logged.
        adapter.notifyDataSetChanged();
    }

    public void playZanAnimation(ClassLifeBean bean) {
        Context context = getContext();
        ClassChatItemDataBean item = bean.chatListBean.data;

        if ( useSpringAnim) {
            scaleListener.setTargetView(zanView.getIconText());
            // The spring is driven to -1, growing the icon to 1.5, and after 400 ms back to 0,
            // restoring a scale of 1.
            spring.setEndValue(-1);
            itemView.postDelayed(new Runnable() {

                @Override
                public void run() {
                    spring.setEndValue(0);
                }
            }, 400);
        } else {
            Animation scaleAnim = AnimationUtils.loadAnimation(context, R.anim.anim_zan_scale);
            zanView.getIconText().setAnimation(scaleAnim);
            scaleAnim.start();
        }
        if (item != null && "1".equals(item.liked)) {
            // 显示数字
            int likeNum = item.like.size();
            // One text update per like is posted 200 ms apart, so 3 likes show "1" at 200 ms, "2"
            // at 400 ms and "3" at 600 ms.
            for (int i = 1; i <= likeNum; i++) {
                final String text = "" + i;
                itemView.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        zanView.getTextView().setText(text);
                    }
                }, 200 * i);
            }
        } else {
            zanView.setText(context.getString(R.string.zan));
        }
        // The list edits and refresh run right after the animations are scheduled, without waiting
        // for them.
        updateLikeItems(bean);
    }
}
