/*
 * Overrides only onClick, so loading and layout come from PDFViewActivity. The share call passes
 * the parent's content, image, share URL and title getters through unchanged; its other arguments
 * are fixed values.
 */
package com.ralvodor.activity.webview;

import android.view.View;

import com.ralvodor.R;
import com.ralvodor.pdf.PDFViewActivity;
import com.ralvodor.util.ShareUtil;

/**
 * The parent app's PDF screen (opened by AppLinkRouter.openPdfView): PDFViewActivity, whose title bar's
 * share button (the only view it listens to) shares the PDF's link with its title, content and image.
 */
public class PDFViewParentActivity extends PDFViewActivity {

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_right) {
            ShareUtil.share(this, 2, getContent(), getImage(), getShareUrl(), "", 6, -1, true, getPdfTitle());
        }
    }
}
