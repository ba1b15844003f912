/*
 * A single static field holds the selected class. The getters read it and return empty strings
 * when no class is set, instead of dereferencing null.
 */
package com.ralvodor.v3.present;

import com.ralvodor.bean.CheckinClassBean;

/**
 * The class the home tab currently shows (set when the home timeline selects a class), read by
 * the screens opened from it for the class, baby and kindergarten they act on.
 */
public class ClassHomePresenter {

    /** Null until a class is selected (no class joined yet). */
    public static CheckinClassBean currentClass;

    /** Baby of the current class, "" when no class is selected. */
    public static String getCurrentBabyId() {
        // Read once into a local so the null test and the field read see the same object, even if
        // currentClass is replaced in between.
        CheckinClassBean c = currentClass;
        return c == null ? "" : c.babyId;
    }

    /** Kindergarten of the current class, "" when no class is selected. */
    public static String getCurrentKindergartenId() {
        CheckinClassBean c = currentClass;
        return c == null ? "" : c.kindergartenid;
    }
}
