/*
 * Reports a completed task to the server. When points are granted, it posts a TaskEvent and shows
 * a toast naming the task and the points. Four static methods send the same request and share
 * identical reply handling; they differ only in whether a refId is added, and whether it is a
 * String, int or long. Nothing is returned, and the start, progress and failure callbacks are
 * empty.
 */
package com.ralvodor.module.integral.task;

import com.ralvodor.R;
import com.ralvodor.event.EventBusHelper;
import com.ralvodor.event.TaskEvent;
import com.ralvodor.http.ApiClient;
import com.ralvodor.http.HttpCallback;
import com.ralvodor.http.RequestParam;
import com.ralvodor.module.integral.bean.TaskBean;
import com.ralvodor.util.AppLog;
import com.ralvodor.util.GsonUtil;
import com.ralvodor.util.ToastUtils;

public class TaskRewardUtil {

    /**
     * Task ids sent as the taskId parameter. The reply switch has a case for each of these seven,
     * and any other value gets no toast.
     */
    public static final int TYPE_LIKE_DYNAMIC = 1;
    public static final int TYPE_REPLY_DYNAMIC = 2;
    public static final int TYPE_PUBLISH_DYNAMIC = 3;
    public static final int TYPE_FINISH_COURSE = 4;
    public static final int TYPE_WATCH_VIDEO = 5;
    public static final int TYPE_COMMENT_ARTICLE = 14;
    public static final int TYPE_LIKE_ARTICLE = 15;

    /**
     * Sends taskType with no refId. taskType is final because the anonymous callback reads it
     * inside onSuccess.
     */
    public static void completeTask(final int taskType) {
        RequestParam param = new RequestParam();
        param.setLoadCache(false);
        // The task type is sent under the key taskId; for example, TYPE_WATCH_VIDEO sends
        // taskId=5.
        param.addParam("taskId", taskType);

        // All four methods call the same endpoint resource through getApi3.
        ApiClient.getInstance().getApi3(R.string.parent_reward_task_complete, param, new HttpCallback() {
            @Override
            public void onStart(int i) {

            }

            @Override
            public void onSuccess(int i, String s) {
                // The body is parsed into a TaskBean: errcode comes from BaseBean, and delta is
                // the number shown as the points earned.
                TaskBean parseBean = GsonUtil.fromJson(s, TaskBean.class);
                // Logs the parsed bean on every reply, before any check.
                AppLog.logDebug("parseBean==" + parseBean);
                // Both conditions are needed. A reply with errcode 0 but no delta posts no event
                // and shows no toast.
                if (parseBean.errcode == 0 && parseBean.getDelta() != null) {
                    // The same TaskEvent(5) is posted whatever taskType is, and before the switch,
                    // so it also goes out for task ids that have no toast.
                    EventBusHelper.post(new TaskEvent(5));
                    // Example: taskType 4 with delta 10 shows "完成课程获得+ 10积分奖励". The delta is
                    // appended straight after "+ " with no formatting.
                    switch (taskType) {

                        case TYPE_LIKE_DYNAMIC:
                            ToastUtils.showBottomToast("点赞动态获得+ " + parseBean.getDelta() + "积分奖励");
                            break;
                        case TYPE_REPLY_DYNAMIC:
                            ToastUtils.showBottomToast("回复动态获得+ " + parseBean.getDelta() + "积分奖励");
                            break;
                        case TYPE_PUBLISH_DYNAMIC:
                            ToastUtils.showBottomToast("发布动态获得+ " + parseBean.getDelta() + "积分奖励");
                            break;
                        case TYPE_FINISH_COURSE:
                            ToastUtils.showBottomToast("完成课程获得+ " + parseBean.getDelta() + "积分奖励");
                            break;
                        case TYPE_WATCH_VIDEO:
                            ToastUtils.showBottomToast("观看视频获得+ " + parseBean.getDelta() + "积分奖励");
                            break;
                        case TYPE_LIKE_ARTICLE:
                            ToastUtils.showBottomToast("点赞文章获得+ " + parseBean.getDelta() + "积分奖励");
                            break;
                        case TYPE_COMMENT_ARTICLE:
                            ToastUtils.showBottomToast("评论文章获得+ " + parseBean.getDelta() + "积分奖励");
                            break;

                    }
                }
            }

            // A failure shows nothing and posts no event.
            @Override
            public void onFailure(int i, Throwable throwable) {

            }

            @Override
            public void onProgress(int i, float v) {

            }
        });
    }

    /**
     * Same as completeTask, except that refId is sent as a String alongside taskId; reply handling
     * is identical.
     */
    public static void completeTaskWithStringRef(final int taskType, String refId) {
        RequestParam param = new RequestParam();
        param.setLoadCache(false);
        param.addParam("taskId", taskType);
        // refId is handed to addParam without a null or empty check.
        param.addParam("refId", refId);

        ApiClient.getInstance().getApi3(R.string.parent_reward_task_complete, param, new HttpCallback() {
            @Override
            public void onStart(int i) {

            }

            @Override
            public void onSuccess(int i, String s) {
                TaskBean parseBean = GsonUtil.fromJson(s, TaskBean.class);
                AppLog.logDebug("parseBean==" + parseBean);
                // The same two conditions as in completeTask gate the event and the toast.
                if (parseBean.errcode == 0 && parseBean.getDelta() != null) {
                    EventBusHelper.post(new TaskEvent(5));
                    // The toast wording depends only on taskType, never on refId.
                    switch (taskType) {

                        case TYPE_LIKE_DYNAMIC:
                            ToastUtils.showBottomToast("点赞动态获得+ " + parseBean.getDelta() + "积分奖励");
                            break;
                        case TYPE_REPLY_DYNAMIC:
                            ToastUtils.showBottomToast("回复动态获得+ " + parseBean.getDelta() + "积分奖励");
                            break;
                        case TYPE_PUBLISH_DYNAMIC:
                            ToastUtils.showBottomToast("发布动态获得+ " + parseBean.getDelta() + "积分奖励");
                            break;
                        case TYPE_FINISH_COURSE:
                            ToastUtils.showBottomToast("完成课程获得+ " + parseBean.getDelta() + "积分奖励");
                            break;
                        case TYPE_WATCH_VIDEO:
                            ToastUtils.showBottomToast("观看视频获得+ " + parseBean.getDelta() + "积分奖励");
                            break;
                        case TYPE_LIKE_ARTICLE:
                            ToastUtils.showBottomToast("点赞文章获得+ " + parseBean.getDelta() + "积分奖励");
                            break;
                        case TYPE_COMMENT_ARTICLE:
                            ToastUtils.showBottomToast("评论文章获得+ " + parseBean.getDelta() + "积分奖励");
                            break;

                    }
                }
            }

            @Override
            public void onFailure(int i, Throwable throwable) {

            }

            @Override
            public void onProgress(int i, float v) {

            }
        });
    }

    /**
     * Variant taking an int refId; the request and the reply handling match the String version.
     */
    public static void completeTaskWithIntRef(final int taskType, int refId) {
        RequestParam param = new RequestParam();
        param.setLoadCache(false);
        param.addParam("taskId", taskType);
        param.addParam("refId", refId);

        ApiClient.getInstance().getApi3(R.string.parent_reward_task_complete, param, new HttpCallback() {
            @Override
            public void onStart(int i) {

            }

            @Override
            public void onSuccess(int i, String s) {
                TaskBean parseBean = GsonUtil.fromJson(s, TaskBean.class);
                AppLog.logDebug("parseBean==" + parseBean);
                // Example: with errcode 0 and delta 3, taskType 1 posts the event and then shows
                // "点赞动态获得+ 3积分奖励".
                if (parseBean.errcode == 0 && parseBean.getDelta() != null) {
                    EventBusHelper.post(new TaskEvent(5));
                    switch (taskType) {

                        case TYPE_LIKE_DYNAMIC:
                            ToastUtils.showBottomToast("点赞动态获得+ " + parseBean.getDelta() + "积分奖励");
                            break;
                        case TYPE_REPLY_DYNAMIC:
                            ToastUtils.showBottomToast("回复动态获得+ " + parseBean.getDelta() + "积分奖励");
                            break;
                        case TYPE_PUBLISH_DYNAMIC:
                            ToastUtils.showBottomToast("发布动态获得+ " + parseBean.getDelta() + "积分奖励");
                            break;
                        case TYPE_FINISH_COURSE:
                            ToastUtils.showBottomToast("完成课程获得+ " + parseBean.getDelta() + "积分奖励");
                            break;
                        case TYPE_WATCH_VIDEO:
                            ToastUtils.showBottomToast("观看视频获得+ " + parseBean.getDelta() + "积分奖励");
                            break;
                        case TYPE_LIKE_ARTICLE:
                            ToastUtils.showBottomToast("点赞文章获得+ " + parseBean.getDelta() + "积分奖励");
                            break;
                        case TYPE_COMMENT_ARTICLE:
                            ToastUtils.showBottomToast("评论文章获得+ " + parseBean.getDelta() + "积分奖励");
                            break;

                    }
                }
            }

            // As in the other variants, a failure leaves no log, toast or event.
            @Override
            public void onFailure(int i, Throwable throwable) {

            }

            @Override
            public void onProgress(int i, float v) {

            }
        });
    }

    /**
     * Variant taking a long refId, which can carry values beyond the int range; otherwise it is
     * identical to the int version.
     */
    public static void completeTaskWithLongRef(final int taskType, long refId) {
        RequestParam param = new RequestParam();
        param.setLoadCache(false);
        param.addParam("taskId", taskType);
        // All three ref variants send refId under the same key, so only its Java type differs.
        param.addParam("refId", refId);

        ApiClient.getInstance().getApi3(R.string.parent_reward_task_complete, param, new HttpCallback() {
            @Override
            public void onStart(int i) {

            }

            @Override
            public void onSuccess(int i, String s) {
                TaskBean parseBean = GsonUtil.fromJson(s, TaskBean.class);
                AppLog.logDebug("parseBean==" + parseBean);
                if (parseBean.errcode == 0 && parseBean.getDelta() != null) {
                    EventBusHelper.post(new TaskEvent(5));
                    // A taskType outside the seven constants, such as 6, matches no case; there is
                    // no default, so nothing is shown.
                    switch (taskType) {

                        case TYPE_LIKE_DYNAMIC:
                            ToastUtils.showBottomToast("点赞动态获得+ " + parseBean.getDelta() + "积分奖励");
                            break;
                        case TYPE_REPLY_DYNAMIC:
                            ToastUtils.showBottomToast("回复动态获得+ " + parseBean.getDelta() + "积分奖励");
                            break;
                        case TYPE_PUBLISH_DYNAMIC:
                            ToastUtils.showBottomToast("发布动态获得+ " + parseBean.getDelta() + "积分奖励");
                            break;
                        case TYPE_FINISH_COURSE:
                            ToastUtils.showBottomToast("完成课程获得+ " + parseBean.getDelta() + "积分奖励");
                            break;
                        case TYPE_WATCH_VIDEO:
                            ToastUtils.showBottomToast("观看视频获得+ " + parseBean.getDelta() + "积分奖励");
                            break;
                        case TYPE_LIKE_ARTICLE:
                            ToastUtils.showBottomToast("点赞文章获得+ " + parseBean.getDelta() + "积分奖励");
                            break;
                        case TYPE_COMMENT_ARTICLE:
                            ToastUtils.showBottomToast("评论文章获得+ " + parseBean.getDelta() + "积分奖励");
                            break;

                    }
                }
            }

            // The failure handler is empty here too, like the start and progress handlers.
            @Override
            public void onFailure(int i, Throwable throwable) {

            }

            @Override
            public void onProgress(int i, float v) {

            }
        });
    }

}
