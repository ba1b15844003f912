/*
 * Maps the primitive and void Class objects to single-letter enum constants and parses a type name
 * back to its constant.
 */
package com.ralvodor.inject;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * 基础类型
 */
public enum BasicType {
    /**
     * int
     */
    I(Integer.TYPE),
    /**
     * long
     */
    J(Long.TYPE),
    /**
     * char
     */
    C(Character.TYPE),
    /**
     * boolean
     */
    Z(Boolean.TYPE),
    /**
     * float
     */
    F(Float.TYPE),
    /**
     * double
     */
    D(Double.TYPE),
    /**
     * void
     */
    V(Void.TYPE);

    /**
     * 映射的原始类型 Class
     */
    @NonNull
    private final Class<?> primitiveJavaType;

    BasicType(@NonNull Class<?> primitiveJavaType) {
        this.primitiveJavaType = primitiveJavaType;
    }

    /**
     * 获取原始类型
     */
    public @NonNull
    Class getJavaType() {
        return this.primitiveJavaType;
    }

    /**
     * 解析基本类型. 如果是基本类型，则返回基本类型的枚举，否则返回null
     *
     * @param descriptor 类型名
     */
    @Nullable
    public static BasicType parse(String descriptor) {
        for (BasicType basicType : BasicType.values()) {
            if (basicType.getJavaType().getName().equals(descriptor)) {
                return basicType;
            }
        }
        return null;
    }
}
