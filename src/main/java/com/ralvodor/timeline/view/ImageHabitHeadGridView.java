/*
 * Lays out rounded avatar images in a fixed grid and fills them one page at a time from a habit
 * list. setHabits works out how many cells a page shows (displayCount), adds or hides child image
 * views to match, and starts an image load for each. onMeasure derives the cell size from the
 * available width, the column count and the spacing. onLayout then places the first displayCount
 * children row by row. XML attributes set the columns, spacing and width:height ratio; without
 * attributes both spacings stay 0 rather than the DEFAULT values.
 */
package com.ralvodor.timeline.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ralvodor.sharelibrary.helper.ImageUrlHelper;
import com.ralvodor.sharelibrary.view.RoundedCornerImageView;
import com.ralvodor.timeline.R;
import com.ralvodor.timeline.bean.ClassChatItemExtData;
import com.ralvodor.util.AppLog;
import com.lantemex.ImageCacheManager;
import com.lantemex.ImageOptions;

import java.util.List;

/**
 * 成长习惯中显示用户头像的控件
 */
public class ImageHabitHeadGridView extends ViewGroup {

    private int columnCount = 7; // column number

    /**
     * Only getRealCount reads this bound; setHabits pages by DEFAULT_MAX_SIZE instead.
     */
    private int maxSize = 7; // 允许显示最大数目

    private int horizontalSpacing; // space between a cell in one line

    private int verticalSpacing; // space between cells in a column

    /**
     * cellHeight is cellWidth times this, so 1 gives square cells and 0.5 gives cells half as tall
     * as they are wide.
     */
    private float ratio = DEFAULT_RATIO;

    /**
     * Set in onMeasure and 0 until the first measure, so children added by setHabits before that
     * get 0x0 layout params; onLayout sizes them explicitly anyway.
     */
    private int cellWidth;

    private int cellHeight;

    private ImageOptions imageOptions = new ImageOptions.ImageOptionsBuilder().setCacheOnDisk(true).setCacheInMemory(true)
            .setBitmapConfig(Bitmap.Config.RGB_565).setPlaceholderRes(R.drawable.head_default)
            .setErrorRes(R.drawable.head_default).setEmptyRes(R.drawable.head_default).build();

    private ImageCacheManager imageLoader = ImageCacheManager.getInstance();

    /**
     * default number of columns
     */
    public static final int DEFAULT_NUM_COLUMNS = 7;

    /**
     * default max size
     */
    public static final int DEFAULT_MAX_SIZE = 7;

    /**
     * default item width:height ratio
     */
    public static final int DEFAULT_RATIO = 1;

    /**
     * default value of space between cells in one line (changed by attribute)
     */
    public static final int DEFAULT_HORIZONTAL_SPACING = 10;

    /**
     * default value of space between cells in a column (changed by attribute)
     */
    public static final int DEFAULT_VERTICAL_SPACING = 10;

    /**
     * Count of leading children that are shown and laid out; starts at one full page of 7.
     */
    int displayCount = DEFAULT_NUM_COLUMNS; // 实际显示数目

    int pageIndex;// 当前页数
    int pageSize;// 页数
    int scrollOffset;// 滚动偏移多少个
    int rowCount;// 一共多少行数
    int firstItem;// 第一个完全可见的Item下标
    int lastItem;// 最后一个完全可见的Item下标
    boolean hasMore;// 是否还有下一页
    int loadedCount; // 已经加载数目

    List<ClassChatItemExtData.ClassChatItemHabitJoin> habitList;

    /**
     * Static, so every instance shares it; holds the last habit index used by the most recent
     * setHabits call and is logged and reset to 0 when a final page is shown.
     */
    private static int lastIndex = 0;


    public ImageHabitHeadGridView(Context context) {
        super(context);
        readAttributes(context, null);
    }

    public ImageHabitHeadGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    public ImageHabitHeadGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(context, attrs);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        getContext().getResources().getDisplayMetrics();
        if (attrs == null) {
            return;
        }
        // Reads the ImageOptGridView styleable; each missing attribute falls back to its DEFAULT
        // constant.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.ImageOptGridView);
        columnCount = array.getInteger(R.styleable.ImageOptGridView_numColumns, DEFAULT_NUM_COLUMNS);
        maxSize = array.getInteger(R.styleable.ImageOptGridView_maxSize, DEFAULT_MAX_SIZE);
        horizontalSpacing = array.getDimensionPixelSize(R.styleable.ImageOptGridView_horizontalSpacing, DEFAULT_HORIZONTAL_SPACING);
        verticalSpacing = array.getDimensionPixelSize(R.styleable.ImageOptGridView_verticalSpacing, DEFAULT_VERTICAL_SPACING);
        ratio = array.getFloat(R.styleable.ImageOptGridView_ratio, DEFAULT_RATIO);

        if (array != null) {
            array.recycle();
        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only the width size is used, whatever its mode; the height spec is ignored because the
        // height is computed from the rows.
        int w_Mode = MeasureSpec.getMode(widthMeasureSpec);
        int w_size = MeasureSpec.getSize(widthMeasureSpec);

        int h_Mode = MeasureSpec.getMode(heightMeasureSpec);
        int h_size = MeasureSpec.getSize(heightMeasureSpec);
        // get actual row count
        int rowCount = (int) Math.ceil((displayCount + 0.0f) / columnCount);
        // compute viewgroup's size
        cellWidth = (w_size - getPaddingLeft() - getPaddingRight() - (columnCount - 1) * horizontalSpacing) / columnCount;
        // Example: width 720, no padding, 7 columns, spacing 10 gives cellWidth (720-60)/7 = 94
        // after integer division, and cellHeight 94 at ratio 1. 7 items make 1 row of height 94; 8
        // items make 2 rows, 2*94+10 = 198.
        cellHeight = (int) (cellWidth * ratio);
        int totalHeight = getPaddingTop() + getPaddingBottom() + rowCount * cellHeight + (rowCount - 1) * verticalSpacing;
        int totalWidth = w_size;
        setMeasuredDimension(totalWidth, totalHeight);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Child i goes to row i / columnCount and column i % columnCount; with 7 columns, i=9
        // lands in row 1, column 2 at left = paddingLeft + 2*(spacing + cellWidth). Children past
        // displayCount were set GONE and are not placed.
        for (int i = 0; i < displayCount; i++) {
            View child = getChildAt(i);
            int rowNum = i / columnCount;
            int colNum = i % columnCount;
            int left = getPaddingLeft() + horizontalSpacing * colNum + colNum * cellWidth;
            int top = getPaddingTop() + verticalSpacing * rowNum + rowNum * cellHeight;
            child.layout(left, top, left + cellWidth, top + cellHeight);
        }
    }

    /**
     * position is a page index of DEFAULT_MAX_SIZE items each; isNoMore marks the last page, where
     * only the remainder is shown.
     */
    public void setHabits(List<ClassChatItemExtData.ClassChatItemHabitJoin> habits, int position, boolean isNoMore) {
        long loadStartTime = System.currentTimeMillis();

        this.habitList = habits;

        if (isNoMore) {
            // Example: 17 habits at position 2 gives min(7, 17-14) = 3 cells; position 3 gives
            // 17-21 = -4, clamped to 0.
            displayCount = Math.max(0, Math.min(DEFAULT_MAX_SIZE, habits.size() - DEFAULT_MAX_SIZE * position));
            AppLog.logErrorTagged("HabitSum", "habitList count " + displayCount + "position---" + position + "habitSum---" + lastIndex + "habitList size---" + habits.size());
            lastIndex = 0;
        } else {
            // Pages that are not last always show 7 cells; a cell with no habit at its index gets
            // no image load below.
            displayCount = DEFAULT_MAX_SIZE;
        }

        int currentChildCount = getChildCount();
        // Children are never removed: missing ones are appended and surplus ones hidden, so the
        // pool only grows to the largest page shown.
        int diffCount = displayCount - currentChildCount;
        if (diffCount > 0) {
            for (int i = 0; i < diffCount; i++) {
                RoundedCornerImageView imageView = new RoundedCornerImageView(getContext());
                LayoutParams lp = new LayoutParams(cellWidth, cellHeight);
                // Adds the child without requesting a new layout pass for it.
                addViewInLayout(imageView, -1, lp, true);
            }
        } else if (diffCount < 0) {
            for (int i = 0; i < Math.abs(diffCount); i++) {
                // Hides the children from displayCount up to the old child count; with 7 children
                // and displayCount 3, indices 3 to 6 are hidden.
                RoundedCornerImageView child = (RoundedCornerImageView) getChildAt(displayCount + i);
                child.setVisibility(GONE);
            }
        }
        int habitIndex = 0;
        for (int i = 0; i < displayCount; i++) {
            RoundedCornerImageView image = (RoundedCornerImageView) getChildAt(i);
            // Shows again any cell that an earlier, shorter page hid.
            image.setVisibility(VISIBLE);

            habitIndex = position * DEFAULT_MAX_SIZE + i;
            if (habitIndex < habits.size()) {
                loadImage(ImageUrlHelper.addThumbnailSuffix(habits.get(habitIndex).photo, true), image, imageOptions);
            }
        }
        // Ends as position*7 + displayCount-1, or stays 0 when displayCount is 0.
        lastIndex = habitIndex;
        long loadEndTime = System.currentTimeMillis();

        AppLog.logErrorTagged("habitData", "habitdata--->" + (loadEndTime - loadStartTime));

    }

    /**
     * 获得真实显示的数目
     */
    public int getRealCount() {
        // Caps the whole list at maxSize, regardless of which page is shown.
        return Math.min(getItemCount(), maxSize);
    }

    /**
     * 获得放入容器的总数目
     */
    public int getItemCount() {
        if (habitList != null) {
            return habitList.size();
        }
        return 0;
    }

    /**
     * 加载图片
     */
    public void loadImage(String url, ImageView imageView, ImageOptions options) {
        // Any failure from the image loader, Errors included, is swallowed, so setHabits continues
        // with the next cell.
        try {
            imageLoader.displayWithOptions(url, imageView, options);
        } catch (Throwable e) {

        }
    }
}
