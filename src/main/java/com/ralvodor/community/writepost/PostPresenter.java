/*
 * Drives the write-post screen. submitPost checks the network and validates the title and
 * rich-text list, then queues the list's images and videos on a per-presenter upload queue. On the
 * batch result it writes each uploaded URL and media detail back into the matching bean,
 * serializes the list to JSON and sends it with the plate id and the view's action. The queue is
 * fetched and started in the constructor, also takes paths from the insert callbacks, and is reset
 * by destroy. Every path that ends a submit attempt dismisses the progress shown at its start.
 */
package com.ralvodor.community.writepost;

import android.content.Context;
import android.text.TextUtils;

import com.ralvodor.community.R;
import com.ralvodor.http.EmptyHttpCallback;
import com.ralvodor.sharelibrary.base.EmptyResultCallback;
import com.ralvodor.sharelibrary.bean.community.RichTextBean;
import com.ralvodor.upload.general.UploadBean;
import com.ralvodor.upload.general.UploadManager;
import com.ralvodor.upload.general.UploadQueue;
import com.ralvodor.util.GsonUtil;
import com.easemob.util.NetUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class PostPresenter implements WritePostContract.WritePostPresenter {
    private Context context;
    WritePostContract.WritePostView view;
    WritePostContract.PostSender model;
    private UploadQueue uploadQueue;
    private String plateId;

    PostPresenter(Context context, WritePostContract.WritePostView view) {
        this.context = context;
        this.view = view;
        this.model = new HttpPostSender();
        // The shared UploadManager is keyed by this presenter's hashCode. start() is called here,
        // before any path has been added.
        uploadQueue = UploadManager.getInstance().getQueue(hashCode());
        uploadQueue.start();
    }

    @Override
    public void submitPost(final String title, final List<RichTextBean> list) {
        view.showProgress();

        //没有网络
        if(!NetUtils.hasNetwork(context)){
            view.dismissProgress();
            view.showBeiliaoToast(R.string.bm_community_write_post_send_failed_no_network);
            return;
        }

        //非法数据
        if (!validate(title, list)) {
            view.dismissProgress();
            return;
        }

        // The callback keeps the same list object, so getBeans() below returns list itself, and
        // the attach steps edit the very beans that get serialized.
        UploadCallback callback = new UploadCallback(list) {
            @Override
            public void onSuccess(List<UploadBean> uploads) {

                List<RichTextBean> beans = getBeans();
                if (beans == null) {
                    view.showBeiliaoToast(R.string.bm_community_write_post_error_content_unknown);
                    view.dismissProgress();
                    return;
                }

                // This must run before toJson, because it fills url and the media fields on the
                // beans in place, and the JSON is the rich text passed to model.send.
                attachUploads(list, uploads);

                String richText = GsonUtil.toJson(beans);

                int action = view.getSendPostAction();

                model.send(action, getPlateId(), title, richText, new EmptyHttpCallback() {
                    @Override
                    public void onSuccess(int code, String msg) {
                        view.dismissProgress();
                        view.showBeiliaoToast(R.string.bm_community_write_post_send_ok);
                        view.finishView();
                    }

                    @Override
                    public void onFailure(int code, Throwable e) {
                        view.dismissProgress();
                        view.showBeiliaoToast(R.string.bm_community_write_post_send_failed);
                    }
                });
            }

            // Pairs the list's images and videos, in list order, with the uploads by index. It
            // stops when the uploads run out, leaving the remaining media without URLs, and falls
            // back to a search by path when a pair's paths differ. Example: media [A, B] with
            // uploads [B, A] mismatch at index 0, so A is matched to upload 1 by path, and B
            // likewise to upload 0.
            private void attachUploads(List<RichTextBean> localBeans, List<UploadBean> uploadedBeans) {
                if (localBeans == null || uploadedBeans == null) {
                    return;
                }

                //第一步：本地图片和视频
                List<RichTextBean> sourceBeans = new ArrayList<>();
                for (RichTextBean item : localBeans) {
                    if (item.isImage() || item.isVideo()) {
                        sourceBeans.add(item);
                    }
                }

                int sourceCount = sourceBeans.size();
                int uploadedCount = uploadedBeans.size();

                //遍历本地图片和视频
                for (int i = 0; i < sourceCount; i++) {

                    //出错了
                    if (i >= uploadedCount) {
                        break;
                    }

                    RichTextBean sourceBean = sourceBeans.get(i);
                    if (sourceBean.isText()) {
                        continue;
                    }

                    UploadBean uploadedBean = uploadedBeans.get(i);

                    // TextUtils.equals treats two null paths as equal, so a null originalPath
                    // still pairs by index.
                    if (!TextUtils.equals(sourceBean.originalPath, uploadedBean.originalPath)) {
                        //上传结果的位置不对应 -> 再次查找一遍
                        attachUploadByPath(sourceBean, uploadedBeans);
                    } else {
                        attachUpload(sourceBean, uploadedBean);
                    }
                }
            }

            // Every upload whose path matches is applied, so with duplicate paths the last match
            // in uploadedBeans wins. With no match the bean is left unchanged.
            private void attachUploadByPath(RichTextBean sourceBean, List<UploadBean> uploadedBeans) {
                if (sourceBean == null || uploadedBeans == null) {
                    return;
                }

                for (UploadBean uploadedBean : uploadedBeans) {
                    if (TextUtils.equals(sourceBean.originalPath, uploadedBean.originalPath)) {
                        attachUpload(sourceBean, uploadedBean);
                    }
                }
            }

            private void attachUpload(RichTextBean sourceBean, UploadBean uploadedBean) {
                if (sourceBean.isImage()) {
                    applyImage(sourceBean, uploadedBean);

                } else if (sourceBean.isVideo()) {
                    applyVideo(sourceBean, uploadedBean);
                }
            }

            private void applyImage(RichTextBean sourceBean, UploadBean uploadedBean) {
                sourceBean.url = uploadedBean.mediaUploadedUrl;
                sourceBean.size = uploadedBean.getSize();
            }

            // For videos, getSize() goes into originalDefinition rather than size, and the file
            // size goes into videoSize.
            private void applyVideo(RichTextBean sourceBean, UploadBean uploadedBean) {
                sourceBean.url = uploadedBean.mediaUploadedUrl;
                sourceBean.originalDefinition = uploadedBean.getSize();
                sourceBean.thumbUrl = uploadedBean.videoThumbUrl;
                sourceBean.duration = uploadedBean.videoDuration;
                sourceBean.videoSize = uploadedBean.mediaFileSize;
            }

            // An upload failure ends the attempt without calling model.send.
            @Override
            public void onFailure(int code, String msg) {
                view.dismissProgress();
                view.showBeiliaoToast(R.string.bm_community_write_post_send_failed);
            }
        };

        // Drops everything queued earlier, including paths from onImageInserted and
        // onVideoInserted. The queue then holds exactly the list's media in list order, the order
        // attachUploads first pairs against.
        uploadQueue.clear();

        //文件类型 0：图片 1：视频
        for (RichTextBean bean : list) {

            if (bean.isImage()) {
                uploadQueue.add(UploadBean.build(bean.originalPath, 0));

            } else if (bean.isVideo()) {
                uploadQueue.add(UploadBean.build(bean.originalPath, 1));
            }
        }

        uploadQueue.setBatchCallback(callback);
        uploadQueue.finish();
    }

    /**
     * Shows a toast and returns false on the first failing rule: the title must be 2 to 20
     * characters, and the summed length of the text items, ignoring whitespace, must be 4 to 5000.
     * Non-text items add nothing, so a post holding only images or videos fails as too short.
     */
    private boolean validate(String title, List<RichTextBean> list) {
        //标题为空
        int titleSize = (title == null) ? 0 : title.length();
        if (titleSize == 0) {
            view.showBeiliaoToast(R.string.bm_community_write_post_error_title_empty);
            return false;
        }

        //标题太短
        if (titleSize < 2) {
            view.showBeiliaoToast(R.string.bm_community_write_post_error_title_less);
            return false;
        }

        //标题太长
        if (titleSize > 20) {
            view.showBeiliaoToast(R.string.bm_community_write_post_error_title_more);
            return false;
        }

        // Example: text items "ab c" and " d\n" give 3 + 1 = 4, just enough to pass.
        int contentSize = 0;

        //内容
        if (list != null && !list.isEmpty()) {
            for (RichTextBean item : list) {
                if (item.isText()) {

                    String text = item.content;
                    if (TextUtils.isEmpty(text)) {
                        continue;
                    }

                    int length = 0;
                    try {
                        // The regex strips all \s whitespace (space, tab, CR, LF, form feed,
                        // vertical tab) from anywhere in the text. trim() then drops any other
                        // control characters left at the ends. The pattern is compiled anew for
                        // each text item.
                        length = Pattern.compile("\\s*|\t|\r|\n")
                                .matcher(text)
                                .replaceAll("")
                                .trim()
                                .length();
                    } catch (Exception e) {
                        // If this fails, the raw length, whitespace included, is counted instead.
                        e.printStackTrace();
                        length = text.length();
                    }

                    contentSize = contentSize + length;
                }
            }
        }

        //内容太短
        if (contentSize < 4) {
            view.showBeiliaoToast(R.string.bm_community_write_post_error_content_less);
            return false;
        }

        //内容太长
        if (contentSize > 5000) {
            view.showBeiliaoToast(R.string.bm_community_write_post_error_content_more);
            return false;
        }

        return true;
    }

    @Override
    public void setPlateId(String plateId) {
        // The value stored here is what getPlateId() returns, and it is sent with the post.
        this.plateId = plateId;
    }

    @Override
    public String getPlateId() {
        return plateId;
    }

    @Override
    public void onImageInserted(String path) {
        // Paths queued here are dropped by the clear() in submitPost, which re-adds the list's
        // media itself.
        uploadQueue.add(UploadBean.build(path, 0));
    }

    @Override
    public void onVideoInserted(String path) {
        uploadQueue.add(UploadBean.build(path, 1));
    }

    @Override
    public void destroy() {
        uploadQueue.reset();
    }

    /**
     * Carries the post's list into the anonymous callback in submitPost, which reads it through
     * getBeans().
     */
    class UploadCallback extends EmptyResultCallback<List<UploadBean>> {
        private final List<RichTextBean> beans;

        public UploadCallback(List<RichTextBean> beans) {
            this.beans = beans;
        }

        public List<RichTextBean> getBeans() {
            return beans;
        }
    }
}
