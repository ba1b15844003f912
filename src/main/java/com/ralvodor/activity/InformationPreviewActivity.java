/*
 * Shows a read-only preview of a lost-child report passed in as a parcelled LoseBabyBean, and
 * submits it when the commit button is tapped. processBiz fills the texts and the image strip from
 * the bean, and submitLostReport turns the same bean into request parameters. SubmitCallback
 * either opens the success screen with the server's answer or enables the commit button again. The
 * progress dialog shown on submit is closed by the callback and again in onDestroy.
 */
package com.ralvodor.activity;

import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvodor.R;
import com.ralvodor.bean.BabyLoseDataBean;
import com.ralvodor.bean.LoseBabyBean;
import com.ralvodor.http.ApiClient;
import com.ralvodor.http.EmptyHttpCallback;
import com.ralvodor.http.HttpCallback;
import com.ralvodor.http.HttpErrorHandler;
import com.ralvodor.http.RequestParam;
import com.ralvodor.util.DateUtils;
import com.ralvodor.util.DialogUtil;
import com.ralvodor.util.GsonUtil;
import com.ralvodor.util.ImageGridHelper;
import com.ralvodor.util.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class InformationPreviewActivity extends FrameBaseActivity {

    private TextView babyNameView;
    private TextView genderView, ageView;
    private TextView loseTimeView, positionView, featureView;
    private TextView phoneView;
    private Button commitButton;
    private LoseBabyBean loseBaby;
    private HorizontalScrollView scrollView;
    private LinearLayout imageContainer;
    private View backButton;
    private TextView titleView;
    private ArrayList<String> imageUrls;
    private BabyLoseDataBean result;

    @Override
    protected void loadLayout() {
        setContentView(R.layout.activity_information_preview);
    }

    @Override
    protected void findViewById() {

        View view = findViewById(R.id.information_preview);
        titleView = (TextView) findViewById(R.id.title_bar_center_text);
        backButton = findViewById(R.id.navi_title).findViewById(R.id.navi_bar_leftbtn);
        commitButton = (Button) findViewById(R.id.btn_commit);
        imageContainer = (LinearLayout) view.findViewById(R.id.img_content);
        babyNameView = (TextView) view.findViewById(R.id.baby_name);
        genderView = (TextView) view.findViewById(R.id.baby_gender);
        ageView = (TextView) view.findViewById(R.id.baby_age);
        loseTimeView = (TextView) view.findViewById(R.id.lose_time);
        featureView = (TextView) view.findViewById(R.id.lose_feature);
        positionView = (TextView) view.findViewById(R.id.lose_position);
        phoneView = (TextView) view.findViewById(R.id.phone_number);
        scrollView = ((HorizontalScrollView) view.findViewById(R.id.scrollView));
    }

    @Override
    protected void setListener() {

        backButton.setOnClickListener(this);
        commitButton.setOnClickListener(this);
    }

    @Override
    protected void processBiz() {

        titleView.setVisibility(View.VISIBLE);
        titleView.setText(R.string.information_preview);
        backButton.setVisibility(View.VISIBLE);
        commitButton.setVisibility(View.VISIBLE);
        commitButton.setText(R.string.submit);

        loseTimeView.setVisibility(View.VISIBLE);
        // The bean is read without a null check, and every field shown below comes from it.
        loseBaby = getIntent().getParcelableExtra("LoseBabyBean");

        StringBuilder sbPhone = new StringBuilder();
        // The contact line is the phone number, four spaces, then the contact name in parentheses
        // followed by a space.
        sbPhone.append(loseBaby.contact_phone).append("    ")
                .append("(").append(loseBaby.contact_name).append(") ");

        phoneView.setText(sbPhone.toString());
        imageUrls = loseBaby.baby_imgs;

        String desc = loseBaby.lost_desc;
        featureView.setText(desc);

        // timeInMillis is divided by 1000, so both date helpers receive seconds; 90000 ms becomes
        // 90.
        long time = loseBaby.timeInMillis / 1000;
        String naturalDay = DateUtils.formatLostDuration(time);
        loseTimeView.setText(naturalDay);

        String addr = loseBaby.address;
        StringBuilder sb = new StringBuilder();
        // The position text reads 于, then the formatted date and time, 在, the address, and 附近走失.
        sb.append("于").append(DateUtils.formatChineseDateTime(time));
        sb.append("在").append(addr).append("附近走失");

        positionView.setText(sb.toString());

        babyNameView.setText(loseBaby.baby_name);
        genderView.setText(loseBaby.gender);
        ageView.setText(loseBaby.age + "岁");

        ImageGridHelper.showImages(imageUrls, this, imageContainer);
        // Scrolls the image strip by half the display width minus (half the strip's width minus
        // the scroll view's horizontal scale). With a 1080px display, an 800px strip and scale 1,
        // that is 540 - (400 - 1) = 141px to the right.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        int screenWidth = display.getWidth();
        screenWidth = screenWidth / 2;

        // getScaleX returns the view's scale factor, which is 1 unless the view is scaled, not a
        // width.
        float horizantialWidth = scrollView.getScaleX();
        int content = imageContainer.getWidth();
        float scrollX = content / 2 - horizantialWidth;

        scrollView.smoothScrollBy((int) (screenWidth - scrollX), 2);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.navi_bar_leftbtn:
                finish();
                break;
            case R.id.btn_commit:

                MobclickAgent.onEvent(InformationPreviewActivity.this, "submitted_successfully");
                submitLostReport();
                break;
        }
    }

    /**
     * 提交走失发布的信息
     */
    private void submitLostReport() {

        // The progress dialog and the disabled button block repeat taps until the callback
        // answers; the button is enabled again on failure or on an error code.
        DialogUtil.showProgress(this, getString(R.string.pleas_wait));
        commitButton.setEnabled(false);
        RequestParam params = new RequestParam();

        if (loseBaby != null) {
            params.addParam("babyid", loseBaby.babyid);
            StringBuilder stringBuilder = new StringBuilder();

            // Image URLs are joined with commas, so [a, b, c] gives "a,b,c"; a null or empty list
            // sends an empty string.
            int size = 0;
            if (loseBaby.baby_imgs != null) {
                size = loseBaby.baby_imgs.size();
            }

            for (int i = 0; i < size; i++) {
                String imgUrl = loseBaby.baby_imgs.get(i);
                if (i == 0) {
                    stringBuilder.append(imgUrl);
                } else {
                    stringBuilder.append(",").append(imgUrl);
                }
            }

            params.addParam("baby_img", stringBuilder.toString());
            params.addParam("lost_addr", loseBaby.address);
            params.addParam("addr_lng_lat", loseBaby.addr_lng_lat);
            params.addParam("lost_desc", loseBaby.lost_desc);
            params.addParam("lost_time", loseBaby.lost_time);
            params.addParam("alarm_number", "");
            params.addParam("contact_member_id", loseBaby.contact_member_id);
        }

        ApiClient.getInstance().getApi3(R.string.parent_littleChicken_addLost, params,
                requestCallback);
    }

    /**
     * Field initialisers run when the activity is constructed, so this callback exists before any
     * click even though it is declared after the method that uses it.
     */
    private HttpCallback requestCallback = new SubmitCallback();

    private class SubmitCallback extends EmptyHttpCallback {
        @Override
        public void onSuccess(int method, String arg1) {
            if (method == R.string.parent_littleChicken_addLost) {
                DialogUtil.dismissProgress();

                result = GsonUtil.fromJson(arg1, BabyLoseDataBean.class);
                if (result != null) {
                    // On success the parsed result is passed to SubmitSuccessfulActivity and this
                    // screen closes, so going back does not return to the preview.
                    if (result.errcode == 0) {
                        ToastUtils.showBottomToast(getString(R.string.submit_success));
                        Intent intent = new Intent(InformationPreviewActivity.this, SubmitSuccessfulActivity.class);
                        intent.putExtra("BabyLostDataBean", result);
                        startActivity(intent);
                        finish();
                    } else {
                        HttpErrorHandler.showBeanError(getApplicationContext(), result);
                        commitButton.setEnabled(true);
                    }
                }
            }

        }

        @Override
        public void onFailure(int method, Throwable error) {
            super.onFailure(method, error);
            if (method == R.string.parent_littleChicken_addLost) {
                DialogUtil.dismissProgress();
                commitButton.setEnabled(true);
            }
        }
    }

    @Override
    protected void onDestroy() {

        // Closes any progress dialog still open so it does not outlive the screen.
        super.onDestroy();
        DialogUtil.dismissProgress();
    }

    @Override
    public void refresh(Object... params) {
    }

}
