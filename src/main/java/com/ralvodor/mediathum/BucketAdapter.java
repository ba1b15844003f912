/*
 * Binds a list of image buckets to album rows, each showing a thumbnail, a name and an image
 * count. notifyDataSetChanged keeps a synthetic all-images bucket at the front of the list, so
 * callers feed data through setBuckets or change the list and then notify. getView treats that
 * entry specially: it borrows the thumbnail of the next bucket and sends its clicks to a separate
 * listener. Row views are recycled through a holder kept in the view's keyed tag, and thumbnails
 * load through ImageCacheManager with big-image options.
 */
package com.ralvodor.mediathum;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvodor.R;
import com.ralvodor.adapter2.EventBaseAdapter;
import com.ralvodor.bean.Image;
import com.ralvodor.util.AppLog;
import com.ralvodor.util.CheckUtil;
import com.lantemex.ImageOptions;
import com.lantemex.ImageOptions;
import com.lantemex.ImageCacheManager;

import java.util.List;

/**
 * 相册适配器
 */
public class BucketAdapter extends  EventBaseAdapter {

    private Activity activity;
    private ImageCacheManager imageLoader;
    private ImageOptions imageOptions;
    private View.OnClickListener itemClickListener;

    /**
     * Shared with the caller: the list passed to the constructor is changed in place, because
     * notifyDataSetChanged inserts the all-images entry at index 0 and setBuckets clears and
     * refills it.
     */
    private List<ImageBucket> buckets;

    class BucketViewHolder {
        private ImageView thumbnail;
        private ImageView selectedIcon;
        private TextView nameText;
        private TextView countText;
        public View rootView;
    }

    @Override
    public Object getItem(int arg0) {
        return getBucket(arg0);
    }

    /**
     * The constructor does not insert the all-images entry; that happens on the first
     * notifyDataSetChanged or setBuckets call, so until then position 0 is the caller's first
     * bucket.
     */
    public BucketAdapter(Activity activity, List<ImageBucket> buckets) {
        this.activity = activity;
        this.buckets = buckets;
        imageLoader = ImageCacheManager.getInstance();
        imageOptions = ImageOptions.bigImageOptions();
        // allImagesBucket already exists here because field initializers run before the
        // constructor body, even though the field is declared further down.
        allImagesBucket.bucketName = activity.getString(R.string.mediaselect_allimage);
    }

    public void setOnItemClickListener(View.OnClickListener listener) {
        itemClickListener = listener;
    }

    @Override
    public int getCount() {
        return buckets != null ? buckets.size() : 0;
    }

    public ImageBucket getBucket(int position) {
        return buckets.get(position);
    }

    @Override
    public long getItemId(int pos) {
        return pos;
    }

    /**
     * A sentinel entry that getView compares by identity; nothing in this class sets its count or
     * images, so its count line stays hidden while count is 0, and its thumbnail is borrowed from
     * another bucket.
     */
    private ImageBucket allImagesBucket = new ImageBucket();

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BucketViewHolder holder = null;
        View view = null;
        if (convertView == null) {
            holder = new BucketViewHolder();
            view = View.inflate(activity, R.layout.activity_media_bucket_item, null);
            holder.rootView = view.findViewById(R.id.rel_media_bucket_item);
            holder.thumbnail = (ImageView) view.findViewById(R.id.image);
            holder.selectedIcon = (ImageView) view.findViewById(R.id.isselected);
            holder.nameText = (TextView) view.findViewById(R.id.name);
            holder.countText = (TextView) view.findViewById(R.id.count);
            // The holder is stored under the layout id as a key, which leaves the row's plain tag
            // free; the else branch reads it back with the same key.
            view.setTag(R.layout.activity_media_bucket_item, holder);
        } else {
            holder = (BucketViewHolder) convertView.getTag(R.layout.activity_media_bucket_item);
            view = convertView;
        }
        ImageBucket bucket = buckets.get(position);

        // The count text is filled in either way, but a bucket whose count is 0 hides it.
        if (bucket.count > 0) {
            holder.countText.setVisibility(View.VISIBLE);
        } else {
            holder.countText.setVisibility(View.GONE);
        }
        holder.countText.setText(activity.getString(R.string.mediaselect_bucket_item, String.valueOf(bucket.count)));
        holder.nameText.setText(bucket.bucketName);

        holder.selectedIcon.setVisibility(View.GONE);

        if (bucket == allImagesBucket) {
            String path = null;
            try {
                // Borrows the first image of the bucket at index 1, which is the first real bucket
                // once the all-images entry sits at index 0; if that bucket is missing or empty,
                // the lookup throws, the error is logged and path stays null.
                Image image = buckets.get(1).images.get(0);
                path = image.path;
                holder.thumbnail.setTag(path);
                imageLoader.displayWithOptions(image.uri, holder.thumbnail, imageOptions);
            } catch (Exception e) {
                AppLog.logVerboseThrowableFormat("", e);
            }
            // Clears the tag and the bitmap so a recycled row does not keep the thumbnail of the
            // bucket it showed before.
            if (path == null) {
                holder.thumbnail.setTag(null);
                holder.thumbnail.setImageBitmap(null);
            }
        } else if (bucket.images != null && bucket.images.size() > 0) {
            Image image = bucket.images.get(0);
            if (image != null) {
                holder.thumbnail.setTag(image.path);
                imageLoader.displayWithOptions(image.uri, holder.thumbnail, imageOptions);
            } else {
                AppLog.logError("imgBean=" + image);
            }
        } else {
            holder.thumbnail.setImageBitmap(null);
            AppLog.logError("no images in bucket " + bucket.bucketName);
        }

        // The position is stored under the row id key so a click handler can find which bucket was
        // tapped.
        holder.rootView.setTag(R.id.rel_media_bucket_item, position);
        // Only the all-images entry goes to the listener from setOnItemClickListener; every other
        // row, and all rows when no listener was set, goes to the activity, which must implement
        // View.OnClickListener or the cast fails.
        if (bucket == allImagesBucket && itemClickListener != null) {
            holder.rootView.setOnClickListener(itemClickListener);
        } else {
            holder.rootView.setOnClickListener((View.OnClickListener) activity);
        }

        return view;
    }

    @Override
    public void notifyDataSetChanged() {
        // Keeps the all-images entry at index 0 without duplicates: it is inserted only when the
        // list is non-empty and its first entry does not already match per CheckUtil.isEqual, so
        // an empty list stays empty.
        if (getCount() > 0 && !CheckUtil.isEqual(getBucket(0), allImagesBucket)) {
            buckets.add(0, allImagesBucket); // 加全部相册
        }
        super.notifyDataSetChanged();
    }

    public void setBuckets(List<ImageBucket> datas) {
        // Replaces the content in place; a null or empty input leaves the list empty, and the
        // notify call then adds the all-images entry only if something was added.
        buckets.clear();
        if (!CheckUtil.isCollectionEmpty(datas)) {
            buckets.addAll(datas);
        }
        notifyDataSetChanged();
    }
}
