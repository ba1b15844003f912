/*
 * Grid of ImageViews fed by a ClassChatMediaHelper. setAdapter caps the count at maxCount, picks 3
 * or 4 columns, adds or hides children, loads one image per slot and tags each child with its
 * position. Clicks go back through ItemClickListener to the helper's onItemClick. onMeasure and
 * onLayout use itemCount: a single item gets a fixed size, set from the screen width for a picture
 * or from dp constants for a video. Otherwise, cells split the width evenly. setAdapter must run
 * before measuring for the size to reflect the data.
 */
package com.ralvodor.viewopt;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ralvodor.R;
import com.ralvodor.sharelibrary.helper.ImageUrlHelper;
import com.ralvodor.util.DisplayUtil;
import com.lantemex.ImageCacheManager;
import com.lantemex.ImageOptions;

/**
 * 用类似 {@link ViewGroup} 类的行为提供网格状的 ImageView 布局，支持固定的图片宽高比及自定义显示图片数量。
 */
public class ImageOptGridView extends ViewGroup {

    /**
     * 默认允许显示的最大图片数
     */
    public static final int DEFAULT_MAX_COUNT = 9;
    /**
     * 默认列数
     */
    public static final int DEFAULT_COLUMN_COUNT = 3;
    /**
     * 默认宽高比例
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
     * 单张图片宽
     */
    int singleImageWidth;
    /**
     * 单张图片高
     */
    int singleImageHeight;
    /**
     * 仅有一张图时，图片最大高
     */
    int maxSingleHeight;
    /**
     * 仅有一张图时，图片最小高
     */
    int minSingleHeight;
    int spareK;
    int spareL;
    /**
     * 默认的图片加载配置项
     */
    private ImageOptions imageOptions = ImageOptions.bigImageOptions();
    /**
     * 图片加载工具类
     */
    private ImageCacheManager imageLoader = ImageCacheManager.getInstance();
    /**
     * 图片数据提供者
     */
    private ClassChatMediaHelper adapter;
    /**
     * 是否包含视频
     */
    boolean hasVideo;
    /**
     * 区子项的总数
     */
    int itemCount;

    public ImageOptGridView(Context context) {
        super(context);
        readAttributes(context, null);
    }

    public ImageOptGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    public ImageOptGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(context, attrs);
    }

    /**
     * 从属性中读取指定的列数（不传则采用默认的）、最大显示图片数（不传则采用默认的）、横竖间距（不传则采用默认的）、宽高比（不传则采用默认的）。
     * 同时根据屏幕的宽度计算出单张图片的宽高值。
     *
     * @param context context
     * @param attrs   attrs
     */
    private void readAttributes(Context context, AttributeSet attrs) {
        // The single listener exists before setAdapter adds any child, so every child shares the
        // same instance.
        if (null == clickListener) {
            clickListener = new ItemClickListener();
        }

        DisplayMetrics displayMetrics = getContext().getResources().getDisplayMetrics();
        // Example: a 1080 px screen at density 3 makes 68 dp = 204 px, so (1080 - 204) / 2 = 438
        // px for a square lone picture.
        float containerPadding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 68.0F, displayMetrics);
        singleImageHeight = singleImageWidth = (int) ((displayMetrics.widthPixels - containerPadding) / 2.0F);
        // These two values become the height and width of a lone video cover.
        minSingleHeight = DisplayUtil.dipToPx(context, 118.0F);
        maxSingleHeight = DisplayUtil.dipToPx(context, 188.0F);
        // 读取属性
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ImageOptGridView);
            // The same hard-coded styleable indices are used here. Without attrs, the spacings
            // stay 0.
            columnCount = typedArray.getInteger(2, DEFAULT_COLUMN_COUNT);
            maxCount = typedArray.getInteger(1, DEFAULT_MAX_COUNT);
            horizontalSpacing = typedArray.getDimensionPixelSize(0, DEFAULT_HORIZONTAL_SPACING);
            verticalSpacing = typedArray.getDimensionPixelSize(4, DEFAULT_VERTICAL_SPACING);
            aspectRatio = typedArray.getFloat(3, DEFAULT_RATIO);
            // 需放在属性读取之下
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
        // 根据父布局传递的 widthMeasureSpec 计算当前控件的宽度大小
        // 计算 itemWidth 时剔除父控件的外边距与子项之间的横向间距
        int widthSize;
        int heightSize;
        // The single-item case ignores the width spec and the padding.
        if (itemCount == 1) {
            if (hasVideo) {
                // A lone video cell is 188 dp wide and 118 dp tall.
                itemWidth = widthSize = maxSingleHeight;
                itemHeight = heightSize = minSingleHeight;
            } else {
                itemWidth = widthSize = singleImageWidth;
                itemHeight = heightSize = singleImageHeight;
            }
        } else {
            widthSize = widthSpecSize;
            // Example: 5 items in 4 columns give ceil(5 / 4) = 2 rows. Width 720 with no padding
            // and spacing 10 gives itemWidth (720 - 30) / 4 = 172, and a height of 172 * 2 + 10 =
            // 354.
            int rowCount = (int) Math.ceil((itemCount + 0.0F) / (columnCount));
            itemWidth = (widthSize - getPaddingLeft() - getPaddingRight() - horizontalSpacing * (columnCount - 1))
                    / columnCount;
            itemHeight = (int) (itemWidth * aspectRatio);
            heightSize = getPaddingTop() + getPaddingBottom() + itemHeight * rowCount
                    + verticalSpacing * (rowCount - 1);
        }

        // 明确指定当前ViewGroup的宽高
        setMeasuredDimension(widthSize, heightSize);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (itemCount == 1) {
            // With zero padding, the lone child covers exactly itemWidth by itemHeight.
            getChildAt(0).layout(getPaddingLeft(), getPaddingTop(), itemWidth, itemHeight);
        } else {
            // Only the first itemCount children are placed; hidden children keep their old bounds.
            for (int i = 0; i < itemCount; i++) {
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
    }

    /**
     * 绑定图片信息集合
     *
     * @param adapter 图片数据提供者
     */
    public void setAdapter(ClassChatMediaHelper adapter) {
        this.adapter = adapter;
        // getRealCount reads the adapter field, so it must be assigned first.
        this.itemCount = getRealCount();
        // 判断当前是重新加载还是追加数据
        int currentChildCount = getChildCount();
        int diffCount = itemCount - currentChildCount;
        // adapter must be non-null here.
        this.hasVideo = adapter.hasVideo();
        // Exactly nine pictures with no video use a 3 by 3 grid; every other count, including nine
        // with a video, uses 4 columns. This overrides the column count read from XML.
        if (itemCount == 9 && !hasVideo) {
            columnCount = 3;
        } else {
            columnCount = 4;
        }
        if (diffCount > 0) {
            for (int i = 0; i < diffCount; i++) {
                ImageView ivChild = new ImageView(getContext());
                ivChild.setScaleType(ImageView.ScaleType.CENTER_CROP);
                ivChild.setOnClickListener(clickListener);
                // The params use the last measured cell size; onLayout sets the real bounds.
                LayoutParams l = new LayoutParams(itemWidth, itemHeight);
                this.addViewInLayout(ivChild, -1, l, true);
            }
        } else if (diffCount < 0) {
            for (int d = 0; d < Math.abs(diffCount); d++) {
                int index = itemCount + d;
                ImageView tempImg = (ImageView) getChildAt(index);
                // Surplus children are hidden, not removed, so later binds can reuse them.
                tempImg.setVisibility(GONE);
            }
        }

        for (int i = 0; i < itemCount; i++) {
            ImageView ivChild = (ImageView) getChildAt(i);
            ivChild.setVisibility(VISIBLE);
            String imgPath = this.adapter.getPicUrl(i);

            // A lone picture loads its original-suffix URL, a video cover URL is used unchanged,
            // and grid pictures use the thumbnail suffix.
            if (itemCount == 1) {
                if (hasVideo) {
                    loadImage(imgPath, ivChild, imageOptions);
                } else {
                    loadImage(ImageUrlHelper.addOriginalSuffix(imgPath), ivChild, imageOptions);
                }
            } else {
                if (i == 0 && hasVideo) {
                    loadImage(imgPath, ivChild, imageOptions);
                } else {
                    loadImage(ImageUrlHelper.addThumbnailSuffix(imgPath, true), ivChild, imageOptions);
                }
            }
            // onItemClick reads this tag back as the Integer position.
            ivChild.setTag(i);
        }
    }

    /**
     * {@link ImageOptGridView} 中真实显示图片的数量
     *
     * @return int
     */
    public int getRealCount() {
        // Example: a helper with a video and 9 pictures counts 10, which is capped to 9, so the
        // last picture is not shown.
        return Math.min(getItemCount(), maxCount);
    }

    /**
     * {@link ImageOptGridView} 中图片的总数
     *
     * @return int
     */
    public int getItemCount() {
        return adapter != null ? adapter.getCount() : 0;
    }

    public void loadImage(String imageUrl, ImageView imageView,
            ImageOptions imageOptions) {
        try {
            // Any Throwable from the loader is swallowed, so a failed load leaves the view
            // unchanged.
            imageLoader.displayWithOptions(imageUrl, imageView, imageOptions);
        } catch (Throwable e) {
        }
    }

    ItemClickListener clickListener;

    /**
     * Reads the outer adapter at click time, so clicks always follow the most recent setAdapter.
     */
    class ItemClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            if (adapter != null) {
                adapter.onItemClick(view);
            }
        }

    }
}
