/*
 * Shows a PDF named by a share URL taken from the launching intent, and keeps that URL's title,
 * content and image query parameters for the share getters. The query is stripped, and the bare
 * URL keys a cache file: a cached copy is shown at once, otherwise FileDownloader fetches it and
 * then it is shown. PDFView calls back into this activity on page change, on load completion and
 * on page errors, and the current page is remembered for the next load. initData uses titleBar, so
 * initView must run before it.
 */
package com.ralvodor.pdf;

import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.ralvodor.http.ProgressHttpCallback;
import com.ralvodor.http.download.FileDownloader;
import com.ralvodor.sharelibrary.R;
import com.ralvodor.sharelibrary.base.ModuleBaseActivity;
import com.ralvodor.sharelibrary.view.CusRelativeLayout;
import com.ralvodor.util.FileUtils;
import com.ralvodor.util.Md5Util;
import com.ralvodor.util.ToastUtils;
import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.listener.OnPageErrorListener;
import com.github.barteksc.pdfviewer.scroll.DefaultScrollHandle;
import com.shockwave.pdfium.PdfDocument;

import java.io.File;
import java.util.List;

public class PDFViewActivity extends ModuleBaseActivity implements OnPageChangeListener, OnLoadCompleteListener, OnPageErrorListener {

    private static final String logTag = "PDFViewActivity";
    public static final String READ_EXTERNAL_STORAGE = "android.permission.READ_EXTERNAL_STORAGE";

    PDFView pdfView;
    CusRelativeLayout titleBar;
    /**
     * Zero-based index passed to defaultPage on every load and kept current by onPageChanged, so a
     * reload reopens the page last viewed.
     */
    Integer currentPage = 0;

    /**
     * Null until initData reads them; the protected getters turn null into defaults.
     */
    String shareUrl;
    String title;
    String content;
    String image;

    @Override
    protected void loadLayout() {
        setContentView(R.layout.activity_pdf);
    }

    @Override
    protected void initView() {
        titleBar = (CusRelativeLayout) findViewById(R.id.container);
        pdfView = (PDFView) findViewById(R.id.pdfView);

        // 标题初始化
        titleBar.titleText.setEllipsize(android.text.TextUtils.TruncateAt.END);
        // With END ellipsizing, a title longer than 10 ems is cut and ends in an ellipsis.
        titleBar.titleText.setMaxEms(10);
        titleBar.titleText.setText(
                "问答详情"
        );
        titleBar.backView.setVisibility(View.VISIBLE);
        titleBar.backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        titleBar.rightButton.setText(R.string.share);
        // Clicks go to this activity's onClick. The button is made visible only in initData, once
        // a URL is present.
        titleBar.rightButton.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        shareUrl = getIntent().getStringExtra("INTENT_SHARE_URL");
        // A missing or empty extra shows the empty view, and nothing is downloaded or displayed.
        if (TextUtils.isEmpty(shareUrl)) {
            titleBar.showEmptyView();
            return;
        }

        Uri uri = Uri.parse(shareUrl);
        if (uri == null) {
            return;
        }

        // 读取标题等参数(getQueryParameter 已解码)
        title = uri.getQueryParameter("title");
        content = uri.getQueryParameter("content");
        image = uri.getQueryParameter("image");
        // Absent parameters stay null, so the getters fall back to their defaults.
        // The query is stripped before downloading and hashing. "…/a.pdf?title=x" and
        // "…/a.pdf?title=y" therefore fetch and cache the same "…/a.pdf".
        String url = uri.buildUpon().clearQuery().toString();

        titleBar.rightButton.setVisibility(View.VISIBLE);
        titleBar.showLoadingView();
        // The cache file is named by Md5Util.md5 of the query-free URL, so every open of the same
        // URL maps to the same file, and only the first one downloads.
        File pdfFile = new File(FileUtils.getPdfCacheDir(this) + File.separator + Md5Util.md5(url));
        if (pdfFile.exists()) {
            displayPdfFile(pdfFile);
            return;
        }

        // On success the downloaded file is displayed. On failure a toast is shown. Progress
        // updates are ignored.
        FileDownloader.getInstance().download(this, url, pdfFile, new ProgressHttpCallback() {
            @Override
            public void onSuccess(int method, String obj) {
                displayPdfFile(pdfFile);
            }

            @Override
            public void onFailure(int method, Throwable error) {
                ToastUtils.showBottomToastRes(R.string.error_load_pdf);
            }

            @Override
            public void onProgress(int method, float progress, long speed) {

            }
        });
    }

    protected String getShareUrl() {
        // Returns "" rather than null, as getPdfTitle and getImage also do.
        return shareUrl == null ? "" : shareUrl;
    }

    protected String getPdfTitle() {
        return title == null ? "" : title;
    }

    protected String getContent() {
        // Both null and "" fall back to a fixed prompt string.
        if (TextUtils.isEmpty(content)) {
            return "点击查看PDF内容";
        }

        return content;
    }

    protected String getImage() {
        return image == null ? "" : image;
    }

    /**
     * Hides the loading view and reveals the PDF view before loading, whether the file came from
     * the cache or from the download.
     */
    private void displayPdfFile(File pdfFile) {
        titleBar.hideLoadingView();
        pdfView.setVisibility(View.VISIBLE);
        loadPdfFile(pdfFile);
    }

    private void loadPdfFile(File file) {
        // Opens at currentPage, renders annotations, puts 10 units of spacing between pages and
        // routes load, page-change and page-error callbacks to this activity.
        pdfView.fromFile(file)
                .defaultPage(currentPage)
                .onLoad(this)
                .enableAnnotationRendering(true)
                .onPageChange(this)
                .scrollHandle(new DefaultScrollHandle(this))
                .spacing(10)
                .onPageError(this)
                .load();
    }

    private void loadPdfUri(Uri data) {
        // Same configuration as loadPdfFile, but the source is a Uri.
        pdfView.fromUri(data)
                .defaultPage(currentPage)
                .onLoad(this)
                .enableAnnotationRendering(true)
                .onPageChange(this)
                .scrollHandle(new DefaultScrollHandle(this))
                .spacing(10)
                .onPageError(this)
                .load();
    }

    @Override
    protected void initListener() {

    }

    @Override
    public void onPageChanged(int page, int pageCount) {
        currentPage = page;
    }

    public String getFileName(Uri uri) {
        String result = null;
        // Only content URIs are queried for their display name. The cursor is closed in finally,
        // even if reading fails.
        if (uri.getScheme().equals("content")) {
            Cursor cursor  = getContentResolver().query(uri, null, null, null, null);
            try {
                if (cursor != null && cursor.moveToFirst()) {
                    result = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }

        if (result == null) {
            result = uri.getLastPathSegment();
        }
        return result;
    }

    @Override
    public void loadComplete(int nbPages) {
        // Logs the loaded document's metadata at error level, then walks its bookmark tree
        // starting with the prefix "-".
        PdfDocument.Meta meta = pdfView.getDocumentMeta();
        Log.e(logTag, "title = " + meta.getTitle());
        Log.e(logTag, "author = " + meta.getAuthor());
        Log.e(logTag, "subject = " + meta.getSubject());
        Log.e(logTag, "keywords = " + meta.getKeywords());
        Log.e(logTag, "creator = " + meta.getCreator());
        Log.e(logTag, "producer = " + meta.getProducer());
        Log.e(logTag, "creationDate = " + meta.getCreationDate());
        Log.e(logTag, "modDate = " + meta.getModDate());

        printBookmarksTree(pdfView.getTableOfContents(), "-");
    }

    public void printBookmarksTree(List<PdfDocument.Bookmark> tree, String sep) {
        // Depth-first: each level adds one "-", so a chapter logs as "- Intro, p 0" and its child
        // as "-- Part, p 2".
        for (PdfDocument.Bookmark b : tree) {

            Log.e(logTag, String.format("%s %s, p %d", sep, b.getTitle(), b.getPageIdx()));
            if (b.hasChildren()) {
                printBookmarksTree(b.getChildren(), sep + "-");
            }
        }
    }

    @Override
    public void onPageError(int page, Throwable t) {
        // Only the failing page index is logged; the throwable is dropped.
        Log.e(logTag, "Cannot load page " + page);
    }


    @Override
    public void onClick(View v) {

    }
}
