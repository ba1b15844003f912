/* Stand-in for the list-item animation interface of the item-list library the app used (not served):
   an animation applied to one shown item. */
package com.itemlist.adapter.animation;

public interface ItemAnimation {
    void animate(ItemHolder holder);
}
