/*
 * Plain fields next to BaseBean's result. An empty patch means there is no patch, whatever value
 * sort holds.
 */
package com.ralvodor.parseBean;

import com.ralvodor.sharelibrary.base.BaseBean;

/**
 * Reply of parent/system/patch: the hot-fix patch for this app version, if any. patch is its
 * download URL (empty when there is none) and sort its version number, which rises with each
 * new patch.
 */
public class LoadPatchParseBean extends BaseBean {
    public String patch;
    public int sort;
}
