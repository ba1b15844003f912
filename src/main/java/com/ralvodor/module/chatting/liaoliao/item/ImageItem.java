/*
 * Image message row that works out its display size once per item. It takes width and height from
 * the message body; if either is zero, it decodes only the local file's bounds. It then scales
 * that size through ImageUrlHelper against a third of the screen width and caches the result, so
 * rebinding skips the decoding. bindView runs the base binding first, then sets the size, progress
 * and loading overlay, loads the picture, and wires a tap to preview and a long press, accepted
 * only while the list is idle, to a delete menu.
 */
package com.ralvodor.module.chatting.liaoliao.item;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;

import com.ralvodor.chat.message.MessageUtils;
import com.ralvodor.module.chatting.R;
import com.ralvodor.sharelibrary.tree.adpater.ViewHolder;
import com.ralvodor.sharelibrary.helper.ImageUrlHelper;
import com.easemob.chat.EMMessage;
import com.easemob.chat.ImageMessageBody;
import com.lantemex.ImageLoaders;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.lantemex.listener.ImageLoadingListener;

/**
 * 图片消息
 */
public class ImageItem extends MessageItem implements ImageLoadingListener {

    /**
     * A value of zero means the size has not been computed yet; once both fields are set they are
     * reused on every rebind.
     */
    private int imageWidth;
    private int imageHeight;
    private ImageMessageBody imageBody;
    private ImageView imageView;

    public ImageItem(EMMessage data) {
        super(data);

        // The cast requires an image body; any other body type makes the constructor throw
        // ClassCastException.
        imageBody = (ImageMessageBody)data.getBody();
    }

    @Override
    public int getLayoutId() {
        return data.direct == EMMessage.Direct.SEND ? R.layout.im_sent_picture : R.layout.im_received_picture;
    }

    @Override
    public void bindView(ViewHolder holder) {
        // Must run first: it assigns viewHelper, which every step below uses.
        super.bindView(holder);

        boolean isSent = data.direct == EMMessage.Direct.SEND;
        if (imageWidth == 0 || imageHeight == 0) {
            int width, height;
            // Short-circuit means height is read only when width is non-zero; the fallback branch
            // then overwrites both from the decoded file.
            if ((width = imageBody.getWidth()) == 0 || (height = imageBody.getHeight()) == 0) {
                String url = imageBody.getLocalUrl();
                BitmapFactory.Options options = new BitmapFactory.Options();
                // Bounds-only decoding fills outWidth and outHeight without allocating pixels.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(url, options);
                width = options.outWidth;
                height = options.outHeight;
            }

            // For example, on a screen 1080 px wide the cap passed on is 360 px.
            int maxViewWidth = viewHelper.getDisplayMetrics().widthPixels / 3;
            // The size goes to computeImageSize as text, such as "800x600".
            String size = width + "x" + height;
            int[] imageSize = ImageUrlHelper.computeImageSize(viewHelper.getContext(), false, size, maxViewWidth);
            imageWidth = imageSize[0];
            imageHeight = imageSize[1];
        }

        viewHelper.setSize(R.id.iv_show_picture, imageWidth, imageHeight)
                .setText(R.id.percentage, data.progress + "%");
        if (isSent) {
            // Only sent messages drive the loading overlay from the send status here; for received
            // rows its visibility is left to the layout and the loading callbacks.
            viewHelper.setVisible(R.id.ll_loading, data.status == EMMessage.Status.INPROGRESS);
        }

        imageView = viewHelper.getView(R.id.iv_show_picture);
        viewHelper.setOnClickListener(R.id.iv_userhead, this)
                .setOnClickListener(R.id.iv_show_picture, this);

        String url = MessageUtils.getImagePath(data);
        ImageLoaders.displayWithDefault(imageView.getContext(), url, imageView);

        // The long press reaches onLongClick only while the enclosing RecyclerView is idle.
        setLongClickGuard(holder.itemView, viewHelper.getView(R.id.iv_show_picture), this);
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {
        // Clears the old bitmap so a recycled view does not show the previous image while the new
        // one loads.
        viewHelper.setImageBitmap(R.id.iv_show_picture, (Bitmap) null)
                .setVisible(R.id.ll_loading, true);
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        viewHelper.setImageBitmap(R.id.iv_show_picture, loadedImage)
                .setVisible(R.id.ll_loading, false);
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        viewHelper.setImageRes(R.id.iv_show_picture, R.drawable.nothing_icon)
                .setVisible(R.id.ll_loading, false);
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        // super.onClick has already handled the avatar, status and content taps; a preview needs
        // the presenter too.
        if (presenter == null) {
            return;
        }

        EMMessage msg = getData();
        int id = v.getId();
        if (id == R.id.iv_show_picture) {
            presenter.previewImage(msg);
        }
    }

    @Override
    public boolean onLongClick(View v) {
        if (presenter == null) {
            return false;
        }

        int id = v.getId();
        if (id == R.id.iv_show_picture) {
            if (data.direct == EMMessage.Direct.SEND && data.status == EMMessage.Status.SUCCESS) {
                long delta = System.currentTimeMillis() - data.getMsgTime();
                boolean isAcked = delta < DAY_MILLIS;
            }
            // The only menu entry is delete, so showPopupMenu's listener routes the choice to
            // confirmDelete.
            String[] items = new String[]{getString(R.string.chatting_delete)};

            showPopupMenu(v.getContext(), items);
        }

        // Consumes the long press whenever a presenter is bound, even for views other than the
        // picture.
        return true;
    }
}
