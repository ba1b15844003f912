/*
 * Writes Object arrays as JSON and reads JSON into typed arrays, char arrays or byte arrays. write
 * emits the brackets and commas itself and hands each element to the serializer, reusing one
 * element writer while consecutive items share a class. deserialize first parses the elements into
 * a JSONArray; toTypedArray then copies them into a real array of the component type, recursing
 * for nested arrays. The serializer's context is replaced for the duration of writing and restored
 * in a finally block, even when an element write throws.
 */
package com.norrinix;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.serializer.SerializerFeature;

import java.io.IOException;
import java.lang.reflect.Array;
import java.lang.reflect.Type;

public final class ObjectArrayCodec implements ObjectSerializer, ObjectDeserializer {
    public final static ObjectArrayCodec instance = new ObjectArrayCodec();
    
    @Override
    public final void write(JsonSerializer serializer, Object object, Object fieldName, Type fieldType) throws IOException {
        SerializeWriter out = serializer.out;

        Object[] array = (Object[]) object;
        // A null array is written as [] when WriteNullListAsEmpty is set, and as null otherwise.
        if (object == null) {
            if ((out.features & SerializerFeature.WriteNullListAsEmpty.mask) != 0) {
                out.write("[]");
            } else {
                out.writeNull();
            }
            return;
        }

        final int size = array.length;
        final int end = size - 1;
        // end is the last index, so -1 means an empty array, which is written as [] before the
        // context is touched.
        if (end == -1) {
            out.append("[]");
            return;
        }

        SerialContext context = serializer.context;
        serializer.setContext(context, object, fieldName, 0);
        try {
            out.write('[');

            // Pretty output sends every element through writeValue on its own line, with the
            // indent raised. It skips the reference check and the writer cache used below.
            if ((out.features & SerializerFeature.PrettyFormat.mask) != 0) {
                serializer.incrementIndent();
                serializer.println();
                for (int i = 0; i < size; ++i) {
                    if (i != 0) {
                        out.write(',');
                        serializer.println();
                    }
                    Object item = array[i];
                    serializer.writeValue(item);
                }
                serializer.decrementIndent();
                serializer.println();
                out.write(']');
                return;
            }

            // Caches the writer for the previous element's class. For ["a","b","c"], the loop
            // covers only the first two, so the writer is looked up once and reused once; the last
            // element takes the separate path below.
            Class<?> preClazz = null;
            ObjectSerializer preWriter = null;
            // Every element except the last gets a trailing comma here, so the last one can close
            // the array with ].
            for (int i = 0; i < end; ++i) {
                Object item = array[i];
                if (item == null) {
                    out.append("null,");
                } else {
                    Class<?> clazz = item.getClass();
                    
                    // An element already present in references is written as a reference rather
                    // than serialized again.
                    if (serializer.references != null && serializer.references.containsKey(item)) {
                        serializer.writeReference(item);
                    } else {
                        if (clazz == preClazz) {
                            preWriter.write(serializer, item, null, null);
                        } else {
                            preClazz = clazz;
                            preWriter = serializer.config.getObjectWriter(clazz);
                            preWriter.write(serializer, item, null, null);
                            
                        }
                    }
                    out.write(',');
                }
            }

            // The last element is written with its index as the field name. The closing bracket is
            // either appended after it or included in the "null]" literal.
            Object item = array[end];

            if (item == null) {
                out.append("null]");
            } else {
                if (serializer.references != null && serializer.references.containsKey(item)) {
                    serializer.writeReference(item);
                } else {
                    serializer.writeWithFieldName(item, end);
                }

                out.write(']');
            }
        } finally {
            serializer.context = context;
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T deserialize(Parser parser, Type type, Object fieldName) {
        JsonLexer lexer = parser.lexer;
        int token = lexer.token();
        // When the current token is 8, the lexer advances and null is returned, before the target
        // type is examined.
        if (token == 8) {
            lexer.nextToken(16);
            return null;
        }
        
        // For char[] targets, a string token gives its characters and a number token gives the
        // characters of its text form. Any other value is parsed and then turned back into JSON
        // text, so [1,2] becomes the characters of "[1,2]".
        if (type == char[].class) {
            if (token == 4) {
                String text = lexer.stringValue();
                lexer.nextToken(16);
                return (T) text.toCharArray();
            }
            
            if (token == 2) {
                Number value = lexer.numberValue();
                lexer.nextToken(16);
                return (T) value.toString().toCharArray();
            }
            
            Object value = parser.parseAny();
            return (T) JsonParser.toJSONString(value).toCharArray();
        }        

        // For other target types, a token of 4 is taken as the lexer's bytes value and returned as
        // a byte[].
        if (token == 4) {
            byte[] bytes = lexer.bytesValue();
            lexer.nextToken(16);
            return (T) bytes;
        }
        
        // Here type must be an array Class; its component type drives both element parsing and the
        // array built below.
        Class<?> componentType = ((Class<?>) type).getComponentType();
        
        JSONArray array = new JSONArray();
        parser.parseArray(componentType, array, fieldName);

        return toTypedArray(parser, componentType, array);
    }

    /**
     * Returns null for a null list. Otherwise it creates an array of the component type with the
     * list's size and fills it index by index.
     */
    private <T> T toTypedArray(Parser parser, Class<?> componentType, JSONArray array) {
        if (array == null) {
            return null;
        }

        int size = array.size();
        
        Object objArray = Array.newInstance(componentType, size);
        for (int i = 0; i < size; ++i) {
            Object element = array.get(i);
            
            // An element that is the list itself is stored as the new array, so the self-reference
            // is kept.
            if (element == array) {
                Array.set(objArray, i, objArray);
                continue;
            }

            // In nested-array slots, elements that already match are kept and other elements are
            // converted recursively as JSONArray. All other slots are cast with TypeUtils, using
            // the parser's config.
            if (componentType.isArray()) {
                if (componentType.isInstance(element)) {
                    Array.set(objArray, i, element);
                } else {
                    Object componentObjArray = toTypedArray(parser, componentType, (JSONArray) element);
                    Array.set(objArray, i, componentObjArray);
                }
            } else {
                Object objElement = TypeUtils.cast(element, componentType, parser.config);
                Array.set(objArray, i, objElement);
            }
        }
        
        // Links the built array and its component type back to the JSONArray before returning the
        // array.
        array.setRelatedArray(objArray);
        array.setComponentType(componentType);
        return (T) objArray;
    }
}
