/*
 * Wraps a recycler row and looks up its view with id button, held in a package-visible field that
 * classes in this package can reach.
 */
package com.ralvodor.homepage.conversation.item;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import com.ralvodor.sharelibrary.R;

public class ConversationFailHolder extends RecyclerView.ViewHolder {

    Button retryButton;

    public ConversationFailHolder(View itemView) {
        super(itemView);
        retryButton = (Button) itemView.findViewById(R.id.button);
    }
}
