/*
 * Shows the header of a class home page: a four-column grid of action buttons and a new-message
 * text view, both built from the inflated layout. The constructor wires the grid to a tree
 * adapter, and loadDefaultButtons fills itemList through addItem and hands it to that adapter. A
 * tapped button calls MediaSelection.clearSelected() and then starts a send activity picked by the
 * button's label resource. The CheckinClassBean given at construction is carried into those
 * intents, either whole or as the fields of a kuaixin publish bean.
 */
package com.ralvodor.module.classchat;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralvodor.R;
import com.ralvodor.activity.ClassMessageListAct;
import com.ralvodor.activity.PublishInClassActivity;
import com.ralvodor.bean.CheckinClassBean;
import com.ralvodor.bean.KuaixinPublishBean;
import com.ralvodor.mediathum.MediaSelectActivity;
import com.ralvodor.mediathum.MediaSelection;
import com.ralvodor.module.habit.activity.HabitBabySelectActivity;
import com.ralvodor.module.kuaixin.KuaixinEditActivity;
import com.ralvodor.sharelibrary.tree.item.TreeItem;
import com.ralvodor.sharelibrary.tree.adpater.TreeRecyclerViewAdapter;
import com.ralvodor.sharelibrary.tree.adpater.TreeRecyclerViewType;
import com.ralvodor.util.ActivityNavigator;
import com.ralvodor.v3.present.ClassHomeHeaderHolder;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"ALL", "UnusedDeclaration"})
public class ClassChatHeaderHolder extends ClassHomeHeaderHolder implements View.OnClickListener {

    public ArrayList<ClassHeaderItem> headItems;

    // Supplies the kindergarten and class ids and names for the kuaixin bean, and is put whole
    // under the "checkin" extra for the image, video and text actions.
    private CheckinClassBean checkinBean;

    public TextView newMsgView;
    public RecyclerView managerView;
    public TreeRecyclerViewAdapter adapter;
    // Raw list of ClassHeaderItem rows; addItem appends to it and loadDefaultButtons passes it to
    // the adapter as source data.
    private List itemList;

    public ClassChatHeaderHolder(ViewGroup parent, CheckinClassBean checkinBean) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_life_headview, parent, false));

        final Context context = parent.getContext();
        this.checkinBean = checkinBean;

        managerView = (RecyclerView) findView(R.id.rv_manager);
        // Grid of four columns, matching the four buttons that loadDefaultButtons adds.
        managerView.setLayoutManager(new GridLayoutManager(context, 4));
        newMsgView = (TextView) findView(R.id.tv_new_msg);
        newMsgView.setOnClickListener(this);
        // Must exist before loadDefaultButtons runs, because addItem appends to it.
        itemList = new ArrayList();
        adapter = new TreeRecyclerViewAdapter(context, TreeRecyclerViewType.SHOW_ALL);
        managerView.setAdapter(adapter);

        // Runs last so that the adapter is already created and set when setSourceData is called.
        loadDefaultButtons();

    }

    // Nothing clears itemList first, so calling this again would add the four entries a second
    // time.
    void loadDefaultButtons() {
        //添加新版快信
        addItem(R.string.item_send_kuaixin, R.drawable.bm_timeline_kuaixin);

        // 添加默认数据
        addItem(R.string.item_send_img, R.drawable.bm_timeline_picture);

        addItem(R.string.item_send_video, R.drawable.bm_timeline_video);

        addItem(R.string.item_send_msg, R.drawable.bm_timeline_text);

        // Called after every addItem so the adapter gets the complete list in insertion order.
        adapter.setSourceData(itemList);
    }

    // The label resource id is also the dispatch key: the listener switches on textRes, so a
    // button's action follows from which string it shows.
    private void addItem(final int textRes, int iconRes) {
        itemList.add(new ClassHeaderItem(getContext().getString(textRes), iconRes)
                .setItemType(1).setClickListener(new TreeItem.TreeItemClickListener() {
                    @Override
                    public void onItemClick() {
                        // Runs before every branch, including the default one, so even an
                        // unmatched label clears the media selection.
                        MediaSelection.clearSelected();
                        switch (textRes) {
                            case R.string.item_send_kuaixin:  // 发快信
                                sendKuaixin();
                                break;
                            case R.string.item_send_img:  // 图片
                                sendImage();
                                break;

                            case R.string.item_send_video:  //视频
                                sendVideo();
                                break;

                            case R.string.item_send_msg:  //文字
                                sendMessage();
                                break;

                            case R.string.good_habit: //习惯培养
                                openHabit();
                                break;

                            default:
                                break;
                        }
                    }
                }));
    }

    // 发快信
    private void sendKuaixin() {
        // The bean is built from five checkin fields. Kuaixin opens the media picker with the same
        // mode 0 and 50-item cap as sendImage, and passes the bean under KuaixinEditActivity's
        // extra key.
        KuaixinPublishBean kuaixinPublishBean = KuaixinPublishBean.build(checkinBean.kindergartenid,
                checkinBean.checkinid, checkinBean.classid, checkinBean.kindergartenname, checkinBean.classname);
        Context context = getContext();
        context.startActivity(new Intent(context, MediaSelectActivity.class)
                .putExtra("select_mode", 0)
                .putExtra("select_image_max", 50)
                .putExtra(KuaixinEditActivity.EXTRA_PUBLISHBEAN, kuaixinPublishBean));
    }

    // 发消息
    private void sendMessage() {
        // Text messages skip the media picker and open PublishInClassActivity directly with the
        // shared publish extras.
        Context context = getContext();
        Intent intent = new Intent();
        intent.putExtra("PUBLISH_TYPE", "TYPE_DONGTAI");
        intent.putExtra("checkin", checkinBean);
        intent.putExtra("INTENT_SELECT_PUBLISH", "INTENT_SELECT_PUBLISH");
        intent.setClass(context, PublishInClassActivity.class);
        context.startActivity(intent);
    }

    // 发视频
    private void sendVideo() {
        // Uses the same publish extras as sendImage, but with mode 1, a video-only flag and a cap
        // of one video.
        Context context = getContext();
        Intent intent = new Intent();
        intent.putExtra("PUBLISH_TYPE", "TYPE_DONGTAI");
        intent.putExtra("checkin", checkinBean);
        intent.putExtra("INTENT_SELECT_PUBLISH", "INTENT_SELECT_PUBLISH");
        intent.setClass(context, MediaSelectActivity.class);
        intent.putExtra("INTENT_SELECT_VIDEO_ONLY", "INTENT_SELECT_VIDEO_ONLY");
        intent.putExtra("select_mode", 1);
        intent.putExtra("select_video_max", 1);
        context.startActivity(intent);
    }

    // 发图片
    private void sendImage() {
        // Starts the media picker in mode 0 with up to 50 images, carrying the checkin bean and
        // publish type.
        Context context = getContext();
        Intent intent = new Intent();
        intent.putExtra("PUBLISH_TYPE", "TYPE_DONGTAI");
        intent.putExtra("checkin", checkinBean);
        intent.putExtra("INTENT_SELECT_PUBLISH", "INTENT_SELECT_PUBLISH");   // 选择照片时，是否发布动态
        intent.setClass(context, MediaSelectActivity.class);
        intent.putExtra("select_mode", 0);
        intent.putExtra("select_image_max", 50);
        context.startActivity(intent);
    }

    // 习惯培养
    private void openHabit() {
        Context context = getContext();
        ActivityNavigator.startIntent(context, new Intent(context, HabitBabySelectActivity.class));
    }

    @Override
    public void onClick(View view) {

        // The base class handles the click first. After that only tv_new_msg is handled here, and
        // other ids do nothing further.
        super.onClick(view);
        int id = view.getId();

        if (id == R.id.tv_new_msg) {

            // 查看班级消息列表
            Context context = getContext();
            Intent intent = new Intent(context, ClassMessageListAct.class);
            // Asks the message list to show unread class messages.
            intent.putExtra("SHOW_UNREAD_CLASS_MESSAGE", true);
            ActivityNavigator.startIntent(context, intent);

        }
    }


}
