/*
 * Hosts the letter editor. loadLayout builds the view from the layout and a presenter from the
 * launching intent, then links the two. Activity results and back presses go to the presenter. Bus
 * events close the screen, apply a chosen template, add a recorded video or drop the progress
 * dialog. Leaving the screen clears and then cancels the shared ImageUploadManager.
 */
package com.ralvodor.module.kuaixin;

import android.content.Intent;
import android.view.View;

import com.ralvodor.R;
import com.ralvodor.activity.base.FrameMvpActivity;
import com.ralvodor.bean.Image;
import com.ralvodor.event.DismissProgressEvent;
import com.ralvodor.event.KuaixinCloseEvent;
import com.ralvodor.event.KuaixinEditGiveUpEvent;
import com.ralvodor.event.NameEvent;
import com.ralvodor.event.TemplateSelectEvent;
import com.ralvodor.module.kuaixin.upload.ImageUploadManager;
import com.ralvodor.util.DialogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 快信编辑
 */
public class KuaixinEditActivity extends FrameMvpActivity {
    public static String EXTRA_PUBLISHBEAN = "KuaixinPublishBean";
    private KuaixinEditContract.Presenter presenter;
    private KuaixinEditContract.View view;

    @Override
    protected void loadLayout() {
        View root = getLayoutInflater().inflate(R.layout.kuaixin_edit_activity,null);
        setContentView(root);
        view = new KuaixinEditView(root);
        // The view is created first because the presenter takes it in its constructor;
        // setPresenter then gives the view its presenter.
        presenter = new KuaixinEditPresenter(view,getIntent());
        view.setPresenter(presenter);
    }

    @Override
    protected void processBiz() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        presenter.onActivityResult(requestCode,resultCode,data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ImageUploadManager.getInstance().clear();
        ImageUploadManager.getInstance().cancel();
    }

    public void onEvent(KuaixinCloseEvent event) {
        finish();
    }

    /**
     * Giving up in the exit dialog (KuaixinEditView.closeView) closes the editor.
     */
    public void onEvent(KuaixinEditGiveUpEvent event) {
        finish();
    }

    public void onEvent(TemplateSelectEvent event) {
        // KuaixinPreviewActivity posts this only for template selections after the first one.
        view.showTemplate(event.template);
    }

    //收到视频路径后作为视频加入列表
    public void onEvent(NameEvent event) {
        // A null name is ignored. Otherwise the path becomes a single video Image, measured with
        // checkVideoWidth and passed as a one-item list.
        if (event.name != null) {
            Image image = new Image(event.name);
            image.isVideo = true;
            image.checkVideoWidth();
            List<Image> infos = new ArrayList<Image>();
            infos.add(image);
            presenter.addImages(infos);
        }
    }

    public void onEvent(DismissProgressEvent event) {
        DialogUtil.dismissProgress();
    }

    @Override
    public void onBackPressed() {
        // super is not called, so back only does what the presenter's onClose decides.
        presenter.onClose();
    }
}
