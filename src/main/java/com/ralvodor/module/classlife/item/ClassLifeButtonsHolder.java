/*
 * Drives the like and reply button row under a class-life post, and reshapes the surrounding list
 * when a like is toggled. Taps on like, reply and the row container go to the ActionCallback
 * supplied through init; bind stores the item and position as view tags so onClick can recover
 * them. The public playLikeAnimation reads the item's current liked flag, pulses the like icon,
 * counts the number up, then calls updateLikeItems to insert or remove the corner and likes rows
 * after the button row and refresh the adapter. On API 11 and above the pulse uses a Rebound
 * spring, otherwise an XML scale animation.
 */
package com.ralvodor.module.classlife.item;

import android.annotation.TargetApi;
import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.ralvodor.R;
import com.ralvodor.bean.ClassChatItemDataBean;
import com.ralvodor.bean.ClassLifeBean;
import com.ralvodor.multiple.RecyclerViewAdapter;
import com.ralvodor.multiple.RecyclerViewHolder;
import com.ralvodor.util.CheckUtil;
import com.ralvodor.util.StringUtils;
import com.ralvodor.util.ConfigUtil;
import com.ralvodor.util.AppLog;
import com.ralvodor.v3.contract.ChatListActions;
import com.ralvodor.viewopt.ReplyTextLayout;
import com.facebook.rebound.BaseSpringSystem;
import com.facebook.rebound.SimpleSpringListener;
import com.facebook.rebound.Spring;
import com.facebook.rebound.SpringSystem;
import com.facebook.rebound.SpringUtil;

import java.util.List;

public class ClassLifeButtonsHolder extends RecyclerViewHolder<ClassLifeBean> implements View.OnClickListener {

    private RecyclerViewAdapter<ClassLifeBean> adapter;
    private ClassLifeBean currentBean;
    private ChatListActions.ActionCallback callback;
    /**
     * Set in the constructor from the SDK level, because the spring listener calls setScaleX and
     * setScaleY.
     */
    private boolean supportsSpring = false;

    private final ReplyTextLayout zanLayout;
    private final ReplyTextLayout replyLayout;
    private int whiteColor;
    private int grayColor;

    private BaseSpringSystem springSystem;
    private Spring spring;
    private ScaleSpringListener scaleListener;


    public ClassLifeButtonsHolder(View itemView) {
        super(itemView);
        zanLayout = (ReplyTextLayout) itemView.findViewById(R.id.text_chatlist_zan);
        replyLayout = (ReplyTextLayout) itemView.findViewById(R.id.text_chatlist_reply);
        zanLayout.setIconAndTextRes(R.drawable.icon_like_nomal, R.string.zan);
        replyLayout.setIconAndTextRes(R.drawable.icon_reply_normal, R.string.reply);
        zanLayout.setOnClickListener(this);
        replyLayout.setOnClickListener(this);

        whiteColor = itemView.getResources().getColor(R.color.white);
        grayColor = itemView.getResources().getColor(R.color.six6);
        replyLayout.setTextColor(grayColor);

        View container = itemView.findViewById(R.id.rel_container);
        container.setOnClickListener(this);

        // spring effect
        springSystem = SpringSystem.create();
        // One spring and listener per holder; the listener's target view is set just before each
        // animation.
        scaleListener = new ScaleSpringListener();
        spring = springSystem.createSpring();
        spring.addListener(scaleListener);
        if (ConfigUtil.getSdkVersion() >= 11) {
            supportsSpring = true;
        }
    }

    @Override
    public void init(RecyclerViewAdapter<ClassLifeBean> adapter, Object... data) {
        // The callback is taken only when the first extra is an ActionCallback; otherwise it stays
        // null and onClick ignores every tap.
        if (data != null && data.length > 0 && data[0] instanceof ChatListActions.ActionCallback) {
            this.callback = (ChatListActions.ActionCallback) data[0];
        }
        this.adapter = adapter;
    }

    @Override
    public void bind(int position, ClassLifeBean item) {
        // currentBean is what the container tap reports, so it must follow the most recent bind.
        currentBean = item;
        // The like button carries the item as its plain tag, which the like case in onClick reads,
        // and also under keyed tags; reply uses only the keyed tags for the item and the position.
        zanLayout.setTag(item);
        zanLayout.setTag(R.id.tv, item);
        zanLayout.setTag(R.id.tv_tags, position);
        replyLayout.setTag(R.id.tv, item);
        replyLayout.setTag(R.id.tv_tags, position);

        ClassChatItemDataBean serverBean = item.chatListBean.data;
        // The like list is read without a null check, so every bound item must have one.
        int zanCount = serverBean.like.size();
        // A liked flag of "1" shows the formatted like count with the pressed icon; any other
        // value shows the like label with the normal icon, so zero likes never shows as a number.
        if ("1".equals(serverBean.liked)) {
            zanLayout.setText(StringUtils.formatBadgeNumber(zanCount));
            zanLayout.setIconAndTextColor(R.drawable.icon_like_pressed, grayColor);
        } else {
            zanLayout.setText(itemView.getContext().getString(R.string.zan));
            zanLayout.setIconAndTextColor(R.drawable.icon_like_nomal, grayColor);
        }
    }

    @Override
    public void onClick(View v) {
        // Fast repeat taps are dropped before the callback is even checked.
        if (CheckUtil.isRapidClick())
            return;

        if (callback == null) {
            return;
        }

        switch (v.getId()) {
            case R.id.text_chatlist_zan:
                callback.onLikeClick(getContext(), this, (ClassLifeBean) v.getTag());
                break;

            case R.id.text_chatlist_reply:
                ClassLifeBean clickedBean = (ClassLifeBean) v.getTag(R.id.tv);
                // The position is the one stored at bind time, unboxed from its Integer tag.
                int position = (Integer) v.getTag(R.id.tv_tags);
                callback.onReplyClick(getContext(), clickedBean.chatListBean.data, clickedBean, position);
                break;

            case R.id.rel_container:
                // The container uses the last bound item rather than a view tag.
                callback.onItemClick(getContext(), currentBean);
                break;
        }
    }

    private class ScaleSpringListener extends SimpleSpringListener {

        /**
         * Must be set before the spring moves, since onSpringUpdate uses it directly;
         * playLikeAnimation sets it first.
         */
        View scaleTarget;

        @TargetApi(11)
        @Override
        public void onSpringUpdate(Spring spring) {
            // Maps spring value 0..1 onto scale 1..0.5; the end value -1 used in playLikeAnimation
            // gives 1 + (-1)(0.5 - 1) = 1.5, so the icon grows to 1.5x and returns to 1x at 0.
            float scale = (float) SpringUtil.mapValueFromRangeToRange(spring.getCurrentValue(),
                    0, 1, 1, 0.5f);
            scaleTarget.setScaleX(scale);
            scaleTarget.setScaleY(scale);
        }

        public void setScaleTarget(View v) {
            scaleTarget = v;
        }
    }

    private void updateLikeItems(ClassLifeBean likedBean) {
        try {
            // auto update recycleView
            List<ClassLifeBean> adapterList = adapter.getData();
            // The post is found by indexOf, so it depends on equals against the live adapter list.
            int index = adapterList.indexOf(likedBean);
            // 向后遍历
            int adapterCount = adapterList.size();
            // Walks forward from the post's entry to its button row; the optional corner and likes
            // rows for that post follow the button row.
            while (index <= adapterCount) {
                if (adapterList.get(index).isButtonItem) {
                    break;
                }
                index++;
            }
            // Walking past the end resets the index to the start of the list.
            if (index > adapterCount) {
                index = 0;
            }

            if ("1".equals(likedBean.chatListBean.data.liked)) {
                // add zans
                if (index + 1 >= adapterList.size() || !adapterList.get(index + 1).isCornerTop) {
                    ClassLifeBean bottomCorner = new ClassLifeBean(likedBean.chatListBean);
                    bottomCorner.isCornerBottom = true;
                    adapterList.add(index + 1, bottomCorner);

                    ClassLifeBean likesRow = new ClassLifeBean(likedBean.chatListBean);
                    likesRow.likeList = likedBean.chatListBean.data.like;
                    adapterList.add(index + 1, likesRow);

                    ClassLifeBean topCorner = new ClassLifeBean(likedBean.chatListBean);
                    topCorner.isCornerTop = true;
                    adapterList.add(index + 1, topCorner);
                } else if (adapter.getItem(index + 2).likeList == null) {
                    ClassLifeBean likesRow = new ClassLifeBean(likedBean.chatListBean);
                    likesRow.likeList = likedBean.chatListBean.data.like;
                    adapterList.add(index + 2, likesRow);
                }
            } else {
                // remove zans
                if (!likedBean.chatListBean.hasLikes()) {
                    if (adapter.getItem(index + 2).likeList != null) {
                        // 移除列表 + 圆角
                        if (adapter.getItem(index + 3).isCornerBottom) {
                            adapterList.remove(index + 1);
                            adapterList.remove(index + 1);
                            adapterList.remove(index + 1);
                        } else {
                            adapterList.remove(index + 2);
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any exception while reshaping is logged, and the adapter is still refreshed below.
            AppLog.logError(e);
        }

        // A full refresh is used because rows were inserted or removed at positions computed here
        // rather than reported individually.
        adapter.notifyDataSetChanged();
    }

    public void playLikeAnimation(final ClassLifeBean chatListBean) {
        final Context context = getContext();
        ClassChatItemDataBean bean = chatListBean.chatListBean.data;
        if (supportsSpring) {
            scaleListener.setScaleTarget(zanLayout.getIconText());
            // Pushes the spring to -1 (icon at 1.5x); the posted task sends it back to 0 (1x)
            // after 400 ms.
            spring.setEndValue(-1);
            itemView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    spring.setEndValue(0);
                }
            }, 400);
        } else {
            Animation scaleAnim = AnimationUtils.loadAnimation(context, R.anim.anim_zan_scale);
            // Fallback for devices without view scale properties.
            zanLayout.getIconText().setAnimation(scaleAnim);
            scaleAnim.start();
        }

        // 数字滚动变化
        if (bean != null && "1".equals(bean.liked)) {
            int size = bean.like.size();
            // Counts up one step every 200 ms; with 3 likes the text reads "1" at 200 ms, "2" at
            // 400 ms and "3" at 600 ms, as raw numbers rather than badge-formatted ones.
            for (int i = 1; i <= size; i++) {
                final String text = i + "";
                itemView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        zanLayout.getTextView().setText(text);
                    }
                }, i * 200);
            }
        } else {
            // Unliking shows the like label at once, with no count-down.
            zanLayout.setText(context.getString(R.string.zan));
        }

        // The list is reshaped right away, while the posted animation steps are still pending.
        updateLikeItems(chatListBean);
    }
}
