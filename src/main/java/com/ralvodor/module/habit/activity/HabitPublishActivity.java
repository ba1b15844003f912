/*
 * Lets the user write a check-in note for a habit task, attach images and publish it, optionally
 * also to a community plate. Intent extras supply the ids and the hint text. Images come either
 * from an initial "image" file path or from the media selector and preview screens, which both
 * return through onActivityResult with request code 888 and replace the current selection. The
 * images list and the grid adapter are kept in step, with the adapter holding a null entry ahead
 * of the images. On publish, a post without images goes straight to the timeline API, while a post
 * with images is handed to PublishService and the screen closes at once.
 */
package com.ralvodor.module.habit.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.ralvodor.R;
import com.ralvodor.activity.FrameBaseActivity;
import com.ralvodor.adapter.GridImageAdapter;
import com.ralvodor.base.CommonViewHolder;
import com.ralvodor.bean.ChatdetailPublish;
import com.ralvodor.bean.Image;
import com.ralvodor.event.TimelinePublishedEvent;
import com.ralvodor.event.EventBusHelper;
import com.ralvodor.http.ApiClient;
import com.ralvodor.http.EmptyHttpCallback;
import com.ralvodor.http.HttpErrorHandler;
import com.ralvodor.http.RequestParam;
import com.ralvodor.mediathum.MediaSelectActivity;
import com.ralvodor.mediathum.MediaSelectImageActivity;
import com.ralvodor.mediathum.MediaSelection;
import com.ralvodor.parseBean.RewardOpenAppParseBean;
import com.ralvodor.permission.PermissionCallback;
import com.ralvodor.permission.PermissionManager;
import com.ralvodor.publish.PublishService;
import com.ralvodor.util.AppLog;
import com.ralvodor.sharelibrary.helper.AnalyticsTracker;
import com.ralvodor.util.CheckUtil;
import com.ralvodor.util.PublicUtils;
import com.ralvodor.util.GsonUtil;
import com.ralvodor.util.ToastUtils;
import com.ralvodor.dialog.DialogHelper;

import java.io.File;
import java.util.ArrayList;

public class HabitPublishActivity extends FrameBaseActivity {

    /**
     * Wraps the inflated layout and is used for every view lookup, text, visibility and click
     * binding on it.
     */
    private CommonViewHolder binding;
    private GridImageAdapter adapter;
    private String checkinId;
    private String taskName;
    private String babyName;
    /**
     * plateId and communityTag are sent only while isSelected is true.
     */
    private String plateId;
    private String communityTag;
    private EditText contentEdit;
    // 默认是选中同步到社区
    private boolean isSelected = true;
    /**
     * Starts true and is re-read only on API 23 and above in onClick, so on older versions the
     * image tiles open without a permission prompt.
     */
    private boolean hasStoragePermission = true;
    /**
     * The images to publish, without the null entry the adapter holds; publishHabit uses its
     * emptiness to choose the upload path.
     */
    private ArrayList<Image> images = new ArrayList<>();

    @Override
    protected void loadLayout() {
        binding = CommonViewHolder.getHolder(getLayoutInflater().inflate(R.layout.habit_publish_activity, null, false));
        setContentView(binding.getItemView());
    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void findViewById() {
        // The sync icon's first state comes from isSelected, which is true by default.
        binding.setVisible(R.id.navi_bar_leftbtn, true)
                .setOnClickListener(R.id.navi_bar_leftbtn, this)
                .setText(R.id.btn_commit, getString(R.string.publish))
                .setVisible(R.id.btn_commit, true)
                .setOnClickListener(R.id.btn_commit, this)
                .setImageRes(R.id.img_icon, isSelected ? R.drawable.icon_publish_select : R.drawable.icon_publish_normal)
                .setOnClickListener(R.id.tv_habit, this)
                .setOnClickListener(R.id.img_icon, this);
        // Kept as a field because processBiz, publishHabit and onDestroy read it; processBiz calls
        // setHint on it, so it must be set here first.
        contentEdit = (EditText) binding.getView(R.id.edit_content);
    }

    @Override
    protected void processBiz() {
        checkinId = getIntent().getStringExtra("checkinid");
        babyName = getIntent().getStringExtra("BABY_NAME");
        taskName = getIntent().getStringExtra("HABIT_TASK_NAME");
        plateId = getIntent().getStringExtra("plate_id");
        communityTag = getIntent().getStringExtra("COMMUNITY");
        // The hint is formatted with the baby name and task name; publishHabit sends the same
        // formatted text when the note is left empty.
        contentEdit.setHint(getString(R.string.habit_publish_hint, babyName, taskName));
        GridView gvMedia = (GridView) binding.getView(R.id.gv_media);
        adapter = new GridImageAdapter(this, this, gvMedia);
        // The null entry goes first, so the adapter order is null, then images; onActivityResult
        // rebuilds it in the same order.
        adapter.add(null);
        // Resets the shared selection that openImagePreview later reads, so images from an earlier
        // screen do not carry over.
        MediaSelection.clearSelected();
        String tmpFileName = getIntent().getStringExtra("image");
        // Seeds the selection only when the path is non-empty and the file exists; the image goes
        // into MediaSelection, images and the adapter so all three match.
        if (!TextUtils.isEmpty(tmpFileName) && new File(tmpFileName).exists()) {
            Image image = new Image(tmpFileName);
            MediaSelection.addImage(image);
            images.add(image);
            adapter.add(image);
        }
        gvMedia.setAdapter(adapter);
    }

    @Override
    public void refresh(Object... params) {

    }

    @Override
    public void onClick(View view) {
        // Rapid repeated taps are dropped before any permission check or action.
        if (CheckUtil.isRapidClick()) {
            return;
        }
        // Runtime permissions exist only from Android 6.0, so the permission state is refreshed on
        // each click there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            hasStoragePermission = PermissionManager
                    .getInstance()
                    .hasPermission(HabitPublishActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        switch (view.getId()) {
            case R.id.navi_bar_leftbtn:
                finish();
                break;
            case R.id.tv_habit:
            case R.id.img_icon:
                // 选中同步到社区
                isSelected = !isSelected;
                // Only the icon and the flag change here; the choice takes effect when
                // publishHabit adds or leaves out plateid and tag.
                binding.setImageRes(R.id.img_icon, isSelected ? R.drawable.icon_publish_select : R.drawable.icon_publish_normal);
                AnalyticsTracker.getInstance().trackEvent(HabitPublishActivity.this, getString(R.string.event_habit_share_community));
                break;
            case R.id.btn_commit:
                publishHabit();
                AnalyticsTracker.getInstance().trackEvent(HabitPublishActivity.this, getString(R.string.event_habit_share_send));
                break;
            // Without storage permission, a dialog offers to request it and then continue to the
            // selector.
            case R.id.rel_item:
                if (hasStoragePermission) {
                    openMediaSelector();
                } else {
                        DialogHelper
                                    .showDialog(this, "提示", "上传图片需要读取存储卡的权限",
                                                "取消", "授权", null, v -> grantAndSelectImages(v), false, true,
                                                true);
                }
                break;
            case R.id.rel_item1:
                if (hasStoragePermission) {
                    // The clicked view's tag is read as an int position and passed to the preview.
                    openImagePreview((int)view.getTag());
                } else {
                    DialogHelper.showDialog(this,
                            "提示",
                            "上传图片需要读取存储卡的权限",
                            "取消",
                            "授权",
                            null,
                            v -> grantAndPreviewImage(view, v),
                            false,
                            true,
                            true);
                }
                break;
        }
    }

    private void grantAndSelectImages(View view) {
        // Action 0 selects the selector branch in requestWriteStorage; -1 goes unused there
        // because no image is previewed.
        requestWriteStorage(0, -1);
    }

    private void grantAndPreviewImage(View view, View v) {
        // Action 1 opens the preview at the clicked tile's tag position once the permission is
        // granted.
        requestWriteStorage(1, (int) view.getTag());
    }

    @Override
    protected void onDestroy() {
        PublicUtils.hideKeyboard(HabitPublishActivity.this, contentEdit);
        String content = contentEdit.getText().toString();
        // Tracks an editor event only when the field holds text other than the hint string.
        if (!TextUtils.isEmpty(content) && !content.equals(getString(R.string.habit_publish_hint))) {
            AnalyticsTracker.getInstance().trackEvent(this, getString(R.string.event_habit_share_editor));
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The media selector and the image preview both start with 888, so either result replaces
        // the selection here.
        if (requestCode == 888) {
            if (data != null) {
                ArrayList<Image> selectImages = (ArrayList<Image>) data.getSerializableExtra("selectImages");
                if (selectImages != null) {
                    // The returned list replaces the current one instead of being appended to it;
                    // null data or a missing extra leaves everything unchanged.
                    images.clear();
                    images.addAll(selectImages);
                    // Change notifications are paused so that clear and the two adds redraw the
                    // grid once, at notifyDataSetChanged.
                    adapter.setNotifyOnChange(false);
                    adapter.clear();
                    adapter.add(null);
                    adapter.addAll(selectImages);
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    private void publishHabit() {
        // The button is disabled for 3000 ms to block double submits; the posted runnable
        // re-enables it whether or not the request has finished.
        binding.setEnabled(R.id.btn_commit, false);
        contentEdit.postDelayed(new Runnable() {
            @Override
            public void run() {
                binding.setEnabled(R.id.btn_commit, true);
            }
        }, 3000);
        String content = contentEdit.getText().toString();
        // An empty note is replaced by the formatted hint, so the content sent is never empty.
        if (TextUtils.isEmpty(content)) {
            content = getString(R.string.habit_publish_hint, babyName, taskName);
        }
        if (images.isEmpty()) {
            RequestParam param = new RequestParam();
            // Current time in milliseconds, sent as a decimal string.
            param.addParam("timecamp", System.currentTimeMillis() + "");
            param.addParam("style", "1");
            param.addParam("type", "1");
            param.addParam("content", content);
            param.addParam("checkinid", checkinId);
            // Community fields are added only when sync is on; otherwise they are left out of the
            // request.
            if (isSelected) {
                param.addParam("plateid", plateId);
                param.addParam("tag", communityTag);
            }
            ApiClient.getInstance().getApi3(R.string.parent_timeline_add, param, new EmptyHttpCallback() {
                @Override
                public void onSuccess(int status, String response) {
                    RewardOpenAppParseBean parseBean = GsonUtil.fromJson(response, RewardOpenAppParseBean.class);
                    // A parse failure or a non-zero errcode shows the error and keeps the screen
                    // open, so the user can tap publish again.
                    if (parseBean == null || parseBean.errcode != 0) {
                        HttpErrorHandler.showBeanError(HabitPublishActivity.this, parseBean);
                        return;
                    }
                    // A non-empty delta is shown in the reward message instead of the plain
                    // success text.
                    if (TextUtils.isEmpty(parseBean.delta)) {
                        ToastUtils.showBottomToastRes(R.string.publish_success);
                    } else {
                        ToastUtils.showBottomToast(getString(R.string.mybeimiao_tasklogs_reward_add,
                                parseBean.delta));
                    }
                    // Listeners for TimelinePublishedEvent are notified before this screen closes.
                    EventBusHelper.post(new TimelinePublishedEvent());
                    finish();
                }
            });
        } else {
            // With images, the upload is left to PublishService: the activity fills a
            // ChatdetailPublish with the same content, check-in id and optional community fields,
            // then closes without waiting for a result.
            ChatdetailPublish publish = new ChatdetailPublish();
            publish.images = images;
            publish.publishtype = "1";
            publish.pContent = content;
            publish.pCheckinid = checkinId;
            publish.pTempTimeid = System.currentTimeMillis();
            if (isSelected) {
                publish.plate_id = plateId;
                publish.community_tag = communityTag;
            }
            Intent intent = new Intent(HabitPublishActivity.this, PublishService.class);
            intent.putExtra("chatdetailPublish", publish);
            startService(intent);
            finish();
        }
    }

    private void openMediaSelector() {
        // Opens the selector with a limit of 50 images; the chosen list comes back to
        // onActivityResult under 888.
        Intent intent = new Intent();
        intent.setClass(HabitPublishActivity.this, MediaSelectActivity.class);
        intent.putExtra("select_image_max", 50);
        intent.putExtra("select_mode", 0);
        startActivityForResult(intent, 888);
    }

    private void openImagePreview(int currentPostion) {
        // The preview receives the list from MediaSelection and the position to start at.
        Intent intent = new Intent(HabitPublishActivity.this, MediaSelectImageActivity.class);
        intent.putExtra("selectImages", MediaSelection.getSelectedImages());
        intent.putExtra("position", currentPostion);
        intent.putExtra("SELECT_IMAGES_PRIVEW_MODE", 1);
        startActivityForResult(intent, 888);
    }

    /**
     * 请求存储权限
     *
     * @param doAction    operation Type
     * @param adapterPost image position
     */
    private void requestWriteStorage(final int doAction, final int adapterPost) {
        final String perms[] = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        PermissionManager.getInstance().requestPermissions(HabitPublishActivity.this, perms, new PermissionCallback() {
            @Override
            public void onGranted() {
                // doAction 1 previews the image at adapterPost; any other value opens the
                // selector.
                switch (doAction) {
                    // 预览
                    case 1:
                        openImagePreview(adapterPost);
                        break;
                    // 选择
                    default:
                        openMediaSelector();
                        break;
                }
            }

            @Override
            public void onDenied(String permission) {
                // A denial is only logged; nothing opens, and the user can tap the tile again to
                // get the dialog.
                AppLog.logInfo("reqPer onDenied, " + permission);
            }
        });
    }

}
