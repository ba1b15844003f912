/*
 * Holds only the reply message bean set for its row.
 */
package com.ralvodor.adapter;

import com.ralvodor.bean.ClassDetailMessageBean;

/** A reply row of the post detail: the message it shows, whose reply picture opens the viewer (ClassDetailPicList). */
class ClassDetailHolder {
    ClassDetailMessageBean item;
}
