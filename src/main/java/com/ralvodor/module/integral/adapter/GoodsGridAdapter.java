/*
 * Feeds a fixed list of prize goods into a grid view and sizes that grid while the adapter is
 * being built. The constructor derives a column width from the given grid width, chooses the
 * column count and applies spacing before any cell exists. getView reuses cells through a holder
 * stored in the tag and gives new cells that column width. It fills in the name, struck-through
 * price, reward number and cover image, and opens the goods detail screen on tap. The column width
 * field is the state that grid configuration and cell creation share.
 */
package com.ralvodor.module.integral.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvodor.R;
import com.ralvodor.adapter2.EventBaseAdapter;
import com.ralvodor.module.integral.activity.IntegralGoodsDetailActivity;
import com.ralvodor.module.integral.bean.IntegralTypeListBean;
import com.ralvodor.sharelibrary.helper.ImageUrlHelper;
import com.ralvodor.util.DisplayUtil;
import com.ralvodor.view.CustomGridView;
import com.lantemex.ImageLoaders;

import java.util.List;

public class GoodsGridAdapter extends EventBaseAdapter {

    private Context context;

    private int columnWidth;

    private List<IntegralTypeListBean.IntegralTypeItemBean> items;

    /**
     * The list must be non-null because its size is read here. The grid must already have layout
     * params, because configureGrid edits them in place.
     */
    public GoodsGridAdapter(Context context, CustomGridView gridView, int gridWidth, List<IntegralTypeListBean.IntegralTypeItemBean> items) {
        this.context = context;
        this.items = items;
        configureGrid(gridView, items.size(), gridWidth);
    }

    private void configureGrid(GridView grid,int length,int gridWidth) {

        int margin = DisplayUtil.dipToPx(context, 10.0F);
        // The column width is half of what is left after two margins, using integer division. With
        // a 30px margin and a 720px grid, (720 - 60) / 2 = 330px.
        columnWidth = (gridWidth - margin * 2) / 2 ;

        ViewGroup.LayoutParams params = grid.getLayoutParams();
        // nine items are shown in three columns, everything else in two
        if (length == 9) {
            // With three columns the grid width fits three cells plus one margin each: (330 + 30)
            // * 3 = 1080px. The cells keep the two-column width.
            params.width = (columnWidth+ margin) * 3;
            // -2 is WRAP_CONTENT, so the height follows the rows.
            params.height = -2;
            grid.setNumColumns(3);
        } else {
            params.width = -2;
            params.height = -2;
            grid.setNumColumns(2);
        }
        grid.setHorizontalSpacing(margin);
        grid.setVerticalSpacing(margin);
        // Setting the params back makes the grid pick up the edited size.
        grid.setLayoutParams(params);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GridItemHolder gridItemHolder;

        // Only a freshly inflated cell gets a new holder and the fixed column width. A recycled
        // cell reads its holder back from the tag.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.integral_goods_item, null);
            gridItemHolder = new GridItemHolder();

            gridItemHolder.imageView = convertView.findViewById(R.id.img_goods);
            gridItemHolder.nameView = convertView.findViewById(R.id.tv_goods_name);
            gridItemHolder.priceView = convertView.findViewById(R.id.tv_original_price);
            gridItemHolder.integralView = convertView.findViewById(R.id.tv_integral);

            // AbsListView params are used because the parent is a grid. They fix each cell at the
            // computed column width with wrap-content height.
            convertView.setLayoutParams(new AbsListView.LayoutParams(columnWidth, -2));
            convertView.setTag(gridItemHolder);
        } else {
            gridItemHolder = (GridItemHolder) convertView.getTag();
        }

        final IntegralTypeListBean.IntegralTypeItemBean item = items.get(position);

        // Concatenating with an empty string passes text, so setText does not treat the number as
        // a resource id.
        gridItemHolder.integralView.setText(""+item.rewardNum);
        gridItemHolder.priceView.setText("¥"+item.prizePrice);
        // setFlags replaces every paint flag with strike-through alone, so anti-aliasing must be
        // switched back on in the next line.
        gridItemHolder.priceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        gridItemHolder.priceView.getPaint().setAntiAlias(true);
        gridItemHolder.nameView.setText(item.prizeName);

        ImageLoaders.displayFadeIn(context, ImageUrlHelper.addOriginalSuffix(item.coverUrl), gridItemHolder.imageView);

        // The listener captures this position's item and replaces the one left from the cell's
        // earlier use.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntegralGoodsDetailActivity.startActivity(context,item);
            }
        });

        return convertView;
    }



    private static class GridItemHolder {
        public TextView nameView;
        public TextView priceView;
        public TextView integralView;
        ImageView imageView;
    }

}
