/*
 * Wraps a recycler row view as it is and binds no child views.
 */
package com.ralvodor.homepage.conversation.item;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class ConversationEmptyHolder extends RecyclerView.ViewHolder{


    public ConversationEmptyHolder(View itemView) {
        super(itemView);
    }
}
