/*
 * Lays out round-cornered avatar images in a fixed grid, showing a habit join list seven per page.
 * bindHabitList sets childTotal from the page index, adds or hides child views to match, and loads
 * a thumbnail for each slot on the page. onMeasure derives the cell size from the width, column
 * count, spacing and aspect ratio. onLayout then places the first childTotal children row by row.
 * habitSum is static, so it is shared by every instance.
 */
package com.ralvodor.viewopt;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ralvodor.R;
import com.ralvodor.timeline.bean.ClassChatItemExtData.ClassChatItemHabitJoin;
import com.ralvodor.sharelibrary.helper.ImageUrlHelper;
import com.ralvodor.sharelibrary.view.RoundedCornerImageView;
import com.ralvodor.util.AppLog;
import com.lantemex.ImageCacheManager;
import com.lantemex.ImageOptions;

import java.util.List;

/**
 * 用类似 {@link ViewGroup} 类的行为提供网格状的头像布局，支持固定的图片宽高比，每页最多显示 7 个。
 */
public class ImageHabitHeadGridView extends ViewGroup {

    /**
     * 默认列数
     */
    public static final int DEFAULT_COLUMN_COUNT = 7;
    /**
     * 默认最大显示数量
     */
    public static final int DEFAULT_MAX_COUNT = 7;
    /**
     * 宽高比例
     */
    public static final int DEFAULT_RATIO = 1;

    /**
     * 默认的横向间距
     */
    public static final int DEFAULT_HORIZONTAL_SPACING = 10;
    /**
     * 默认的纵向间距
     */
    public static final int DEFAULT_VERTICAL_SPACING = 10;
    /**
     * Static and shared across all instances; bindHabitList sets it to the last list index it
     * computed and zeroes it on the isDelete path.
     */
    private static int habitSum = 0;

    int headCount = 0;
    int firstIndex = 0;
    int rowCount;
    int columnOffset;
    int slotWidth;
    int slotHeight;

    // 成员变量区
    /**
     * 可以显示的最大列数（一行内最多放多少个子项视图，超出的将另起一行）
     */
    private int columnCount = DEFAULT_COLUMN_COUNT;
    /**
     * 此控件允许显示图片的最大数量
     */
    private int maxCount = DEFAULT_MAX_COUNT;
    /**
     * 横向间距
     */
    private int horizontalSpacing;
    /**
     * 纵向间距
     */
    private int verticalSpacing;
    /**
     * 宽高比
     */
    private float aspectRatio = DEFAULT_RATIO;
    /**
     * 根据控件的宽度平分后计算出子项的宽度
     */
    private int itemWidth;
    /**
     * 根据控件的宽度并根据指定的高宽比计算出子项的高度
     */
    private int itemHeight;
    /**
     * 默认的图片加载配置项
     */
    private ImageOptions imageOptions = ImageOptions.headOptions();
    /**
     * 图片加载工具类
     */
    private ImageCacheManager imageLoader = ImageCacheManager.getInstance();
    /**
     * 头像数据集合
     */
    List<ClassChatItemHabitJoin> habitList;
    int totalCount;
    boolean loaded;
    /**
     * 当前显示的子项数量
     */
    int childTotal = DEFAULT_COLUMN_COUNT;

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

    /**
     * 从属性中读取指定的列数（不传则采用默认的）、最大显示图片数（不传则采用默认的）、横竖间距（不传则采用默认的）、宽高比（不传则采用默认的）。
     *
     * @param context {@link Context}
     * @param attrs   {@link AttributeSet}
     */
    private void readAttributes(Context context, AttributeSet attrs) {
        DisplayMetrics displayMetrics = getContext().getResources().getDisplayMetrics();

        // 读取属性
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ImageOptGridView);
            // The styleable indices are hard-coded: 0 horizontal spacing, 1 max count, 2 columns,
            // 3 aspect ratio, 4 vertical spacing. They must match the ImageOptGridView styleable
            // order. Without attrs, aspectRatio keeps DEFAULT_RATIO.
            columnCount = typedArray.getInteger(2, DEFAULT_COLUMN_COUNT);
            maxCount = typedArray.getInteger(1, DEFAULT_MAX_COUNT);
            // The defaults are raw pixels, not dp. Without attrs, both spacings stay 0 rather than
            // DEFAULT_HORIZONTAL_SPACING or DEFAULT_VERTICAL_SPACING.
            horizontalSpacing = typedArray.getDimensionPixelSize(0, DEFAULT_HORIZONTAL_SPACING);
            verticalSpacing = typedArray.getDimensionPixelSize(4, DEFAULT_VERTICAL_SPACING);
            aspectRatio = typedArray.getFloat(3, DEFAULT_RATIO);
            if (typedArray != null) {
                typedArray.recycle();
            }
        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);

        //计算多少行
        int rowCount = (int) Math.ceil((childTotal + 0.0F) / (columnCount));

        // 根据父布局传递的 widthMeasureSpec 计算当前控件的宽度大小
        // 计算 itemWidth 时剔除父控件的外边距与子项之间的横向间距
        int widthSize = widthSpecSize;

        // The measured width is always the spec size, whatever the mode. Example: width 700, no
        // padding, spacing 10 and 7 columns give (700 - 60) / 7 = 91.
        itemWidth = (widthSize - getPaddingLeft() - getPaddingRight() - horizontalSpacing * (columnCount - 1))
                / columnCount;
        itemHeight = (int) (itemWidth * aspectRatio);
        // Gaps are counted only between rows. With 7 children in 7 columns that is one row, so the
        // height is 91 with aspect ratio 1.
        int heightSize = getPaddingTop() + getPaddingBottom() + itemHeight * rowCount
                + verticalSpacing * (rowCount - 1);
        // 明确指定当前ViewGroup的宽高
        setMeasuredDimension(widthSize, heightSize);

    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Only the first childTotal children are placed; hidden surplus children keep their old
        // bounds. bindHabitList ensures at least childTotal children exist.
        for (int i = 0; i < childTotal; i++) {
            int rowIndex = i / columnCount;
            int colIndex = i % columnCount;
            // 计算子项的左上角坐标值
            int left = getPaddingLeft() + horizontalSpacing * colIndex + itemWidth * colIndex;
            int top = getPaddingTop() + verticalSpacing * rowIndex + itemHeight * rowIndex;
            int right = left + itemWidth;
            int bottom = top + itemHeight;
            // 知道父视图告诉的 left、top、right、bottom 值直接布局其所有子项
            View childView = getChildAt(i);
            childView.layout(left, top, right, bottom);

        }
    }

    /**
     * habitList must be non-null and showIndex is the page number. isDelete chooses between a
     * count computed from the list and a fixed 7 slots.
     */
    public void bindHabitList(List<ClassChatItemHabitJoin> habitList, int showIndex, boolean isDelete) {
        long habitime = System.currentTimeMillis();
        this.habitList = habitList;
        if (isDelete) {
            int positionChild = showIndex;

            // Example: 10 items on page 1 gives 10 - 7 = 3 slots. The count is kept between 0 and
            // DEFAULT_MAX_COUNT.
            childTotal = Math.max(0, Math.min(DEFAULT_MAX_COUNT, habitList.size() - (positionChild * DEFAULT_MAX_COUNT)));
            AppLog.logErrorTagged("HabitSum", "habitList count " + childTotal + "position---" + positionChild + "habitSum---" + habitSum + "habitList size---" + habitList.size(), new Object[0]);
            habitSum = 0;
        } else {
            // Without isDelete there are always 7 slots. Slots past the end of the list stay
            // visible but get no new image, so they keep whatever they showed before.
            childTotal = DEFAULT_COLUMN_COUNT;
        }
        // 判断当前是重新加载还是追加数据
        int currentChildCount = getChildCount();
        int diffCount = childTotal - currentChildCount;

        if (diffCount > 0) {
            for (int i = 0; i < diffCount; i++) {
                RoundedCornerImageView ivChild = new RoundedCornerImageView(this.getContext());
                LayoutParams l = new LayoutParams(itemWidth, itemHeight);
                // New children get the last measured cell size, which is 0 before the first
                // measure; onLayout sets their bounds itself. preventRequestLayout true means
                // adding does not trigger a layout pass.
                this.addViewInLayout(ivChild, -1, l, true);
            }
        } else if (diffCount < 0) {
            for (int d = 0; d < Math.abs(diffCount); d++) {
                int index = childTotal + d;
                RoundedCornerImageView tempImg = (RoundedCornerImageView) getChildAt(index);
                // Surplus children are hidden rather than removed, so a later bind can reuse them.
                // Every child is assumed to be a RoundedCornerImageView.
                tempImg.setVisibility(GONE);
            }
        }
        int child = 0;
        for (int i = 0; i < childTotal; i++) {
            RoundedCornerImageView ivChild = (RoundedCornerImageView) getChildAt(i);
            ivChild.setVisibility(VISIBLE);
            // The global list index is page * 7 + slot, so page 2, slot 3 gives 17.
            child = showIndex * (DEFAULT_MAX_COUNT) + i;
            if (child < habitList.size()) {
                String imgPath = ImageUrlHelper.addThumbnailSuffix(habitList.get(child).photo, true);
                loadImage(imgPath, ivChild, imageOptions);
            }
        }
        // habitSum stores the last index computed, not a count; with childTotal 0 it stays 0.
        habitSum = child;
        AppLog.logErrorTagged("habitData", "habitdata--->" + (System.currentTimeMillis() - habitime), new Object[0]);
    }

    /**
     * {@link ImageHabitHeadGridView} 中真实显示图片的数量
     *
     * @return int
     */
    public int getRealCount() {
        // Example: 12 items with maxCount 7 give 7.
        return Math.min(getItemCount(), maxCount);
    }

    /**
     * {@link ImageHabitHeadGridView} 中图片的总数
     *
     * @return int
     */
    public int getItemCount() {
        return habitList != null ? habitList.size() : 0;
    }

    public void loadImage(String imageUrl, ImageView imageView, ImageOptions imageOptions) {
        try {
            // Any Throwable from the loader is swallowed, so a failed load leaves the view
            // unchanged.
            imageLoader.displayWithOptions(imageUrl, imageView, imageOptions);
        } catch (Throwable e) {
        }
    }

}
