/*
 * Pairs an EditView with its EditPresenter in the shared BasePresenter and BaseView scheme. The
 * presenter is also the TemplateAdapter's select listener, while the view hands that adapter out
 * through getAdapter, so a template tap can reach the presenter and return as showSelectTemplate
 * with its position. Publishing is split between onPublishClicked on the presenter side and the
 * showPublishing, showPublishSuccess and showPublishFail states on the view side.
 */
package com.ralvodor.module.kuaixin;

import android.view.View;

import com.ralvodor.bean.KuaixinPublishBean;
import com.ralvodor.sharelibrary.todomvp.BasePresenter;
import com.ralvodor.sharelibrary.todomvp.BaseView;

/**
 * Contract between the template preview screen and its presenter.
 */
public interface KuaixinPreviewContract {

    /**
     * The presenter also takes template taps from the adapter, by position.
     */
    interface EditPresenter extends TemplateAdapter.OnTemplateSelectListener, BasePresenter {
        void onSelectModeToggled();
        void onPreviousClicked();
        void onPublishClicked(View view);
        String buildPreviewJson();
    }

    interface EditView extends BaseView<EditPresenter> {
        TemplateAdapter getAdapter();
        void setShareData(KuaixinPublishBean bean);
        void loadUrl(String previewUrl);
        void showPrevious();
        void showPublishing();
        void showPublishFail();
        void showSelectTemplate(int pos);
        void changeSelectMode();
        /**
         * The delta value is passed through as returned by the server publish response.
         */
        void showPublishSuccess(KuaixinPublishBean publishBean, int delta);
    }
}
