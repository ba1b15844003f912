/*
 * Builds a missing-child report from several inputs. The user picks a child, a contact person, a
 * time and a place on separate screens, adds up to three cropped photos and types a description.
 * All four picker screens start with the same request code and are told apart in onActivityResult
 * by their result code. Each photo goes from picker to crop to upload, and every uploaded URL is
 * kept both on its tile's tag and in imageUrls. On submit, the validated values are packed into
 * loseBabyBean and passed to a preview screen, and this screen closes.
 */
package com.ralvodor.activity;

import android.animation.LayoutTransition;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvodor.R;
import com.ralvodor.bean.BabyLoseDataBean;
import com.ralvodor.bean.CertificationBabyBean;
import com.ralvodor.bean.Image;
import com.ralvodor.bean.LoseBabyBean;
import com.ralvodor.bean.WarningHistoryBabyBean;
import com.ralvodor.http.ImageUploadManager;
import com.ralvodor.mediathum.MediaSelectActivity;
import com.ralvodor.mediathum.MediaSelection;
import com.ralvodor.sharelibrary.view.RoundedCornerImageView;
import com.ralvodor.upload.UploadImageParseBean;
import com.ralvodor.util.ConfigUtil;
import com.ralvodor.util.DialogUtil;
import com.ralvodor.util.DisplayUtil;
import com.ralvodor.util.ImageCompressUtils;
import com.ralvodor.util.ToastUtils;
import com.ralvodor.util.UriPathUtils;

import eu.janmuller.android.simplecropimage.CropImage;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import prefs.AppUtils;

/**
 * 报失宝宝信息界面
 */
public class LoseChildrenDataActivity extends FrameBaseActivity {
    //宝宝头像采集
    private ArrayList<Bitmap> bitmaps = new ArrayList<Bitmap>();
    private TextView titleText;
    private View leftButton;
    private Button nextButton;
    private View loseNameItem;
    private View loseTimeItem;
    private View losePositionItem;
    private View loseParentNameItem;
    private TextView loseNameText;
    private TextView loseTimeText;
    private TextView losePositionText;
    private TextView loseParentNameText;
    private TextView infoText;
    private CertificationBabyBean certificationBabyBean;
    private File compressedFile;
    private CertificationBabyBean.BaByDatasBean selectedBaby;
    private BabyLoseDataBean babyLoseData;
    private TextView babyInfoText;
    private LinearLayout photoContainer;
    private EditText describeEdit;
    private String remark;
    /**
     * All four picker screens share this one request code, so onActivityResult uses the result
     * code to tell their answers apart.
     */
    private int pageRequestCode = 10001;
    private ArrayList<String> imageUrls = new ArrayList<String>();
    /**
     * Counts only photos whose upload has succeeded; the add tile compares it against a limit of
     * three.
     */
    private int photoCount = 0;
    private LoseBabyBean loseBabyBean = new LoseBabyBean();
    private Dialog dialog;
    /**
     * Milliseconds returned by the time screen; they are formatted for display and copied into the
     * bean on submit.
     */
    private long loseTimeInMillis;
    private WarningHistoryBabyBean warningHistoryBabyBean;
    /**
     * The place name and city from the location screen; submitLoseInfo combines them with address
     * to build the final address text.
     */
    private String locationName;
    private String city;
    private static final int REQUEST_SELECT_IMAGE = 2;
    private static final int REQUEST_CROP_IMAGE = 3;
    @Override
    protected void loadLayout() {
        setContentView(R.layout.activity_lose_children_data);
    }

    @Override
    protected void findViewById() {
        titleText = (TextView) findViewById(R.id.title_bar_center_text);
        View navi_title = findViewById(R.id.navi_title);
        describeEdit= (EditText) findViewById(R.id.describe);
        leftButton = navi_title.findViewById(R.id.navi_bar_leftbtn);
        nextButton = (Button) findViewById(R.id.btnShare);
        loseNameItem = findViewById(R.id.lose_name);
        loseTimeItem = findViewById(R.id.lose_time);
        losePositionItem = findViewById(R.id.lose_position);
        loseParentNameItem = findViewById(R.id.lose_parent_name);
        // loseNameText and babyInfoText, assigned below, both point to the same tv_right view
        // inside loseNameItem, so writing through either one changes the same text.
        loseNameText = (TextView) loseNameItem.findViewById(R.id.tv_right);
        loseTimeText = (TextView) loseTimeItem.findViewById(R.id.tv_right);
        losePositionText = (TextView) losePositionItem.findViewById(R.id.tv_right);
        loseParentNameText = (TextView) loseParentNameItem.findViewById(R.id.tv_right);
        babyInfoText = (TextView) loseNameItem.findViewById(R.id.tv_right);
        photoContainer = (LinearLayout) findViewById(R.id.view_add_photo);
        //照片列表动画
        LayoutTransition transition = new LayoutTransition();
        photoContainer.setLayoutTransition(transition);
    }

    //增加照片
    private void openMediaPicker() {
        // Starts the picker with no earlier selection; the extras ask for mode 0 and at most one
        // image.
        MediaSelection.clearSelected();
        Intent intent = new Intent(this, MediaSelectActivity.class);
        intent.putExtra("select_mode", 0);
        intent.putExtra("select_image_max", 1);
        startActivityForResult(intent, REQUEST_SELECT_IMAGE);
    }

    @Override
    protected void setListener() {
        loseNameItem.setOnClickListener(this);
        loseTimeItem.setOnClickListener(this);
        losePositionItem.setOnClickListener(this);
        loseParentNameItem.setOnClickListener(this);
        leftButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
    }

    @Override
    protected void processBiz() {
        Intent intent = getIntent();
        // With type 0 the child and contact lists come from certificationBabyBean, and with type 1
        // from warningHistoryBabyBean.verifyInfo; a missing extra gives type 0.
        type = intent.getIntExtra("type", 0);
        certificationBabyBean = intent.getParcelableExtra("CertificationBabyBean");
        warningHistoryBabyBean = intent.getParcelableExtra("warningHistoryBabyBean");
        AppUtils.setItemText(loseNameItem, "", getString(R.string.lose_kid_name), "");
        AppUtils.setItemText(loseTimeItem, "", getString(R.string.lose_time), "");
        AppUtils.setItemText(losePositionItem, "", getString(R.string.lose_position), "");
        AppUtils.setItemText(loseParentNameItem, "", getString(R.string.lose_contact), "");
        titleText.setVisibility(View.VISIBLE);
        nextButton.setVisibility(View.VISIBLE);
        leftButton.setVisibility(View.VISIBLE);
        titleText.setText(R.string.fill_in_lose_data);
        nextButton.setText(getString(R.string.btn_next));
        babyInfoText.setText("");
        //手动添加一个添加按钮
        final View view = createPhotoItemView();
        photoContainer.addView(view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // photoCount grows only after an upload succeeds, so a tile still uploading does
                // not count yet. With two uploaded photos and one in progress, photoCount is 2 and
                // the picker still opens.
                if (photoCount< 3) {
                    openMediaPicker();
                } else {
                    ToastUtils.showBottomToastRes(R.string.three_photo);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.navi_bar_leftbtn:// 左边按钮
                finish();
                break;
            case R.id.btnShare:
                submitLoseInfo();
                break;
            case R.id.lose_name:
                intent.setClass(this, ChoiceChildrenActivity.class);
                // If neither the type nor its matching bean is present, the tap does nothing.
                if (type == 0 && certificationBabyBean != null) {
                    intent.putExtra("BaByDatasBean", certificationBabyBean.babys);
                    startActivityForResult(intent, pageRequestCode);
                } else if (type == 1 && warningHistoryBabyBean != null) {
                        intent.putExtra("BaByDatasBean", warningHistoryBabyBean.verifyInfo.babys);
                    startActivityForResult(intent, pageRequestCode);
                }
                break;
            case R.id.lose_time:
                intent.setClass(this, MissingTimeActivity.class);
                startActivityForResult(intent, pageRequestCode);
                break;
            case R.id.lose_position:
                intent.setClass(this, MissingLocationActivity.class);
                startActivityForResult(intent, pageRequestCode);
                break;
            case R.id.lose_parent_name:
                intent.setClass(this, WarningContactPersonActivity.class);
                if (type == 0 && certificationBabyBean != null) {
                    intent.putExtra("MemberDatasBean", certificationBabyBean.members);
                    startActivityForResult(intent, pageRequestCode);
                } else if (type == 1 && warningHistoryBabyBean != null) {
                    intent.putExtra("MemberDatasBean", warningHistoryBabyBean.verifyInfo.members);
                    startActivityForResult(intent, pageRequestCode);
                }
                break;
        }
    }

    private void submitLoseInfo() {
        // 跳转到预览界面
        if (selectedBaby == null || contactMember == null) {
            ToastUtils.showBottomToastRes(R.string.lose_baby_parent);
        } else {
            loseBabyBean.babyid = selectedBaby.babyid;
            loseBabyBean.baby_name = selectedBaby.nick;
            loseBabyBean.gender = selectedBaby.gender;
            loseBabyBean.age = selectedBaby.age;
            loseBabyBean.contact_member_id = contactMember.memberid;
            loseBabyBean.contact_name = contactMember.name;
            loseBabyBean.contact_phone = contactMember.mobile;
            // Coordinates are written only when at least one is nonzero, longitude first. For
            // example, lng 116.4 and lat 39.9 give "116.4,39.9", while 0 and 0 leave addr_lng_lat
            // unset.
            if (longitude != 0 || latitude != 0) {
                loseBabyBean.addr_lng_lat = this.longitude + "," + this.latitude;
            }
            if (TextUtils.isEmpty(address) || TextUtils.isEmpty(locationName) || TextUtils.isEmpty(loseTimeText.getText().toString())) {
                ToastUtils.showBottomToastRes(R.string.lose_address);
            } else {
                // A place name of "[位置]" keeps only the address. Otherwise, with city "A", address
                // "B" and name "C", the result is "AB的C", or "B的C" when city is empty.
                if (locationName.equals("[位置]")) {
                    loseBabyBean.address = address;
                } else if (!TextUtils.isEmpty(city)) {
                    loseBabyBean.address = city + address + "的" + locationName;
                } else {
                    loseBabyBean.address = address + "的" + locationName;
                }
                loseBabyBean.timeInMillis = loseTimeInMillis;
                loseBabyBean.lost_time = loseTimeText.getText().toString();
                String lose_describe = describeEdit.getText().toString();
                if (TextUtils.isEmpty(lose_describe) || imageUrls.isEmpty()) {
                    ToastUtils.showBottomToastRes(R.string.write_feature);
                } else {
                    loseBabyBean.lost_desc = lose_describe;
                    // Assigns the imageUrls list itself, not a copy.
                    loseBabyBean.baby_imgs = imageUrls;
                    Intent intent = new Intent();
                    intent.setClass(LoseChildrenDataActivity.this, InformationPreviewActivity.class);
                    intent.putExtra("LoseBabyBean", loseBabyBean);
                    startActivity(intent);
                    // The screen closes after starting the preview, so leaving the preview does
                    // not come back here.
                    finish();
                }
            }
        }
    }

    private String address;
    private double latitude;
    private double longitude;
    private int type;
    private CertificationBabyBean.MemberDatasBean contactMember;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The media picker answers with result code 999. Only the first selected image is used,
        // and the original file is cropped when compression returns null.
        if (requestCode == REQUEST_SELECT_IMAGE && resultCode == 999 && data != null) {
            //选中相册回调
            ArrayList<Image> selectImages = data.getParcelableArrayListExtra("selectImages");
            if (selectImages != null && selectImages.size() > 0) {
                Image image = selectImages.get(0);
                compressedFile = ImageCompressUtils.compressImageDefault(image.path);
                Uri uri;
                if (compressedFile == null) {
                    File imageFile = new File(image.path);
                    uri = ConfigUtil.getFileUube(this, imageFile);
                } else {
                    uri = ConfigUtil.getFileUube(this, compressedFile);
                }
                // Asks for a 400 by 400 square crop; the cropped picture is uploaded when it returns.
                cropImage(uri, 400, 400, REQUEST_CROP_IMAGE);
            }
            MediaSelection.clearSelected();
        } else if (requestCode == REQUEST_CROP_IMAGE && resultCode == RESULT_OK && data != null) {
            //裁剪回调图片
            Uri uri = data.getData();
            addPhotoItem(uri);
        } else if (resultCode == RESULT_CANCELED) {
            MediaSelection.clearSelected();
        } else if (requestCode == pageRequestCode && resultCode == 999) {
            // Result 999 on pageRequestCode is the child picker; the row then shows, for example,
            // "nick/gender/5岁".
            selectedBaby = data.getParcelableExtra("CertificationBabyBean.BaByDatasBean");
            babyInfoText.setVisibility(View.VISIBLE);
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(selectedBaby.nick + "/" + selectedBaby.gender + "/" + String.valueOf(selectedBaby.age) + "岁");
            babyInfoText.setText(stringBuilder.toString());
        } else if (requestCode == pageRequestCode && resultCode == RESULT_OK) {
            // RESULT_OK on pageRequestCode is the location screen. Missing coordinates default to
            // 0, and only the address is shown, on one line cut to about ten ems with an ellipsis.
            latitude = data.getDoubleExtra("latitude", 0);
            longitude = data.getDoubleExtra("longitude", 0);
            address = data.getStringExtra("address");
            this.locationName = data.getStringExtra("name");
            this.city = data.getStringExtra("city");
            losePositionText.setVisibility(View.VISIBLE);
            losePositionText.setMaxEms(10);
            losePositionText.setSingleLine(true);
            losePositionText.setEllipsize(TextUtils.TruncateAt.END);
            losePositionText.setText(address);
        } else if (requestCode == pageRequestCode && resultCode == 1014) {
            // Result 1014 is the time screen. The time is shown in the device's default time zone
            // as "yyyy-MM-dd HH:mm:ss", and submit later checks this text and stores it as
            // lost_time.
            loseTimeInMillis = data.getLongExtra("timeInMillis", 0);
            Date date = new Date(loseTimeInMillis);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String dateString = sdf.format(date);
            loseTimeText.setVisibility(View.VISIBLE);
            loseTimeText.setText(dateString);
        } else if (requestCode == pageRequestCode && resultCode == 5001) {
            // Result 5001 is the contact screen; the contact's name is shown in
            // loseParentNameItem's right-hand text.
            contactMember = data.getParcelableExtra("CertificationBabyBean.MemberDatasBean");
            TextView textView = (TextView) loseParentNameItem.findViewById(R.id.tv_right);
            textView.setVisibility(View.VISIBLE);
            textView.setText(contactMember.name);
        }
    }

    /**
     * 添加一张照片
     *
     * @param uri 图片地址
     */
    private void addPhotoItem(Uri uri) {
        // Reuses the add-tile layout but hides its add area and shows the picture and a delete
        // button instead.
        final View inflate = createPhotoItemView();
        LinearLayout addPhoto = (LinearLayout) inflate.findViewById(R.id.add_photo);
        addPhoto.setVisibility(View.GONE);
        RoundedCornerImageView imgIcon = (RoundedCornerImageView) inflate.findViewById(R.id.img_icon);
        imgIcon.setVisibility(View.VISIBLE);
        ImageView isDelete = (ImageView) inflate.findViewById(R.id.is_delete);
        isDelete.setVisibility(View.VISIBLE);
        isDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tile deleted before its upload finishes has no tag, so the counts and URLs are
                // left alone.
                photoContainer.removeView(inflate);
                // Only a tile whose upload has finished holds a URL; that tile's URL is removed.
                if (inflate.getTag() != null) {
                    photoCount--;
                    imageUrls.remove(inflate.getTag());
                }
            }
        });
        if (uri != null) {
            // The decoded full-size bitmap is shown in the tile and tracked so that onDestroy can
            // recycle it.
            String URIFIlePath = UriPathUtils.getPath2(this, uri);
            Bitmap bitmap = BitmapFactory.decodeFile(URIFIlePath);
            imgIcon.setImageBitmap(bitmap);
            bitmaps.add(bitmap);
            // The dialog stays up until the upload callback closes it.
            DialogUtil.showProgress(LoseChildrenDataActivity.this, getString(R.string.uploading_image));
            // The cropped picture is uploaded. photoCount and imageUrls grow only when an upload
            // succeeds, so a tile can show before its URL exists.
            ImageUploadManager.getInstance().uploadWithBaseUploaderDirect(URIFIlePath, new ImageUploadManager.UploadCallback() {
                @Override
                public void onSuccess(UploadImageParseBean uploadImageParseBean) {
                    // A null bean leaves the progress dialog showing and adds nothing.
                    if (uploadImageParseBean != null) {
                        DialogUtil.dismissProgress();
                        String imageurl = uploadImageParseBean.imageurl;
                        inflate.setTag(imageurl);
                        photoCount++;
                        imageUrls.add(imageurl);
                    }
                }

                @Override
                public void onFailure(Exception e) {
                    DialogUtil.dismissProgress();
                    // A failed upload removes its tile and leaves photoCount and imageUrls
                    // unchanged.
                    photoContainer.removeView(inflate);
                    ToastUtils.showBottomToastRes(R.string.uploading_image_fail);
                }
            }, null);
        }
        // The tile is added at once, before the upload result arrives.
        photoContainer.addView(inflate);
    }

    /**
     * Left empty; nothing on this screen reacts to refresh.
     */
    @Override
    public void refresh(Object... params) {

    }


    @Override
    protected void onDestroy() {
        // Bitmaps are recycled before the base class finishes destruction.
        recycleBitmaps();
        super.onDestroy();
    }

    /**
     * Recycles each tracked bitmap that is not null and not yet recycled, then clears the list and
     * drops it.
     */
    private void recycleBitmaps() {
        int size = bitmaps.size();
        for (int i = 0; i < size; i++) {
            Bitmap bitmap = bitmaps.get(i);
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
        bitmaps.clear();
        bitmaps = null;
    }

    /**
     * Asks CropImage for a square crop with a 1:1 aspect ratio, scaled to width by height pixels;
     * the result comes back under requestCode.
     */
    public void cropImage(Uri result_uri, int width, int height, int requestCode) {
        Intent intent = new Intent(this, CropImage.class);
        intent.setData(result_uri);
        intent.putExtra("scale", true);
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", width);
        intent.putExtra("outputY", height);
        startActivityForResult(intent, requestCode);
    }

    @NonNull
    private View createPhotoItemView() {
        // Fits four square tiles across the screen minus 15dp padding on each side. For example, a
        // 1080px window at density 3 gives 45px padding, a parent width of 990px and tiles 990/4 =
        // 247px wide, after integer division drops the fraction.
        int windowWidth = getWindowManager().getDefaultDisplay().getWidth();
        final int horSpace = DisplayUtil.dipToPx(this, 15);
        int verSpace = DisplayUtil.dipToPx(this, 5);
        int showItemCount = 4;
        int parentWidth = windowWidth - horSpace * 2;
        int itemWidth = parentWidth / showItemCount;
        View inflate = LayoutInflater.from(this).inflate(R.layout.item_warning_icon, null);
        RelativeLayout item_container = (RelativeLayout) inflate.findViewById(R.id.relative_container);
        // The inner container's params object is resized to a square with 5dp margins and also set
        // on the root view, so both share the same size.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) item_container.getLayoutParams();
        layoutParams.width = itemWidth;
        layoutParams.height = itemWidth;
        layoutParams.setMargins(verSpace, verSpace, verSpace, verSpace);
        inflate.setLayoutParams(layoutParams);
        return inflate;
    }

}
