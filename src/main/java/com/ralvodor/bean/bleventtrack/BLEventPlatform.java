package com.ralvodor.bean.bleventtrack;

/**
 * BL 平台
 */

public enum BLEventPlatform {
    /**
     * The two sides of the app that an event can come from.
     */
    TEACHER, PARENT
}
