/*
 * Edits a baby's name, birthday, photo and the user's relation title, then sends them to the
 * server as a family-create request. It reads an optional CheckinClassBean from the launching
 * intent to prefill the form. When that bean carries a babyId, it also fetches the baby's current
 * parents so that titles already held are hidden. Submitting validates the form, uploads a locally
 * picked and cropped photo first if there is one, then posts the create request; on success it
 * posts a FamilyBabyInfoFinishEvent and closes the screen. One BabyInfoCallback handles every
 * request and picks its branch by the string-resource id passed as the request flag. The chosen
 * title is kept both in identity and in which button is painted green.
 */
package com.ralvodor.activity;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;

import com.ralvodor.R;
import com.ralvodor.bean.CheckinClassBean;
import com.ralvodor.bean.Image;
import com.ralvodor.event.EventBusHelper;
import com.ralvodor.event.FamilyBabyInfoFinishEvent;
import com.ralvodor.http.ApiClient;
import com.ralvodor.http.EmptyHttpCallback;
import com.ralvodor.http.HttpErrorHandler;
import com.ralvodor.http.ImageUploadManager;
import com.ralvodor.http.RequestParam;
import com.ralvodor.mediathum.MediaSelectActivity;
import com.ralvodor.mediathum.MediaSelection;
import com.ralvodor.parseBean.FamilyBaby2ParseBean;
import com.ralvodor.parseBean.FamilyBabyThinkItemParseBean;
import com.ralvodor.parseBean.FamilyBabyThinkParseBean;
import com.ralvodor.parseBean.FamilySelectBabyInfoParseBean;
import com.ralvodor.parseBean.FamilySelectParseBean;
import com.ralvodor.sharelibrary.base.BaseBean;
import com.ralvodor.sharelibrary.helper.ImageUrlHelper;
import com.ralvodor.sharelibrary.view.RoundedCornerImageView;
import com.ralvodor.upload.UploadImageParseBean;
import com.ralvodor.util.ConfigUtil;
import com.ralvodor.util.DialogUtil;
import com.ralvodor.util.GsonUtil;
import com.ralvodor.util.ImageCompressUtils;
import com.ralvodor.util.ToastUtils;
import com.ralvodor.util.UriPathUtils;
import com.ralvodor.view.RoundButton;
import com.lantemex.ImageCacheManager;
import com.lantemex.ImageOptions;

import eu.janmuller.android.simplecropimage.CropImage;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import prefs.AppUtils;

/**
 * 编辑家庭中的宝宝信息
 */
public class FamilyBabyInfoFinishActivity extends FrameBaseActivity {
    /**
     * Request codes for startActivityForResult; onActivityResult acts on REQUEST_SELECT_PHOTO and
     * REQUEST_CROP_PHOTO.
     */
    private static final int REQUEST_NONE = 0;
    private static final int REQUEST_TAKE_PHOTO = 1;
    private static final int REQUEST_SELECT_PHOTO = 2;
    private static final int REQUEST_CROP_PHOTO = 3;
    private static final int REQUEST_EDIT_INFO = 5;
    /**
     * Sent as the "title" parameter. 0 means no title is chosen and blocks submitting; the title
     * buttons set 1 to 7, using the same codes that updateParentButtons uses to hide titles
     * already taken.
     */
    private int identity; //当前选择的身份
    RoundButton fatherButton;
    RoundButton motherButton;
    RoundButton paternalGrandmotherButton;
    RoundButton maternalGrandmotherButton;
    RoundButton maternalGrandfatherButton;
    RoundButton paternalGrandfatherButton;
    RoundButton otherButton;
    RoundedCornerImageView avatarView;
    TextView nameView;
    TextView reasonView;
    private View leftBarButton;
    private TextView titleView;
    private Button rightButton;

    private EditText nameEdit; //宝宝昵称
    private EditText birthEdit;//宝宝生日
    /**
     * URL sent as the "photo" parameter. It starts as the incoming babyPhoto and is replaced by an
     * upload result or by an accepted name suggestion.
     */
    private String photoUrl;
    /**
     * One shared callback serves the create, baby-info and name-suggestion requests, which it
     * tells apart by the request flag.
     */
    private BabyInfoCallback responseCallback = new BabyInfoCallback();
    private ImageCacheManager imageLoader;
    private ImageOptions displayOptions = com.lantemex.ImageOptions.headOptions();
    public int resCode = 111;
    /**绿色*/
    int greenColor;
    /**未选中的背景色*/
    int toolbarSelectedColor;
    /**白色*/
    int whiteColor;
    /**文字颜色*/
    int textSelectColor;
    /**
     * Number of suggestion dialogs shown so far; the dialog's cancel button compares it with the
     * suggestion list size.
     */
    int thinkPromptCount;
    /**
     * Set to true once a name suggestion has been accepted.
     */
    boolean nameAutoFilled;

    /**
     * Formats dates as year-month-day for the birthday field and the suggestion dialog; there is
     * no time part, so any time of day on the calendar is not shown.
     */
    DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Launch data from the "CheckinClassBean" intent extra. It may be null, in which case the form
     * starts blank and no class or baby ids are sent.
     */
    private CheckinClassBean checkinClass;
    /**
     * Birthday in seconds since the epoch, not milliseconds. Calendar values are divided by 1000
     * before they are stored, so 12,345 ms is stored as 12.
     */
    public long birthDay = 0;
    TextView hintView = null;
    TextView subtitleView = null;

    /**
     * Id of an existing baby. It is set only when the launch data has a non-empty babyId, and is
     * then used to fetch that baby's parents.
     */
    private String babyId = "";

    @Override
    protected void loadLayout() {
        setContentView(R.layout.activity_family_babyinfo_finish);
    }

    /**
     * Looks up views in the layout set by loadLayout, so that layout must already be set.
     */
    @Override
    protected void findViewById() {
        fatherButton = (RoundButton) findViewById(R.id.family_babyinfo_bt_father);
        motherButton = (RoundButton) findViewById(R.id.family_babyinfo_bt_mother);
        paternalGrandmotherButton = (RoundButton) findViewById(R.id.family_babyinfo_bt_gmother);
        maternalGrandmotherButton = (RoundButton) findViewById(R.id.family_babyinfo_bt_wgmother);
        maternalGrandfatherButton = (RoundButton) findViewById(R.id.family_babyinfo_bt_wgfather);
        paternalGrandfatherButton = (RoundButton) findViewById(R.id.family_babyinfo_bt_gfather);
        otherButton = (RoundButton) findViewById(R.id.family_babyinfo_bt_other);
        avatarView = (RoundedCornerImageView) findViewById(R.id.family_babyinfo_iv_icon);
        nameView = (TextView) findViewById(R.id.family_babyinfo_tv_name);
        reasonView = (TextView) findViewById(R.id.family_babyinfo_tv_reason);
        leftBarButton = findViewById(R.id.navi_bar_leftbtn);
        titleView = (TextView) findViewById(R.id.title_bar_center_text);
        rightButton = (Button) findViewById(R.id.right_btn);
        nameEdit = (EditText) findViewById(R.id.family_babyinfo_editname);
        birthEdit = (EditText) findViewById(R.id.family_babyinfo_editbirth);
        // A non-focusable field turns a tap into a click, which onClick answers with the date
        // picker instead of the keyboard. The birthday can therefore only change through the
        // picker.
        birthEdit.setFocusable(false);
        birthEdit.setFocusableInTouchMode(false);
    }

    @Override
    protected void setListener() {
        // The activity itself is the listener for every control here; onClick dispatches on the
        // view id.
        rightButton.setOnClickListener(this);
        leftBarButton.setOnClickListener(this);
        fatherButton.setOnClickListener(this);
        motherButton.setOnClickListener(this);
        paternalGrandmotherButton.setOnClickListener(this);
        paternalGrandfatherButton.setOnClickListener(this);
        maternalGrandmotherButton.setOnClickListener(this);
        maternalGrandfatherButton.setOnClickListener(this);
        otherButton.setOnClickListener(this);
        avatarView.setOnClickListener(this);
        birthEdit.setOnClickListener(this);
    }

    /**
     * Prefills the form from the launch data and sets the starting birthday. The baby-info request
     * started here answers later through responseCallback.
     */
    @Override
    protected void processBiz() {
        imageLoader = ImageCacheManager.getInstance();
        greenColor = getResources().getColor(R.color.base_green);
        toolbarSelectedColor = getResources().getColor(R.color.toolbar_selected);
        whiteColor = getResources().getColor(R.color.white);
        textSelectColor = getResources().getColor(R.color.family_textselect);
        rightButton.setVisibility(View.VISIBLE);
        leftBarButton.setVisibility(View.VISIBLE);
        checkinClass = getIntent().getParcelableExtra("CheckinClassBean");
        if (checkinClass != null) {
            // Only a known baby id starts the parents lookup that hides taken titles.
            if(!TextUtils.isEmpty(checkinClass.babyId)){
                babyId = checkinClass.babyId;
                loadBabyInfo();
            }
            // photoUrl keeps the existing photo, so a submit without picking a new one sends it
            // again.
            photoUrl = checkinClass.babyPhoto;
            if (!TextUtils.isEmpty(checkinClass.babyPhoto))
                imageLoader.displayWithOptions(ImageUrlHelper.resizeImage(checkinClass.babyPhoto, 70), avatarView, com.lantemex.ImageOptions.headOptions());
            if (!TextUtils.isEmpty(checkinClass.babyName))
                nameEdit.setText(checkinClass.babyName);
        }
        titleView.setText(R.string.home_babyinfo_edit);
        rightButton.setText(R.string.btn_ok);
        String identityString = String.format(getString(R.string.family_baby_identity),
                getString(R.string.family_baby_me));
        reasonView.setText(identityString);
        long birthMill = 0;
        // getBabyBirthMill is read in milliseconds; 0 means no birthday is known.
        if (checkinClass != null) {
            birthMill = checkinClass.getBabyBirthMill();
        }
        // The shared calendar moves five years back in both branches. The date picker therefore
        // opens on a date five years before now, even when a stored birthday is shown in the
        // field.
        calendar.set(Calendar.YEAR,calendar.get(Calendar.YEAR) - 5);
        // With no stored birthday, the default is that five-years-back date, written to birthDay
        // in seconds and to the field. updateBirthText then repeats the same write, because the
        // date is in the past.
        if (birthMill == 0) {
            birthDay = calendar.getTimeInMillis() / 1000;
            Date date = new Date(calendar.getTimeInMillis());
            String dateString = dateFormat.format(date);
            birthEdit.setText(dateString);
            updateBirthText();
        } else {
            // A stored birthday is turned from milliseconds into seconds for birthDay, while the
            // field shows it formatted.
            birthDay = birthMill / 1000;
            Date date = new Date(birthMill);
            String dateString = dateFormat.format(date);
            birthEdit.setText(dateString);
        }
    }

    /**点击的监听*/
    @Override
    public void onClick(View v) {

        // Each title button first records its code in identity, then passes whether it is already
        // green. selectIdentity repaints only when it is not green, so a second tap keeps the
        // title selected rather than clearing it.
        switch (v.getId()) {
            case R.id.navi_bar_leftbtn:
                finish();
                break;
            case R.id.family_babyinfo_bt_father:
                identity = 1;
                if (fatherButton.getBackgroundColor() == greenColor) {
                    selectIdentity(fatherButton, true);
                } else {
                    selectIdentity(fatherButton, false);
                }
                break;
            case R.id.family_babyinfo_bt_mother:
                identity = 2;
                if (motherButton.getBackgroundColor() == greenColor) {
                    selectIdentity(motherButton, true);
                } else {
                    selectIdentity(motherButton, false);
                }
                break;
            case R.id.family_babyinfo_bt_gfather:
                identity = 3;
                if (paternalGrandfatherButton.getBackgroundColor() == greenColor) {
                    selectIdentity(paternalGrandfatherButton, true);
                } else {
                    selectIdentity(paternalGrandfatherButton, false);
                }
                break;
            case R.id.family_babyinfo_bt_wgfather:
                identity = 5;
                if (maternalGrandfatherButton.getBackgroundColor() == greenColor) {
                    selectIdentity(maternalGrandfatherButton, true);
                } else {
                    selectIdentity(maternalGrandfatherButton, false);
                }
                break;
            case R.id.family_babyinfo_bt_gmother:
                identity = 4;
                if (paternalGrandmotherButton.getBackgroundColor() == greenColor) {
                    selectIdentity(paternalGrandmotherButton, true);
                } else {
                    selectIdentity(paternalGrandmotherButton, false);
                }
                break;
            case R.id.family_babyinfo_bt_wgmother:
                identity = 6;
                if (maternalGrandmotherButton.getBackgroundColor() == greenColor) {
                    selectIdentity(maternalGrandmotherButton, true);
                } else {
                    selectIdentity(maternalGrandmotherButton, false);
                }
                break;
            case R.id.family_babyinfo_bt_other:
                identity = 7;
                if (otherButton.getBackgroundColor() == greenColor) {
                    selectIdentity(otherButton, true);
                } else {
                    selectIdentity(otherButton, false);
                }
                break;
            case R.id.family_babyinfo_editbirth:
                // The picker starts from the shared calendar. Calendar months are zero-based,
                // matching what DatePickerDialog expects, and the chosen date comes back through
                // dateSetListener.
                new DatePickerDialog(this, dateSetListener, calendar.get(Calendar.YEAR),
                        calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE)).show();
                break;
            case R.id.family_babyinfo_iv_icon:
                pickPhoto();
                break;
            case R.id.right_btn:
                // While offline, submitting is refused with a toast before any validation or
                // upload starts.
                if (!AppUtils.isNetworkConnected(this)) {
                    ToastUtils.showBottomToastRes(R.string.network_unavailable);
                    return;
                }
                submitForm();
                break;
        }
    }

    /**
     * With at least one suggestion, the dialog shows the first item's birth, photo and name and
     * keeps the whole list for its cancel check. A null or empty result goes straight to
     * submitForm.
     */
    private void handleThinkResponse(FamilyBabyThinkParseBean babyThinkParseBean){
        if(babyThinkParseBean != null && babyThinkParseBean.babies != null && babyThinkParseBean.babies.size() > 0) {
            ArrayList<FamilyBabyThinkItemParseBean> babies = babyThinkParseBean.babies;
            showBabyNameDialog(babyThinkParseBean.babies.get(0).birth, babyThinkParseBean.babies.get(0).photo, babyThinkParseBean.babies.get(0).name, babies);
        } else {
            submitForm();
        }
    }

    /** 宝宝昵称随想*/
    private void requestBabyNameThink(){
        // Needs checkinClass to be non-null, since its classid and babyId are read without a
        // check. The answer returns to responseCallback under the parent_babyname_think flag.
        RequestParam param = new RequestParam();
        param.setLoadCache(false);
        param.setActivity(this , false);
        param.addParam("babyName", getBabyName());
        param.addParam("classid", checkinClass.classid);
        param.addParam("babyId",checkinClass.babyId);
        ApiClient.getInstance().getApi3(R.string.parent_babyname_think, param, responseCallback);
    }

    /**
     * Each call counts one more prompt and sets the static DialogUtil.imageUrl to the photo before
     * the dialog is built. The title uses the name currently typed; the message uses the
     * suggestion's birth, which is in seconds and multiplied by 1000 for Date.
     */
    private void showBabyNameDialog(final long birthMillis, final String photo, final String name, final ArrayList<FamilyBabyThinkItemParseBean> list){
        thinkPromptCount ++;
        DialogUtil.imageUrl = photo;
        DialogUtil.showTitledDialogAlt(this, String.format(getString(R.string.family_babyname_think_name), getBabyName()), String.format(getString(R.string.family_babyname_think_birth), dateFormat.format(new Date(birthMillis * 1000))), R.string.family_babyname_think_sure, R.string.family_babyname_think_cancel, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Accepting copies the suggested name, birth seconds and photo URL into the form
                // and submits at once. If a local photo was picked, submitForm still uploads it,
                // and the uploaded URL replaces the suggested one.
                nameEdit.setText(name);
                birthDay = birthMillis;
                photoUrl = photo;
                submitForm();
                nameAutoFilled = true;
            }
        } , new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel submits only when the prompt count has reached the list size. With one
                // suggestion the first cancel submits; with three, the first cancel (count 1) does
                // nothing.
                int size = list.size();
                if(thinkPromptCount >= size ){
                    submitForm();
                }
            }
        });
    }

    //**选择出生时间的监听*/
    Calendar calendar = Calendar.getInstance(Locale.CHINA);
    /**
     * Writes the chosen day into the shared calendar, then lets updateBirthText accept it or
     * reject a future date. The calendar keeps the new day either way, so the picker reopens on
     * it.
     */
    DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, monthOfYear);
            calendar.set(Calendar.DATE, dayOfMonth);
            updateBirthText();
        }
    };

    /**
     * Changes only the hour and minute of the shared calendar; birthDay follows the calendar only
     * when updateBirthText runs.
     */
    TimePickerDialog.OnTimeSetListener timeSetListener = new TimePickerDialog.OnTimeSetListener() {
        @Override
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
            //设置当前时间
            calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
            calendar.set(Calendar.MINUTE, minute);
        }
    };

    /**
     * 更新选择出生时间后的显示
     */
    private void updateBirthText() {
        // The null check covers a call made before the views are bound.
        if (nameEdit != null) {
            // A future date only shows a toast. birthDay and the field keep their previous value,
            // although the calendar already holds the rejected date.
            if (calendar.getTimeInMillis() > System.currentTimeMillis()) {
                ToastUtils.showBottomToastRes(R.string.family_babyname_sure_birth);
            } else {
                // Integer division by 1000 drops any leftover milliseconds from the stored
                // seconds.
                birthDay = calendar.getTimeInMillis() / 1000;
                birthEdit.setText(dateFormat.format(calendar.getTime()));
            }
        }
    }

    /**提交创建家庭的请求*/
    private void submitCreateFamily() {

        // Builds the create request from the current form state: name, birthday seconds, photoUrl
        // and identity, plus the class, baby, kindergarten and checkin ids when launch data
        // exists.
        String babyName = getBabyName();
        RequestParam param = new RequestParam();
        param.setLoadCache(false);
        param.setActivity(this, false);
        param.addParam("name", babyName);
        param.addParam("birth", getBirthDay());
        param.addParam("photo", photoUrl);
        param.addParam("title", identity);
        if (checkinClass != null) {
            param.addParam("classid", checkinClass.classid);
            // An empty babyId is sent as 0; otherwise the existing id is sent.
            if(TextUtils.isEmpty(checkinClass.babyId)){
                param.addParam("babyId", 0);
            }else{
                param.addParam("babyId", checkinClass.babyId);
            }
            param.addParam("kid", checkinClass.kindergartenid);
            param.addParam("checkinid", checkinClass.checkinid);
        }
        // The progress dialog opened in submitForm stays up until responseCallback answers.
        ApiClient.getInstance().getApi3(R.string.parent_family_create, param,
                responseCallback);
    }


    /***获取宝宝昵称*/
    public String getBabyName() {
        // Returns the raw text without trimming, so leading or trailing spaces count toward the
        // length check in submitForm.
        return nameEdit.getText().toString();
    }

    /**获取宝宝生日*/
    private long getBirthDay() {
        return birthDay;
    }

    /**选择宝宝头像*/
    private void pickPhoto() {
        // Clears any earlier picker selection so that only the new pick is returned.
        MediaSelection.clearSelected();
        Intent intent = new Intent(this,
                MediaSelectActivity.class);
        // Asks the picker for at most one image.
        intent.putExtra("select_mode", 0);
        intent.putExtra("select_image_max", 1);
        // onActivityResult checks REQUEST_SELECT_PHOTO together with result code 999 for picker
        // results.
        startActivityForResult(intent, REQUEST_SELECT_PHOTO);
    }

    /**提交表单*/
    private void submitForm() {
        // validateForm returns true when a check failed and has already shown its toast, so a true
        // result stops here.
        if (validateForm()) return;
        // The name must be 2 to 10 characters inclusive: one or eleven characters are refused, two
        // or ten pass.
        if (nameEdit.getText().length() < 2 || nameEdit.getText().length() > 10) {
            ToastUtils.showBottomToastRes(R.string.homename_tip);
        } else {
            // Progress shows before either path. It is dismissed by the upload failure callback or
            // by responseCallback.
            DialogUtil.showProgress(this, getResources().getString(R.string.downloading));
            DialogUtil.setProgressCancelableOnTouchOutside(false);
            // A non-empty photoPath means a local image was picked. It is uploaded first, and the
            // create request waits for the upload result.
            if (!TextUtils.isEmpty(photoPath))
                uploadPhoto(photoPath);
            else
                submitCreateFamily();
        }
    }



    /**验证*/
    private boolean validateForm() {
        // Checks the name, the birthday text and the title in that order and stops at the first
        // failure, so only one toast appears.
        if (TextUtils.isEmpty(nameEdit.getText())) {
            ToastUtils.showBottomToastRes(R.string.family_check_babyname);
            return true;
        }
        if (TextUtils.isEmpty(birthEdit.getText())) {
            ToastUtils.showBottomToastRes(R.string.family_check_babybirth);
            return true;
        }
        // identity stays 0 until a title button is tapped.
        if (identity == 0) {
            ToastUtils.showBottomToastRes(R.string.family_select_identity);
            return true;
        }
        return false;
    }

    /**
     * Routes each response by its flag, the string-resource id passed to getApi3, after parsing
     * the common BaseBean header. Progress is dismissed first on every success and failure,
     * including the baby-info load.
     */
    private class BabyInfoCallback extends EmptyHttpCallback {

        @Override
        public void onSuccess(int flag, String response) {
            super.onSuccess(flag, response);
            DialogUtil.dismissProgress();
            BaseBean base = GsonUtil.fromJson(response, BaseBean.class);
            // A response that cannot be parsed gives code -1 and no message, which every branch
            // treats as a failure.
            int code = base == null ? -1 : base.errcode;
            String msg = base == null ? null : base.errmsg;
            switch (flag) {
                case R.string.parent_family_create: {
                    if (code == 0) {
                        FamilyBaby2ParseBean baby2ParseBean = GsonUtil.fromJson(response, FamilyBaby2ParseBean.class);
                        // The event carries the class id (an empty string without launch data),
                        // the returned baby and the typed name; the screen then closes.
                        String classid = checkinClass != null ? checkinClass.classid : "";
                        EventBusHelper.post(new FamilyBabyInfoFinishEvent(classid, baby2ParseBean.baby, getBabyName()));
                        finish();
                    } else {
                        // A non-zero code for the create request is shown through
                        // HttpErrorHandler, and the screen stays open for another try.
                        HttpErrorHandler.showErrorMessage(getApplication(), code, msg);
                    }
                }
                break;
                case R.string.parent_family_babyinfo: {
                    // Non-zero codes for the baby-info and suggestion requests are dropped without
                    // a message.
                    if (code == 0) {
                        FamilySelectParseBean selectParseBean = GsonUtil.fromJson(response, FamilySelectParseBean.class);
                        handleSelectResponse(selectParseBean);
                    }
                }
                break;
                case R.string.parent_babyname_think: {
                    if(code == 0){
                        FamilyBabyThinkParseBean babyThinkParseBean = GsonUtil.fromJson(response, FamilyBabyThinkParseBean.class);
                        handleThinkResponse(babyThinkParseBean);
                    }
                }
                break;
                default:
                    break;
            }
        }

        @Override
        public void onFailure(int flag, Throwable error) {
            // A network failure only dismisses the progress dialog; the form keeps its values.
            super.onFailure(flag, error);
            DialogUtil.dismissProgress();
        }

    }

    /**
     * Asks for the stored baby by babyId; unlike the other requests here, it passes true to
     * setActivity.
     */
    void loadBabyInfo(){
        RequestParam param = new RequestParam();
        param.setLoadCache(false);
        param.setActivity(this, true);
        param.addParam("babyId", babyId);
        ApiClient.getInstance().getApi3(R.string.parent_family_babyinfo, param, responseCallback);
    }

    /**
     * Does nothing when the response or its baby is missing.
     */
    void handleSelectResponse(FamilySelectParseBean selectParseBean){
        if(selectParseBean != null && selectParseBean.baby != null){
            handleBabyInfoResponse(selectParseBean.baby);
        }
    }

    private void handleBabyInfoResponse(FamilySelectBabyInfoParseBean babyInfoParseBean){
        // Only a non-null parents list updates the buttons. An empty list reaches
        // updateParentButtons with a count of 0 and leaves every title visible.
        if(babyInfoParseBean.parents != null){
            int parentCount = babyInfoParseBean.parents.size();
            updateParentButtons(babyInfoParseBean,parentCount);
        }
    }

    /** 隐藏已被其他家长占用的身份 */
    void updateParentButtons(FamilySelectBabyInfoParseBean babyInfoParseBean, int parentCount) {
        // All seven buttons are made visible first, so a repeated call reflects only the latest
        // parent list rather than adding to earlier hides.
        fatherButton.setVisibility(View.VISIBLE);
        motherButton.setVisibility(View.VISIBLE);
        paternalGrandmotherButton.setVisibility(View.VISIBLE);
        paternalGrandfatherButton.setVisibility(View.VISIBLE);
        maternalGrandmotherButton.setVisibility(View.VISIBLE);
        maternalGrandfatherButton.setVisibility(View.VISIBLE);
        otherButton.setVisibility(View.VISIBLE);
        if (parentCount != 0)
            for (int currIndex = 0; currIndex < parentCount; currIndex++) {
                // Each parent's title hides the button with the same code that onClick assigns.
                // Codes outside 1 to 7 hide nothing, and a repeated code just hides the same
                // button again.
                switch (babyInfoParseBean.parents.get(currIndex).title) {
                    case 1:
                        fatherButton.setVisibility(View.GONE);
                        break;

                    case 2:
                        motherButton.setVisibility(View.GONE);
                        break;

                    case 4:
                        paternalGrandmotherButton.setVisibility(View.GONE);
                        break;

                    case 6:
                        maternalGrandmotherButton.setVisibility(View.GONE);
                        break;

                    case 5:
                        maternalGrandfatherButton.setVisibility(View.GONE);
                        break;

                    case 3:
                        paternalGrandfatherButton.setVisibility(View.GONE);
                        break;

                    case 7:
                        otherButton.setVisibility(View.GONE);
                        break;
                }
            }
    }


    /**
     * Adds nothing beyond the base class teardown.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Last cropped bitmap shown in the avatar; it becomes null when a crop returns no image.
     */
    private Bitmap avatarBitmap = null;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_SELECT_PHOTO && resultCode == 999 && data != null) {
            // Only the first image of the returned list is used, matching the limit of one set in
            // pickPhoto.
            ArrayList<Image> imageList = data.getParcelableArrayListExtra("selectImages");
            if (null != imageList && imageList.size() > 0) {
                final Image image = imageList.get(0);
                // photoPath is set to the original file here. If the crop is cancelled, this
                // uncropped file is what submitForm uploads.
                photoPath = image.path;
                // The compressed copy is the crop source when compression gives a file; otherwise
                // the original path is used.
                cropFile = ImageCompressUtils.compressImageDefault(image.path);
                // Crops to a 400 by 400 square; the REQUEST_CROP_PHOTO result is handled by the
                // next branch.
                cropImage(ConfigUtil.getFileUube(this, cropFile != null ? cropFile : new File(image.path)), 400, 400,
                        REQUEST_CROP_PHOTO);

            }
            // The picker selection is cleared whether or not an image came back.
            MediaSelection.clearSelected();
        } else if (requestCode == REQUEST_CROP_PHOTO && resultCode == RESULT_OK && data != null) {
            Bitmap photo = null;
            Uri uri = data.getData();
            if (uri != null) {
                // A returned URI is resolved to a file path, which becomes the upload path even
                // when the file cannot be decoded.
                photoPath = UriPathUtils.getPath2(this, uri);
                photo = BitmapFactory.decodeFile(photoPath);
            }
            // When no file can be decoded the bitmap in the "data" extra is used for display and
            // saved to a cache file that photoPath then points to.
            if (photo == null) {
                Bundle bundle = data.getExtras();
                if (bundle != null) {
                    photo = (Bitmap) bundle.get("data");
                    if (photo != null) {
                        ByteArrayOutputStream stream = new ByteArrayOutputStream();
                        // The stream filled here is written to the file that is uploaded.
                        photo.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                        // The cache file has a fixed name, so each new crop overwrites the
                        // previous one.
                        File cropped = new File(getCacheDir(), "avatar_crop.jpg");
                        FileOutputStream fos = null;
                        try {
                            fos = new FileOutputStream(cropped);
                            fos.write(stream.toByteArray());
                            // photoPath moves to the cache file only after the write succeeds. On
                            // an IOException it keeps whatever path was set from the URI.
                            photoPath = cropped.getAbsolutePath();
                        } catch (IOException e) {
                            e.printStackTrace();
                        } finally {
                            if (fos != null) {
                                try {
                                    fos.close();
                                } catch (IOException ignored) {
                                }
                            }
                        }
                    }
                }
            }
            // The avatar changes only when a bitmap was obtained, but avatarBitmap itself may
            // become null.
            avatarBitmap = photo;
            if (avatarBitmap != null) {
                avatarView.setImageBitmap(avatarBitmap);
            }
        }
    }


    /**
     * Uploads the local file; the parameter shadows the field of the same name. On success, the
     * returned imageurl becomes photoUrl and the create request follows with the progress dialog
     * still up. On failure, the dialog is dismissed and the network toast is shown.
     */
    private void uploadPhoto(String photoPath) {
        ImageUploadManager.getInstance().uploadWithBaseUploaderDirect(photoPath, new ImageUploadManager.UploadCallback() {
            @Override
            public void onSuccess(final UploadImageParseBean resp) {
                if (null != resp) {
                    photoUrl = resp.imageurl;
                    submitCreateFamily();
                }
            }

            @Override
            public void onFailure(Exception e) {
                DialogUtil.dismissProgress();
                ToastUtils.showBottomToastRes(R.string.network_unavailable);
            }

        }, null);
    }

    /**
     * Compressed copy of the picked image, used as the crop source; null when compression returned
     * nothing.
     */
    private File cropFile;
    /**
     * Local image path to upload; a non-empty value makes submitForm upload before creating.
     */
    private String photoPath;

    /**
     * 剪裁图片
     */
    public void cropImage(Uri uri, int outputX, int outputY, int requestCode) {
        // Opens the crop screen on the given URI with a fixed 1:1 aspect, scaling to outputX by
        // outputY. The result returns to onActivityResult under requestCode.
        Intent intent = new Intent(this, CropImage.class);
        intent.setData(uri);
        intent.putExtra("scale", true);
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", outputX);
        intent.putExtra("outputY", outputY);
        startActivityForResult(intent, requestCode);
    }

    /**
     * 选择身份
     * @param button 身份
     * @param flag 该身份是否已被选中
     */
    private void selectIdentity(RoundButton button, boolean flag) {
        // The green background is the selection state that onClick reads back. The chosen button
        // turns green with white text, and the other six get toolbarSelectedColor with
        // textSelectColor. When flag is true the button is already green and nothing changes.
        switch (button.getId()) {
            case R.id.family_babyinfo_bt_father:
                // Each case below repeats this pattern with a different button painted green.
                if (!flag) {
                    fatherButton.setBackgroundColor(greenColor);
                    motherButton.setBackgroundColor(toolbarSelectedColor);
                    paternalGrandmotherButton.setBackgroundColor(toolbarSelectedColor);
                    paternalGrandfatherButton.setBackgroundColor(toolbarSelectedColor);
                    maternalGrandmotherButton.setBackgroundColor(toolbarSelectedColor);
                    maternalGrandfatherButton.setBackgroundColor(toolbarSelectedColor);
                    otherButton.setBackgroundColor(toolbarSelectedColor);
                    fatherButton.setTextColor(whiteColor);
                    motherButton.setTextColor(textSelectColor);
                    paternalGrandmotherButton.setTextColor(textSelectColor);
                    paternalGrandfatherButton.setTextColor(textSelectColor);
                    maternalGrandmotherButton.setTextColor(textSelectColor);
                    maternalGrandfatherButton.setTextColor(textSelectColor);
                    otherButton.setTextColor(textSelectColor);
                }
                break;
            case R.id.family_babyinfo_bt_mother:
                if (!flag) {
                    fatherButton.setBackgroundColor(toolbarSelectedColor);
                    motherButton.setBackgroundColor(greenColor);
                    paternalGrandmotherButton.setBackgroundColor(toolbarSelectedColor);
                    paternalGrandfatherButton.setBackgroundColor(toolbarSelectedColor);
                    maternalGrandmotherButton.setBackgroundColor(toolbarSelectedColor);
                    maternalGrandfatherButton.setBackgroundColor(toolbarSelectedColor);
                    otherButton.setBackgroundColor(toolbarSelectedColor);
                    fatherButton.setTextColor(textSelectColor);
                    motherButton.setTextColor(whiteColor);
                    paternalGrandmotherButton.setTextColor(textSelectColor);
                    paternalGrandfatherButton.setTextColor(textSelectColor);
                    maternalGrandmotherButton.setTextColor(textSelectColor);
                    maternalGrandfatherButton.setTextColor(textSelectColor);
                    otherButton.setTextColor(textSelectColor);
                }
                break;
            case R.id.family_babyinfo_bt_gmother:
                if (!flag) {
                    fatherButton.setBackgroundColor(toolbarSelectedColor);
                    motherButton.setBackgroundColor(toolbarSelectedColor);
                    paternalGrandmotherButton.setBackgroundColor(greenColor);
                    paternalGrandfatherButton.setBackgroundColor(toolbarSelectedColor);
                    maternalGrandmotherButton.setBackgroundColor(toolbarSelectedColor);
                    maternalGrandfatherButton.setBackgroundColor(toolbarSelectedColor);
                    otherButton.setBackgroundColor(toolbarSelectedColor);
                    fatherButton.setTextColor(textSelectColor);
                    motherButton.setTextColor(textSelectColor);
                    paternalGrandmotherButton.setTextColor(whiteColor);
                    paternalGrandfatherButton.setTextColor(textSelectColor);
                    maternalGrandmotherButton.setTextColor(textSelectColor);
                    maternalGrandfatherButton.setTextColor(textSelectColor);
                    otherButton.setTextColor(textSelectColor);
                }
                break;
            case R.id.family_babyinfo_bt_wgmother:
                if (!flag) {
                    fatherButton.setBackgroundColor(toolbarSelectedColor);
                    motherButton.setBackgroundColor(toolbarSelectedColor);
                    paternalGrandmotherButton.setBackgroundColor(toolbarSelectedColor);
                    paternalGrandfatherButton.setBackgroundColor(toolbarSelectedColor);
                    maternalGrandmotherButton.setBackgroundColor(greenColor);
                    maternalGrandfatherButton.setBackgroundColor(toolbarSelectedColor);
                    otherButton.setBackgroundColor(toolbarSelectedColor);
                    fatherButton.setTextColor(textSelectColor);
                    motherButton.setTextColor(textSelectColor);
                    paternalGrandmotherButton.setTextColor(textSelectColor);
                    paternalGrandfatherButton.setTextColor(textSelectColor);
                    maternalGrandmotherButton.setTextColor(whiteColor);
                    maternalGrandfatherButton.setTextColor(textSelectColor);
                    otherButton.setTextColor(textSelectColor);
                }
                break;
            case R.id.family_babyinfo_bt_wgfather:
                if (!flag) {
                    fatherButton.setBackgroundColor(toolbarSelectedColor);
                    motherButton.setBackgroundColor(toolbarSelectedColor);
                    paternalGrandmotherButton.setBackgroundColor(toolbarSelectedColor);
                    paternalGrandfatherButton.setBackgroundColor(toolbarSelectedColor);
                    maternalGrandmotherButton.setBackgroundColor(toolbarSelectedColor);
                    maternalGrandfatherButton.setBackgroundColor(greenColor);
                    otherButton.setBackgroundColor(toolbarSelectedColor);
                    fatherButton.setTextColor(textSelectColor);
                    motherButton.setTextColor(textSelectColor);
                    paternalGrandmotherButton.setTextColor(textSelectColor);
                    paternalGrandfatherButton.setTextColor(textSelectColor);
                    maternalGrandmotherButton.setTextColor(textSelectColor);
                    maternalGrandfatherButton.setTextColor(whiteColor);
                    otherButton.setTextColor(textSelectColor);
                }
                break;
            case R.id.family_babyinfo_bt_gfather:
                if (!flag) {
                    fatherButton.setBackgroundColor(toolbarSelectedColor);
                    motherButton.setBackgroundColor(toolbarSelectedColor);
                    paternalGrandmotherButton.setBackgroundColor(toolbarSelectedColor);
                    paternalGrandfatherButton.setBackgroundColor(greenColor);
                    maternalGrandmotherButton.setBackgroundColor(toolbarSelectedColor);
                    maternalGrandfatherButton.setBackgroundColor(toolbarSelectedColor);
                    otherButton.setBackgroundColor(toolbarSelectedColor);
                    fatherButton.setTextColor(textSelectColor);
                    motherButton.setTextColor(textSelectColor);
                    paternalGrandmotherButton.setTextColor(textSelectColor);
                    paternalGrandfatherButton.setTextColor(whiteColor);
                    maternalGrandmotherButton.setTextColor(textSelectColor);
                    maternalGrandfatherButton.setTextColor(textSelectColor);
                    otherButton.setTextColor(textSelectColor);
                }
                break;
            case R.id.family_babyinfo_bt_other:
                if (!flag) {
                    fatherButton.setBackgroundColor(toolbarSelectedColor);
                    motherButton.setBackgroundColor(toolbarSelectedColor);
                    paternalGrandmotherButton.setBackgroundColor(toolbarSelectedColor);
                    paternalGrandfatherButton.setBackgroundColor(toolbarSelectedColor);
                    maternalGrandmotherButton.setBackgroundColor(toolbarSelectedColor);
                    maternalGrandfatherButton.setBackgroundColor(toolbarSelectedColor);
                    otherButton.setBackgroundColor(greenColor);
                    fatherButton.setTextColor(textSelectColor);
                    motherButton.setTextColor(textSelectColor);
                    paternalGrandmotherButton.setTextColor(textSelectColor);
                    paternalGrandfatherButton.setTextColor(textSelectColor);
                    maternalGrandmotherButton.setTextColor(textSelectColor);
                    maternalGrandfatherButton.setTextColor(textSelectColor);
                    otherButton.setTextColor(whiteColor);
                }
                break;
        }
    }

    /**
     * Overrides the base hook with no action here.
     */
    @Override
    public void refresh(Object... params) {

    }
}
