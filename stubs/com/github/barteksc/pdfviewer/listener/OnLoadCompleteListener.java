/* Stand-in for AndroidPdfViewer's listener (not served): told the page count once a document is open. */
package com.github.barteksc.pdfviewer.listener;

public interface OnLoadCompleteListener {
    void loadComplete(int nbPages);
}
