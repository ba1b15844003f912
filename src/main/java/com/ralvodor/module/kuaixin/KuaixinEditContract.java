/*
 * Defines the two sides of the kuaixin editing screen. The view shows templates, pickers, the text
 * editor and the publish page. The presenter receives the adapter's row actions, by extending
 * ItemActionListener, as well as the screen's publish, close and activity-result events.
 */
package com.ralvodor.module.kuaixin;

import android.content.Context;
import android.content.Intent;

import com.ralvodor.bean.Image;
import com.ralvodor.bean.KuaixinPublishBean;
import com.ralvodor.parseBean.KuaixinTemplateParseBean;
import com.ralvodor.sharelibrary.todomvp.BasePresenter;
import com.ralvodor.sharelibrary.todomvp.BaseView;

import java.util.List;

/**
 * 快信编辑MVP Contract
 */

public interface KuaixinEditContract {

    interface View extends BaseView<Presenter> {

        /**
         * Takes a string resource id; the presenter passes R.string values.
         */
        void showMessage(int text);

        /**
         * 显示快信模板
         */
        void showTemplate(KuaixinTemplateParseBean.TemplatesBean templatesBean);

        /**
         * 打开发布页面
         */
        void openPublish(KuaixinTemplateParseBean template, KuaixinPublishBean publishBean);

        /**
         * 打开文字输入编辑页
         */
        void showTextEdit(String content);

        void showStages(List<KuaixinTemplateParseBean.StagesBean> list);

        /**
         * The presenter fetches this adapter once, in its constructor, and edits its data list
         * directly from then on.
         */
        KuaixinEditAdapter getAdapter();

        void openImagePicker();

        void openVideoPicker();

        void closeView();

        void showImageNotReady();

        Context getContext();
    }


    interface Presenter extends KuaixinEditAdapter.ItemActionListener, BasePresenter {

        void publish();

        void onActivityResult(int requestCode, int resultCode, Intent data);

        void addStage(KuaixinTemplateParseBean.StagesBean item);

        void onClose();

        void addImages(List<Image> images);
    }

}
