/*
 * Binds one expression-grid cell: a null item shows the delete icon, and any other item shows the
 * image decoded from the asset path "expression/" plus its imagename.
 */
package com.ralvodor.module.chatting.expression;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.ralvodor.bean.ExpressionBean;
import com.ralvodor.sharelibrary.R;
import com.ralvodor.sharelibrary.tree.adpater.ViewHolder;
import com.ralvodor.sharelibrary.tree.item.TreeItem;

import java.io.IOException;
import java.io.InputStream;

/**
 * One cell of the expression grid: the emoticon's image (from the assets expression folder), or,
 * for a null item, the delete key.
 */
public class ExpressionItem extends TreeItem<ExpressionBean.Item> {

    public ExpressionItem(ExpressionBean.Item item) {
        super(item);
    }

    @Override
    public int getLayoutId() {
        return R.layout.im_expression_item;
    }

    @Override
    public void bindView(ViewHolder holder) {
        ImageView imageView = (ImageView) holder.itemView.findViewById(R.id.iv_expression);
        if (data == null) {
            imageView.setImageResource(R.drawable.im_expression_delete);
            return;
        }
        Bitmap bitmap = null;
        // Try-with-resources closes the asset stream even when decoding fails; decodeStream
        // returns null for data it cannot read.
        try (InputStream in = holder.getContext().getAssets().open("expression/" + data.imagename)) {
            bitmap = BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            // A missing image leaves the cell empty.
        }
        // A null bitmap clears the view instead of keeping an earlier image.
        imageView.setImageBitmap(bitmap);
    }
}
