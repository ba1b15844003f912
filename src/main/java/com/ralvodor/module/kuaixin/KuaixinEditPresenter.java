/*
 * Holds the kuaixin being edited as the adapter's data list of alternating add rows and content
 * rows, and makes each edit directly on that list before notifying the adapter with positions
 * shifted by one. The constructor reads the publish bean and the preselected images from the
 * intent, sets an upload watermark and calls start. start seeds the first add row, loads templates
 * and inserts the preselected images. selectedPosition records the last row acted on and anchors
 * later inserts, stages and edited text, and publish turns the uploaded rows into the publish
 * bean's JSON content and counts.
 */
package com.ralvodor.module.kuaixin;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.ralvodor.R;
import com.ralvodor.bean.Image;
import com.ralvodor.bean.KuaixinEditBean;
import com.ralvodor.bean.KuaixinPublishBean;
import com.ralvodor.http.EmptyHttpCallback;
import com.ralvodor.mediathum.MediaSelection;
import com.ralvodor.module.kuaixin.upload.ImageUploadManager;
import com.ralvodor.parseBean.KuaixinTemplateParseBean;
import com.ralvodor.sharelibrary.bean.KindergartenStyleBean;
import com.ralvodor.skinchange.SkinStyleManager;
import com.ralvodor.sharelibrary.helper.AnalyticsTracker;
import com.ralvodor.util.AppLog;
import com.ralvodor.util.CheckUtil;
import com.ralvodor.util.GsonUtil;
import com.ralvodor.util.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 快信Presenter
 */

public class KuaixinEditPresenter implements KuaixinEditContract.Presenter {

    private final KuaixinRequest request;
    private final KuaixinEditContract.View view;
    private KuaixinTemplateParseBean template;
    private KuaixinPublishBean publishBean;
    private KuaixinEditAdapter adapter;
    private ArrayList<Image> selectedImages;
    /**
     * Index of the last row acted on, or -1 before any. It stays set even after that row is
     * deselected, because inserts and text results still use it.
     */
    private int selectedPosition = -1;

    static final int REQUEST_IMAGES = 100;
    static final int REQUEST_VIDEOS = 101;
    static final int REQUEST_EDIT_TEXT = 102;
    static final String EXTRA_CONTENT = "content";

    public KuaixinEditPresenter(KuaixinEditContract.View view, Intent args) {
        this.view = view;
        this.request = new KuaixinRequest();
        // 发布kuaixin bean
        this.publishBean = (KuaixinPublishBean) args.getSerializableExtra(KuaixinEditActivity.EXTRA_PUBLISHBEAN);
        this.adapter = view.getAdapter();
        // Hands this presenter to the adapter, and the holders take it from there in init.
        this.adapter.setArgs(this);
        this.selectedImages = (ArrayList<Image>) args.getSerializableExtra("selectImages");

        if (publishBean != null){
            // Looks up the style by kindergarten id (0 when kid doesn't parse) and gives its logo
            // bitmap and the kindergarten name to the upload manager as a watermark.
            KindergartenStyleBean kindergartenStyleBean = SkinStyleManager.getKindergartenStyle(view.getContext(), StringUtils.parseIntOrDefault(publishBean.kid, 0));
            if (kindergartenStyleBean != null){
                Bitmap bitmap = BitmapFactory.decodeFile(kindergartenStyleBean.timelineBrandLogoLocalPath);
                ImageUploadManager.getInstance().setWatermark(bitmap,publishBean.kindergartenName);
            }
        }
        start();
    }

    /**
     * Expects publishBean to be set, since it reads publishBean.kid. The first add row goes in
     * before the request, and the preselected images are added while the request is still pending;
     * they are appended at the end because nothing is selected yet.
     */
    @Override
    public void start() {
        // 添加新分区
        adapter.getData().add(KuaixinEditBean.build(0, ""));
        adapter.notifyDataSetChanged();
        // 加载模板
        request.fetchTemplates(adapter.getContext(), publishBean.kid, new EmptyHttpCallback() {
            @Override
            public void onSuccess(int requestCode, String resultString) {
                template = GsonUtil.fromJson(resultString, KuaixinTemplateParseBean.class);
                // Only the first template is shown. If parsing yields null, template stays null,
                // and later stage lists are null too.
                if (template != null && !CheckUtil.isCollectionEmpty(template.templates)) {
                    KuaixinTemplateParseBean.TemplatesBean tb = template.templates.get(0);
                    view.showTemplate(tb);
                }
            }
        });

        // 添加选择的图文
        addImages(selectedImages);
    }

    @Override
    public void publish() {
        // Runs only when the upload manager reports empty; otherwise the view is told the images
        // aren't ready. Rows are then read in list order.
        if (ImageUploadManager.getInstance().isEmpty()) {
            List<KuaixinEditBean> items = adapter.getData();
            List<KuaixinEditBean.ItemBean> parts = new ArrayList<>();

            int countImage = 0;
            int countVideo = 0;

            publishBean.kuaixinImage = null;
            publishBean.cover = "";
            publishBean.coverPicSize = "";

            for (KuaixinEditBean item : items) {
                if (item == null) {
                    continue;
                }
                // A media row counts only if the upload manager holds an uploaded image for its
                // path; rows without one are skipped without a log.
                if (!TextUtils.isEmpty(item.filePath)) {

                    Image image = ImageUploadManager.getInstance().getUploadedImage(item.filePath);
                    if (image != null) {
                        KuaixinEditBean.ItemBean part = item.getItemBean(image);
                        parts.add(part);

                        // kuaixinImage takes the first media row of either kind, while cover and
                        // its size come from the first image only. For rows video, image 800x600,
                        // image, kuaixinImage is the video src, cover is the first image's src
                        // with coverPicSize 800x600, and the counts are 2 images and 1 video.
                        if (image.isVideo) {
                            if (TextUtils.isEmpty(publishBean.kuaixinImage)) {
                                publishBean.kuaixinImage = part.src;
                            }
                            countVideo += 1;
                        } else {
                            countImage += 1;

                            if (TextUtils.isEmpty(publishBean.kuaixinImage)) {
                                publishBean.kuaixinImage = part.src;
                            }

                            if (TextUtils.isEmpty(publishBean.cover)) {
                                publishBean.cover = part.src;
                                publishBean.coverPicSize = String.format("%sx%s", part.width, part.height);
                            }
                        }
                    }
                } else if (!TextUtils.isEmpty(item.src)) {
                    KuaixinEditBean.ItemBean part = new KuaixinEditBean.ItemBean();
                    part.src = item.src;
                    part.type = "title";
                    parts.add(part);
                } else {
                    AppLog.logError("上传失败的文件：" + item);
                }
            }

            publishBean.imageCount = countImage;
            publishBean.videoCount = countVideo;
            publishBean.content = GsonUtil.toJson(parts);

            // Publishing needs at least one uploaded image or video; title parts alone are not
            // enough.
            if (countImage == 0 && countVideo == 0) {
                view.showMessage(R.string.kuaixin_edit_confirm_delete_last);
            } else {
                view.openPublish(template, publishBean);
            }
        } else {
            view.showImageNotReady();
        }
    }

    @Override
    public void onAddClick(final int position) {
        Context context = view.getAdapter().getContext();
        AnalyticsTracker.trackEvent(context, context.getString(R.string.event_kinder_article_add));
        selectPosition(position, true);
    }

    /**
     * Clears the old selection first, so at most one add panel is open at a time, then marks the
     * new row. With one item or fewer, a full refresh is used instead of a single item change.
     */
    private void selectPosition(int position, boolean selected) {
        // 清除之前已经选择项的状态
        if (selectedPosition != -1) {
            KuaixinEditBean selectedItem = adapter.getItem(selectedPosition);
            if (selectedItem != null) {
                selectedItem.isSelected = false;
                notifyItemChanged(selectedPosition, selectedItem);
            }
        }
        KuaixinEditBean item = adapter.getItem(position);
        if (item != null) {
            item.isSelected = selected;
            if (adapter.getDataCount() <= 1) {
                adapter.notifyDataSetChanged();
            } else {
                notifyItemChanged(position, item);
            }
        }
        selectedPosition = position;
    }

    @Override
    public void onActivityClick(int position) {
        Context context = view.getAdapter().getContext();
        AnalyticsTracker.trackEvent(context, context.getString(R.string.event_kinder_article_add_exercise));
        selectPosition(position, false);
        view.showStages(template != null ? template.stages : null);
    }

    @Override
    public void onImageClick(int position) {
        Context context = view.getAdapter().getContext();
        AnalyticsTracker.trackEvent(context, context.getString(R.string.event_kinder_article_add_photo));
        selectPosition(position, false);
        MediaSelection.clearSelected();
        view.openImagePicker();
    }

    @Override
    public void onVideoClick(int position) {
        Context context = view.getAdapter().getContext();
        AnalyticsTracker.trackEvent(context, context.getString(R.string.event_kinder_article_add_video));
        selectPosition(position, false);
        MediaSelection.clearSelected();
        view.openVideoPicker();
    }

    @Override
    public void onTextEdit(int position) {
        // Selecting the row first is what makes the REQUEST_EDIT_TEXT result land on it.
        this.selectPosition(position, false);
        KuaixinEditBean item = adapter.getItem(position);
        view.showTextEdit(item.content);
    }

    @Override
    public void onMoveUp(int position) {
        Context context = view.getAdapter().getContext();
        AnalyticsTracker.trackEvent(context, context.getString(R.string.event_kinder_article_site));
        this.selectPosition(position, false);
        List<KuaixinEditBean> items = adapter.getData();
        // Analytics and selection still happen when the move is refused. A content row jumps over
        // one add row, so the swap spans two indexes and needs two adapter moves. For position 3
        // in [A0, C1, A2, C3, A4], moving 3 to 1 gives [A0, C3, C1, A2, A4], then moving 2 to 3
        // gives [A0, C3, A2, C1, A4], which matches the swapped list.
        if (position - 2 < 0) {
            return;
        }
        Collections.swap(items, position - 2, position);
        notifyItemMoved(position - 2, position);
        notifyItemMoved(position, position - 1);
    }

    @Override
    public void onMoveDown(int position) {
        Context context = view.getAdapter().getContext();
        AnalyticsTracker.trackEvent(context, context.getString(R.string.event_kinder_article_site));
        this.selectPosition(position, false);
        List<KuaixinEditBean> items = adapter.getData();
        // Mirror of onMoveUp: for position 1, index 1 moves to 3 and then index 2 moves to 1,
        // leaving the two content rows swapped.
        if (position + 2 >= items.size()) {
            return;
        }
        Collections.swap(items, position + 2, position);
        notifyItemMoved(position + 2, position);
        notifyItemMoved(position, position + 1);
    }

    @Override
    public void onDelete(int position) {
        Context context = view.getAdapter().getContext();
        AnalyticsTracker.trackEvent(context, context.getString(R.string.event_kinder_article_delete));
        List<KuaixinEditBean> items = adapter.getData();

        // 删除当前位置和下一项
        int deleted = 1;
        // The following row is removed first so that position still points at the content row.
        if (position < items.size() - 1) {
            items.remove(position + 1);
            deleted++;
        }
        items.remove(position);
        notifyItemsRemoved(position, deleted);
        //删除后，刷新未删除的最后一个model
        int j = Math.min(position,items.size() - 2);
        KuaixinEditBean item = adapter.getItem(position);
        notifyItemChanged(j, item);
    }

    /**
     * Parameters are destination then source; both shift by one into adapter positions.
     */
    private void notifyItemMoved(int to, int from) {
        adapter.notifyItemMoved(from + 1, to + 1);
    }

    private void notifyItemChanged(int position, KuaixinEditBean item) {
        adapter.notifyItemChanged(position + 1, item);
    }

    private void notifyItemsRemoved(int position, int count) {
        adapter.notifyItemRangeRemoved(position + 1, count);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (data == null) {
            return;
        }
        if (requestCode == REQUEST_VIDEOS || requestCode == REQUEST_IMAGES) {
            ArrayList<Image> images = (ArrayList<Image>) data.getSerializableExtra("selectImages");
            this.addImages(images);
        } else if (requestCode == REQUEST_EDIT_TEXT) {
            String content = data.getStringExtra(EXTRA_CONTENT);
            KuaixinEditBean item = adapter.getItem(selectedPosition);
            if (item != null) {
                item.content = content;
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void addStage(KuaixinTemplateParseBean.StagesBean item) {
        List<KuaixinEditBean> items = adapter.getData();
        // Both inserts use the same index, so the template row ends up first with a fresh add row
        // after it, directly behind the selected row.
        items.add(selectedPosition + 1, KuaixinEditBean.build(0, ""));
        items.add(selectedPosition + 1, KuaixinEditBean.build(3, item.icon));
        adapter.notifyDataSetChanged();
    }

    @Override
    public void addImages(List<Image> images) {

        if (images == null || images.isEmpty()) {
            return;
        }

        // Images go directly after the selected row, or at the end when nothing has been selected.
        int startPosition = selectedPosition;
        if (startPosition == -1) {
            startPosition = adapter.getDataCount(); // 添加到最后
        } else {
            startPosition++; // 添加在之后
        }

        List<KuaixinEditBean> items = adapter.getData();
        for (int i = 0; i < images.size(); i++) {
            Image image = images.get(i);
            // Clamps the index so that a selection past the end still appends.
            if (startPosition > items.size()) {
                startPosition = items.size();
            }
            // Adding the add row and then the media row at the same index leaves the pair as media
            // then add; for two images added to [A0], this yields [A0, C1, A2, C3, A4].
            items.add(startPosition, KuaixinEditBean.build(0, ""));
            items.add(startPosition, KuaixinEditBean.build(image.isVideo ? 2 : 1, image.path));
            startPosition += 2;
        }

        adapter.notifyDataSetChanged();
        // 添加文件到上传队列
        ImageUploadManager.getInstance().addImages(images);
    }

    @Override
    public void onClose() {
        view.closeView();
    }
}
