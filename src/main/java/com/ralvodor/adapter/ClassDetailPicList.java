/*
 * A string list that, on construction, holds a single entry: the vpic value reached through the
 * given holder's item.reply.
 */
package com.ralvodor.adapter;

import java.util.ArrayList;

class ClassDetailPicList extends ArrayList<String> {
    private static final long serialVersionUID = 1L;
    final ClassDetailHolder holder;
    
    ClassDetailPicList(final ClassDetailHolder holder) {
        super();
        this.holder = holder;
        this.add(this.holder.item.reply.vpic);
    }
}
