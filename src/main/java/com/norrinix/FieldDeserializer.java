/*
 * Base for deserializers bound to one field of targetClass. For an enum-typed field, the
 * constructor hashes every constant name, sorts the hashes and lines up a parallel array of
 * constants, so fromHash can map a name hash to its constant by binary search. The setters store
 * parsed values into an object through the reflected field or through the accessor method. For map
 * and collection fields they merge into the existing instance instead of replacing it.
 */
package com.norrinix;

import com.alibaba.fastjson.JSONException;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.util.Arrays;
import java.util.Collection;
import java.util.Map;

public abstract class FieldDeserializer {

    public final FieldInfo   fieldInfo;
    public final Class<?>    targetClass;

    /**
     * Kept in ascending order and parallel to enumConstants: enumConstants[i] is the constant
     * whose name hashes to hashes[i]. Both stay null for fields that aren't enums.
     */
    public long hashes[];
    public Enum enumConstants[];

    public FieldDeserializer(Class<?> clazz, FieldInfo fieldInfo, int fieldFeatures){
        this.targetClass = clazz;
        this.fieldInfo = fieldInfo;

        if (fieldInfo == null) {
            return;
        }

        Class<?> fieldClass = fieldInfo.fieldClass;
        if (fieldClass.isEnum()) {
            Enum[] values = ((Class<Enum>) fieldClass).getEnumConstants();
            long[] rawHashCodes = new long[values.length];
            hashes = new long[values.length];
            for (int i = 0; i < values.length; ++i) {
                String name = values[i].name();
                // FNV-1a 64-bit hash of the constant name
                long hash = 0xcbf29ce484222325L;

                int len = name.length();
                for (int j = 0; j < len; ++j) {
                    char ch = name.charAt(j);
                    // The XOR and multiply work on each UTF-16 char, not on bytes, and the product
                    // wraps modulo 2^64, so the hash can be negative; the sort orders hashes as
                    // signed longs.
                    hash ^= ch;
                    hash *= 0x100000001b3L;
                }
                rawHashCodes[i] = hash;
                hashes[i] = hash;
            }
            // Sorting breaks the link to values, so the nested loop finds, for each sorted hash,
            // the constant that produced it; the cost grows with the square of the number of
            // constants. If two names shared a hash, both slots would get the one declared first.
            Arrays.sort(hashes);
            enumConstants = new Enum[hashes.length];
            for (int i = 0; i < hashes.length; ++i) {
                for (int j = 0; j < rawHashCodes.length; j++) {
                    if (hashes[i] == rawHashCodes[j]) {
                        enumConstants[i] = values[j];
                        break;
                    }
                }
            }
        }
    }

    public Enum fromHash(long hash) {
        if (enumConstants == null) {
            return null;
        }

        // A miss returns a negative insertion point, which maps to null. For example, with sorted
        // hashes {h0, h1, h2}, a search for h1 returns 1 and yields enumConstants[1].
        int index = Arrays.binarySearch(hashes, hash);
        if (index < 0) {
            return null;
        }

        return enumConstants[index];
    }

    /**
     * The primitive setters always write through fieldInfo.field, never through method, and pass
     * IllegalAccessException to the caller without wrapping it.
     */
    public void setInt(Object object, int value) throws IllegalAccessException {
        Field field = fieldInfo.field;

        field.setInt(object, value);
    }

    public void setLong(Object object, long value) throws IllegalAccessException {
        Field field = fieldInfo.field;

        field.setLong(object, value);
    }

    public void setFloat(Object object, float value) throws IllegalAccessException {
        Field field = fieldInfo.field;

        field.setFloat(object, value);
    }

    public void setDouble(Object object, double value) throws IllegalAccessException {
        Field field = fieldInfo.field;

        field.setDouble(object, value);
    }

    public void setValue(Object object, Object value) {
        // A null for a primitive field is skipped, so the field keeps its current value, because a
        // reflective set of null into a primitive would throw.
        if (value == null && fieldInfo.fieldClass.isPrimitive()) {
            return;
        }

        FieldInfo fieldInfo = this.fieldInfo;
        Field field = fieldInfo.field;
        Method method = fieldInfo.method;

        try {
            if (fieldInfo.useField) {
                // Map and collection fields are filled in place: the current instance is read and
                // the parsed contents are added, so existing entries stay. If that instance is
                // null, value is discarded.
                if (fieldInfo.isCollection) {
                    if (Map.class.isAssignableFrom(fieldInfo.fieldClass)) {
                        Map map = (Map) field.get(object);
                        if (map != null) {
                            map.putAll((Map) value);
                        }
                    } else {
                        Collection collection = (Collection) field.get(object);
                        if (collection != null) {
                            collection.addAll((Collection) value);
                        }
                    }
                } else {
                    field.set(object, value);
                }
            } else {
                // Here method serves as a no-argument getter for collections and as a one-argument
                // setter for everything else.
                if (fieldInfo.isCollection) {
                    if (Map.class.isAssignableFrom(fieldInfo.fieldClass)) {
                        Map map = (Map) method.invoke(object);
                        if (map != null) {
                            map.putAll((Map)value);
                        }
                    } else {
                        Collection collection = (Collection) method.invoke(object);
                        if (collection != null) {
                            collection.addAll((Collection)value);
                        }
                    }
                } else {
                    method.invoke(object, value);
                }
            }
        } catch (Exception e) {
            // Any reflective or cast failure, including a value of the wrong type, surfaces as a
            // JSONException that names the property and keeps the cause.
            throw new JSONException("set property error, " + this.fieldInfo.name, e);
        }
    }

    public abstract void deserialize(Parser parser, Object object, Type fieldType, Map<String, Object> fieldValues);
}
