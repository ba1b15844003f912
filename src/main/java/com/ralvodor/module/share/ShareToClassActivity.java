/*
 * Lets the user post a shared link (title, cover image and text from the launching intent) to the
 * timeline of one or more classes. processBiz reads the intent map, shows the cover and title,
 * then loads the classes that pass canShare(), either from SessionState or from the server.
 * Tapping the class row opens a multi-select list, and onActivityResult stores the picked classes
 * in selectedClass as comma-joined ids and names. The send button passes those ids to
 * shareToClass, and ShareResultCallback closes the screen once the server answers with errcode 0.
 */
package com.ralvodor.module.share;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvodor.R;
import com.ralvodor.activity.FrameBaseActivity;
import com.ralvodor.bean.CheckinClassBean;
import com.ralvodor.bean.ErrorBean;
import com.ralvodor.chat2.SessionState;
import com.ralvodor.http.ApiClient;
import com.ralvodor.http.EmptyHttpCallback;
import com.ralvodor.http.HttpCallback;
import com.ralvodor.http.HttpErrorHandler;
import com.ralvodor.http.RequestParam;
import com.ralvodor.parseBean.ParentClassListParseBean;
import com.ralvodor.sharelibrary.activity.SimpleCheckActivity;
import com.ralvodor.sharelibrary.view.CusRelativeLayoutOnlyTitle;
import com.ralvodor.shared.AppKeys;
import com.ralvodor.util.AppLog;
import com.ralvodor.util.CheckUtil;
import com.ralvodor.util.GsonUtil;
import com.ralvodor.util.ListUtil;
import com.ralvodor.util.ToastUtils;
import com.ralvodor.v3.api.ParentHomeApi;
import com.lantemex.ImageLoaders;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class ShareToClassActivity extends FrameBaseActivity {

    /**
     * Request code for the class picker, matched again in onActivityResult.
     */
    private static final int REQUEST_SELECT_CLASS = 666;

    private CusRelativeLayoutOnlyTitle titleBar;
    private EditText contentEdit;
    private RelativeLayout coverLayout;
    private ImageView coverImage;
    private RelativeLayout selectedClassLayout;
    private TextView selectedClassText;
    private TextView titleText;

    private HashMap<String, String> shareData;
    private String shareTitle;
    private String contentString;
    private String imageUrl;
    /**
     * Passed to the image loader in both resource slots for the cover.
     */
    private int defaultImageRes = R.drawable.timeline_link_icon;
    /**
     * One callback instance handles every share request and filters responses by their request id.
     */
    private HttpCallback shareCallback = new ShareResultCallback();

    /**
     * Only classes whose canShare() is true; the class picker is built from this list.
     */
    private ArrayList<CheckinClassBean> classList;

    /**
     * Starts as a fresh bean. After a multi-select it holds every picked id and name joined by
     * commas, and the send button checks its classid before posting.
     */
    private CheckinClassBean selectedClass = new CheckinClassBean();

    @Override
    protected void loadLayout() {
        setContentView(R.layout.activity_share_to_class);
    }

    @Override
    protected void findViewById() {
        titleBar = (CusRelativeLayoutOnlyTitle) findViewById(R.id.rel_parent);
        contentEdit = (EditText) findViewById(R.id.edit_content);
        coverLayout = (RelativeLayout) findViewById(R.id.rel_cover);
        coverImage = (ImageView) findViewById(R.id.iv_cover);
        selectedClassLayout = (RelativeLayout) findViewById(R.id.rel_selected_class);
        selectedClassText = (TextView) findViewById(R.id.tv_selected_class);
        titleText = (TextView) findViewById(R.id.tv_title);

        titleBar.titleText.setText("动态");
        titleBar.backText.setText("取消");
        titleBar.backView.setVisibility(View.VISIBLE);
        titleBar.leftText.setVisibility(View.GONE);
        titleBar.rightMostButton.setText("发送");
        titleBar.rightMostButton.setVisibility(View.VISIBLE);
    }

    @Override
    protected void setListener() {
        titleBar.backView.setOnClickListener(this);
        titleBar.rightMostButton.setOnClickListener(this);
        selectedClassLayout.setOnClickListener(this);
    }

    /**
     * Fills classList from the session cache when it is set, otherwise from the server.
     */
    private void loadClassList() {
        if (SessionState.checkinClasses != null) {
            this.classList = new ArrayList<>();
            for (CheckinClassBean checkinClassBean : SessionState.checkinClasses) {
                if (checkinClassBean.canShare()) {
                    classList.add(checkinClassBean);
                }
            }
        }
        // The server is also asked when the cache is set but none of its classes can be shared.
        if (classList == null || classList.isEmpty()) {
            // Only the server result's classes that pass canShare() are kept here. classList
            // stays null until the response arrives, so tapping the class row before then does
            // nothing.
            new ParentHomeApi().getClassList(true, false, this, new EmptyHttpCallback() {
                @Override
                public void onSuccess(int from, String response) {
                    ParentClassListParseBean parseBean = GsonUtil.fromJson(response, ParentClassListParseBean.class);
                    ArrayList<CheckinClassBean> classList = new ArrayList<>();

                    if (parseBean.checkins != null) {
                        for (int i = 0; i < parseBean.checkins.size(); i++) {
                            classList.add(parseBean.checkins.get(i).getCheckinClassBean());
                        }
                        ShareToClassActivity.this.classList = new ArrayList<>();
                        for (CheckinClassBean checkinClassBean : classList) {
                            if (checkinClassBean.canShare()) {
                                ShareToClassActivity.this.classList.add(checkinClassBean);
                            }
                        }
                        // The session cache receives the unfiltered list, so the canShare() filter
                        // runs again every time it is read.
                        SessionState.checkinClasses = classList;
                    }
                }
            });
        }
    }

    @Override
    protected void processBiz() {
        // The intent must carry this map with the keys "title", "contentString" and "imgurl".
        @SuppressWarnings("unchecked")
        HashMap<String, String> map = (HashMap<String, String>) getIntent().getSerializableExtra(AppKeys.SHARED_DEFAULT_VALUE);
        this.shareData = map;
        shareTitle = map.get("title");
        contentString = map.get("contentString");
        imageUrl = map.get("imgurl");

        ImageLoaders.displayWithRes(this, defaultImageRes, defaultImageRes, imageUrl, coverImage);

        titleText.setText(shareTitle);
        // Runs after the views are filled, so a slow class request does not delay the title and
        // cover.
        loadClassList();
    }

    /**
     * A null bean leaves the label unchanged.
     */
    private void showSelectedClass(CheckinClassBean bean) {
        if (bean == null) {
            return;
        }
        selectedClassText.setText(bean.classname);
    }

    /**
     * Returns without a request when no ids are given or the text is empty. The cover and extra
     * content are added only when non-empty. For example, ids "12,34", text "Hi", an empty cover
     * and content "ok" send classids=12,34, text=Hi and extraContent=ok.
     */
    private void shareToClass(String classids, String title, String coverUrl, String content) {
        if (classids == null || TextUtils.isEmpty(title)) {
            return;
        }
        RequestParam param = new RequestParam();
        param.setLoadCache(false);
        param.addParam("classids", classids);
        if (!TextUtils.isEmpty(coverUrl)) {
            param.addParam("image", coverUrl);
        }
        param.addParam("text", title);
        if (!TextUtils.isEmpty(content)) {
            param.addParam("extraContent", content);
        }
        // The response reaches shareCallback, which handles only results tagged with
        // parent_timeline_share.
        ApiClient.getInstance().getApi3(R.string.parent_timeline_share, param, shareCallback);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;

            case R.id.rel_selected_class:
                // A null or empty class list makes the tap do nothing.
                if (!ListUtil.isEmpty(classList)) {
                    ArrayList<SimpleCheckActivity.SimpleCheckBean> checkBeanList = new ArrayList<>();
                    for (int i = 0; i < classList.size(); i++) {
                        CheckinClassBean src = classList.get(i);
                        SimpleCheckActivity.SimpleCheckBean dst = new SimpleCheckActivity.SimpleCheckBean();
                        dst.id = src.classid;
                        dst.name = src.classname;
                        // A class is pre-checked when its id is one of the stored comma-joined
                        // ids. For example, stored "12,34" marks ids "12" and "34" as checked.
                        dst.check = selectedClass != null &&
                                !TextUtils.isEmpty(selectedClass.classid) &&
                                ("," + selectedClass.classid + ",").contains("," + dst.id + ",");
                        checkBeanList.add(dst);
                    }
                    // Multiple selection is allowed, and the result comes back through
                    // onActivityResult with REQUEST_SELECT_CLASS.
                    SimpleCheckActivity.startActivityForResult(this, "选择班级",
                            SimpleCheckActivity.TYPE.multiple, checkBeanList, REQUEST_SELECT_CLASS, true);
                }
                break;

            case R.id.btn_right_most:
                // A toast blocks sending until at least one class id is stored.
                if (selectedClass == null || CheckUtil.isCharSequenceEmpty(selectedClass.classid)) {
                    com.ralvodor.util.ToastUtils.showBottomToastRes(R.string.bm_share_select_class_tip);
                    return;
                } else {
                    // The intent's contentString is sent as the post text, imageUrl as the cover,
                    // and the typed text as the extra content.
                    shareToClass(selectedClass.classid, contentString, imageUrl, contentEdit.getText().toString());
                }
                break;

            default:
                break;
        }
    }

    /**
     * The picker may return either one bean or a list, and both end up as a single selectedClass.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_SELECT_CLASS && resultCode == RESULT_OK) {
            Serializable object = data.getSerializableExtra("INTENT_BEEN");
            if (object instanceof SimpleCheckActivity.SimpleCheckBean) {
                SimpleCheckActivity.SimpleCheckBean checkBean = (SimpleCheckActivity.SimpleCheckBean) object;
                CheckinClassBean bean = new CheckinClassBean();
                // With a single bean, the fields of the existing selectedClass are overwritten in
                // place.
                selectedClass.classid = checkBean.id;
                selectedClass.classname = checkBean.name;
                showSelectedClass(selectedClass);
            } else {
                ArrayList<SimpleCheckActivity.SimpleCheckBean> checkBeans = (ArrayList<SimpleCheckActivity.SimpleCheckBean>) object;
                StringBuilder id = new StringBuilder();
                StringBuilder name = new StringBuilder();
                SimpleCheckActivity.SimpleCheckBean checkBean;
                // Ids and names are joined in list order. For example, picks (12, "A") and (34,
                // "B") give classid "12,34" and classname "A,B".
                for (int i = 0; i < checkBeans.size(); i++) {
                    checkBean = checkBeans.get(i);
                    if (i > 0) {
                        id.append(",");
                        name.append(",");
                    }
                    id.append(checkBean.id);
                    name.append(checkBean.name);
                }
                // An empty pick list leaves classid as "", so the send button shows its toast
                // again.
                selectedClass = new CheckinClassBean();
                selectedClass.classid = id.toString();
                selectedClass.classname = name.toString();
                showSelectedClass(selectedClass);
            }
        }
    }

    /**
     * Reads the share response as an ErrorBean; on errcode 0 it shows a success toast and closes
     * the screen.
     */
    private class ShareResultCallback extends EmptyHttpCallback {
        @Override
        public void onSuccess(int from, String response) {
            if (from == R.string.parent_timeline_share) {
                ErrorBean error = GsonUtil.fromJson(response, ErrorBean.class);
                AppLog.logInfo("" + error);
                // A response that parses to null is treated as code -1 and goes to the error path.
                int errCode = error == null ? -1 : error.errcode;
                String errMessage = error == null ? null : error.errmsg;
                if (errCode == 0) {
                    ToastUtils.showBottomToast(getString(R.string.share_success));
                    finish();
                } else {
                    HttpErrorHandler.showErrorMessage(getApplication(), errCode, errMessage);
                }
            }
        }
    }
}
