/*
 * Single-method contract: given its position, the item answers with a view type number.
 */
package com.ralvodor.multiple;

/**
 * An item of a RecyclerViewAdapter that says which of the adapter's view types shows it.
 */
public interface ItemViewTypeProvider {

    int getItemViewType(int position);
}
