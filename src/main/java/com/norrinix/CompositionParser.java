/*
 * Parses a JSON keyframe value through ValueParser and wraps the result in a PathKeyframe bound to
 * the given composition.
 */
package com.norrinix;

import android.util.JsonReader;
import android.util.JsonToken;

import java.io.IOException;

public class CompositionParser {
    public static PathKeyframe parse(JsonReader reader, Composition composition) throws IOException {
        // Only peeks at the next token without consuming it, so ValueParser still reads the whole
        // value and is told whether it starts with a JSON object.
        boolean isObject = reader.peek() == JsonToken.BEGIN_OBJECT;
        ParsedKeyframe keyframe = ValueParser.parse(reader, composition, MotionPaths.scale(), ParserConstants.PARSER, isObject);
        return new PathKeyframe(composition, keyframe);
    }
}
