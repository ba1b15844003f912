/* Stand-in for the item-list library's animated item (not served): what an ItemAnimation can change. */
package com.itemlist.adapter.animation;

public interface ItemHolder {
    void setAlpha(float alpha);
}
