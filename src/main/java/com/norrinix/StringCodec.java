/*
 * Writes strings as JSON string values, or null for a null reference, and reads them back by
 * delegating to the parser's string parsing.
 */
package com.norrinix;

import java.io.IOException;
import java.lang.reflect.Type;

public class StringCodec implements ObjectSerializer, ObjectDeserializer {
    
    public static StringCodec instance = new StringCodec();
    
    @Override
    public void write(JsonSerializer serializer, Object object, Object fieldName, Type fieldType) throws IOException {
        // A non-String value fails this cast, so the codec can only write String values.
        String value = (String) object;

        SerializeWriter out = serializer.out;

        if (value == null) {
            out.writeNull();
        } else {
            out.writeString(value);
        }
    }
    
    @Override
    @SuppressWarnings("unchecked")
    public <T> T deserialize(Parser parser, Type type, Object fieldName) {
        Object value = parser.parseString();
        return (T) value;
    }
    

}
