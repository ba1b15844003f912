/*
 * Rich post editor operations: a hint, image and video insertion by file path, content read back
 * as RichTextBean items, and clearing.
 */
package com.ralvodor.community.writepost;

import com.ralvodor.sharelibrary.bean.community.RichTextBean;

import java.util.List;

public interface RichEditor {

    void setDefaultHint(CharSequence hint);

    void insertImage(String filePath);

    void insertVideo(String filePath);

    List<RichTextBean> getEditContent();

    void clear();
}
