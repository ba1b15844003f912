/*
 * Hosts a lesson web page of the habit course and exposes callbacks that the page's JavaScript can
 * call. The baby, course and check-in ids come from the intent and are passed on to the catalog
 * screen or to child pages. The red-flower and join-course callbacks first post
 * LessonCatalogRefreshEvent so an open catalog reloads. They then build their dialog on the UI
 * thread, because JavaScript interface methods are called off it. A HabitListRefreshEvent reloads
 * the page from weburl.
 */
package com.ralvodor.module.habit.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.ralvodor.R;
import com.ralvodor.activity.HuatiListActivity;
import com.ralvodor.activity.webview.WebviewAct;
import com.ralvodor.event.LessonCatalogRefreshEvent;
import com.ralvodor.event.EventBusHelper;
import com.ralvodor.module.habit.model.bean.HabitListRefreshEvent;
import com.ralvodor.util.ActivityNavigator;
import com.ralvodor.sharelibrary.helper.AnalyticsTracker;
import com.ralvodor.util.DialogUtil;
import com.ralvodor.util.DisplayUtil;
import com.ralvodor.view.RoundButton;
import com.ralvodor.view.RoundedCornerLinearLayout;

/**
 * 习惯养成之内容学习详情
 */
public class LessonWebActivity extends WebviewAct {

    /**
     * Set in onCreate after super; newWebview and intentLessonCatalogActivity pass them on.
     */
    private String babyid;
    private String courseid;
    private String checkinid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        babyid = getIntent().getStringExtra("babyid");
        courseid = getIntent().getStringExtra("courseid");
        checkinid = getIntent().getStringExtra("checkinid");
    }

    public void onEvent(HabitListRefreshEvent event) {
        webView.loadUrl(weburl);
    }

    /**
     * 显示红花对话框
     */
    @JavascriptInterface
    public void showRedFlower(final String plateId) {
        // Posted before the dialog is built, so the catalog refreshes even if the user never
        // touches the dialog.
        EventBusHelper.post(new LessonCatalogRefreshEvent());
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
        View view = getLayoutInflater().inflate(R.layout.layout_red_flower, null);
        final Dialog redFlowerDialog = DialogUtil.createWrapDialog(LessonWebActivity.this, view);
        FrameLayout closeButton = (FrameLayout) view.findViewById(R.id.btn_close);
        RoundButton shareButton = (RoundButton) view.findViewById(R.id.btn_share);
        // Both buttons dismiss only while the dialog is still showing, so a second tap does
        // nothing.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (redFlowerDialog != null && redFlowerDialog.isShowing()) {
                    redFlowerDialog.dismiss();
                }
            }
        });
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (redFlowerDialog != null && redFlowerDialog.isShowing()) {
                    redFlowerDialog.dismiss();
                }
                // The plate id comes from the page's call, not from the intent.
                ActivityNavigator.startIntentFromActivity(LessonWebActivity.this,new Intent(LessonWebActivity.this, HuatiListActivity.class)
                        .putExtra("plate_id",plateId));
            }
        });
            }
        });
    }

    /**
     * 显示加入课程对话框
     */
    @JavascriptInterface
    public void showJoinTheCourse(final String courseId) {
        EventBusHelper.post(new LessonCatalogRefreshEvent());
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
        View view = getLayoutInflater().inflate(R.layout.layout_join_the_course, null);
        final Dialog joinDialog = DialogUtil.createWrapDialog(LessonWebActivity.this, view);
        RoundedCornerLinearLayout layout = (RoundedCornerLinearLayout) view.findViewById(R.id.ly_rounded);
        RoundButton goToStudyButton = (RoundButton) view.findViewById(R.id.btn_go_to_study);
        RelativeLayout layoutCover = (RelativeLayout) view.findViewById(R.id.layout_cover);
        // Rounds the dialog body with an 8 dp corner radius.
        layout.setRectAdius(DisplayUtil.dipToPx(LessonWebActivity.this, 8));
        goToStudyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (joinDialog != null && joinDialog.isShowing()) {
                    joinDialog.dismiss();
                }
                intentLessonCatalogActivity(courseId);
            }
        });
        // A tap on the cover only closes the dialog.
        layoutCover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (joinDialog != null && joinDialog.isShowing()) {
                    joinDialog.dismiss();
                }
            }
        });
        // Fires on every dismissal, including those done by both click handlers, so the close
        // event counts each way out of the dialog.
        joinDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                AnalyticsTracker.getInstance().trackEvent(LessonWebActivity.this, getString(R.string.event_course_prompt_close));
            }
        });
            }
        });
    }

    /**
     * 显示课程目录，跳转到课程目录页面
     */
    @JavascriptInterface
    public void showCourseCatalogue(String courseId) {
        // Unlike the dialog callbacks, this navigates directly and posts no refresh event.
        intentLessonCatalogActivity(courseId);
    }

    @Override
    @JavascriptInterface
    public void newWebview(final String url, final String title) {
        mWebViewPresenter.onNewWebview();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The child page gets babyid and checkinid but no courseid extra, so its catalog
                // fallback depends on the page passing a course id.
                Intent intent = new Intent(LessonWebActivity.this, LessonWebActivity.class);
                intent.putExtra("weburl", url);
                intent.putExtra("encoded", false);
                intent.putExtra("zoomenable", true);
                intent.putExtra("title", title);
                intent.putExtra("babyid", babyid);
                intent.putExtra("checkinid", checkinid);
                ActivityNavigator.startIntentFromActivity(LessonWebActivity.this, intent);
            }
        });
    }

    private void intentLessonCatalogActivity(String courseId) {
        // An empty id from the page falls back to this activity's courseid extra; if that is also
        // empty, this page closes instead of opening the catalog. For example,
        // showCourseCatalogue("") on a page opened with courseid "12" opens the catalog for "12".
        if (TextUtils.isEmpty(courseId)) {
            courseId = getIntent().getStringExtra("courseid");
        }
        if (!TextUtils.isEmpty(courseId)) {
            startActivity(new Intent()
                    .setClass(LessonWebActivity.this, LessonCatalogActivity.class)
                    .putExtra("courseid", courseId)
                    .putExtra("checkinid", checkinid)
                    .putExtra("babyid", babyid));
        } else {
            finish();
        }
    }
}
