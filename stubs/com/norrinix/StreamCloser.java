/* The Reaper ad aggregator's helper that closes a stream or http answer and ignores a failure to close. */
package com.norrinix;

import java.io.Closeable;

public final class StreamCloser {
    private StreamCloser() {
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (Exception e) {
            // closing failed: nothing left to do
        }
    }
}
