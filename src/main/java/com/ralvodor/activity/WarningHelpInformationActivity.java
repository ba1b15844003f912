/*
 * Displays one lost-child alert and the actions on it. processBiz takes the data either from the
 * first entry of a WarningHistoryBabyBean in the intent or, when type is "0" and no bean is given,
 * from a lost-detail request answered in HelpInfoCallback. Both paths end in bindBabyLost, which
 * fills the views and stores the coordinates, item number and contact mobile that the action
 * buttons forward to other screens. The commit button opens a bottom dialog whose two choices each
 * send a cancel request. Both requests share one callback and are told apart by their string
 * resource id.
 */
package com.ralvodor.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvodor.R;
import com.ralvodor.bean.CertificationBabyBean;
import com.ralvodor.bean.LostDetailBean;
import com.ralvodor.bean.WarningHistoryBabyBean;
import com.ralvodor.http.ApiClient;
import com.ralvodor.http.EmptyHttpCallback;
import com.ralvodor.http.HttpCallback;
import com.ralvodor.http.HttpErrorHandler;
import com.ralvodor.http.RequestParam;
import com.ralvodor.sharelibrary.base.BaseBean;
import com.ralvodor.util.DateUtils;
import com.ralvodor.util.DisplayUtil;
import com.ralvodor.util.GsonUtil;
import com.ralvodor.util.ImageGridHelper;
import com.ralvodor.util.ToastUtils;
import com.ralvodor.view.RoundButton;
import com.ralvodor.sharelibrary.view.TextFont;
import com.ralvodor.view.TypefaceInSpan;
import com.umeng.analytics.MobclickAgent;

/**
 * 帮助信息预览
 *
 */
public class WarningHelpInformationActivity extends FrameBaseActivity {

    private TextView titleText;
    private View leftButton;
    private TextView babyName, babyGender, babyAge, loseTime, loseFeature, losePosition, phoneNumber;
    private Button commitButton;
    private View container;
    private RoundButton helpSpreadButton, provideThreadButton, searchProgressButton;
    private ImageView progressIndicator;
    private LinearLayout imageContent;
    private TextView foundText;
    private TextView wrongText;
    private Dialog dialog;
    /**
     * Kept so the help-spread button can pass the whole alert to the share screen.
     */
    private WarningHistoryBabyBean.MyBabyLostBean myBabyLost;
    private String mobile;//电话
    private WarningHistoryBabyBean historyBean;
    private WarningHistoryBabyBean.LngLatBean lngLat;//经纬度
    private String itemNumber;//编号
    private String type;
    private HttpCallback callback = new HelpInfoCallback();
    /**
     * Size in dip of the icon glyph at the start of each action button, converted to pixels in
     * buildIconText.
     */
    private int textSize = 26;
    private LostDetailBean lostDetail;//走失详情

    @Override
    protected void loadLayout() {
        setContentView(R.layout.activity_information_preview);
    }

    @Override
    protected void findViewById() {
        View view = findViewById(R.id.information_preview);
        titleText = (TextView) findViewById(R.id.title_bar_center_text);
        leftButton = findViewById(R.id.navi_title).findViewById(R.id.navi_bar_leftbtn);
        commitButton = (Button) findViewById(R.id.btn_commit);
        babyName = (TextView) view.findViewById(R.id.baby_name);
        babyGender = (TextView) view.findViewById(R.id.baby_gender);
        babyAge = (TextView) view.findViewById(R.id.baby_age);
        loseTime = (TextView) view.findViewById(R.id.lose_time);
        loseFeature = (TextView) view.findViewById(R.id.lose_feature);
        losePosition = (TextView) view.findViewById(R.id.lose_position);
        phoneNumber = (TextView) view.findViewById(R.id.phone_number);
        container = view.findViewById(R.id.ll_container);//帮助预览按钮
        helpSpreadButton = (RoundButton) view.findViewById(R.id.help_spread);//帮助传播
        searchProgressButton = (RoundButton) view.findViewById(R.id.search_for_progress);//查找进展
        provideThreadButton = (RoundButton) view.findViewById(R.id.provide_thread);//提供线索
        progressIndicator = (ImageView) view.findViewById(R.id.progress_indicator);
        imageContent = (LinearLayout) findViewById(R.id.img_content);
    }

    @Override
    protected void setListener() {
        leftButton.setOnClickListener(this);
        commitButton.setOnClickListener(this);
        searchProgressButton.setOnClickListener(this);
        provideThreadButton.setOnClickListener(this);
        helpSpreadButton.setOnClickListener(this);
    }

    @Override
    protected void processBiz() {
        leftButton.setVisibility(View.VISIBLE);
        commitButton.setText(R.string.revocation_help);
        Intent intent = getIntent();
        historyBean = (WarningHistoryBabyBean) intent.getParcelableExtra("WarningHistoryBabyBean");
        type = intent.getStringExtra("type");
        String itemNumber = intent.getStringExtra("item_number");
        // type must be in the intent, since equals is called on it directly. The local itemNumber
        // only feeds the detail request; the field of that name is set later by bindBabyLost.
        if (type.equals("0") && null == historyBean) {
            titleText.setText(getString(R.string.missing_person));
            // On this path the views stay empty until the detail response reaches bindBabyLost.
            commitButton.setVisibility(View.GONE);
            requestLostDetail(itemNumber);
        } else if (null != historyBean && null != historyBean.babyLosts && historyBean.babyLosts.size() > 0) {
            commitButton.setVisibility(View.VISIBLE);
            bindBabyLost(historyBean.babyLosts.get(0), type);
        }
    }

    /**
     * 显示数据
     *
     * @param babyLost 历史事件中的某一事件
     */
    private void bindBabyLost(WarningHistoryBabyBean.MyBabyLostBean babyLost, String type) {
        // Type "0" offers the clue button and any other type the progress button, so exactly one
        // of the two is visible.
        if (type.equals("0")) {
            provideThreadButton.setVisibility(View.VISIBLE);
            searchProgressButton.setVisibility(View.GONE);
            provideThreadButton.setText(buildIconText(this, '8', getString(R.string.provide_thread), textSize));
        } else {
            provideThreadButton.setVisibility(View.GONE);
            searchProgressButton.setVisibility(View.VISIBLE);
            searchProgressButton.setText(buildIconText(this, '9', getString(R.string.search_for_progress), textSize));
        }
        helpSpreadButton.setText(buildIconText(this, '_', getString(R.string.help_spread), textSize));

        // onClick reads these fields later, so the action buttons forward whatever the last bound
        // alert held.
        myBabyLost = babyLost;
        if (null != babyLost) {
            lngLat = babyLost.addr_lng_lat;
            itemNumber = babyLost.item_number;
        }
        if (null != babyLost && null != babyLost.baby) {
            CertificationBabyBean.BaByDatasBean baby = babyLost.baby;
            // Statuses not listed here leave the title, indicator and duration text unchanged, but
            // the fields below are still filled.
            switch (myBabyLost.status) {//1-正常走失 2-疑似走失 3-正常解除 4-转为非正常走失 5-正常走失 帮助预览 6-取消
                case 1:  //正常走失
                case 4://非正常
                // Cases 0, 1 and 4 show the indicator with the image it already has; only 2 and 6
                // put in a different image.
                case 0:
                    //正常走失
                    titleText.setText(baby.nick);
                    loseTime.setVisibility(View.GONE);
                    progressIndicator.setVisibility(View.VISIBLE);
                    break;
                case 2://疑似
                    //误报
                    titleText.setText(baby.nick);
                    progressIndicator.setVisibility(View.VISIBLE);
                    loseTime.setVisibility(View.GONE);
                    progressIndicator.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.oppose));
                    break;
                case 6://已经取消
                    //取消步骤
                    titleText.setText(baby.nick);
                    loseTime.setVisibility(View.GONE);
                    progressIndicator.setVisibility(View.VISIBLE);
                    progressIndicator.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.revoke));
                    break;
                case 5://正常走失, 帮助预览
                // Only statuses 3 and 5 show the button container and the lost-duration text, and
                // hide the indicator.
                case 3://已找到
                    //预览
                    titleText.setText(getString(R.string.information_preview));
                    container.setVisibility(View.VISIBLE);
                    progressIndicator.setVisibility(View.GONE);
                    loseTime.setVisibility(View.VISIBLE);

                    break;
            }
            babyName.setText(baby.nick);
            babyGender.setText(baby.gender);
            babyAge.setText(String.valueOf(baby.age) + "岁");
            loseFeature.setText(babyLost.lost_desc);//特征
            // Builds the sentence 于<time>在<address>附近走失 from the formatted lost time and the
            // address.
            String lostAddr = "于" + DateUtils.formatChineseDateTime(babyLost.lost_time) + "在"
                    + babyLost.lost_addr + "附近走失";//走失地址
            losePosition.setText(lostAddr);
            // contact_member is read without a null check, so the alert must carry one. The shown
            // text is the mobile, three spaces and the name in parentheses, e.g. "123   (Mom)",
            // while the bare mobile is kept for the clue screen.
            CertificationBabyBean.MemberDatasBean contactMember = babyLost.contact_member;
            String contactMobile = contactMember.mobile + "   (" + contactMember.name + ")";
            mobile = contactMember.mobile;
            phoneNumber.setText(contactMobile);//联系我
            String lost_date = DateUtils.formatLostDuration(babyLost.lost_time);
            loseTime.setText(lost_date);//走失时间
            ImageGridHelper.showImages(babyLost.baby_img, this, imageContent);
        }
        // Runs even when babyLost or its baby is null, so the back button is shown either way.
        leftButton.setVisibility(View.VISIBLE);
    }

    /**
     * 添加icon
     */
    private CharSequence buildIconText(Context context, char icon, String desc, int textSize) {
        // Returns "<icon>   <desc>" with only the first character drawn in the icon typeface at
        // the given size. For example, '_' and "Help" give "_   Help", and the span covers index 0
        // to 1, just the "_".
        final float textSizeParams = DisplayUtil.dipToPx(context, textSize);
        String valueString = String.format("%s   %s", icon, desc);
        SpannableStringBuilder builder = new SpannableStringBuilder(valueString);
        // updateDrawState sets the pixel size before the span's own draw state is applied; the
        // rest of the text keeps the button's font and size.
        builder.setSpan(new TypefaceInSpan(TextFont.FontHelper.getTypeface(context)) {
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setTextSize(textSizeParams);
                super.updateDrawState(ds);

            }
        }, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.navi_bar_leftbtn:
                finish();
                break;
            // text_1, text_2 and text_cancel belong to the dialog built in showCancelDialog, which
            // must have run first because it sets foundText, wrongText and dialog.
            case R.id.text_1:
                // The visible option text itself is sent as oper_desc, so changing those strings
                // changes what the server receives.
                submitCancel(foundText.getText().toString());
                dialog.dismiss();
                break;
            case R.id.text_2:
                submitCancel(wrongText.getText().toString());
                dialog.dismiss();
                break;
            case R.id.text_cancel:
                dialog.dismiss();
                break;
            case R.id.btn_commit:
                MobclickAgent.onEvent(this, "revocation_help");
                showCancelDialog();
                break;
            case R.id.provide_thread://提供线索
                MobclickAgent.onEvent(this, "provide_thread");
                // The clue screen gets the coordinates, contact mobile and item number stored by
                // bindBabyLost.
                intent.setClass(this, ProvideThreadActivity.class);
                intent.putExtra("addr_lng_lat", lngLat);
                intent.putExtra("mobile", mobile);
                intent.putExtra("item_number", itemNumber);
                startActivity(intent);
                break;
            case R.id.search_for_progress://搜索进展
                MobclickAgent.onEvent(this, "search_for_schedule");
                intent.setClass(this, SearchforProgressActivity.class);
                intent.putExtra("addr_lng_lat", lngLat);
                intent.putExtra("item_number", itemNumber);
                startActivity(intent);
                break;
            case R.id.help_spread:
                MobclickAgent.onEvent(this, "help_spread");
                // Unlike the other two actions, the share screen gets the whole alert object.
                intent.setClass(this, WarningShareToOtherActivity.class);
                intent.putExtra("MyBabyLostBean", myBabyLost);
                intent.putExtra("item_number", itemNumber);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    private void submitCancel(String oper_desc) {
        RequestParam param = new RequestParam();
        param.addParam("item_number", itemNumber);
        param.addParam("oper_desc", oper_desc);
        // The response arrives in HelpInfoCallback under this same resource id.
        ApiClient.getInstance().getApi3(R.string.parent_littleChicken_alarm_cancel, param, callback);
    }

    /**
     * 信息正确还是错误
     */
    private void showCancelDialog() {
        LayoutInflater inflater = getLayoutInflater();
        // The layout and dialog are built anew on every call, replacing the earlier dialog
        // reference.
        View layout = inflater.inflate(R.layout.bool_isalarm, null);
        foundText = (TextView) layout.findViewById(R.id.text_1);
        wrongText = (TextView) layout.findViewById(R.id.text_2);
        TextView textView = (TextView) layout.findViewById(R.id.text_cancel);
        foundText.setOnClickListener(this);
        wrongText.setOnClickListener(this);
        textView.setOnClickListener(this);
        foundText.setText(R.string.warning_has_find);
        wrongText.setText(R.string.Warning_wrong_information);

        dialog = new Dialog(this, R.style.transparentFrameWindowStyle);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        // requestFeature has to come before setContentView, because Android rejects window
        // features requested after content is added.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // The width is the full display width; the height wraps the content.
        dialog.setContentView(layout, new ViewGroup.LayoutParams(getWindowManager().getDefaultDisplay().getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT));
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setWindowAnimations(R.style.main_menu_animstyle);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 0; // 新位置X坐标
        // The y offset is set to the display height and applied through onWindowAttributesChanged,
        // placing the dialog at the bottom edge.
        lp.y = getWindowManager().getDefaultDisplay().getHeight(); // 新位置Y坐标
        dialog.onWindowAttributesChanged(lp);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    @Override
    public void refresh(Object... param) {
    }

    private class HelpInfoCallback extends EmptyHttpCallback {

        @Override
        public void onSuccess(int what, String response) {
            switch (what) {
                case R.string.parent_littleChicken_alarm_cancel://报警取消
                    BaseBean bean = GsonUtil.fromJson(response, BaseBean.class);
                    // Success means a parsed bean with errcode 0; a null bean or any other code
                    // goes to showBeanError.
                    if (null != bean && bean.errcode == 0) {
                        ToastUtils.showBottomToastRes(R.string.revocation_of_success);
                        Intent intent = new Intent(WarningHelpInformationActivity.this, WarningPlanActivity.class);
                        // WarningPlanActivity shows its "my help" button only when from is 1, so
                        // this extra decides that button there.
                        intent.putExtra("from", 1);
                        intent.putExtra("WarningHistoryBabyBean", (android.os.Parcelable) historyBean);
                        startActivity(intent);
                        finish();
                    } else {
                        HttpErrorHandler.showBeanError(getApplicationContext(), bean);
                    }
                    break;
                case R.string.parent_littleChicken_lostDetail://走失详情
                    // The parsed detail goes through the same binding as the intent path, using
                    // the type read in processBiz.
                    lostDetail = GsonUtil.fromJson(response, LostDetailBean.class);
                    bindBabyLost(lostDetail.babyLost, type);
                    break;
            }
        }
    }

    /**
     * 走失详情
     */
    private void requestLostDetail(String itemNumber) {
        // Called only from processBiz, on the type "0" path with no history bean.
        RequestParam detailParam = new RequestParam();
        detailParam.addParam("item_number", itemNumber);
        ApiClient.getInstance().getApi3(R.string.parent_littleChicken_lostDetail, detailParam, callback);
    }

}
