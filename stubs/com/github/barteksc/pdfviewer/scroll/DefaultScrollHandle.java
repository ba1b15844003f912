/* Stand-in for AndroidPdfViewer's default scroll handle (not served): the stand-in PDFView shows one page, so it has nothing to move. */
package com.github.barteksc.pdfviewer.scroll;

import android.content.Context;

/**
 * Not a view, unlike the library's handle, which is a draggable page indicator.
 */
public class DefaultScrollHandle implements ScrollHandle {
    private final Context context;

    public DefaultScrollHandle(Context context) {
        this.context = context;
    }
}
