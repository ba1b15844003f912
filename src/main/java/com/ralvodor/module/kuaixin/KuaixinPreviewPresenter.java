/*
 * Backs the preview screen that follows the editor. It reads the template and publish beans from
 * intent extras, fills the template list, tracks the selected template and builds the JSON the
 * preview page renders. Publishing captures the clicked view, writes it to a JPEG on a
 * single-thread executor, then sends publishBean with that picture through KuaixinRequest. Success
 * or failure is reported back to the view. The publishing flag blocks repeated publish clicks
 * until a callback clears it.
 */
package com.ralvodor.module.kuaixin;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;

import com.ralvodor.R;
import com.ralvodor.bean.KuaixinPublishBean;
import com.ralvodor.chat2.ImageFileSaver;
import com.ralvodor.http.EmptyHttpCallback;
import com.ralvodor.http.HttpCallback;
import com.ralvodor.parseBean.KuaixinPreviewBean;
import com.ralvodor.parseBean.KuaixinPublishParseBean;
import com.ralvodor.parseBean.KuaixinTemplateParseBean;
import com.ralvodor.sharelibrary.helper.AnalyticsTracker;
import com.ralvodor.util.CheckUtil;
import com.ralvodor.util.GsonUtil;
import com.ralvodor.util.StorageUtils;
import com.ralvodor.util.TimestampFormat;

import java.io.File;
import java.util.Date;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import prefs.LocalPrefs;

public class KuaixinPreviewPresenter implements KuaixinPreviewContract.EditPresenter {

    private KuaixinTemplateParseBean.TemplatesBean selectedTemplate;
    private final KuaixinPreviewContract.EditView view;
    private final TemplateAdapter templateAdapter;
    private KuaixinTemplateParseBean templateData;
    private KuaixinPublishBean publishBean;
    private String sharePicPath;
    private KuaixinRequest publisher;
    /**
     * A single thread, so share-picture tasks run one at a time in submission order.
     */
    private Executor executor = Executors.newSingleThreadExecutor();
    /**
     * True from a publish click until a success with a timeline id or onPublishFailed clears it.
     */
    private boolean publishing;
    /**
     * Success needs a JSON body with a non-empty timelineId. An unparsable body or a missing id is
     * treated as a failure.
     */
    private HttpCallback publishCallback = new EmptyHttpCallback() {

        @Override
        public void onSuccess(int position, String value) {

            KuaixinPublishParseBean parse = GsonUtil.fromJson(value, KuaixinPublishParseBean.class);
            if (parse != null && !TextUtils.isEmpty(parse.timelineId)) {
                publishBean.timelineId = parse.timelineId;
                publishing = false;
                view.showPublishSuccess(publishBean, parse.delta);
            } else {
                onPublishFailed();
            }
        }

        @Override
        public void onFailure(int position, Throwable error) {
            onPublishFailed();
        }
    };


    /**
     * Extras come from KuaixinEditView.openPublish. start runs immediately, so the view must
     * already return its adapter and the publish bean extra must be present.
     */
    public KuaixinPreviewPresenter(KuaixinPreviewContract.EditView view, Intent params) {
        this.view = view;
        publisher = new KuaixinRequest();
        templateAdapter = view.getAdapter();
        templateData = (KuaixinTemplateParseBean) params.getSerializableExtra("KuaixinTemplateParseBean");
        publishBean = (KuaixinPublishBean) params.getSerializableExtra("KuaixinPublishBean");
        start();
    }

    @Override
    public void start() {
        view.setShareData(publishBean);
        KuaixinTemplateParseBean bean = templateData;
        if (bean != null) {
            view.loadUrl(bean.previewUrl);
            if (!CheckUtil.isCollectionEmpty(bean.templates)) {
                templateAdapter.getData().addAll(bean.templates);
            }
        }
        // Restores the template position saved in publishBean, which also sends the scene
        // analytics event.
        onTemplateSelected(publishBean.selectTemplatePos);
    }

    @Override
    public void onSelectModeToggled() {
        view.changeSelectMode();
    }

    @Override
    public void onPreviousClicked() {
        view.showPrevious();
    }

    @Override
    public void onPublishClicked(View view) {
        // Ignored while a publish is in flight, before any template is selected, or when there is
        // no publish bean.
        if (selectedTemplate != null && !publishing && publishBean != null) {

            Context context = view.getContext();
            AnalyticsTracker.trackEvent(context, publishBean.isGroup()
                    ? context.getString(R.string.event_group_send_next_article_send)
                    : context.getString(R.string.event_kinder_article_send));

            this.view.showPublishing();
            publishing = true;
            publishBean.templateId = selectedTemplate.templateId;
            new SharePicTask(view).executeOnExecutor(executor);
        }
    }

    private class SharePicTask extends AsyncTask<Object, Object, File> {
        private Bitmap shareBitmap;
        private final View view;

        public SharePicTask(View view) {
            this.view = view;
        }

        @Override
        protected void onPreExecute() {
            // Runs on the UI thread, where the view can be drawn into a bitmap; only the JPEG
            // write runs in the background.
            shareBitmap = ImageFileSaver.captureView(view);
        }

        @Override
        protected File doInBackground(Object... params) {
            return createSharePicture(params);
        }

        @Override
        protected void onPostExecute(File sharePic) {
            publishWithPicture(sharePic);
        }

        protected File createSharePicture(Object... params) {
            if (shareBitmap != null) {
                // The path is the SharePic app subdirectory plus a timestamp and .jpg, and it is
                // kept in sharePicPath.
                sharePicPath = StorageUtils.getAppSubDir("SharePic") + "/" + TimestampFormat.timestampFormat.format(new Date()) + ".jpg";
                return ImageFileSaver.saveJpeg(sharePicPath, shareBitmap, true);
            }
            return null;
        }

        protected void publishWithPicture(File sharePic) {
            // No bitmap or no written file ends the publish as failed, which clears the publishing
            // flag.
            if (sharePic != null && sharePic.exists()) {
                publishBean.sharePath = sharePic.getAbsolutePath();
                publisher.publish(publishBean, publishCallback);
            } else {
                onPublishFailed();
            }
        }
    }

    @Override
    public void onTemplateSelected(int position) {
        KuaixinTemplateParseBean bean = templateData;
        if (bean != null && !CheckUtil.isCollectionEmpty(bean.templates)) {
            // position must be a valid index into templates. When there is no template data or the
            // list is empty, only the position is recorded.
            selectedTemplate = bean.templates.get(position);
            selectedTemplate.isSelect = true;
            publishBean.templateId = selectedTemplate.templateId;
        }
        publishBean.selectTemplatePos = position;
        view.showSelectTemplate(position);

        Context context = templateAdapter.getContext();
        AnalyticsTracker.trackEvent(context, context.getString(R.string.event_kinder_article_scene));
    }

    @Override
    public String buildPreviewJson() {
        KuaixinPreviewBean preview = new KuaixinPreviewBean();
        if (publishBean != null) {
            // Milliseconds divided by 1000 gives whole seconds; for example, 1234567 ms becomes
            // 1234.
            preview.createdatetime = System.currentTimeMillis() / 1000;
            preview.contents = publishBean.content;
            preview.title = publishBean.title;
            // Nick and photo come from local preferences and default to empty strings.
            preview.nick = LocalPrefs.getString("userName", "");
            preview.photo = LocalPrefs.getString("photo", "");
            preview.imageCount = publishBean.imageCount;
            preview.videoCount = publishBean.videoCount;
            preview.className = publishBean.kindergartenName;
            preview.template = selectedTemplate;
        }
        // Without a publish bean, an empty preview object is serialized.
        return GsonUtil.toJson(preview);
    }

    private void onPublishFailed() {
        publishing = false;
        view.showPublishFail();
    }

}
