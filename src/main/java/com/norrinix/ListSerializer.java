/*
 * Serializes a java.util.List as a JSON array. It reads the writer's feature bits to choose
 * between null or empty output, a pretty-printed path, and a compact path that writes brackets and
 * commas straight into the writer's buffer. In the compact path, Integer, Long and String elements
 * are written inline. Other elements get their own ObjectSerializer from the serializer config and
 * are serialized through it. Unless circular reference detection is disabled, the list is put in
 * the serializer's identity map so repeated elements become references, and the caller's context
 * is restored when the write ends.
 */
package com.norrinix;

import com.alibaba.fastjson.serializer.SerializerFeature;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.IdentityHashMap;
import java.util.List;

public final class ListSerializer implements ObjectSerializer {

    @Override
    public final void write(JsonSerializer serializer, Object object, Object fieldName, Type fieldType) throws IOException {
        SerializeWriter out = serializer.out;

        // The element type is derived only when class names are written, so item serializers
        // receive null otherwise.
        boolean writeClassName = (out.features & SerializerFeature.WriteClassName.mask) != 0;
        Type elementType = (writeClassName) ? TypeUtils.getCollectionItemType(fieldType)
                : null;

        // A null list becomes [] with WriteNullListAsEmpty and JSON null without it, and in both
        // cases no context or reference entry is created.
        if (object == null) {
            if ((out.features & SerializerFeature.WriteNullListAsEmpty.mask) != 0) {
                out.write("[]");
            } else {
                out.writeNull();
            }
            return;
        }

        List list = (List) object;
        final int size = list.size();

        // An empty list returns before the registration step below, so this method never records
        // an empty list in the reference map.
        if (size == 0) {
            out.append("[]");
            return;
        }

        // The caller's context is saved here and put back in the finally block, so after a normal
        // return or an exception the serializer is not left pointing at this list's context.
        SerialContext parentContext = serializer.context;
        if ((out.features & SerializerFeature.DisableCircularReferenceDetect.mask) == 0) {
            // Registering the list under its identity lets a later occurrence of this same List
            // instance, at any depth, be written as a reference instead of being serialized again.
            serializer.context = new SerialContext(parentContext, object, fieldName, 0);
            if (serializer.references == null) {
                serializer.references = new IdentityHashMap<Object, SerialContext>();
            }

            serializer.references.put(object, serializer.context);
        }
        try {
            boolean fieldIsPretty = (out.features & SerializerFeature.PrettyFormat.mask) != 0;
            if (fieldIsPretty) {
                out.write('[');
                serializer.incrementIndent();

                // Each element starts on a new indented line after its comma, and the closing
                // bracket goes on its own line at the restored indent.
                for (int i = 0; i < size; ++i) {
                    Object item = list.get(i);
                    if (i != 0) {
                        out.write(',');
                    }
                    serializer.println();
                    if (item == null) {
                        serializer.out.writeNull();
                    } else {
                        // An element already present in the identity map is written as a reference
                        // rather than serialized again.
                        if (serializer.references != null && serializer.references.containsKey(item)) {
                            serializer.writeReference(item);
                        } else {
                            ObjectSerializer itemSerializer = serializer.config
                                    .getObjectWriter(item.getClass());
                            // Each item gets a fresh context whose parent is the caller's, so a
                            // context set by the previous item's serializer does not carry over;
                            // the index i is passed as the item's field name.
                            serializer.context = new SerialContext(parentContext, object,
                                    fieldName, 0);
                            itemSerializer.write(serializer, item, i, elementType);
                        }
                    }
                }
                serializer.decrementIdent();
                serializer.println();
                out.write(']');
                return;
            } else {
                // write '[' directly into the buffer, growing or flushing it when full
                int newCount = out.count + 1;
                // Grows the buffer by one character. With no underlying writer the buffer is
                // expanded; with a writer it is flushed and the count restarts at 1 for just this
                // bracket. For example, a full 1024-char buffer with a writer gives newCount 1025,
                // which triggers a flush and sets newCount to 1.
                if (newCount > out.buf.length) {
                    if (out.writer == null) {
                        out.expandCapacity(newCount);
                    } else {
                        out.flush();
                        newCount = 1;
                    }
                }
                out.buf[out.count] = '[';
                out.count = newCount;

                for (int i = 0; i < list.size(); ++i) {
                    Object item = list.get(i);
                    if (i != 0) {
                        // Commas use the same grow-or-flush step as the opening bracket.
                        int commaCount = out.count + 1;
                        if (commaCount > out.buf.length) {
                            if (out.writer == null) {
                                out.expandCapacity(commaCount);
                            } else {
                                out.flush();
                                commaCount = 1;
                            }
                        }
                        out.buf[out.count] = ',';
                        out.count = commaCount;
                    }

                    // Null elements are written as the literal null, with no feature check.
                    if (item == null) {
                        out.append("null");
                        continue;
                    }

                    Class<?> clazz = item.getClass();

                    // These exact-class checks send Integer, Long and String to direct writer
                    // calls; every other class falls to the generic branch.
                    if (clazz == Integer.class) {
                        out.writeInt(((Integer) item).intValue());
                    } else if (clazz == Long.class) {
                        long val = ((Long) item).longValue();

                        // With WriteClassName a Long gets an L suffix, so the value 42 is written
                        // as 42L.
                        if (writeClassName) {
                            out.writeLong(val);
                            out.write('L');
                        } else {
                            out.writeLong(val);
                        }
                    } else if (clazz == String.class) {
                        String strVal = (String) item;
                        if ((out.features & SerializerFeature.UseSingleQuotes.mask) != 0) {
                            out.writeStringWithSingleQuote(strVal);
                        } else {
                            out.writeStringWithQuote(strVal, (char) 0, true);
                        }
                    } else {
                        // In the compact path the per-item context is reset only when reference
                        // detection is on, and only for the generic branch, because Integer, Long
                        // and String never reach here.
                        if ((out.features & SerializerFeature.DisableCircularReferenceDetect.mask) == 0) {
                            serializer.context = new SerialContext(parentContext, object, fieldName, 0);
                        }

                        if (serializer.references != null && serializer.references.containsKey(item)) {
                            serializer.writeReference(item);
                        } else {
                            ObjectSerializer itemSerializer = serializer.config
                                    .getObjectWriter(item.getClass());
                            itemSerializer.write(serializer, item, i, elementType);
                        }
                    }
                }

                // The closing bracket uses the same grow-or-flush step.
                int endCount = out.count + 1;
                if (endCount > out.buf.length) {
                    if (out.writer == null) {
                        out.expandCapacity(endCount);
                    } else {
                        out.flush();
                        endCount = 1;
                    }
                }
                out.buf[out.count] = ']';
                out.count = endCount;
            }
        } finally {
            serializer.context = parentContext;
        }
    }
}
