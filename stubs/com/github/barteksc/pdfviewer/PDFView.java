/*
 * Stand-in for AndroidPdfViewer's PDFView (com.github.barteksc.pdfviewer), which is not served: a view that opens a
 * PDF file or uri through pdfium-android (com.shockwave.pdfium, served) and draws its current page. Where pdfium's
 * native library can't be loaded (a plain JVM), load() reports the error through the page-error listener and
 * shows a line saying the file can't be rendered here.
 */
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.listener.OnPageErrorListener;
import com.github.barteksc.pdfviewer.scroll.ScrollHandle;
import com.shockwave.pdfium.PdfDocument;
import com.shockwave.pdfium.PdfiumCore;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PDFView extends FrameLayout {

    private final ImageView pageView;
    private final TextView messageView;
    private PdfiumCore pdfium;
    private PdfDocument document;
    private int pageCount;
    private int currentPage;

    public PDFView(Context context) {
        this(context, null);
    }

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pageView = new ImageView(context);
        addView(pageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        messageView = new TextView(context);
        messageView.setGravity(Gravity.CENTER);
        messageView.setVisibility(GONE);
        addView(messageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public Configurator fromFile(File file) {
        return new Configurator(file, null);
    }

    public Configurator fromUri(Uri uri) {
        return new Configurator(null, uri);
    }

    /** The open document's meta data (empty when none is open). */
    public PdfDocument.Meta getDocumentMeta() {
        return pdfium != null && document != null ? pdfium.getDocumentMeta(document) : new PdfDocument.Meta();
    }

    public List<PdfDocument.Bookmark> getTableOfContents() {
        return pdfium != null && document != null ? pdfium.getTableOfContents(document) : new ArrayList<PdfDocument.Bookmark>();
    }

    public int getPageCount() {
        return pageCount;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    /** What to open and how; load() opens it. */
    public class Configurator {
        private final File file;
        private final Uri uri;
        private int defaultPage;
        private int spacing;
        private boolean annotationRendering;
        private OnLoadCompleteListener onLoad;
        private OnPageChangeListener onPageChange;
        private OnPageErrorListener onPageError;
        private ScrollHandle scrollHandle;

        Configurator(File file, Uri uri) {
            this.file = file;
            this.uri = uri;
        }

        public Configurator defaultPage(int page) {
            defaultPage = page;
            return this;
        }

        public Configurator spacing(int spacing) {
            this.spacing = spacing;
            return this;
        }

        public Configurator enableAnnotationRendering(boolean enable) {
            annotationRendering = enable;
            return this;
        }

        public Configurator onLoad(OnLoadCompleteListener listener) {
            onLoad = listener;
            return this;
        }

        public Configurator onPageChange(OnPageChangeListener listener) {
            onPageChange = listener;
            return this;
        }

        public Configurator onPageError(OnPageErrorListener listener) {
            onPageError = listener;
            return this;
        }

        public Configurator scrollHandle(ScrollHandle handle) {
            scrollHandle = handle;
            return this;
        }

        /**
         * Opens and renders synchronously on the calling thread, unlike the library, which decodes
         * in a background task. Spacing and scrollHandle are stored but never used, and only one
         * page is ever shown.
         */
        public void load() {
            try {
                ParcelFileDescriptor fd = file != null
                        ? ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY)
                        : getContext().getContentResolver().openFileDescriptor(uri, "r");
                pdfium = new PdfiumCore(getContext());
                document = pdfium.newDocument(fd);
                pageCount = pdfium.getPageCount(document);
                currentPage = Math.max(0, Math.min(defaultPage, pageCount - 1));
                renderPage(currentPage);
                if (onLoad != null) {
                    onLoad.loadComplete(pageCount);
                }
                if (onPageChange != null) {
                    onPageChange.onPageChanged(currentPage, pageCount);
                }
            } catch (Throwable t) {
                // Includes pdfium's native library failing to load where there is none for this machine.
                document = null;
                messageView.setText("PDF can't be rendered here: " + t.getClass().getSimpleName());
                messageView.setVisibility(VISIBLE);
                if (onPageError != null) {
                    onPageError.onPageError(defaultPage, t);
                }
            }
        }

        private void renderPage(int page) {
            pdfium.openPage(document, page);
            // Draws the page at its own size, with no scaling to the view, unlike the library,
            // which fits pages to the view.
            int width = Math.max(1, pdfium.getPageWidth(document, page));
            int height = Math.max(1, pdfium.getPageHeight(document, page));
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            pdfium.renderPageBitmap(document, bitmap, page, 0, 0, width, height, annotationRendering);
            pageView.setImageBitmap(bitmap);
        }
    }
}
