/*
 * Callback for row events: a click passes the clicked view and its position, while a selection
 * passes only the position.
 */
package com.ralvodor.homepage.conversation.item;

import android.view.View;

public interface OnItemClickListener {
    void onItemClick(View view, int position);

    void onItemSelected(int position);
}
