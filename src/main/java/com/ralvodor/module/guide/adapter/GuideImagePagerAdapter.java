/*
 * Supplies a ViewPager with one ImageView per drawable resource id, created in instantiateItem and
 * removed in destroyItem. The page view itself is the key object, which isViewFromObject checks by
 * identity.
 */
package com.ralvodor.module.guide.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

public class GuideImagePagerAdapter extends PagerAdapter {

    private Context context;
    private int[] imageResIds;

    public GuideImagePagerAdapter(Context context, int[] imageResIds){
        this.context = context;
        this.imageResIds = imageResIds;
    }

    @Override
    public int getCount() { return imageResIds.length; }

    @Override
    public boolean isViewFromObject(View view, Object object) { return view == object; }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView view = new ImageView(context);
        // Wraps position into the array's range, and the sign fix keeps a negative position valid:
        // with 3 images, position -1 gives -1 % 3 = -1, then 2.
        int resIdx = position%imageResIds.length;
        if( resIdx<0 ){
            resIdx += imageResIds.length;
        }
        view.setImageResource(imageResIds[resIdx]);
        view.setScaleType(ImageView.ScaleType.FIT_START);
        // Every page starts invisible, and this adapter never shows it, so the code using the
        // pager must do that.
        view.setVisibility(View.INVISIBLE);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

}
