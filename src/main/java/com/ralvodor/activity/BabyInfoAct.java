/*
 * Lets the user view and edit one child's profile (avatar, nickname, gender, birth date, identity
 * title and class) and sends each change to the server as soon as it is made. On start it fills a
 * local baby bean from the launch extra that matches the type flag, shows it, then fetches the
 * server copy, which replaces the bean and the family info when the reply has errcode 0. Each edit
 * writes the bean and its row first, then sends a one-field update through the shared BabyApi.
 * Every reply goes to one callback that tells requests apart by their string-resource id. Changing
 * the avatar runs a chain of steps: picker, optional compressed copy, 400×400 square crop, image
 * upload, then a photo update with the uploaded URL.
 */
package com.ralvodor.activity;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;

import com.ralvodor.R;
import com.ralvodor.bean.CertificationBabyBean;
import com.ralvodor.bean.CheckBabyInfoBean;
import com.ralvodor.bean.Image;
import com.ralvodor.event.BabyBeanEvent;
import com.ralvodor.event.EventBusHelper;
import com.ralvodor.http.EmptyHttpCallback;
import com.ralvodor.http.HttpCallback;
import com.ralvodor.http.HttpErrorHandler;
import com.ralvodor.http.ImageUploadManager;
import com.ralvodor.mediathum.MediaSelectActivity;
import com.ralvodor.mediathum.MediaSelection;
import com.ralvodor.parseBean.FamilyBaby2InfoParseBean;
import com.ralvodor.sharelibrary.base.BaseBean;
import com.ralvodor.sharelibrary.view.RoundedCornerImageView;
import com.ralvodor.upload.UploadImageParseBean;
import com.ralvodor.util.AppLog;
import com.ralvodor.util.ConfigUtil;
import com.ralvodor.util.DateUtils;
import com.ralvodor.util.DialogUtil;
import com.ralvodor.util.FileUtils;
import com.ralvodor.util.GsonUtil;
import com.ralvodor.util.ImageCompressUtils;
import com.lantemex.ImageOptions;
import com.ralvodor.util.ToastUtils;
import com.ralvodor.util.UriPathUtils;
import com.ralvodor.v3.api.BabyApi;
import com.ralvodor.v3.card.TitleCard;
import com.ralvodor.v3.card.ToolbarCard;
import com.ralvodor.v3.present.TitlePresenter;
import com.ralvodor.view.dialog.BottomMenuDialog;
import com.lantemex.ImageCacheManager;
import com.umeng.analytics.MobclickAgent;

import eu.janmuller.android.simplecropimage.CropImage;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

/**
 * 宝宝信息编辑页面
 */
public class BabyInfoAct extends FrameBaseActivity {

    /** 裁剪图片 */
    private static final int REQUEST_CROP_IMAGE = 3;
    /** 选择图片 */
    private static final int REQUEST_SELECT_IMAGE = 2;
    /** 编辑宝宝身份 */
    private static final int REQUEST_IDENTITY = 10;
    // Views
    private TitleCard titleCard;
    private ToolbarCard avatarCard;// 宝宝头像
    private ToolbarCard nameCard;// 宝宝昵称
    private ToolbarCard sexCard;// 宝宝性别
    private ToolbarCard birthCard;// 出生日期
    private ToolbarCard identityCard; //身份
    private ToolbarCard classTagCard;//班级
    private RoundedCornerImageView avatarImage;// 宝宝头像控件
    // Dialogs
    private BottomMenuDialog avatarDialog;// 头像菜单
    private BottomMenuDialog sexDialog;// 选择宝宝的性别
    private DatePickerDialog birthDialog;// 宝宝出生日期的弹窗
    private DatePickerDialog.OnDateSetListener birthListener;// 宝宝出生日期的弹窗事件
    // Params
    private FamilyBaby2InfoParseBean familyInfo;// 宝宝信息（宝宝和爸爸的身份）
    /**
     * Menu labels in display order; the chosen index pos is stored as gender pos + 1, so picking
     * the third entry sends "3".
     */
    private ArrayList<String> sexOptions;
    /**
     * Set in processBiz from whichever launch extra is used, then passed to every fetch and update
     * request.
     */
    private String babyId; // 宝宝id
    /**
     * A value of 1 means the child came in the certification bean; any other value, including the
     * default 0, makes processBiz read the other two extras.
     */
    private int type;// 进入页面的标签
    private File cropFile;//裁剪后的图片
    /**
     * Set when an uploaded avatar URL is sent and cleared after the next successful update, so the
     * avatar analytics event is logged once per changed avatar.
     */
    private boolean avatarChanged = false;
    // Networks
    private BabyApi presenter = new BabyApi();// 宝宝数据的网络请求
    /**
     * One callback serves all requests from this page; onSuccess and onFailure tell replies apart
     * by the string-resource id used as the request id.
     */
    private HttpCallback callback = new BabyInfoCallback();//宝宝数据的网络请求回调
    /**
     * Starts as an empty bean so processBiz can copy launch fields into it; handleBabyInfo later
     * swaps in the server's object, and every edit writes into whichever object is current.
     */
    private FamilyBaby2InfoParseBean.BabyBean baby = new FamilyBaby2InfoParseBean.BabyBean();//宝宝数据的数据Bean
    // Others
    private boolean dateSetPending = false;//防止日期设置回调被重复调用
    /**
     * Shown in this order by showClassTagDialog; the chosen index plus one becomes classFlag, so
     * the last option is stored as 4, and a classFlag of 0 or less counts as not set.
     */
    private String classNames[] = {"小班", "中班", "大班", "未上幼儿园"};


    //----------------------------初始化部分-----------------------------------------------------------


    @Override
    protected void loadLayout() {
        setContentView(R.layout.activity_babyinfo);
    }

    /**
     * 控件初始化
     */
    @Override
    protected void findViewById() {
        titleCard = findViewById(R.id.babyinfo_title);
        avatarCard = findViewById(R.id.babytool_avatar);
        nameCard = findViewById(R.id.babytool_name);
        sexCard = findViewById(R.id.babytool_sex);
        birthCard = findViewById(R.id.babytool_birth);
        identityCard = findViewById(R.id.babytool_identify);
        classTagCard = findViewById(R.id.babytool_class_tag);
        avatarImage = findViewById(R.id.babyinfo_avatar);

        titleCard.setTitleText(getString(R.string.babyinfo_title));
        avatarCard.setLeftIconText("", 0);
        avatarCard.setBarText(getString(R.string.babyinfo_head));
        nameCard.setLeftIconText("", 0);
        nameCard.setBarText(getString(R.string.babyinfo_bornname));
        sexCard.setLeftIconText("", 0);
        sexCard.setBarText(getString(R.string.babyinfo_sex));
        birthCard.setLeftIconText("", 0);
        birthCard.setBarText(getString(R.string.babyinfo_borndate));
        identityCard.setLeftIconText("", 0);
        identityCard.setBarText(getString(R.string.babyinfo_my_identity));
        classTagCard.setBarText(getString(R.string.babyinfo_baby_class));
        // Placeholder text until refreshInfoViews replaces it with the class name or clears it.
        classTagCard.setRightText(getString(R.string.babyinfo_baby_class_is_not_set));
        classTagCard.setLeftIconText("", 0);
    }

    /**
     * 设置监听
     */
    @Override
    protected void setListener() {
        // The activity itself is the listener for all six rows; onClick routes each tap by view
        // id.
        avatarCard.setOnClickListener(this);
        nameCard.setOnClickListener(this);
        sexCard.setOnClickListener(this);
        birthCard.setOnClickListener(this);
        identityCard.setOnClickListener(this);
        classTagCard.setOnClickListener(this);
    }

    /**
     * 点击监听
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.babytool_avatar://头像
                showAvatarDialog();
                break;
            case R.id.babytool_name://昵称
                openNameEdit();
                break;
            case R.id.babytool_sex://性别
                showSexDialog();
                break;
            case R.id.babytool_birth://生日
                showBirthDialog();
                break;
            case R.id.babytool_identify://身份
                openIdentityEdit();
                break;
            case R.id.babytool_class_tag://班级
                showClassTagDialog();
                break;
            default:
                break;
        }
    }

    @Override
    protected void processBiz() {
        MobclickAgent.onEvent(this, "CLK_MY_BABY_INFO");

        titleCard.setPresent(new TitlePresenter(this, titleCard));//公用TitleCard

        //获取跳转传递的数据
        Intent intent = getIntent();
        // The same child can arrive in three different beans; which one is read depends on type.
        FamilyBaby2InfoParseBean.BabyBean bean = intent.getParcelableExtra("BabyBean");
        CheckBabyInfoBean.DataBean.BabyBean babyInfo = (CheckBabyInfoBean.DataBean.BabyBean) intent
                .getSerializableExtra("BabyInfoBean");
        type = intent.getIntExtra("type", 0);
        CertificationBabyBean.BaByDatasBean babyBean = intent.getParcelableExtra("CertificationBabyBean.BaByDatasBean");

        // Type 1 reads only the certification bean; other types prefer the parcelable BabyBean and
        // fall back to the serializable BabyInfoBean, whose numeric fields are turned into strings
        // to fit BabyBean.
        if (bean != null && type != 1) {
            baby = bean;
            babyId = bean.babyId;
            refreshInfoViews();
        } else if (babyBean != null && type == 1) {
            babyId = babyBean.babyid;
            baby.babyId = babyBean.babyid;
            baby.name = babyBean.nick;
            baby.photo = babyBean.photo;
            baby.gender = babyBean.gender;
            baby.title = String.valueOf(babyBean.title);
            baby.birth = String.valueOf(babyBean.birth_day);
            baby.classFlag = babyBean.classFlag;
            refreshInfoViews();
        } else if (babyInfo != null && type != 1) {
            babyId = "" + babyInfo.babyid;
            baby.babyId = "" + babyInfo.babyid;
            baby.name = babyInfo.nick;
            baby.photo = babyInfo.photo;
            baby.gender = "" + babyInfo.gender;
            baby.title = String.valueOf(babyInfo.title);
            baby.birth = String.valueOf(babyInfo.birth);
            baby.classFlag = babyInfo.classFlag;
            refreshInfoViews();
        }
        // Runs after whichever branch matched, so launch data shows at once and is then replaced
        // by the server copy when that reply arrives.
        presenter.getBabyInfo(babyId, callback);//获取宝宝信息
    }

    @Override
    public void refresh(Object... params) {
    }

    /**
     * 宝宝数据网络请求的回调
     */
    private class BabyInfoCallback extends EmptyHttpCallback {

        @Override
        public void onSuccess(int id, String json) {
            // Fetch replies replace the local data; update replies only report success or failure.
            if (id == R.string.parent_family_babyInfo) {//宝宝信息的处理
                FamilyBaby2InfoParseBean parseBean = GsonUtil.fromJson(json, FamilyBaby2InfoParseBean.class);
                handleBabyInfo(parseBean);

            } else if (id == R.string.parent_family_updateBaby) {//宝宝信息的更改后
                BaseBean baseBean = GsonUtil.fromJson(json, BaseBean.class);
                handleUpdateResult(baseBean);
            }
        }

        @Override
        public void onFailure(int id, Throwable error) {
            // Only update failures are reported; a failed initial fetch leaves the launch data on
            // screen with no message.
            if (id == R.string.parent_family_updateBaby) {//宝宝信息失败
                DialogUtil.dismissProgress();
                ToastUtils.showBottomToastRes(R.string.userinfo_setting_fail);
            }
        }

        /**
         * 宝宝信息处理
         */
        private void handleBabyInfo(FamilyBaby2InfoParseBean bean) {
            // On a non-zero errcode or an unparsable reply, the current bean and familyInfo stay
            // unchanged.
            if (bean != null && bean.errcode == 0) {
                // Kept even when it carries no baby, because openIdentityEdit hands this object to
                // the identity page.
                familyInfo = bean;
                if (familyInfo.baby != null) {
                    baby = familyInfo.baby;
                    refreshInfoViews();
                }
            }
        }

        /**
         * 更新后处理
         */
        private void handleUpdateResult(BaseBean bean) {
            // Dismissed on both outcomes; the avatar path shows this progress dialog and leaves it
            // open until the photo update answers.
            DialogUtil.dismissProgress();
            if (bean != null && bean.errcode == 0) {
                ToastUtils.showBottomToastRes(R.string.babyinfo_editsuccess);
                // Posts the current bean, including the local edit just confirmed, so other
                // screens can refresh their copy.
                EventBusHelper.post(new BabyBeanEvent(baby));
                if (avatarChanged) {
                    avatarChanged = false;
                    MobclickAgent.onEvent(BabyInfoAct.this, "CLK_BABYINFO_UPDATE");
                }
            } else {
                HttpErrorHandler.showBeanError(getApplicationContext(), bean);
            }
        }
    }

    // --------------------------内部函数部分------------------------------------------------

    private void refreshInfoViews() {
        ImageCacheManager.getInstance().displayWithOptions(baby.photo, avatarImage, ImageOptions.headOptions());
        nameCard.setRightText(baby.name);
        sexCard.setRightText(baby.getGenderText());
        birthCard.setRightText(baby.getBirthText());
        identityCard.setRightText(baby.getTitleText());
        // A set class hides the row's dot and shows its name; an unset class shows the dot with
        // blank text.
        if (baby.classFlag > 0) {//班级
            classTagCard.setRightDot(View.GONE);
            classTagCard.setRightText(baby.getClassTagText());
        } else {
            classTagCard.setRightDot(View.VISIBLE);
            classTagCard.setRightText("");
        }

    }

    private void openImagePicker() {
        // Clears the shared selection left from an earlier pick so only the new image comes back.
        MediaSelection.clearSelected();
        Intent mediaIntent = new Intent(getBaseContext(), MediaSelectActivity.class);
        // Single-image mode; the result returns to onActivityResult as REQUEST_SELECT_IMAGE with
        // result code 999.
        mediaIntent.putExtra("select_mode", 0);
        mediaIntent.putExtra("select_image_max", 1);
        startActivityForResult(mediaIntent, REQUEST_SELECT_IMAGE);
    }

    // 打开编辑姓名页面
    private void openNameEdit() {
        Intent nameEdit = new Intent(this, UserHomeNameAty.class);
        nameEdit.putExtra("username", baby.name);
        // 888 is not one of the named request codes; onActivityResult treats a 999 result that it
        // does not route to another branch as the name editor's reply.
        startActivityForResult(nameEdit, 888);
    }


    /**
     * 性别弹窗的创建
     */
    private void showSexDialog() {
        // Built once and registered with addDialog; later taps reuse the same dialog and option
        // list.
        if (null == sexDialog) {
            sexDialog = new BottomMenuDialog(this);
            sexOptions = new ArrayList<>(3);
            sexOptions.add(getString(R.string.babyinfo_sex_boy));
            sexOptions.add(getString(R.string.babyinfo_sex_girl));
            sexOptions.add(getString(R.string.babyinfo_sex_gone));
            sexDialog.setItems(sexOptions);
            sexDialog.setItemClickListener(new BottomMenuDialog.ItemClickListener() {

                @Override
                public void onItemClick(View v, int pos) {
                    // A position of -1 is skipped. On a real choice the row changes before the
                    // server answers, and a failed update shows a toast without restoring the old
                    // text.
                    if (pos != -1) {// 进行了性别的选择
                        sexCard.setRightText(sexOptions.get(pos));
                        baby.gender = String.valueOf(pos + 1);
                        presenter.updateBabyGender(babyId, baby.gender, callback);
                    }

                }
            });
            addDialog(sexDialog);
        }
        sexDialog.show();
    }

    /**
     * 宝宝生日选择的弹窗创建
     */
    private void showBirthDialog() {
        Calendar calendar = Calendar.getInstance();
        long birthDay = baby.getBirthTimemill();
        // Zero means no birth date is known; the picker then opens on today's month and day, five
        // years earlier.
        if (birthDay == 0) {
            calendar.set(Calendar.YEAR, calendar.get(Calendar.YEAR) - 5);
        } else {
            calendar.setTimeInMillis(birthDay);
        }

        // The listener is built once, but a new dialog is made on every tap so it opens on the
        // current birth date.
        if (birthListener == null) {
            birthListener = new BirthDateListener(BabyInfoAct.this);
        }

        // Reset before each new dialog so the one-shot guard in onDateSet accepts exactly one date
        // from this dialog.
        dateSetPending = false;
        birthDialog = new DatePickerDialog(this, birthListener, calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        birthDialog.setCancelable(true);
        birthDialog.setCanceledOnTouchOutside(true);
        birthDialog.show();
    }

    private void openIdentityEdit() { // 我的身份设置页
        Intent dentityEdit = new Intent(this, MyIdentityAct.class);
        // familyInfo is the object stored by handleBabyInfo from the server reply, cast to
        // Parcelable for the extra.
        dentityEdit.putExtra(MyIdentityAct.KEY_FAMILYINFO, (android.os.Parcelable) familyInfo);
        startActivityForResult(dentityEdit, REQUEST_IDENTITY);
    }
    public void showClassTagDialog() {
        // Hides the dot as soon as the menu opens, even if it is closed without a choice.
        classTagCard.setRightDot(View.GONE);
        // Built fresh on each tap and not registered with addDialog.
        new BottomMenuDialog(this, new ArrayList<String>(Arrays.asList(classNames)), new BottomMenuDialog.ItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // Negative positions are ignored; position 0 becomes classFlag 1 and is shown
                // before the server confirms it.
                if (position >= 0) {
                    final int classFlag = position + 1;
                    baby.classFlag = classFlag;
                    classTagCard.setRightDot(View.GONE);
                    classTagCard.setRightText(baby.getClassTagText());
                    presenter.updateBabyClassFlag(babyId, classFlag, callback);
                }
            }
        }).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 999 is the success code the media picker returns.
        if (requestCode == REQUEST_SELECT_IMAGE && resultCode == 999// 操作成功
                && data != null) {
            ArrayList<Image> selectedImages = data.getParcelableArrayListExtra("selectImages");
            if (selectedImages != null && selectedImages.size() > 0) {
                Uri photoUri = null;
                if (!TextUtils.isEmpty(selectedImages.get(0).path)) {
                    // Prefers a compressed cached copy and records its path in
                    // MediaSelection.cachedPaths so onDestroy can delete it; if no copy is made,
                    // the original file is used.
                    String compressedImagePath = ImageCompressUtils.getCachedImagePath(selectedImages.get(0).path, -1);
                    if (!TextUtils.isEmpty(compressedImagePath)) {
                        MediaSelection.cachedPaths.add(compressedImagePath);
                        photoUri = ConfigUtil.getFileUriFromPath(this, compressedImagePath);
                    } else {//缓存地址如果是空的，则程序选择原图
                        photoUri = ConfigUtil.getFileUriFromPath(this, selectedImages.get(0).path);
                    }
                }
                // Asks for a 400 by 400 square crop; the result comes back as REQUEST_CROP_IMAGE
                // with RESULT_OK.
                cropImage(photoUri, 400, 400, REQUEST_CROP_IMAGE);
            }

        } else if (requestCode == REQUEST_CROP_IMAGE && resultCode == RESULT_OK && data != null) {//图片裁剪成功处理
            onCropResult(data);
        } else if (resultCode == 999) {
            if (requestCode == REQUEST_IDENTITY) {
                // The returned title replaces the local one, refreshes the row and is sent to the
                // server.
                String title = data.getStringExtra("title");
                baby.title = title;
                identityCard.setRightText(baby.getTitleText());
                presenter.updateBabyTitle(babyId, baby.title, callback);
            } else {
                // The returned name replaces the local one, refreshes the row and is sent to the
                // server.
                String newUsername = data.getStringExtra("username");
                baby.name = newUsername;
                nameCard.setRightText(baby.name);
                presenter.updateBabyName(babyId, baby.name, callback);
            }
        }
    }


    private void onCropResult(Intent data) {
        Uri photoUri = data.getData();

        if (photoUri != null) {
            // The cropped image is decoded and shown right away, before the upload; if the upload
            // fails, the saved avatar is shown again.
            String path = UriPathUtils.getPath2(this, photoUri);
            Bitmap bitmap = BitmapFactory.decodeFile(path);
            avatarImage.setImageBitmap(bitmap);

            // Stays open until onFailure below or handleUpdateResult, after the photo update,
            // dismisses it.
            DialogUtil.showProgress(this, getString(R.string.uploading_image));
            ImageUploadManager.getInstance().uploadWithBaseUploaderDirect(path, new ImageUploadManager.UploadCallback() {


                @Override
                public void onSuccess(UploadImageParseBean parseBean) {
                    if (parseBean != null) {
//                        删除裁剪后中的缓存图片
                        clearCropCache();
                        avatarChanged = true;
                        // baby.photo changes only after the upload succeeds, so onFailure can
                        // still show the previously saved avatar from it.
                        baby.photo = parseBean.imageurl;
                        presenter.updateBabyPhoto(BabyInfoAct.this,babyId, baby.photo, callback);

                    }
                }

//                清空裁剪产生的图片
                private void clearCropCache() {
                    // Removes temp_avatar.jpg from the app's CropImage subdirectory if it is
                    // there; an empty directory path or a missing file is skipped.
                    String path = FileUtils.getSubDir(BabyInfoAct.this, "CropImage");
                    if (!TextUtils.isEmpty(path)) {
                        File f = new File(path, "temp_avatar.jpg");
                        if (f.exists()) {
                            f.delete();
                            AppLog.logDebug("删除缓存文件...f==" + f.getAbsolutePath());
                        }
                    }
                }

                @Override
                public void onFailure(Exception e) {
                    DialogUtil.dismissProgress();
                    ImageCacheManager.getInstance().displayWithOptions(baby.photo, avatarImage, ImageOptions.headOptions());
                    ToastUtils.showBottomToastRes(R.string.userinfo_setting_fail);
                }
            }, null);

        }
        // Runs whether or not the crop returned a URI, clearing the shared selection.
        MediaSelection.clearSelected();
    }

    //  启动图片裁剪
    public void cropImage(Uri uri, int outputX, int outputY, int requestCode) {
        Intent intent = new Intent(this, CropImage.class);
        intent.setData(uri);
        // Fixes a 1:1 aspect ratio and scales the crop to outputX by outputY; CropImage answers
        // under the given requestCode.
        intent.putExtra("scale", true);
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", outputX);
        intent.putExtra("outputY", outputY);
        startActivityForResult(intent, requestCode);
    }


    /**
     * 是否显示大图头像
     */
    private void showAvatarDialog() {
        if (null == avatarDialog) {
            ArrayList<String> dialogItems = new ArrayList<>();
            dialogItems.add(getString(R.string.usersetting_big_avater));// 查看大头像
            dialogItems.add(getString(R.string.usersetting_change_avater));// 更换头像
            BottomMenuDialog.ItemClickListener itemClickListener = new BottomMenuDialog.ItemClickListener() {

                @Override
                public void onItemClick(View v, int pos) {
                    switch (pos) {
                        case 0:// 查看头像
                            // The large view opens only when a photo URL exists; that URL goes in
                            // a one-element list shown from position 0.
                            if (baby.photo != null && !TextUtils.isEmpty(baby.photo)) {
                                Intent intent = new Intent();
                                intent.setClass(BabyInfoAct.this, BigImageActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("pics", new ArrayList<String>() {
                                    private static final long serialVersionUID = 1L;

                                    {
                                        add(baby.photo);
                                    }
                                });
                                bundle.putInt("position", 0);
                                bundle.putBoolean("from", true);
                                intent.putExtras(bundle);
                                startActivity(intent);
                            }
                            break;
                        case 1:// 更换头像
                            // Starts the pick, compress, crop, upload and update chain handled in
                            // onActivityResult and onCropResult.
                            openImagePicker();
                            break;
                    }

                }
            };

            avatarDialog = new BottomMenuDialog(this);
            avatarDialog.setItems(dialogItems);
            avatarDialog.setItemClickListener(itemClickListener);
            addDialog(avatarDialog);
        }
        avatarDialog.show();
    }

    //处理日期的选择
    private class BirthDateListener implements DatePickerDialog.OnDateSetListener {

        private Context context;

        private BirthDateListener(Context context) {
            this.context = context;
        }

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            // Only the first call after showBirthDialog resets the flag is handled; any later call
            // for the same dialog returns here.
            if (dateSetPending) {
                return;
            }
            dateSetPending = true;

            Calendar calendar = Calendar.getInstance();
            // set(year, month, day) keeps the current time of day from getInstance, so the stored
            // birth time carries it too.
            calendar.set(year, monthOfYear, dayOfMonth);

            //判断选择的时间和现在的时间的前后
            if (calendar.before(Calendar.getInstance())) {
                long timeInMillis = calendar.getTimeInMillis();

                // 网络请求
                baby.birth = timeInMillis / 1000 + "";
                birthCard.setRightText(DateUtils.formatDate(timeInMillis));
                presenter.updateBabyBirth(babyId, baby.birth, callback);
            } else {// 否-设置的时间不能超过当前时间
                ToastUtils.showBottomToastRes(R.string.babyinfo_datepicker_tip);
            }

        }
    }


    @Override
    protected void onDestroy() {
        // Deletes the compressed copies recorded while picking images before the activity is torn
        // down.
        MediaSelection.deleteCachedImages(this);
        super.onDestroy();
    }


}
