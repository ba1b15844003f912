/*
 * Shows one lost-child report, fetched by the item_number extra, and lets the viewer act on it
 * according to the type extra. processBiz reads both extras, starts the data request and sets the
 * fixed row labels. Replies come back through the shared DetailResponseHandler, whose onSuccess
 * routes each one by request id either to showData or to the result handling of an action. All
 * clicks reach onClick, which opens the progress screen, closes the screen, or sends a follow,
 * pass, reject, council or CEO request carrying itemNumber and the pressed label as oper_desc. For
 * type "1" the confirm button first opens a bottom dialog offering a real or false report.
 */
package com.ralvodor.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvodor.R;
import com.ralvodor.bean.AlarmDataBean;
import com.ralvodor.http.ApiClient;
import com.ralvodor.http.EmptyHttpCallback;
import com.ralvodor.http.HttpCallback;
import com.ralvodor.http.HttpErrorHandler;
import com.ralvodor.http.RequestParam;
import com.ralvodor.sharelibrary.base.BaseBean;
import com.ralvodor.sharelibrary.view.RoundedCornerImageView;
import com.ralvodor.util.DisplayUtil;
import com.ralvodor.util.GsonUtil;
import com.ralvodor.util.ImageGridHelper;
import com.ralvodor.util.ToastUtils;
import com.ralvodor.view.RoundButton;
import com.lantemex.ImageCacheManager;

/**
 * 信息采集
 */
public class LostInformationActivity extends FrameBaseActivity {

    private TextView titleText;
    private View leftButton;
    //分别对应实名认证（real_name），手机号（phone_number），身份证（id_card），信息编号（information_encoding），提交时间（submit_time）
    private TextView realNameLabel, realNameValue, phoneLabel, phoneValue, idCardLabel, idCardValue, encodingLabel, encodingValue, submitTimeLabel, submitTimeValue;
    //分别对应走失宝宝信息（lose_baby），走失宝宝姓名（lose_baby_name），所在学校（lose_baby_school），班级（lose_baby_class）
    private TextView babyNameLabel, babyNameValue, schoolLabel, schoolValue, classLabel, classValue;
    //分别对应老师（teacher）幼儿园园长（kindergarten_leader），性别（gender）年龄（age）
    private TextView teacherLabel;
    /**
     * Holds one row per teacher; the rows are created at runtime in showData because their count
     * comes from the reply.
     */
    private LinearLayout teacherContainer;
    private TextView leaderLabel, leaderValue, genderLabel, genderValue, ageLabel, ageValue;
    //分别对应走失时间（lose_time），走失地点（lose_location），走失特征（lose_feature），联系方式（contact）
    private TextView loseTimeLabel, loseTimeValue, loseLocationLabel, loseLocationValue, loseFeatureLabel, loseFeatureValue, contactLabel, contactValue;
    // 接受，确认信息按钮
    private RoundButton receiveButton, confirmButton;
    //宝宝家长（baby_parent_name）
    private TextView babyParentName;
    // 头像（icon）
    private RoundedCornerImageView iconImage;
    // 证件照（certification photo）
    private TextView certificateText;
    // 走失宝宝照片（lose_baby_photo）
    private LinearLayout imagesContainer;
    //查看进展
    private RoundButton chickProcessButton;

    private Boolean initialized = false;
    /**
     * One callback serves every request on this screen, so replies are told apart only by the
     * request id passed with each call.
     */
    private HttpCallback responseListener;

    // 判断走失类型,1属于客服判断，2属于委员长判断，3属于CEO判断
    private String lostType;
    /**
     * Report number taken from the intent; it is sent with every request and passed on to the
     * progress screen.
     */
    private String itemNumber;
    /**
     * Built anew on each showOptionDialog call; the text_1, text_2 and text_cancel clicks dismiss
     * whichever dialog was built last.
     */
    private Dialog optionDialog;
    /**
     * Rows of the option dialog; their displayed text is what gets sent as oper_desc.
     */
    private TextView realOption, wrongOption;


    /**
     * The handler is an inner class bound to this activity, so it is made here, before processBiz
     * can issue a request that needs it.
     */
    public LostInformationActivity() {
        responseListener = new DetailResponseHandler();
    }

    @Override
    protected void loadLayout() {
        setContentView(R.layout.activity_lost_information);
    }

    /**
     * Most report rows reuse one layout with children named name and value, so each row is found
     * by its own id first and its two children are looked up inside it; looking up R.id.name on
     * the whole activity would only return the first match.
     */
    @Override
    protected void findViewById() {
        titleText = (TextView) findViewById(R.id.title_bar_center_text);
        leftButton = findViewById(R.id.navi_bar_leftbtn);
        // 实名认证
        View realName = findViewById(R.id.real_name);
        realNameLabel = (TextView) realName.findViewById(R.id.name);
        realNameValue = (TextView) realName.findViewById(R.id.value);
        // 手机号
        View phone = findViewById(R.id.phone_number);
        phoneLabel = (TextView) phone.findViewById(R.id.name);
        phoneValue = (TextView) phone.findViewById(R.id.value);
        // 身份证
        View idCard = findViewById(R.id.id_card);
        idCardLabel = (TextView) idCard.findViewById(R.id.name);
        idCardValue = (TextView) idCard.findViewById(R.id.value);
        // 信息编号
        View encoding = findViewById(R.id.information_encoding);
        encodingLabel = (TextView) encoding.findViewById(R.id.name);
        encodingValue = (TextView) encoding.findViewById(R.id.value);
        // 提交时间
        View submitTime = findViewById(R.id.submit_time);
        submitTimeLabel = (TextView) submitTime.findViewById(R.id.name);
        submitTimeValue = (TextView) submitTime.findViewById(R.id.value);
        // 走失宝宝姓名
        View babyName = findViewById(R.id.lose_baby_name);
        babyNameLabel = (TextView) babyName.findViewById(R.id.name);
        babyNameValue = (TextView) babyName.findViewById(R.id.value);
        // 走失宝宝所在学校
        View school = findViewById(R.id.lose_baby_school);
        schoolLabel = (TextView) school.findViewById(R.id.name);
        schoolValue = (TextView) school.findViewById(R.id.value);
        // 走失宝宝班级
        View babyClass = findViewById(R.id.lose_baby_class);
        classLabel = (TextView) babyClass.findViewById(R.id.name);
        classValue = (TextView) babyClass.findViewById(R.id.value);
        // 老师
        teacherLabel = (TextView) findViewById(R.id.teacher_name);
        //容器
        teacherContainer = (LinearLayout) findViewById(R.id.teacher_value);
        // 幼儿园长
        View kindergartenLeader = findViewById(R.id.kindergarten_leader);
        leaderLabel = (TextView) kindergartenLeader.findViewById(R.id.name);
        leaderValue = (TextView) kindergartenLeader.findViewById(R.id.value);
        // 性别
        View gender = findViewById(R.id.gender);
        genderLabel = (TextView) gender.findViewById(R.id.name);
        genderValue = (TextView) gender.findViewById(R.id.value);
        // 年龄
        View age = findViewById(R.id.age);
        ageLabel = (TextView) age.findViewById(R.id.name);
        ageValue = (TextView) age.findViewById(R.id.value);
        // 走失时间
        View loseTime = findViewById(R.id.lose_time);
        loseTimeLabel = (TextView) loseTime.findViewById(R.id.name);
        loseTimeValue = (TextView) loseTime.findViewById(R.id.value);
        // 走失地点
        View loseLocation = findViewById(R.id.lose_location);
        loseLocationLabel = (TextView) loseLocation.findViewById(R.id.name);
        loseLocationValue = (TextView) loseLocation.findViewById(R.id.value);
        // 走失特征
        View loseFeature = findViewById(R.id.lose_feature);
        loseFeatureLabel = (TextView) loseFeature.findViewById(R.id.name);
        loseFeatureValue = (TextView) loseFeature.findViewById(R.id.value);
        // 联系方式
        View contact = findViewById(R.id.contact);
        contactLabel = (TextView) contact.findViewById(R.id.name);
        contactValue = (TextView) contact.findViewById(R.id.value);
        //接受，确认信息
        receiveButton = (RoundButton) findViewById(R.id.receive);
        confirmButton = (RoundButton) findViewById(R.id.confirmation_of_information);
        //宝宝家长
        babyParentName = (TextView) findViewById(R.id.baby_parent_name);
        // 头像
        iconImage = (RoundedCornerImageView) findViewById(R.id.img_icon);
        // 证件照
        certificateText = (TextView) findViewById(R.id.certificate);
        // 走失宝宝图片
        imagesContainer = (LinearLayout) findViewById(R.id.imgs_container);
        //查看进度
        chickProcessButton = (RoundButton) findViewById(R.id.chick_process);

    }

    /**
     * Every button is routed to this activity's onClick, which dispatches on the view id.
     */
    @Override
    protected void setListener() {
        receiveButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        leftButton.setOnClickListener(this);
        chickProcessButton.setOnClickListener(this);

    }

    @Override
    protected void processBiz() {
        // 获取item_number
        Intent intent = getIntent();
        // A missing extra leaves itemNumber or lostType null; a null lostType matches none of the
        // "1", "2" or "3" checks, so no confirm label or confirm action applies.
        itemNumber = intent.getStringExtra("item_number");
        // 获取走失类型
        lostType = intent.getStringExtra("type");
        // Only the request is started here; the value rows stay empty until the reply reaches
        // responseListener and showData fills them.
        requestData(itemNumber);
        titleText.setText(R.string.lost_information);
        leftButton.setVisibility(View.VISIBLE);
        iconImage.setBorderWidthDP(4);
        certificateText.setText(R.string.certification_photo);
        // 计算图片宽度
        int width = getWindowManager().getDefaultDisplay().getWidth() - DisplayUtil.dipToPx(this, 16) * 2 - DisplayUtil.dipToPx(this, 80);
        // 设置图片宽高
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) iconImage.getLayoutParams();
        // Makes the certificate image square: the side is the display width minus 16dp of padding
        // on each side and 80dp more. For example, if dipToPx gives 48 for 16dp and 240 for 80dp
        // on a display 1080 pixels wide, the side is 1080 - 96 - 240 = 744 pixels. The cast relies
        // on iconImage sitting in a LinearLayout.
        params.width = width;
        params.height = width;
        iconImage.setLayoutParams(params);

        //分别对应实名认证（real_name），手机号（phone_number），身份证（id_card），信息编号（information_encoding），提交时间
        realNameLabel.setText(R.string.real_name_name);
        phoneLabel.setText(R.string.phone_number_name);
        idCardLabel.setText(R.string.id_card_name);
        encodingLabel.setText(R.string.information_encoding_name);
        submitTimeLabel.setText(R.string.submit_time_name);
        //分别对应走失宝宝信息（lose_baby_name），所在学校（lose_baby_school），班级（lose_baby_class）
        babyNameLabel.setText(R.string.lose_baby_name_name);
        schoolLabel.setText(R.string.lose_baby_school_name);
        classLabel.setText(R.string.lose_baby_class_name);
        //分别对应老师（teacher）幼儿园园长（kindergarten_leader），性别（gender）年龄（age）
        teacherLabel.setText(R.string.teacher_name);
        leaderLabel.setText(R.string.kindergarten_leader_name);
        genderLabel.setText(R.string.gender_name);
        ageLabel.setText(R.string.age_name);
        //分别对应走失时间（lose_time），走失地点（lose_location），走失特征（lose_feature），联系方式（contact）
        loseTimeLabel.setText(R.string.lose_time_name);
        loseLocationLabel.setText(R.string.lose_location_name);
        loseFeatureLabel.setText(R.string.lose_feature_name);
        contactLabel.setText(R.string.contact_name);


    }


    /**
     * The confirm label depends only on lostType, but the value rows are filled only for type "1"
     * with a non-null reply and data; for types "2" and "3" only the confirm button changes, and
     * for any other type the confirm button keeps its layout state.
     */
    private void showData(AlarmDataBean bean) {

        // 根据走失类型设置确认按钮
        if ("1".equals(lostType)) {
            confirmButton.setText(R.string.customer_service_confirm);
            confirmButton.setVisibility(View.VISIBLE);
        } else if ("2".equals(lostType)) {
            confirmButton.setText(R.string.commission_confirmation);
            confirmButton.setVisibility(View.VISIBLE);
        } else if ("3".equals(lostType)) {
            confirmButton.setText(R.string.ceo_confirmation_information);
            confirmButton.setVisibility(View.VISIBLE);
        }
        if (bean != null && bean.data != null && "1".equals(lostType)) {
            final AlarmDataBean.DataBean data = bean.data;
            // 判断客服处理的状态
            switch (data.status) {
                case 0:
                    receiveButton.setVisibility(View.VISIBLE);
                    receiveButton.setClickable(true);

                    break;
                case 1:
                    receiveButton.setVisibility(View.VISIBLE);
                    receiveButton.setClickable(false);
                    receiveButton.setText(R.string.having_process);
                    receiveButton.setBackgroundColor(getResources().getColor(R.color.btn_page));
                    break;
                case 4:
                    receiveButton.setVisibility(View.VISIBLE);
                    receiveButton.setClickable(false);
                    receiveButton.setText(R.string.has_processed);
                    receiveButton.setBackgroundColor(getResources().getColor(R.color.btn_page));
                    break;
                default:
                    receiveButton.setVisibility(View.VISIBLE);
                    receiveButton.setClickable(false);
                    receiveButton.setText(R.string.has_processed);
                    receiveButton.setBackgroundColor(getResources().getColor(R.color.btn_page));
                    break;
            }
            //宝宝家长姓名
            babyParentName.setText(data.real_name);
            //实名认证
            realNameValue.setText(data.real_name);
            //手机
            phoneValue.setTextColor(0XFF5B729A);
            // Tinted the same as the other dialable values; a tap on it dials data.mobile, wired
            // up further down.
            phoneValue.setText(data.mobile);
            //身份
            idCardValue.setText(data.id_card);
            //编号
            encodingValue.setText(data.item_number);
            //提交时间
            submitTimeValue.setText(data.create_time);
            //孩子名字
            babyNameValue.setText(data.baby_name);
            //宝宝性别
            genderValue.setText(data.gender);
            //宝宝年龄
            ageValue.setText(data.birth_date);
            //幼儿园名字
            schoolValue.setText(data.kindergarten_name);
            //班级
            classValue.setText(data.class_name);

            // 老师
            final int size = data.teacher.size();
            // Builds one tappable row per teacher, with the text "mobile  (name)". Rows are
            // appended to teacherContainer without clearing it first.
            if (size > 0) {
                for (int i = 0; i < size; i++) {
                    // mobile is captured as a final local so that each row's click listener dials
                    // its own teacher's number.
                    final String mobile = data.teacher.get(i).mobile;
                    final String s = mobile + "  (" + data.teacher.get(i).name + ")";
                    TextView textView = new TextView(this);
                    teacherContainer.addView(textView);
                    // addView gave the child default LinearLayout.LayoutParams, which is why the
                    // params are read after adding and why the cast holds; the height is then set
                    // to 30 raw pixels.
                    LinearLayout.LayoutParams textViewParams = (LinearLayout.LayoutParams) textView.getLayoutParams();
                    textViewParams.height = 30;
                    textView.setLayoutParams(textViewParams);
                    textView.setText(s);
                    textView.setTextColor(0XFF5B729A);
                    // Matches the leader row's text size; getTextSize returns pixels, hence
                    // COMPLEX_UNIT_PX.
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, leaderValue.getTextSize());
                    textView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // ACTION_DIAL opens the dialer with the number filled in; it does not
                            // place the call itself.
                            Intent intent = new Intent(Intent.ACTION_DIAL,
                                    Uri.parse("tel:" + mobile));
                            startActivity(intent);
                        }
                    });


                }
            }
            // 幼儿园长
            final String leaderMobile = data.leader.mobile + "   (" + data.leader.name + ")";
            // The leader row shows "mobile   (name)" and dials data.leader.mobile when tapped.
            leaderValue.setTextColor(0XFF5B729A);
            leaderValue.setText(leaderMobile);
            //走失地点
            loseLocationValue.setText(data.lost_addr);
            //走失时间
            loseTimeValue.setText(data.lost_time);
            //走失特征
            loseFeatureValue.setText(data.lost_desc);
            //联系方式
            contactValue.setText(data.contact);
            //证件照
            ImageCacheManager.getInstance().displayPlain(data.id_card_img,iconImage);
            // 宝宝图片
            ImageGridHelper.showImages(data.baby_img, this, imagesContainer);

            // 幼儿园长
            leaderValue.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Intent.ACTION_DIAL,
                            Uri.parse("tel:" + data.leader.mobile));
                    startActivity(intent);
                }
            });
            // data is captured as final, so this listener dials the mobile from the reply that was
            // shown.
            phoneValue.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Intent.ACTION_DIAL,
                            Uri.parse("tel:" + data.mobile));
                    startActivity(intent);
                }
            });
        }
    }


    @Override
    public void onClick(View v) {
        // Dispatches the screen's own buttons and the dialog rows through one switch on the view
        // id.
        int id = v.getId();
        switch (id) {
            case R.id.chick_process:
                // The progress screen gets the same item number and type that this screen was
                // opened with.
                Intent intent = new Intent(this, CheckProgressActivity.class);
                intent.putExtra("item_number", itemNumber);
                intent.putExtra("type", lostType);
                startActivity(intent);
                break;
            // Receive sends the button's current label as oper_desc under the follow request id;
            // on errcode 0 the handler switches the label to in progress.
            case R.id.receive:
                // 点击接受按钮,提交跟进
                submitOperation(receiveButton.getText().toString(), R.string.parent_littleChicken_alarm_follow);
                break;
            case R.id.navi_bar_leftbtn:
                finish();
                break;
            // 点击确认信息
            case R.id.confirmation_of_information:
                // Type "1" first asks real or false through the dialog; types "2" and "3" submit
                // at once with the confirm label under their own request id; any other type does
                // nothing.
                if ("1".equals(lostType)) {
                    // 操作1,显示真实走失
                    showOptionDialog();
                    // 操作2，显示虚报走失
                } else if ("2".equals(lostType)) {
                    submitOperation(confirmButton.getText().toString(), R.string.parent_littleChicken_council_pass);
                } else if ("3".equals(lostType)) {
                    submitOperation(confirmButton.getText().toString(), R.string.parent_littleChicken_ceo_pass);
                }
                break;
            // text_1 and text_2 exist only in the option dialog, so these cases run only after
            // showOptionDialog has assigned realOption, wrongOption and optionDialog.
            case R.id.text_1:
                // 将操作传入到后台
                submitPass(realOption.getText().toString());
                optionDialog.dismiss();
                break;
            case R.id.text_2:
                // 当判断该信息为假信息时,提交虚报
                submitReject(wrongOption.getText().toString());
                optionDialog.dismiss();
                break;
            case R.id.text_cancel:
                optionDialog.dismiss();
                break;
            default:
                break;
        }
    }

    //如果信息假的
    private void submitReject(String oper_desc) {
        // Uses the same request shape as submitPass and submitOperation: oper_desc plus
        // item_number. Only the request id differs, and it selects the reject case in onSuccess.
        RequestParam param = new RequestParam();
        param.addParam("oper_desc", oper_desc);
        param.addParam("item_number", itemNumber);
        ApiClient.getInstance().getApi3(R.string.parent_littleChicken_alarm_reject, param, responseListener);

    }

    // 请求总的数据
    private void requestData(String item_number) {
        // Fetches the full report; its reply is the only path into showData.
        RequestParam param = new RequestParam();
        param.addParam("item_number", item_number);
        ApiClient.getInstance().getApi3(R.string.parent_littleChicken_alarm_data, param, responseListener);
    }

    // 如果信息真
    private void submitPass(String oper_desc) {
        // Called for the "real" choice in the dialog; the pass reply marks the receive button
        // processed.
        RequestParam param = new RequestParam();
        param.addParam("oper_desc", oper_desc);
        param.addParam("item_number", itemNumber);
        ApiClient.getInstance().getApi3(R.string.parent_littleChicken_alarm_pass, param, responseListener);
    }

    //按请求标识提交操作
    private void submitOperation(String operation, int flag) {
        // flag is both the endpoint string id and the id that onSuccess switches on, so a reply to
        // an id without a case there is ignored.
        RequestParam param = new RequestParam();
        param.addParam("oper_desc", operation);
        param.addParam("item_number", itemNumber);
        ApiClient.getInstance().getApi3(flag, param, responseListener);
    }

    //显示真假走失对话框
    private void showOptionDialog() {

        // Inflated without a parent because the dialog supplies its own window; the layout params
        // are given in setContentView below.
        View controlView = getLayoutInflater().inflate(
                R.layout.bool_isalarm, null);

        realOption = (TextView) controlView
                .findViewById(R.id.text_1);

        wrongOption = (TextView) controlView
                .findViewById(R.id.text_2);

        TextView cancelText = (TextView) controlView
                .findViewById(R.id.text_cancel);
        realOption.setOnClickListener(this);
        wrongOption.setOnClickListener(this);
        cancelText.setOnClickListener(this);
        realOption.setText(R.string.lost_information_real);
        wrongOption.setText(R.string.lost_information_wrong);
        // The style and the transparent background drawable together leave only the inflated
        // content visible.
        optionDialog = new Dialog(this,
                R.style.transparentFrameWindowStyle);
        optionDialog.getWindow()
                .setBackgroundDrawable(new ColorDrawable(0));

        // requestFeature has to come before setContentView, because Android rejects window
        // features once content has been added.
        optionDialog.getWindow()
                .requestFeature(Window.FEATURE_NO_TITLE);
        // The dialog spans the full display width and wraps its content's height.
        optionDialog.setContentView(controlView,
                new ViewGroup.LayoutParams(getWindowManager()
                        .getDefaultDisplay().getWidth(),
                        ViewGroup.LayoutParams.WRAP_CONTENT));

        Window window = optionDialog.getWindow();
        window.setWindowAnimations(R.style.main_menu_animstyle);
        WindowManager.LayoutParams wl = window.getAttributes();
        // The x offset of 0 and a y offset equal to the display height are applied through
        // onWindowAttributesChanged just below, and the window animation comes from
        // main_menu_animstyle.
        wl.x = 0;
        wl.y = getWindowManager().getDefaultDisplay().getHeight();

        // 设置显示位置
        optionDialog.onWindowAttributesChanged(wl);
        // 设置点击外围解散
        optionDialog.setCanceledOnTouchOutside(true);
        // Touching outside the dialog cancels it without sending anything, the same as the cancel
        // row.
        optionDialog.show();
    }

    @Override
    public void refresh(Object... param) {

    }

    /**
     * Only onSuccess is overridden; other callbacks keep the behaviour of EmptyHttpCallback.
     */
    private class DetailResponseHandler extends EmptyHttpCallback {

        @Override
        public void onSuccess(int reqId, String json) {
            // Each case matches a string resource id that was passed to getApi3 as the request id.
            switch (reqId) {
                // 展示数据
                case R.string.parent_littleChicken_alarm_data:
                    // A null bean from a failed parse still reaches showData, which then only sets
                    // the confirm label.
                    AlarmDataBean bean = GsonUtil.fromJson(json, AlarmDataBean.class);
                    showData(bean);
                    break;
                //接收数据
                case R.string.parent_littleChicken_alarm_follow:
                    BaseBean baseBean = GsonUtil.fromJson(json, BaseBean.class);
                    // On errcode 0 only the label and colour change here; clickability stays as
                    // showData left it.
                    if (baseBean != null && baseBean.errcode == 0) {
                        receiveButton.setText(R.string.having_process);
                        receiveButton.setBackgroundColor(getResources().getColor(R.color.btn_page));
                    } else {
                        // A null bean or a non-zero errcode both go to HttpErrorHandler with the
                        // application context.
                        HttpErrorHandler.showBeanError(getApplicationContext(), baseBean);
                    }
                    break;
                //实警
                case R.string.parent_littleChicken_alarm_pass:
                    BaseBean baseBean2 = GsonUtil.fromJson(json, BaseBean.class);
                    // A successful pass marks the receive button processed and disables it, the
                    // same look showData gives status 4.
                    if (baseBean2 != null && baseBean2.errcode == 0) {
                        receiveButton.setText(R.string.has_processed);
                        receiveButton.setBackgroundColor(getResources().getColor(R.color.btn_page));
                        receiveButton.setClickable(false);
                        ToastUtils.showBottomToast(getString(R.string.submit_success));
                    } else {
                        HttpErrorHandler.showBeanError(getApplicationContext(), baseBean2);
                    }

                    break;
                //虚警
                case R.string.parent_littleChicken_alarm_reject:
                    // Here the button is marked processed before the reply is parsed, so this
                    // happens whatever errcode comes back; only the toast depends on it.
                    receiveButton.setText(R.string.has_processed);
                    receiveButton.setClickable(false);
                    receiveButton.setBackgroundColor(getResources().getColor(R.color.btn_page));
                    BaseBean baseBean1 = GsonUtil.fromJson(json, BaseBean.class);
                    if (baseBean1 != null && baseBean1.errcode == 0) {
                        ToastUtils.showBottomToast(getString(R.string.submit_success));
                    } else {
                        HttpErrorHandler.showBeanError(getApplicationContext(), baseBean1);
                    }
                    break;
                //ceo处理
                case R.string.parent_littleChicken_ceo_pass:
                    // Council and CEO replies only show a toast or an error; no view on the screen
                    // changes.
                    BaseBean beans = GsonUtil.fromJson(json, BaseBean.class);
                    if (beans != null && beans.errcode == 0) {
                        ToastUtils.showBottomToast(getString(R.string.submit_success));
                    } else {
                        HttpErrorHandler.showBeanError(getApplicationContext(), beans);
                    }

                    break;
                //委员长处理
                case R.string.parent_littleChicken_council_pass:
                    BaseBean bean4 = GsonUtil.fromJson(json, BaseBean.class);
                    if (bean4 != null && bean4.errcode == 0) {
                        ToastUtils.showBottomToast(getString(R.string.submit_success));
                    } else {
                        HttpErrorHandler.showBeanError(getApplicationContext(), bean4);
                    }

                    break;
            }

        }

    }

}
