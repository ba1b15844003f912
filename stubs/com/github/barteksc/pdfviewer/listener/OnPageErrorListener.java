/* Stand-in for AndroidPdfViewer's listener (not served): told a page could not be opened. */
package com.github.barteksc.pdfviewer.listener;

public interface OnPageErrorListener {
    void onPageError(int page, Throwable t);
}
