/*
 * Lets the signed-in user view and edit their profile: avatar, name, intro, region, phone and
 * password. processBiz fills memberInfo from the launching intent, either as a parcelable bean or
 * as a serializable USER_INFO copied field by field. If neither is present, it asks the server for
 * the user's own info. Each edit happens in a child screen started for result, and
 * onActivityResult turns the returned value into a MemberApi update call. Every one of those calls
 * reports back through the single UserSettingCallback, which dispatches on the request's flag. The
 * avatar path runs pick image, crop to 400x400, upload the file, then updateAvatar with the
 * returned URL, and leaving the screen returns memberInfo to the caller with result code 1002.
 */
package com.ralvodor.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvodor.R;
import com.ralvodor.UserIntroSettingAty;
import com.ralvodor.bean.Image;
import com.ralvodor.dialog.DialogHelper;
import com.ralvodor.event.EventBusHelper;
import com.ralvodor.event.UserInfoEvent;
import com.ralvodor.http.EmptyHttpCallback;
import com.ralvodor.http.HttpCallback;
import com.ralvodor.http.HttpErrorHandler;
import com.ralvodor.http.ImageUploadManager;
import com.ralvodor.mediathum.MediaSelectActivity;
import com.ralvodor.mediathum.MediaSelection;
import com.ralvodor.module.login.verification.PhoneVerificationActivity;
import com.ralvodor.parseBean.MemberInfoParseBean;
import com.ralvodor.parseBean.MemberUpdateParseBean;
import com.ralvodor.parseBean.SelfInfoParseBean;
import com.ralvodor.sharelibrary.base.BaseBean;
import com.ralvodor.permission.PermissionCallback;
import com.ralvodor.permission.PermissionManager;
import com.ralvodor.sharelibrary.bean.UserInfoParseBean;
import com.ralvodor.sharelibrary.helper.ImageUrlHelper;
import com.ralvodor.upload.UploadImageParseBean;
import com.ralvodor.util.AppLog;
import com.ralvodor.util.ConfigUtil;
import com.ralvodor.database.DatabaseManager;
import com.ralvodor.util.DialogUtil;
import com.ralvodor.util.GsonUtil;
import com.ralvodor.util.ImageCompressUtils;
import com.ralvodor.util.RegionDatabase;
import com.ralvodor.util.StorageUtils;
import com.ralvodor.util.ToastUtils;
import com.ralvodor.util.UriPathUtils;
import com.ralvodor.v3.api.MemberApi;
import com.ralvodor.view.dialog.BottomMenuDialog;
import com.lantemex.ImageCacheManager;
import com.lantemex.ImageOptions;
import com.umeng.analytics.MobclickAgent;

import eu.janmuller.android.simplecropimage.CropImage;
import prefs.LocalPrefs;
import prefs.AppUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class UserSettingAct extends FrameBaseActivity {

    /**
     * Request codes for the picker and crop screens; a picker result is acted on only when it
     * comes back with result code 999, while a crop result needs RESULT_OK.
     */
    private static final int REQ_PICK_IMAGE = 2;
    private static final int REQ_CROP_IMAGE = 3;
    /**
     * The name and intro screens report a changed value with result code 999; any other result
     * code from them is ignored by onActivityResult.
     */
    private static final int REQ_USERNAME = 100;
    private static final int REQ_INTRO = 101;

    private ImageView avatarView;
    private RelativeLayout iconLayout, nameLayout, addressLayout;
    private View introLayout, phoneLayout, passwordLayout, addressInfoView;
    private TextView backText, titleText, nameText, phoneText, addressText;
    private View leftButton;

    /**
     * Profile shown on screen and handed back to the caller; it stays null until getSelfInfo
     * answers when the intent carried nothing, which is why the click handlers test it first.
     */
    private MemberInfoParseBean memberInfo;
    /**
     * Only used in processBiz as a fallback source when no parcelable infoBean was passed.
     */
    private UserInfoParseBean.InfoBean userInfo;

    private ImageCacheManager imageLoader;
    private ImageOptions displayOptions;

    /**
     * Every request made through this service reports to the shared callback below.
     */
    private MemberApi memberService = new MemberApi();

    /**
     * 当前选择的省、市索引
     */
    private int province, city;

    /**
     * Built on first use in showAvatarDialog and reused for later taps.
     */
    private BottomMenuDialog avatarDialog;

    private Dialog dialog;

    /**
     * One callback instance serves all member requests; it tells them apart by the flag passed to
     * onSuccess and onFailure.
     */
    private HttpCallback callback = new UserSettingCallback();

    /**
     * Holds the intro sent in the last update so the success branch can copy it into memberInfo
     * only after the server confirms it.
     */
    private String shortIntro;
    /**
     * 用户是否已修改头像
     */
    private boolean avatarChanged;
    /**
     * 头像临时文件
     */
    private File cropFile;

    /**
     * Item 0 opens the current photo full-size; item 1 starts the avatar change, gated on storage
     * permission.
     */
    private void showAvatarDialog() {
        if (avatarDialog == null) {
            List<String> itemList = new ArrayList<>();
            itemList.add(getString(R.string.usersetting_big_avater));
            itemList.add(getString(R.string.usersetting_change_avater));
            BottomMenuDialog.ItemClickListener listener = new BottomMenuDialog.ItemClickListener() {
                @Override
                public void onItemClick(View v, int position) {
                    if (position == 0) {
                        // The full-size view opens only when a photo URL exists; with no photo the
                        // tap does nothing.
                        if (memberInfo != null
                                && memberInfo.data != null
                                && !TextUtils.isEmpty(memberInfo.data.photo)) {
                            Intent intent = new Intent();
                            intent.setClass(UserSettingAct.this,
                                    BigImageActivity.class);
                            Bundle bundle = new Bundle();
                            // The one-element photo list is an anonymous ArrayList subclass filled
                            // by an initializer block, so as a Serializable class it declares its
                            // own serialVersionUID.
                            bundle.putSerializable("pics", new ArrayList<String>() {
                                private static final long serialVersionUID = 1L;

                                {
                                    add(memberInfo.data.photo);
                                }
                            });
                            bundle.putInt("position", 0);
                            bundle.putBoolean("from", true);
                            intent.putExtras(bundle);
                            startActivity(intent);
                        }
                    } else if (position == 1) {

                        boolean permissionWrite = PermissionManager.getInstance().hasPermission(UserSettingAct.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);//写内存卡
                        boolean permissionRead = PermissionManager.getInstance().hasPermission(UserSettingAct.this, Manifest.permission.READ_EXTERNAL_STORAGE);//读内存卡
                        // Holding either storage permission is enough to open the picker at once;
                        // with neither, a dialog explains why, cancel does nothing, and authorize
                        // requests both permissions.
                        if (permissionWrite || permissionRead) {
                            openImageSelector();
                        } else {
                            DialogHelper.showDialog(UserSettingAct.this,
                                    "提示",
                                    "更换头像需要读写存储卡的权限",
                                    "取消",
                                    "授权",
                                    (v1) -> {

                                    },
                                    (v2) -> {
                                        requestStoragePermission(1);
                                    },
                    false,
                    true,
                    true);
                        }
                    }
                }
            };
            avatarDialog = new BottomMenuDialog(this);
            avatarDialog.setItems(itemList);
            avatarDialog.setItemClickListener(listener);
            addDialog(avatarDialog);
        }

        avatarDialog.show();
    }

    @Override
    public void onClick(View v) {
        // One handler serves every row registered in setListener; the shared Intent is filled only
        // by the branches that start a screen with it.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.rel_userhome_icon:
            case R.id.img_avatar:
                showAvatarDialog();
                break;
            case R.id.relAddressInfo:
                // The region database helper is initialised before the province picker opens; its
                // 999 result under request 888 carries the pid and cid sent to updateLocation.
                DatabaseManager.init(getApplicationContext());
                intent.setClass(this, AddressProvinceAct.class);
                intent.putExtra("infoBean", (android.os.Parcelable) memberInfo);
                intent.putExtra("backString", R.string.usersetting_title);
                startActivityForResult(intent, 888);
                break;
            case R.id.relPassword:
                intent.setClass(this, SettingChangePasswordActivity.class);
                intent.putExtra("backString", getString(R.string.usersetting_title));
                startActivity(intent);
                break;
            case R.id.relUpdatePhone:
                Intent modifyPhoneIntent = new Intent(this, PhoneVerificationActivity.class);
                modifyPhoneIntent.putExtra("VERIFICATON_TYPE", 3);
                // The phone result is not matched on this request code: onActivityResult updates
                // the phone text for any result code 1003 that has data.
                startActivityForResult(modifyPhoneIntent, 1002);
                break;
            case R.id.navi_bar_leftbtn:
                // The title bar back button posts an empty UserInfoEvent and then returns
                // memberInfo with code 1002, as onBackPressed does but without the event.
                EventBusHelper.post(new UserInfoEvent());
                setResult(1002, new Intent().putExtra("infoBean", (android.os.Parcelable) memberInfo));
                finish();
                break;
            case R.id.rel_intro:
                if (memberInfo != null) {
                    intent.setClass(this, UserIntroSettingAty.class);
                    intent.putExtra("intro", memberInfo.data.shortIntro);
                    startActivityForResult(intent, REQ_INTRO);
                }
                break;
            case R.id.rel_userhome_name:
                if (memberInfo != null) {
                    intent.setClass(this, UserHomeNameAty.class);
                    intent.putExtra("username", memberInfo.data.name);
                    intent.putExtra("backString", R.string.usersetting_title);
                    startActivityForResult(intent, REQ_USERNAME);
                }
                break;
        }
    }

    @Override
    protected void loadLayout() {
        setContentView(R.layout.activity_usersetting);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The phone check stands apart from the chain below; the chain picks one branch by its
        // request code and result code pair.
        super.onActivityResult(requestCode, resultCode, data);
        AppLog.logError(requestCode + " resultCode=" + resultCode);
        if (resultCode == 1003 && data != null) {
            // 更新显示的手机号
            String mPhone = data.getStringExtra("phone");
            phoneText.setText(mPhone);
        }

        // The picker returns the chosen images under "selectImages"; only the first is used,
        // matching the limit of one set in openImageSelector.
        if (requestCode == REQ_PICK_IMAGE && resultCode == 999 && data != null) {
            // 从相册获取照片
            ArrayList<Image> list = data
                    .getParcelableArrayListExtra("selectImages");
            if (null != list && list.size() > 0) {
                Uri localUri = null;
                if (!TextUtils.isEmpty(list.get(0).path)) {
                    // A compressed cached copy is preferred and its path is added to
                    // MediaSelection.cachedPaths, which onDestroy hands to deleteCachedImages; if
                    // no compressed path comes back, the original file is used.
                    String compressPath = ImageCompressUtils.getCachedImagePath(list.get(0).path, -1);
                    if (!TextUtils.isEmpty(compressPath)) {
                        MediaSelection.cachedPaths.add(compressPath);
                        localUri = ConfigUtil.getFileUriFromPath(this, compressPath);
                    } else {
                        localUri = ConfigUtil.getFileUriFromPath(this, list.get(0).path);
                    }
                }
                // Crops to a square 400 by 400; a RESULT_OK crop comes back under REQ_CROP_IMAGE
                // and its data URI goes to uploadAvatar.
                cropImage(localUri, 400, 400, REQ_CROP_IMAGE);
            }
            // The picker selection is cleared after every picker result, whether or not an image
            // came back.
            MediaSelection.clearSelected();
        } else if (requestCode == REQ_CROP_IMAGE && resultCode == RESULT_OK && data != null) {
            uploadAvatar(data.getData());
        } else if (requestCode == 888
                && resultCode == 999) {
            // 获取省市ID
            memberService.updateLocation(
                    data.getStringExtra("pid"),
                    data.getStringExtra("cid"),
                    callback);
        } else if (REQ_USERNAME == requestCode
                && resultCode == 999) {
            // 设置 昵称
            String userName = data.getStringExtra("username");
            if (!TextUtils.isEmpty(userName)) {
                // An empty name is not sent; the server reply arrives at the shared callback.
                memberService.updateName(userName, callback);
            }
        } else if (REQ_INTRO == requestCode
                && resultCode == 999) {
            // 设置个人说明
            shortIntro = data.getStringExtra("intro");

            if (!TextUtils.isEmpty(shortIntro)) {
                memberService.updateShortIntro(shortIntro, callback);
            }
        }
    }

    /**
     * Resolves the cropped URI to a file path, previews it, uploads it, and only on upload success
     * sends the new image URL as the avatar update.
     */
    private void uploadAvatar(Uri fileUri) {
        if (fileUri != null) {
            String filepath = UriPathUtils.getPath(this, fileUri);
            if (filepath == null) {
                // An unresolvable path returns early, so the clearSelected call at the end is
                // skipped in that case.
                return;
            }
            // The cropped bitmap is shown at once as a preview; on upload failure only a toast
            // appears, and the preview stays.
            Bitmap bitmap = BitmapFactory.decodeFile(filepath);
            avatarView.setImageBitmap(bitmap);

            // The progress dialog stays open across the upload and the following profile update;
            // onFailure here and the member update handlers in UserSettingCallback dismiss it.
            DialogUtil.showProgress(this, getString(R.string.uploading_image));
            ImageUploadManager.getInstance().uploadWithBaseUploaderDirect(filepath, new ImageUploadManager.UploadCallback() {

                @Override
                public void onSuccess(UploadImageParseBean parseBean) {
                    // On success the temp crop file is removed and avatarChanged is set, so the
                    // analytics event fires only after the profile update succeeds.
                    if (parseBean != null) {
                        //删除本地裁减的头像文件，
                        deleteTempAvatar();
                        avatarChanged = true;
                        String url = parseBean.imageurl;
                        // 上传头像成功后再更新个人信息
                        memberService.updateAvatar(url, callback);
                    }
                }

                @Override
                public void onFailure(Exception paramException) {
                    DialogUtil.dismissProgress();
                    ToastUtils.showBottomToast(getString(R.string.uploading_image_fail));
                }

                // Removes temp_avatar.jpg from the CropImage cache subdirectory if it exists; an
                // empty directory path skips the delete.
                private void deleteTempAvatar() {
                    String dir = StorageUtils.getCacheSubDir(UserSettingAct.this, "CropImage");
                    if (!TextUtils.isEmpty(dir)) {
                        File f = new File(dir, "temp_avatar.jpg");
                        if (f.exists()) {
                            f.delete();
                            AppLog.logDebug("删除缓存文件...f==" + f.getAbsolutePath());
                        }
                    }
                }
            }, null);
        }
        MediaSelection.clearSelected();
    }


    /**
     * 打开图片选择页面
     */
    private void openImageSelector() {
        // Clears any earlier selection so the picker opens empty, and limits the pick to one
        // image.
        MediaSelection.clearSelected();
        Intent intent = new Intent(getBaseContext(), MediaSelectActivity.class);
        intent.putExtra("select_mode", 0);
        intent.putExtra("select_image_max", 1);
        startActivityForResult(intent, REQ_PICK_IMAGE);
    }

    /**
     * 裁切图片
     */
    public void cropImage(Uri fileUri, int width, int height, int requestCode) {
        // Asks the crop screen for a 1:1 aspect with the given output size and scaling on; the
        // result returns under the supplied request code.
        Intent intent = new Intent(UserSettingAct.this, CropImage.class);
        intent.setData(fileUri);
        intent.putExtra("scale", true);
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", width);
        intent.putExtra("outputY", height);
        startActivityForResult(intent, requestCode);
    }

    @Override
    protected void findViewById() {
        avatarView = (ImageView) findViewById(R.id.img_avatar);// 头像
        iconLayout = (RelativeLayout) findViewById(R.id.rel_userhome_icon);
        nameLayout = (RelativeLayout) findViewById(R.id.rel_userhome_name);
        // Every row shares a child id tv_right, so each row's value text must be looked up inside
        // its own row rather than on the whole activity.
        nameText = (TextView) nameLayout.findViewById(R.id.tv_right);
        leftButton = findViewById(R.id.navi_bar_leftbtn);
        leftButton.setVisibility(View.VISIBLE);
        titleText = (TextView) findViewById(R.id.title_bar_center_text);
        backText = (TextView) findViewById(R.id.text_back);
        addressInfoView = findViewById(R.id.ly_address_info);
        introLayout = findViewById(R.id.rel_intro);
        phoneLayout = findViewById(R.id.relUpdatePhone);
        passwordLayout = findViewById(R.id.relPassword);
        addressLayout = (RelativeLayout) findViewById(R.id.relAddressInfo);
        // The address text lives in ly_address_info, not in the clickable relAddressInfo row.
        addressText = (TextView) addressInfoView.findViewById(R.id.tv_right);
        phoneText = (TextView) phoneLayout.findViewById(R.id.tv_right);
    }

    @Override
    public void onBackPressed() {
        // Returns memberInfo to the caller with code 1002, possibly null if the screen closes
        // before getSelfInfo answers.
        setResult(1002, new Intent().putExtra("infoBean", (android.os.Parcelable) memberInfo));
        finish();
    }

    @Override
    protected void setListener() {
        avatarView.setOnClickListener(this);
        iconLayout.setOnClickListener(this);
        nameLayout.setOnClickListener(this);
        introLayout.setOnClickListener(this);
        phoneLayout.setOnClickListener(this);
        passwordLayout.setOnClickListener(this);
        leftButton.setOnClickListener(this);
        addressLayout.setOnClickListener(this);
    }

    @Override
    protected void processBiz() {
        // Logs an analytics event for opening the screen, labels each row, then loads the profile.
        MobclickAgent.onEvent(this, "CLK_USERINFO_SELF");

        AppUtils.setItemText(iconLayout, "", getString(R.string.userhome_icon), "");
        AppUtils.setItemText(nameLayout, "", getString(R.string.userhome_name), "");
        AppUtils.setItemText(addressInfoView, "", getString(R.string.setting_address), "");
        AppUtils.setItemText(phoneLayout, "", getString(R.string.setting_mobile), "");
        AppUtils.setItemText(passwordLayout, "", getString(R.string.setting_password), "");
        AppUtils.setItemText(introLayout, "", getString(R.string.setting_user_intro), "");
        addressText.setVisibility(View.VISIBLE);
        nameText.setVisibility(View.VISIBLE);
        phoneText.setVisibility(View.VISIBLE);
        titleText.setText(R.string.usersetting_title);
        imageLoader = ImageCacheManager.getInstance();
        displayOptions = ImageOptions.headOptions();
        // The phone number comes from local prefs rather than memberInfo; a blank string shows
        // when nothing is stored.
        phoneText.setText(LocalPrefs.getString("mobile", ""));

        // A parcelable infoBean wins; only without it is USER_INFO converted, copying imid, name,
        // photo and mobile, with memberid turned into a String by concatenation.
        memberInfo = getIntent().getParcelableExtra("infoBean");
        if (memberInfo == null) {
            userInfo = (UserInfoParseBean.InfoBean) getIntent().getSerializableExtra("USER_INFO");
            if (userInfo != null) {
                memberInfo = new MemberInfoParseBean();
                memberInfo.data = new MemberInfoParseBean.Data();
                memberInfo.data.imid = userInfo.imid;
                memberInfo.data.name = userInfo.name;
                memberInfo.data.photo = userInfo.photo;
                memberInfo.data.mobile = userInfo.mobile;
                memberInfo.data.memberid = userInfo.memberid + "";
            }
        }
        // With no profile data the back text changes and the profile is fetched; handleSelfInfo
        // fills the name and avatar when the reply arrives.
        if (memberInfo != null && memberInfo.data != null) {
            setUserInfo(memberInfo.data.name, memberInfo.data.photo);
        } else {
            backText.setText(R.string.classguide4);
            memberService.getSelfInfo(callback);
        }
        // The region text comes from stored prefs whichever way the profile was obtained.
        refreshAddressText();
    }

    public void setUserInfo(String title, String imageUrl) {
        nameText.setText(title);
        // The image URL is passed through ImageUrlHelper.resizeImage before loading into the
        // avatar view with the head image options.
        imageLoader.displayWithOptions(ImageUrlHelper.resizeImage(imageUrl, 70), avatarView, displayOptions);
    }

    @Override
    public void refresh(Object... param) {
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Shows the stored region, where -1 means unset. Both set gives "province city"; if either
     * name is missing, both are blanked, so the text becomes a single space. Only province set
     * shows just its name. Neither set leaves the text unchanged.
     */
    private void refreshAddressText() {
        province = LocalPrefs.getInt("province", -1);
        city = LocalPrefs.getInt("city", -1);

        if (province != -1 && city != -1) {
            SparseArray<String> provinces = RegionDatabase.getProvinces(this);
            SparseArray<String> cities = RegionDatabase.getCitiesByProvince(this, province);
            String provinceName = provinces.get(province);
            String cityName = cities.get(city);
            if (TextUtils.isEmpty(provinceName) || TextUtils.isEmpty(cityName)) {
                provinceName = "";
                cityName = "";
            }
            addressText.setText(provinceName + " " + cityName);
        } else if (province != -1) {
            SparseArray<String> provinces = RegionDatabase.getProvinces(this);
            String provinceName = provinces.get(province);
            if (TextUtils.isEmpty(provinceName)) {
                provinceName = "";
            }
            addressText.setText(provinceName);
        }
    }

    private void handleSelfInfo(SelfInfoParseBean self) {
        // A null response maps to code -1 with a null message, so it goes to HttpErrorHandler like
        // a server error.
        int ret = self != null ? self.errcode : -1;
        String errmsg = self != null ? self.errmsg : null;
        if (ret == 0) {
            // The fetched profile replaces memberInfo entirely; the screen updates only when it
            // has data.
            memberInfo = self.getUserInfo();
            if (memberInfo.data != null) {
                setUserInfo(memberInfo.data.name,
                        memberInfo.data.photo);
            }
        } else {
            HttpErrorHandler.handleError(UserSettingAct.this, ret, errmsg);
        }
    }

    /**
     * Applies the server's confirmed values: name and photo go into memberInfo and the photo is
     * saved under two pref keys. The UserInfoEvent is posted only when memberInfo has data.
     */
    private void updateUserInfo(String name, String photo, int province, int city) {
        if (memberInfo != null && memberInfo.data != null) {
            memberInfo.data.name = name;
            memberInfo.data.photo = photo;

            setUserInfo(memberInfo.data.name,
                    memberInfo.data.photo);
            LocalPrefs.putString("photo", photo);
            LocalPrefs.putString("user_photo_temp", photo);
            EventBusHelper.post(new UserInfoEvent(
                    memberInfo.data.photo,
                    memberInfo.data.name,
                    memberInfo.data.shortIntro));
        }
        // The region part runs even without memberInfo. Unlike refreshAddressText, a missing name
        // is blanked on its own, so a found province with an unknown city shows the province name
        // followed by a space.
        this.province = province;
        this.city = city;
        if (this.province != -1 && this.city != -1) {
            SparseArray<String> provinces = RegionDatabase.getProvinces(this);
            SparseArray<String> cities = RegionDatabase.getCitiesByProvince(this, this.province);
            String provinceName = provinces.get(this.province);
            String cityName = cities.get(this.city);
            if (TextUtils.isEmpty(provinceName)) {
                provinceName = "";
            }
            if (TextUtils.isEmpty(cityName)) {
                cityName = "";
            }
            addressText.setText(provinceName + " " + cityName);
            LocalPrefs.putInt("province", this.province);
            LocalPrefs.putInt("city", this.city);
        } else if (this.province != -1) {
            SparseArray<String> provinces = RegionDatabase.getProvinces(this);
            String provinceName = provinces.get(this.province);
            addressText.setText(provinceName);
            LocalPrefs.putInt("province", this.province);
            LocalPrefs.putInt("city", -1);
        }
    }

    /**
     * Turns each JSON reply into its bean and routes it by the flag that identifies which member
     * request finished.
     */
    private class UserSettingCallback extends EmptyHttpCallback {

        @Override
        public void onSuccess(int flag, String content) {
            // Flags not listed here are ignored.
            switch (flag) {
                case R.string.parent_member_self:
                    handleSelfInfo(GsonUtil.fromJson(content, SelfInfoParseBean.class));
                    break;
                case R.string.parent_member_update:
                    onMemberUpdated(GsonUtil.fromJson(content, MemberUpdateParseBean.class));
                    break;
                case R.string.parent_member_update_shortIntro:
                    BaseBean bean = GsonUtil.fromJson(content, BaseBean.class);
                    // Only a successful reply shows the toast and updates the cached intro; a
                    // failed reply is passed over silently.
                    if (bean != null && bean.isSuccess()) {
                        ToastUtils.showBottomToastRes(R.string.usersetting_update_short_intro_success);
                        if (memberInfo != null && memberInfo.data != null) {
                            memberInfo.data.shortIntro = shortIntro;
                        }
                    }
                    break;
            }
        }

        private void onMemberUpdated(MemberUpdateParseBean response) {
            // The dialog is dismissed first so it closes on every outcome, including a reply that
            // did not parse, which returns with no message.
            DialogUtil.dismissProgress();
            if (response == null) {
                return;
            }
            if (response.errcode != 0) {
                HttpErrorHandler.handleError(UserSettingAct.this, response.errcode, response.errmsg);
                return;
            }
            updateUserInfo(response.name, response.photo, response.province, response.city);
            ToastUtils.showBottomToastRes(R.string.userinfo_setting_success);
            if (cropFile != null) {
                cropFile.delete();
            }
            // The flag is reset so the avatar success event is logged once per uploaded avatar,
            // not on later name or region updates.
            if (avatarChanged) {
                avatarChanged = false;
                MobclickAgent.onEvent(UserSettingAct.this, "CLK_UPDATE_SELF_SUCCESS");
            }
        }

        @Override
        public void onFailure(int flag, Throwable error) {
            // A failed member update dismisses the progress dialog and then falls through to show
            // the same failure toast as the intro case; other failures, such as getSelfInfo, show
            // nothing.
            switch (flag) {
                case R.string.parent_member_update:
                    DialogUtil.dismissProgress();
                case R.string.parent_member_update_shortIntro:
                    ToastUtils.showBottomToastRes(R.string.userinfo_setting_fail);
                    break;
            }
        }

    }

    /**
     * 请求[写存储，读存储]权限
     */
    private void requestStoragePermission(int requestCode) {
        // Both storage permissions are requested together; the PermissionManager callback opens
        // the picker on grant and only logs a denial.
        String[] permissions = new String[]{
                Manifest.permission.WRITE_EXTERNAL_STORAGE,//写内存卡
                Manifest.permission.READ_EXTERNAL_STORAGE,//读内存卡

        };

        PermissionManager.getInstance().requestPermissions(UserSettingAct.this, permissions, new PermissionCallback() {
            @Override
            public void onGranted() {
                openImageSelector();
            }

            @Override
            public void onDenied(String permission) {
                AppLog.logInfo("reqPer onDenied, " + permission);
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Handles request code 1 and checks only the first result, the write permission listed
        // first, opening the picker if granted or showing a toast if denied.
        if (requestCode == 1 && grantResults.length > 0) {//存储权限
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openImageSelector();
            } else if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
                Toast.makeText(this, "请在设置中，开启读写存储卡的权限！", Toast.LENGTH_SHORT).show();
            }
        }

    }

    @Override
    protected void onDestroy() {
        // Cached compressed images are deleted before the base class tears down the activity.
        MediaSelection.deleteCachedImages(this);
        super.onDestroy();
    }
}
