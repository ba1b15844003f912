/*
 * Pages through a list of local images full screen, letting the user mark images as selected,
 * toggle a per-image compress flag, delete images or go on to publishing. The preview mode, read
 * from the intent in loadLayout, decides in processBiz where the list comes from and which icons
 * show. That list is copied into images, which the pager adapter, the title indicator and the
 * click handlers all index through currentIndex. The page listener keeps currentIndex in step with
 * the pager, and updatePageIndicator refreshes the title, select icon and compress icon for each
 * new page. Mode 2 hands the remaining list back as a result.
 */
package com.ralvodor.mediathum;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralvodor.R;
import com.ralvodor.activity.FrameBaseActivity;
import com.ralvodor.activity.PublishInClassActivity;
import com.ralvodor.base.CommonViewHolder;
import com.ralvodor.bean.Image;
import com.ralvodor.event.MediaSelectFinishEvent;
import com.ralvodor.event.MediaSelectImgStateEvent;
import com.ralvodor.event.EventBusHelper;
import com.ralvodor.util.ImageCompressUtils;
import com.ralvodor.util.DisplayUtil;
import com.ralvodor.util.AppLog;
import com.ralvodor.view.HackyViewPager;
import com.ralvodor.view.SwipeBackLayout;
import com.ralvodor.view.dialog.BottomMenuDialog;
import com.bm.library.photoview.PhotoView;
import com.lantemex.ImageCacheManager;
import com.lantemex.ImageOptions;
import com.lantemex.listener.ImageLoadListener;
import com.lantemex.listener.SimpleImageLoadListener;
import com.nostra13.universalimageloader.core.assist.FailReason;

import java.util.ArrayList;

/**
 * Description:   选择本地图片后预览并删减Activity
 */

public class MediaSelectImageActivity extends FrameBaseActivity {

    /**
     * Intent extra holding the starting page; a negative value means the selected images are shown
     * instead of a bucket.
     */
    private static final String KEY_POSITION = "position";

    private View navLeftButton;
    private TextView titleText;
    private ImageView selectIcon, deleteIcon;
    private ImagePagerAdapter pagerAdapter;
    private HackyViewPager viewPager;
    /**
     * Index into images of the page on screen; set by onPageSelected and adjusted after a delete.
     */
    private int currentIndex;
    private ArrayList<Image> images = new ArrayList<>();
    /**
     * Source list as received or loaded; images is the copy that is actually paged.
     */
    private ArrayList<Image> selectedImages;
    /**
     * 0 browses a bucket, 1 hides the select icon, 2 shows the delete icon and returns the
     * remaining list on exit.
     */
    private int previewMode;
    private BottomMenuDialog deleteDialog;
    private View bottomLayout;
    private ImageView checkAllIcon;
    private LinearLayout checkAllLayout;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.navi_bar_leftbtn:
                // In mode 2 the caller gets the edited list back, so the result must be set before
                // finishing.
                if (previewMode == 2) {
                    finishWithResult();
                    return;
                }
                finish();
                break;
            case R.id.img_icon:
                onSelectIconClick();
                break;
            case R.id.delete_icon:
                //删除
                showDeleteDialog();
                break;
            case R.id.text_btn_sure:
                //发表动态
                publishSelected();
                break;
            case R.id.ll_check_all:
                Image image = null;
                if (currentIndex >= 0 && currentIndex < images.size()) {
                    image = images.get(currentIndex);
                }
                // Flips the compress flag of the current page, then also runs the select-icon path
                // when the image is not yet selected.
                updateCompressState(image, 0);
                if (image != null && !image.isSelected) {
                    onSelectIconClick();
                }
                break;
        }
    }

    private void onSelectIconClick() {
        Image image = null;
        if (currentIndex >= 0 && currentIndex < images.size()) {
            image = images.get(currentIndex);
        }
        if (image != null) {
            // Posts the image for the selection handler; the icon and done button are then redrawn
            // from the image and MediaSelection.
            EventBusHelper.post(new MediaSelectImgStateEvent(image));
        }

        // Called even when image is null, so the done button text still refreshes.
        updateSelectState(image);
    }

    private void showDeleteDialog() {
        // The dialog is built once with a single Delete item and reused on later clicks.
        if (deleteDialog == null) {
            ArrayList<String> items = new ArrayList<>();
            items.add(getString(R.string.delete));
            deleteDialog = new BottomMenuDialog(this, items);
            deleteDialog.setItemClickListener(new BottomMenuDialog.ItemClickListener() {
                @Override
                public void onItemClick(View v, int position) {
                    deleteDialog.dismiss();
                    // Position 0 is the only item, the delete entry.
                    if (position == 0) {
                        deleteCurrentImage();
                    }
                }
            });
        }
        deleteDialog.show();
    }

    private void deleteCurrentImage() {
        if (currentIndex >= 0) {
            Image image = images.get(currentIndex);
            // Removed from the shared selection and from the paged list; remove(Object) drops the
            // first equal entry.
            MediaSelection.removeImage(image);
            images.remove(image);
            pagerAdapter.notifyDataSetChanged();
            if (images.isEmpty()) {
                // Deleting the last image closes the screen, and in mode 2 it returns the now
                // empty list.
                finishWithResult();
            } else {
                // Setting the adapter again makes the pager rebuild its pages, since
                // notifyDataSetChanged alone keeps existing pages when getItemPosition is not
                // overridden. At index 0 the next image moves into slot 0, so the pager stays at
                // the start: with three images, deleting the first leaves the title "1/2".
                if (currentIndex == 0) {
                    updatePageIndicator(0);
                    viewPager.setAdapter(pagerAdapter);
                } else {
                    // Otherwise the view steps back one page: deleting page 3 of 3 moves to index
                    // 1 and shows "2/2".
                    currentIndex = currentIndex - 1;
                    updatePageIndicator(currentIndex);
                    viewPager.setAdapter(pagerAdapter);
                    viewPager.setCurrentItem(currentIndex, false);
                }
            }
        }
    }

    private void publishSelected() {
        // Reuses this screen's intent, so its existing extras go to PublishInClassActivity along
        // with the selected list.
        Intent intent = getIntent().putExtra("selectImages", MediaSelection.getSelectedImages());
        intent.setClass(MediaSelectImageActivity.this, PublishInClassActivity.class);
        startActivity(intent);
        finish();
        // Announces the end of selection on the event bus after this screen finishes.
        EventBusHelper.post(new MediaSelectFinishEvent());
    }

    private void finishWithResult() {
        if (previewMode == 2) {
            // Result code 999 carries the remaining images under selectImages; other modes finish
            // without a result.
            setResult(999, new Intent()
                    .putExtra("selectImages", images));
            finish();
            overridePendingTransition(0, R.anim.bigimage_out);
        } else {
            finish();
        }
    }

    private void updateSelectState(Image image) {
        if (null != image) {
            if (image.isSelected) {//已经被选中
                selectIcon.setImageResource(R.drawable.icon_album_select);
            } else {// 未选中
                selectIcon.setImageResource(R.drawable.icon_album_normal);
            }
        }
        // The done text shows the current count from MediaSelection and its maximum.
        String string = getString(R.string.mediaselect_done, String.valueOf(MediaSelection
                .getImageCount()), MediaSelection.getMaxCount());
        TextView btn_sure = (TextView) CommonViewHolder.getHolder(bottomLayout)
                .setText(R.id.text_btn_sure, string).getView(R.id.text_btn_sure);
        // The done button is enabled and darkened only while at least one image is selected;
        // otherwise it is disabled and greyed.
        if (MediaSelection.getSelectedSize() > 0) {
            btn_sure.setEnabled(true);
            btn_sure.setTextColor(getResources().getColor(R.color._333333));
        } else {
            btn_sure.setEnabled(false);
            btn_sure.setTextColor(getResources().getColor(R.color._b4b5b6));
        }

    }

    @Override
    protected void loadLayout() {
        // Read here because processBiz later branches on it; the default 0 means bucket browsing.
        previewMode = getIntent().getIntExtra(
                "SELECT_IMAGES_PRIVEW_MODE", 0);
        // Mode 1 opens with the enlarge animation.
        if (previewMode == 1) {
            overridePendingTransition(R.anim.bigimage_in, R.anim.bigimage_out);
        }
        setContentView(R.layout.activity_media_select_image);
    }

    @Override
    protected void findViewById() {
        navLeftButton = findViewById(R.id.navi_bar_leftbtn);
        titleText = (TextView) findViewById(R.id.title_bar_center_text);
        selectIcon = (ImageView) findViewById(R.id.img_icon);
        deleteIcon = (ImageView) findViewById(R.id.delete_icon);
        viewPager = (HackyViewPager) findViewById(R.id.hackyViewPager);
        bottomLayout = findViewById(R.id.rel_bottom);
        // Keeps up to three pages alive on each side of the current one, so nearby images are not
        // reloaded on every swipe.
        this.viewPager.setOffscreenPageLimit(3);
        navLeftButton.setVisibility(View.VISIBLE);
        checkAllIcon = (ImageView) findViewById(R.id.iv_check_all);
        checkAllLayout = (LinearLayout) findViewById(R.id.ll_check_all);
        // The compress option's listener is set here; the other click listeners are set in
        // setListener.
        checkAllLayout.setOnClickListener(this);
    }

    @Override
    protected void setListener() {
        // Swipe-back finishes directly with its own exit animation and sets no result, unlike the
        // back button.
        mSwipeBackLayout.setSwipeCallback(new SwipeBackLayout.SwipeCallback() {
            @Override
            public void onSwipeBack() {
                MediaSelectImageActivity.this.finish();
                MediaSelectImageActivity.this.overridePendingTransition(0,
                        R.anim.anim_actvity_right_exit);
            }
        });

        navLeftButton.setOnClickListener(this);
        selectIcon.setOnClickListener(this);
        deleteIcon.setOnClickListener(this);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageSelected(int arg0) {
                // Keeps currentIndex, which the click handlers use, in step with the visible page.
                currentIndex = arg0;
                updatePageIndicator(currentIndex);
            }
        });
    }

    private void updatePageIndicator(int currentPosition) {
        // Out-of-range positions are ignored, which also covers an empty list.
        if (currentPosition >= 0 && currentPosition < images.size()) {
            // The title is one-based: position 0 of 5 images reads "1/5".
            this.titleText.setText((currentPosition + 1) + "/" + images.size());
            Image image = images.get(currentPosition);
            if (image != null) {
                updateSelectState(image);
                // Mode 1 only shows the stored flag and never toggles it.
                updateCompressState(image, 1);
            }
        }
    }

    @Override
    protected void processBiz() {
        Intent intent = getIntent();
        // Bucket index for loadBucketImages, default 0.
        int position = intent.getIntExtra("bucketPosition", 0);
        currentIndex = intent.getIntExtra(KEY_POSITION, 0);
        // Modes 1 and 2 page this list as passed in; mode 0 replaces it in loadBucketImages.
        selectedImages = (ArrayList<Image>) intent.getSerializableExtra("selectImages");
        switch (previewMode) {
            case 0:
                loadBucketImages(position);
                break;
            case 1:
                selectIcon.setVisibility(View.GONE);
                break;
            case 2:
                selectIcon.setVisibility(View.GONE);
                deleteIcon.setVisibility(View.VISIBLE);
                break;
        }
        // Must follow the mode switch, since it copies whatever selectedImages holds at this
        // point.
        initSelectedImages();

        pagerAdapter = new ImagePagerAdapter();
        viewPager.setAdapter(pagerAdapter);
        // setCurrentItem and the indicator are skipped on an empty list.
        if (!images.isEmpty()) {
            viewPager.setCurrentItem(currentIndex);
            updatePageIndicator(currentIndex);
        }

    }

    private void loadBucketImages(int position) {
        // A negative start position previews the current selection rather than a bucket.
        if (currentIndex < 0) {
            //查看已经选中的图片
            selectedImages = MediaSelection.getSelectedImages();
        } else {
            //查看含有位置信息的图片
            selectedImages = MediaRepository.getInstance().getBucketImages(position);
        }
        // The bottom bar is shown only when the caller passed INTENT_SELECT_PUBLISH. Its limit
        // text uses select_image_max, default 50, while the done text uses MediaSelection's own
        // maximum.
        if (getIntent().getStringExtra("INTENT_SELECT_PUBLISH") != null) {
            int maxSize = getIntent().getIntExtra("select_image_max", 50);
            String string = getString(R.string.mediaselect_done, String.valueOf(MediaSelection
                    .getImageCount()), MediaSelection.getMaxCount());
            CommonViewHolder.getHolder(bottomLayout)
                    .setVisibility(R.id.rel_bottom, View.VISIBLE)
                    .setOnClickListener(R.id.text_btn_sure, this)
                    .setText(R.id.text_num_left, getString(R.string.mediaselect_image_max, String
                            .valueOf(maxSize))).setText(R.id.text_btn_sure, string);
        }
    }

    /**
     * @param image 当前要下滑动的Image对象
     * @param mode  0:user touch occurr; 1:states init for new image
     */
    private void updateCompressState(Image image, int mode) {
        if (image != null) {
            if (mode == 0) {
                image.isCompress = !image.isCompress;
            }
            // A cleared compress flag shows the checked icon, so the check means the image is sent
            // uncompressed: a tap on a flag that was true sets it false and shows
            // icon_album_select.
            if (!image.isCompress) {
                checkAllIcon.setImageResource(R.drawable.icon_album_select);
            } else {
                checkAllIcon.setImageResource(R.drawable.icon_album_normal);
            }
            AppLog.logDebugTagged("selectIsCompress", "selectIsCompress===>" + image.isCompress);
        }

    }

    /**
     * 从列表中过滤出视频，并将其它图片展示出来
     */
    private void initSelectedImages() {
        // A negative start index filters out nulls and videos and starts at page 0; a non-negative
        // one copies the list unchanged, nulls and videos included.
        if (currentIndex < 0) {
            currentIndex = 0;
            for (Image image : selectedImages) {
                if (image == null || image.isVideo) {
                    continue;
                }
                images.add(image);
            }
        } else {
            images.addAll(selectedImages);
        }
    }

    @Override
    public void onBackPressed() {
        // Back returns the list in mode 2, the same as the navigation button.
        finishWithResult();
    }

    @Override
    public void refresh(Object... params) {
    }

    /**
     * Each page is its own inflated layout, used directly as the page key and removed from the
     * container in destroyItem.
     */
    private class ImagePagerAdapter extends PagerAdapter {
        private ImageOptions displayOptions;
        private ImageCacheManager imageLoader;

        public ImagePagerAdapter() {
            // The decode target is 80% of the screen width on both sides: a 1080-pixel-wide screen
            // gives 864 × 864.
            int maxSize = (int) (DisplayUtil.getScreenWidth(getApplicationContext()) * 0.8f);
            // Caches on disk and in memory; RGB_565 uses two bytes per pixel instead of four,
            // halving bitmap memory but dropping alpha.
            displayOptions = new ImageOptions.ImageOptionsBuilder()
                    .setCacheOnDisk(true)
                    .setCacheInMemory(true)
                    .setBitmapConfig(Bitmap.Config.RGB_565)
                    .setSize(maxSize, maxSize)
                    .build();
            imageLoader = ImageCacheManager.getInstance();
        }

        private Image getImage(int position) {
            // Returns null for any position outside the list, which instantiateItem handles by
            // only logging.
            if ((position >= 0) && (images != null) && (position < images.size())) {
                return images.get(position);
            }
            return null;
        }

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View imageLayout = getLayoutInflater().inflate(R.layout.activity_media_select_image_item, null);
            final PhotoView photoView = (PhotoView) imageLayout.findViewById(R.id.imgPicture);
            photoView.enable();
            final ProgressBar progressBar = (ProgressBar) imageLayout.findViewById(R.id.proLoading);
            final Image image = getImage(position);
            ImageLoadListener listener = new SimpleImageLoadListener() {
                @Override
                public void onLoadStarted(String imageUri, View view) {
                    super.onLoadStarted(imageUri, view);
                    progressBar.setVisibility(View.VISIBLE);
                }

                @Override
                public void onLoadFailed(String imageUri, View view, FailReason failReason) {
                    super.onLoadFailed(imageUri, view, failReason);
                    AppLog.logVerboseThrowableFormat("" + String.valueOf(image), failReason.getCause());
                    if (image != null) {
                        // A failed load shows the placeholder drawable, but only when there was an
                        // image to load.
                        Bitmap bitmap = BitmapFactory.decodeResource(MediaSelectImageActivity.this.getResources(), R.drawable.all_noimg);
                        photoView.setImageBitmap(bitmap);
                    }
                    progressBar.setVisibility(View.GONE);

                }

                @Override
                public void onLoadComplete(String imageUri, View view, Bitmap loadedImage) {
                    super.onLoadComplete(imageUri, view, loadedImage);
                    // Dimensions come from the loader's bitmap, before it may be replaced below.
                    int bitmapWidth = loadedImage.getWidth();
                    int bitmapHeigth = loadedImage.getHeight();
                    AppLog.logInfoTagged(MediaSelectImageActivity.this.currentPageName,
                            "onLoadingComplete()-bitmapWidth=" + bitmapWidth + " bitmapHeigth=" + bitmapHeigth);
                    // Decodes the file again through ImageCompressUtils and shows that result when
                    // it is not null, otherwise the loaded bitmap.
                    Bitmap decodeScaledBitmap = ImageCompressUtils.decodeScaledBitmap(image.path);
                    if (decodeScaledBitmap != null) {
                        loadedImage = decodeScaledBitmap;
                    }
                    photoView.setImageBitmap(loadedImage);
                    // Images more than twice as tall as wide, such as 500 × 1200, are switched to
                    // FIT_START.
                    if (bitmapHeigth > 2 * bitmapWidth) {
                        AppLog.logInfoTagged(MediaSelectImageActivity.this.currentPageName, "setScaleType=CENTER_CROP");
                        photoView.setScaleType(ImageView.ScaleType.FIT_START);
                    }
                    progressBar.setVisibility(View.GONE);
                }
            };
            // With a null image or an empty path nothing is loaded and only an error is logged.
            if (image != null && !TextUtils.isEmpty(image.path)) {
                this.imageLoader.displayWithOptionsAndListener(image.path, photoView, displayOptions, listener);
            } else {
                AppLog.logError("bean=" + image);
            }
            container.addView(imageLayout);
            return imageLayout;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Compares by identity because instantiateItem returns the page view itself as the
            // key.
            return view == object;
        }

    }
}
