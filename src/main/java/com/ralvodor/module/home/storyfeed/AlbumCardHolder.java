/*
 * Fills an album card's texts and thumbnail, and fades a separate header image as the card scrolls
 * inside a RefreshListView. bindListView must run first, because it stores the header image, fixes
 * the header height used as the fade divisor and registers this holder as the list's scroll
 * listener. Each scroll event measures how much of the card is still on screen and sets the
 * header's alpha from that ratio. When the thumbnail finishes loading, one blurred copy is built
 * and set on both the card background and the header image.
 */
package com.ralvodor.module.home.storyfeed;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.ralvodor.R;
import com.ralvodor.base.CommonViewHolder;
import com.ralvodor.bean.AlbumInfoBean;
import com.ralvodor.bean.DailyStoryAlbumBean;
import com.ralvodor.view.RefreshListView;
import com.ralvodor.util.BlurUtil;
import com.ralvodor.util.DisplayUtil;
import com.lantemex.ImageCacheManager;
import com.lantemex.listener.ImageLoadListener;
import mvp.base.holder.BaseViewHolder;

public class AlbumCardHolder extends BaseViewHolder implements AbsListView.OnScrollListener {

    /**
     * Pixel height of 270dp, used as the divisor of the fade ratio, so it stays 0 until
     * bindListView has run.
     */
    private int headerHeight;
    private ImageView headerImage;
    /**
     * Reused on every scroll callback so that measuring the card allocates no new objects.
     */
    private Point globalOffset = new Point();
    private Rect visibleRect = new Rect();

    public AlbumCardHolder(View itemView) {
        super(itemView);
    }

    public void bindListView(RefreshListView listView, ImageView headerImage) {
        this.headerImage = headerImage;
        // For example, on a density-3 screen 270dp becomes 810px, and the card is registered as
        // the list's placeholder at that height.
        headerHeight = DisplayUtil.dipToPx(getContext(), 270.0F);
        listView.setPlaceholderView(this.itemView, headerHeight);
        listView.setOnScrollListener(this);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        float rate;
        // Once the first visible item index is above zero, rate is 0 and the header stays fully
        // opaque.
        if (firstVisibleItem > 0) {
            rate = 0f;
        } else {
            // The ratio is the card's on-screen height over the header height: with 405px visible
            // of 810px, rate is 0.5 and the header alpha is 0.5.
            itemView.getGlobalVisibleRect(visibleRect, globalOffset);
            rate = (visibleRect.height() * 1f) / headerHeight;
        }
        fadeHeader(rate);
    }

    private void fadeHeader(float rate) {
        // A fully visible card (rate 1) hides the header, and a card scrolled away (rate 0) shows
        // it fully.
        this.headerImage.setAlpha(1f - rate);
    }

    /**
     * The story count is put into the "共%s篇" format string. The thumbnail goes through setImageUrl
     * and is also fetched again with a listener, so that its blur can be made.
     */
    public void bindAlbumInfo(final DailyStoryAlbumBean.AlbumsBean albumInfo) {
        final CommonViewHolder holder = CommonViewHolder.getHolder(itemView)
                .setText(R.id.tv_title, albumInfo.albumName)
                .setText(R.id.tv_content, albumInfo.shortIntro)
                .setText(R.id.tv_count, String.valueOf(albumInfo.pvCount))
                .setText(R.id.tv_album_count, String.format("共%s篇", albumInfo.storyCount))
                .setImageUrl(R.id.image, albumInfo.thumbnail);
        final ImageView image = (ImageView) holder.getView(R.id.image);
        final ImageView background = (ImageView) holder.getView(R.id.img_bg);

        // headerImage is written in this callback, so bindListView must have been called before
        // the image finishes loading.
        ImageCacheManager.getInstance().displayWithListener(albumInfo.thumbnail, image, new ImageLoadListener() {
            @Override
            public void onLoadComplete(String url, View view, Bitmap result) {
                image.setImageBitmap(result);
                Bitmap blurBitmap = BlurUtil.createBlurBitmap(result, image);
                background.setImageBitmap(blurBitmap);
                headerImage.setImageBitmap(blurBitmap);
            }
        });
    }

    /**
     * Same binding as the DailyStoryAlbumBean overload, but for the AlbumInfoBean album type,
     * which has the same fields.
     */
    public void bindAlbumInfo(final AlbumInfoBean.AlbumsBean albumInfo) {
        final CommonViewHolder holder = CommonViewHolder.getHolder(itemView)
                .setText(R.id.tv_title, albumInfo.albumName)
                .setText(R.id.tv_content, albumInfo.shortIntro)
                .setText(R.id.tv_count, String.valueOf(albumInfo.pvCount))
                .setText(R.id.tv_album_count, String.format("共%s篇", albumInfo.storyCount))
                .setImageUrl(R.id.image, albumInfo.thumbnail);
        final ImageView image = (ImageView) holder.getView(R.id.image);
        final ImageView background = (ImageView) holder.getView(R.id.img_bg);

        ImageCacheManager.getInstance().displayWithListener(albumInfo.thumbnail, image, new ImageLoadListener() {
            @Override
            public void onLoadComplete(String url, View view, Bitmap result) {
                image.setImageBitmap(result);
                Bitmap blurBitmap = BlurUtil.createBlurBitmap(result, image);
                background.setImageBitmap(blurBitmap);
                headerImage.setImageBitmap(blurBitmap);
            }
        });
    }
}
