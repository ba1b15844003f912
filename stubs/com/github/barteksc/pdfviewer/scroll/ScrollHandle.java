/* Stand-in for AndroidPdfViewer's scroll handle type (not served). */
package com.github.barteksc.pdfviewer.scroll;

/**
 * Declares none of the methods the library's interface has.
 */
public interface ScrollHandle {
}
