/*
 * Full-screen, swipeable preview of images. processBiz reads the preview mode, start position and
 * image list from the launching intent, copies the images to show into selectedImages, and hands
 * that list to ImagePagerAdapter, which inflates a zoomable page per image and loads it from its
 * file path. showPage keeps the "n/total" title and the select icon in step with the page shown.
 * Mode 0 browses an album bucket or the current selection and can show a done button. Mode 1 only
 * views. Mode 2 allows deletion and, on leaving, hands the remaining list back to the caller under
 * result code 999.
 */
package com.ralvodor.activity;

import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralvodor.R;
import com.ralvodor.helper.ViewHelper;
import com.ralvodor.bean.Image;
import com.ralvodor.event.EventBusHelper;
import com.ralvodor.event.FinishEvent;
import com.ralvodor.event.ImageSelectedEvent;
import com.ralvodor.media.BucketImageManager;
import com.ralvodor.media.MediaSelector;
import com.ralvodor.util.DisplayOptions;
import com.ralvodor.util.UriPathUtils;
import com.ralvodor.util.AppLog;
import com.ralvodor.view.HackyViewPager;
import com.ralvodor.view.dialog.ActionSheetDialog;
import com.bm.library.photoview.PhotoView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 图片预览
 */
public class MediaSelectImageActivity extends FrameBaseActivity {

	private View leftButton;
	private TextView titleText;
	private ImageView selectIcon;
	private ImageView deleteIcon;
	private ImagePagerAdapter adapter;
	/**
	 * 选择图片
	 */
	private ArrayList<Image> selectedImages = new ArrayList<Image>();
	
	/**
	 * Raw list from the intent, or from loadImages in mode 0. fillSelectedImages copies it into
	 * selectedImages, which is the list the pager, title and deletion actually use.
	 */
	private ArrayList<Image> images;
	/**
	 * 0, 1 or 2, from the SELECT_IMAGES_PRIVEW_MODE extra. It is read in loadLayout, which runs
	 * before processBiz switches on it.
	 */
	private int previewMode;
	private HackyViewPager viewPager;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.navi_bar_leftbtn:
			finishSelect();
			break;
        // When position is out of range, image stays null, so no event is posted and the icon is
        // left alone, but updateSelectState still refreshes the done button text and state.
        case R.id.img_icon:
        	Image image = null;
        	if(position >= 0 && position < selectedImages.size())
        		image = selectedImages.get(position);
        	if (image != null) {
                EventBusHelper.post(new ImageSelectedEvent(image));
            }
            updateSelectState(image);
    		break;
        case R.id.text_btn_sure:
        	gotoPublish();
        	break;
        case R.id.delete_icon:
        	showDeleteDialog();
        	break;
		}
	}
        
    /**
     * Built on the first delete tap and reused after that, so its single Delete item and listener
     * are set up only once.
     */
    ActionSheetDialog actionDialog;

    private void showDeleteDialog() {
        if (actionDialog == null) {
            ArrayList<String> arrayList = new ArrayList<String>();
            arrayList.add(getString(R.string.delete));
            actionDialog = new ActionSheetDialog(this, arrayList);
            actionDialog.setOnItemClickListener(new DeleteDialogListener(this));
        }
        actionDialog.show();
    }

    /**
     * Expects position to index selectedImages. Removes that image from both the global
     * MediaSelector selection and this pager's list. An emptied list closes the screen. Otherwise,
     * deleting page 3 of 5 (position 2) shows the new page 2 (index 1). Deleting the first page
     * sets the adapter again so the pager rebuilds from index 0.
     */
    final void deleteCurrentImage() {
        if (position >= 0) {
            Image image = selectedImages.get(position);
            MediaSelector.remove(image);
            selectedImages.remove(image);
            // getItemPosition returns POSITION_NONE, so this rebuilds every live page instead of
            // keeping a view of the removed image.
            adapter.notifyDataSetChanged();
            if (selectedImages.isEmpty()) {
                finishSelect();
                return;
            }
            if (position == 0) {
                showPage(0);
                viewPager.setAdapter(adapter);
                return;
            }
            showPage(position - 1);
            viewPager.setCurrentItem(position - 1);
        }
    }
	
    private void gotoPublish() {
    	// Sends the global selection, not only the previewed list, and reuses the launching intent
    	// so its other extras reach the publish screen too.
    	Intent intent = getIntent().putExtra("selectImages", MediaSelector.getSelectedImages());
		intent.setClass(MediaSelectImageActivity.this, PublishInClassActivity.class);
		startActivity(intent);
		finish();
		EventBusHelper.post(new FinishEvent());
	}
    
	private void finishSelect() {
		// Only mode 2 reports back: result 999 carries selectedImages as it stands after
		// deletions, and the exit uses the bigimage_out animation.
		if(previewMode == 2) {
			setResult(999, new Intent().putExtra("selectImages", selectedImages));
			finish();
			overridePendingTransition(0, R.anim.bigimage_out);
		} else {
			finish();
		}
	}

	private void updateSelectState(Image image) {
    	if(image != null) {
        	if (image.isSelected) {
                selectIcon.setImageResource(R.drawable.icon_album_select);
            } else {
                selectIcon.setImageResource(R.drawable.icon_album_normal);
            }
    	}
    	// The label shows the selected image count, but the enabled state tests the selected media
    	// count. At zero the button is disabled and greyed.
    	String doneString = getString(R.string.mediaselect_done, MediaSelector.getSelectedImageCount());
		TextView textSue = ViewHelper.of(bottomBar)
		.setText(R.id.text_btn_sure, doneString).getView(R.id.text_btn_sure);
		if(MediaSelector.getSelectedMediaCount() <= 0) {
			textSue.setEnabled(false);
			textSue.setTextColor(getResources().getColor(R.color._b4b5b6));
		} else {
			textSue.setEnabled(true);
			textSue.setTextColor(getResources().getColor(R.color._333333));
		}
	}

	@Override
	protected void loadLayout() {
		// Mode 1 swaps the default entry transition for the bigimage animations before the layout
		// is set.
		previewMode = getIntent().getIntExtra("SELECT_IMAGES_PRIVEW_MODE", 0);
		if(previewMode == 1) {
			overridePendingTransition(R.anim.bigimage_in, R.anim.bigimage_out);
		}
		setContentView(R.layout.activity_media_select_image);
	}

	private View bottomBar;
	@Override
	protected void findViewById() {
		leftButton = findViewById(R.id.navi_bar_leftbtn);
		titleText = (TextView) findViewById(R.id.title_bar_center_text);
		selectIcon = (ImageView) findViewById(R.id.img_icon);
		deleteIcon = (ImageView) findViewById(R.id.delete_icon);
		viewPager = (HackyViewPager) findViewById(R.id.hackyViewPager);
		bottomBar = findViewById(R.id.rel_bottom);
		// Keeps three pages on each side alive, so nearby images are not reloaded on every swipe.
		viewPager.setOffscreenPageLimit(3);
		leftButton.setVisibility(View.VISIBLE);
	}

	@Override
	protected void setListener() {
		mSwipeBackLayout.setSwipeCallback(new SwipeBackCallback(this));
		leftButton.setOnClickListener(this);
		selectIcon.setOnClickListener(this);
		deleteIcon.setOnClickListener(this);
		viewPager.a(new PageChangeListener(this));
	}

	/**
	 * Indexes outside selectedImages are ignored. For example, index 0 of 4 images sets the title
	 * to "1/4".
	 */
	final void showPage(int index) {
		if(index >= 0 && index < selectedImages.size()){
			titleText.setText((index + 1) + "/" + selectedImages.size());
			updateSelectState(selectedImages.get(index));
		}
	}

	int position;
	
	@Override
	protected void processBiz() {
		Intent intent = getIntent();
		int bucketPosition = intent.getIntExtra("bucketPosition", 0);
		// A negative position means "preview the current selection". loadImages and
		// fillSelectedImages both test for it, and fillSelectedImages then resets it to 0.
		position = intent.getIntExtra("position", 0);
		// Modes 1 and 2 use this intent list as it is; mode 0 replaces it in loadImages.
		images = (ArrayList<Image>) intent.getSerializableExtra("selectImages");
		switch (previewMode) {
		case 0:
			loadImages(bucketPosition);
			break;
		case 1:
			selectIcon.setVisibility(View.GONE);
			break;
		case 2:
			selectIcon.setVisibility(View.GONE);
			deleteIcon.setVisibility(View.VISIBLE);
			break;

		default:
			break;
		}
		// Runs after the switch so that mode 0 copies the list loadImages just loaded.
		fillSelectedImages();
		adapter = new ImagePagerAdapter();
		viewPager.setAdapter(adapter);
		// With no images there is no page, so the title and icon keep their layout defaults.
		if(!selectedImages.isEmpty()){
			viewPager.setCurrentItem(position);
			showPage(position);
		}
		
	}

	/**
	 * Picks the source list: the global selection when position is negative, otherwise the images
	 * of the bucket at bucketPosition. The bottom bar, with the done button and the limit text,
	 * appears only when the INTENT_SELECT_PUBLISH extra is present. The limit defaults to 50.
	 */
	private void loadImages(int bucketPosition) {
		if(position < 0) {
			this.images = MediaSelector.getSelectedImages();
		} else {
			this.images = BucketImageManager.getInstance().getBucketImages(bucketPosition);
		}
		String string = getIntent().getStringExtra("INTENT_SELECT_PUBLISH");
		if(string != null){
			int limit = getIntent().getIntExtra("select_image_max", 50);
			String doneString = getString(R.string.mediaselect_done, MediaSelector.getSelectedImageCount());
			ViewHelper.of(bottomBar).setVisibility(R.id.rel_bottom, View.VISIBLE)
						.setOnClickListener(R.id.text_btn_sure, this)
						.setText(R.id.text_num_left, getString(R.string.mediaselect_image_max, limit))
						.setText(R.id.text_btn_sure, doneString);
		}
	}
	
	/**
	 * For a negative position the preview starts on the first page and skips null entries and
	 * videos. Otherwise the whole list is copied unchanged.
	 */
	private void fillSelectedImages() {
		if(position < 0 ) {
			position = 0;
			for(Image image : images) {
				if(image != null && !image.isVideo)
					selectedImages.add(image);
			}
		} else {
			selectedImages.addAll(images);
		}
	}

	@Override
	public void refresh(Object... obj) {
	}
	
	@Override
	public void onBackPressed() {
		finishSelect();
	}
	
	/**
	 * Reads selectedImages directly, so the page count and contents follow deletions once
	 * notifyDataSetChanged runs.
	 */
	class ImagePagerAdapter extends PagerAdapter {

		private DisplayImageOptions imageOptions = DisplayOptions.build(true, true, 0);
		private ImageLoader imageLoader = ImageLoader.getInstance();
		
		/**
		 * Returns null for an out-of-range index or a null list instead of throwing.
		 */
		private Image getImage(int index){
			if(index >= 0 && selectedImages != null && index < selectedImages.size())
				return selectedImages.get(index);
			else 
				return null;
		}
		@Override
		public int getCount() {
			return selectedImages.size();
		}

		@Override
		public int getItemPosition(Object object) {
			// Marking every page as gone makes notifyDataSetChanged destroy and rebuild all pages,
			// which deletion depends on.
			return POSITION_NONE;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page's key object is its inflated root view, as instantiateItem returns it.
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			View viewBg = getLayoutInflater().inflate(R.layout.activity_media_select_image_item, null);
			PhotoView photoView = (PhotoView) viewBg.findViewById(R.id.imgPicture);
			photoView.a();
			final ProgressBar imageProgress = (ProgressBar) viewBg
					.findViewById(R.id.proLoading);
			
			// 加载图片

			Image image = getImage(position);
			ImageLoadListener imageLoadingListener = new ImageLoadListener(this, imageProgress, image, photoView);
			
			// An image without a path is only logged, and its page stays blank. The page view is
			// still added, so page indexes keep matching the list.
			if(image!= null && !TextUtils.isEmpty(image.path)) {
				imageLoader.displayImage(UriPathUtils.toFileUriString(image.path), photoView, imageOptions, imageLoadingListener);
			} else {
				AppLog.logError("bean=" + image);
			}
			container.addView(viewBg);
			return viewBg;
		}
  
	}
	
}
