/*
 * Subclasses list class names, and load or unload passes each name with the subclass's own Class
 * to PatchManager, in array order.
 */
package com.ralvodor.inject;

import com.ralvodor.patch.PatchManager;
import com.ralvodor.util.AppLog;

/**
 * 动态修复加载器
 */
public abstract class PatchesLoader {

    public void load() throws Throwable {
        loadPatch();
    }

    public void unload() throws Throwable {
        unloadPatch();
    }


    private void loadPatch() throws Throwable {
        // getPatchedClasses is called again on each load and unload. A Throwable from one install
        // ends the loop, so later names are never installed.
        for (String aClazz : getPatchedClasses()) {
            AppLog.logErrorTagged("loadpatch", "main looper", new Object[0]);
            PatchManager.installPatch(aClazz, this.getClass());
        }
    }

    private void unloadPatch() throws Throwable {
        String[] patchedClasses = getPatchedClasses();
        for (String aClazz : patchedClasses) {
            PatchManager.unloadPatch(aClazz, this.getClass());
        }
    }

    /**
     * 返回支持动态替换的类名.
     *
     * @return 类名
     */
    public abstract String[] getPatchedClasses();

}
