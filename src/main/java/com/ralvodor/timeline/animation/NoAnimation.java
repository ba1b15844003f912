/*
 * An item animation whose animate does nothing, so items appear with no effect.
 */
package com.ralvodor.timeline.animation;

import com.itemlist.adapter.animation.ItemAnimation;
import com.itemlist.adapter.animation.ItemHolder;

/**
 * 没有动画效果
 */

public class NoAnimation implements ItemAnimation {
    @Override
    public void animate(ItemHolder holder) {

    }
}
