/* The Reaper ad aggregator's reflection helper: reads a (static) field a network SDK does not expose. */
package com.norrinix;

import java.lang.reflect.Field;

public final class ReflectUtils {
    private ReflectUtils() {
    }

    /** The value of the field name declared by cls, read on target (null for a static field). */
    public static Object getFieldValue(Object target, Class<?> cls, String name) throws Exception {
        Field field = cls.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(target);
    }
}
