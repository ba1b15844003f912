/*
 * Generic tap callback that lets a list hand a typed item to its owner, along with a Context the
 * receiver can use.
 */
package com.ralvodor.module.contact.employeelist;

import android.content.Context;

/** Told which item of a list was tapped, with the context of the tapped view. */
public interface ItemClickListener<T> {
    void onItemClick(Context context, T item);
}
