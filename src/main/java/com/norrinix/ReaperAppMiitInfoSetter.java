/*
 * Contract for a view that takes a ReaperAppMiitInfo to display.
 */
package com.norrinix;

import com.norrinix.loader.ReaperAppMiitInfo;

/** A view that shows an ad app's details (name, version, developer and its permission/privacy links). */
public interface ReaperAppMiitInfoSetter {
    void setReaperAppMiitInfo(ReaperAppMiitInfo reaperAppMiitInfo);
}
