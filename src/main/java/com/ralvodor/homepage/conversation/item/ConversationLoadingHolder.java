/*
 * Wraps a row whose whole view is an image, held in the package-visible loadingView field.
 */
package com.ralvodor.homepage.conversation.item;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

public class ConversationLoadingHolder extends RecyclerView.ViewHolder{

    ImageView loadingView;

    public ConversationLoadingHolder(View itemView) {
        super(itemView);
        // The row view itself must be an ImageView; it is cast, not looked up by id.
        loadingView = (ImageView)itemView;
    }
}
