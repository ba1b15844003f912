/*
 * Supplies the pager with one hidden ImageView per entry in the given id array. The page count
 * equals the array length, and each page object is the view itself.
 */
package com.ralvodor.module.guide.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

public class GuidePagerAdapter extends PagerAdapter {

    private Context context;
    private int[] resIds;

    public GuidePagerAdapter(Context context, int[] resIds) {
        this.context = context;
        this.resIds = resIds;
    }

    @Override
    public int getCount() {
        return resIds.length;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(context);
        // Java's remainder keeps the sign, so a negative position is moved back into range; for
        // example, -1 with 4 entries gives -1, then 3.
        int posTemp = position % resIds.length;
        posTemp = (posTemp < 0) ? (posTemp + resIds.length) : posTemp;
        imageView.setImageResource(resIds[posTemp]);
        imageView.setScaleType(ImageView.ScaleType.FIT_START);
        // Pages are added invisible, so the pager shows only what lies behind it.
        imageView.setVisibility(View.INVISIBLE);
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
