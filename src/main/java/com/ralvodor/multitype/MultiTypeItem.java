/*
 * Single-method contract: given its position, the item returns its row type number.
 */
package com.ralvodor.multitype;

/**
 * An item that tells a multi-type list which of its registered row types it uses.
 */
public interface MultiTypeItem {
    int getItemViewType(int position);
}
