/*
 * Holds one row view and looks up its R.id.button child once, so binding code can reach the button
 * without searching the hierarchy.
 */
package com.ralvodor.homepage.conversation.item;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import com.ralvodor.sharelibrary.R;

public class ButtonViewHolder extends RecyclerView.ViewHolder {

    Button button;

    public ButtonViewHolder(View itemView) {
        super(itemView);
        button = (Button) itemView.findViewById(R.id.button);
    }
}
