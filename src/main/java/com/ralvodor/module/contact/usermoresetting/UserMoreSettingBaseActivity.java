/*
 * Drives a contact's more-settings screen from one InfoBean passed in the intent extra USER_INFO.
 * initData builds the presenter around the subclass's model and fills the rows, so it relies on
 * the views found in initView. onClick sends each row click to a dialog, the remark editor or a
 * presenter call. The presenter answers through the view callbacks, which set relation on the
 * bean, redraw the block and delete rows, save the bean, clear chat history and post events for
 * other screens. relation 2 marks a blocked user and 1 a friend.
 */
package com.ralvodor.module.contact.usermoresetting;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvodor.base.CommonViewHolder;
import com.ralvodor.event.EventBusHelper;
import com.ralvodor.module.contact.R;
import com.ralvodor.sharelibrary.activity.SimpleEditTextActivity;
import com.ralvodor.sharelibrary.base.ModuleBaseActivity;
import com.ralvodor.sharelibrary.bean.UserInfoParseBean;
import com.ralvodor.sharelibrary.event.ContactsChangedEvent;
import com.ralvodor.sharelibrary.event.RemarkNameEvent;
import com.ralvodor.view.dialog.BottomMenuDialog;
import com.ralvodor.sharelibrary.view.CusRelativeLayoutOnlyTitle;
import com.ralvodor.util.ToastUtils;
import com.ralvodor.view.dialog.ButtonClickListener;
import com.ralvodor.view.dialog.ConfirmDialog;
import com.ralvodor.view.dialog.DialogConfirmBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Shared "more" settings screen for a contact: remark, block, delete and report. Subclasses supply
 * the model through createModel.
 */
public abstract class UserMoreSettingBaseActivity extends ModuleBaseActivity
        implements UserMoreSettingContract.UserMoreSettingView {
    private UserMoreSettingContract.UserMoreSettingPresenter presenter;
    /**
     * Request code for the remark editor; onActivityResult acts only on results that carry it.
     */
    private static final int REQUEST_REMARK_EDIT = 1000;
    private CusRelativeLayoutOnlyTitle titleBar;
    /**
     * Read from the intent in initData and may be null; the row and click code checks for null
     * before using it.
     */
    private UserInfoParseBean.InfoBean infoBean;

    //备注名称
    private RelativeLayout remarkLayout;
    private TextView remarkText;

    //拉黑
    private RelativeLayout blockLayout;

    //删除用户
    private RelativeLayout deleteLayout;

    //举报
    private RelativeLayout reportLayout;

    /**
     * The dialog bean and the dialog are created on first use and reused for every later pop
     * dialog.
     */
    private DialogConfirmBean popDialogBean;
    private ConfirmDialog popDialog;
    /**
     * Replaced by a new dialog on each showBottomDialog call.
     */
    private BottomMenuDialog bottomDialog;


    @Override
    protected void loadLayout() {
        setContentView(R.layout.bm_contact_activity_user_more_setting);
    }

    @Override
    protected void initView() {
        titleBar = (CusRelativeLayoutOnlyTitle) findViewById(R.id.rel_parent);
        titleBar.backText.setVisibility(View.GONE);
        titleBar.titleText.setText("更多");

        remarkLayout = (RelativeLayout) findViewById(R.id.rel_remark_name);
        // The right-hand text view of the remark row holds the current remark and is made visible
        // here.
        remarkText = (TextView) remarkLayout.findViewById(R.id.tv_right);
        remarkText.setVisibility(View.VISIBLE);

        blockLayout = (RelativeLayout) findViewById(R.id.rel_block_user);
        deleteLayout = (RelativeLayout) findViewById(R.id.rel_delete_user);
        reportLayout = (RelativeLayout) findViewById(R.id.rel_report);
    }

    private void initRows() {
        //备注名
        CommonViewHolder.getHolder(remarkLayout).setText(R.id.tv_left, "备注");

        //举报
        CommonViewHolder.getHolder(reportLayout).setText(R.id.tv_left, "举报");

        //删除用户
        CommonViewHolder.getHolder(deleteLayout).setText(R.id.tv_left, "删除联系人");

        // An empty or missing note leaves the remark text as the layout set it.
        if(infoBean != null && !TextUtils.isEmpty(infoBean.note)) {
            remarkText.setText(infoBean.note);
        }

        refreshBlockButton();
        refreshDeleteButton();
    }

    private void refreshBlockButton() {
        if(infoBean == null) {
            return;
        }
        // relation 2 turns this row into an unblock action; any other value makes it a block
        // action.
        String blockName = infoBean.relation == 2 ? "取消拉黑" : "拉黑";
        CommonViewHolder.getHolder(blockLayout).setText(R.id.tv_left, blockName);
    }

    private void refreshDeleteButton() {
        if(infoBean == null) {
            return;
        }
        //好友可以删除，非好友不允许删除好友
        int visibilty = infoBean.relation == 1 ? View.VISIBLE : View.GONE;
        // Only relation 1 keeps the delete row visible; a blocked (2) or cleared (0) user hides
        // it.
        deleteLayout.setVisibility(visibilty);
    }

    /**
     * Returns the model that the presenter wraps in initData.
     */
    protected abstract UserMoreSettingContract.UserMoreSettingModel createModel();

    @Override
    protected void initListener() {
        remarkLayout.setOnClickListener(this);
        blockLayout.setOnClickListener(this);
        reportLayout.setOnClickListener(this);
        deleteLayout.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // createModel is called here, and the presenter keeps that model for the life of the
        // screen.
        presenter = new UserMoreSettingPresenterImpl(this, this, createModel());
        infoBean = (UserInfoParseBean.InfoBean) getIntent().getSerializableExtra("USER_INFO");
        // initRows must follow the extra read above, because it labels the rows from infoBean.
        initRows();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.rel_remark_name) {
            showRemarkEditor();
        } else if (id == R.id.rel_block_user) {
            // The block row toggles: a blocked user is unblocked at once without confirmation, and
            // anyone else gets the confirmation dialog first.
            if(infoBean != null && infoBean.relation == 2) {
                presenter.removeFromBlackList(""+infoBean.memberid);
            } else {
                showBlockDialog();
            }
        } else if (id == R.id.rel_report) {
            showReportDialog();
        } else if (id == R.id.rel_delete_user) {
            showDeleteDialog();
        }
    }

    private void showBlockDialog() {
        String title = getString(R.string.bm_contact_block_title);
        String content = getString(R.string.bm_contact_block_tip);
        showPopDialog(title, content, new ButtonClickListener() {
            @Override
            public void onButtonClick(View view, int clickId) {
                // clickId 1 counts as confirm; any other click sends nothing.
                if(clickId == 1 && infoBean != null) {
                    presenter.addToBlackList(""+infoBean.memberid);
                };
            }
        });
    }

    private void showDeleteDialog() {
        String title = getString(R.string.bm_contact_delete_user_title);
        String content = getString(R.string.bm_contact_delete_user_tip);
        showPopDialog(title, content, new ButtonClickListener() {
            @Override
            public void onButtonClick(View view, int clickId) {
                if(clickId == 1 && infoBean != null) {
                    // Confirming a delete sends the same removeFromBlackList request as
                    // unblocking, and its success is handled by
                    // onDeleteUserOrRemoveUserFromBlackListSucess.
                    presenter.removeFromBlackList(""+infoBean.memberid);
                };
            }
        });
    }

    private void showReportDialog() {
        List<String> items = new ArrayList<>();
        // Index 0 is a prompt, disabled by passing true below, so the report reasons sit at
        // positions 1 to 5.
        items.add("请选择举报原因");
        items.add(getString(R.string.bm_contact_report_1_tip));
        items.add(getString(R.string.bm_contact_report_2_tip));
        items.add(getString(R.string.bm_contact_report_3_tip));
        items.add(getString(R.string.bm_contact_report_4_tip));
        items.add(getString(R.string.bm_contact_report_5_tip));
        showBottomDialog(items, true, new BottomMenuDialog.ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // position > 0 skips the prompt; tapping the third entry gives position 2, sent as
                // reason 2.
                if(position > 0 && infoBean != null) {
                    presenter.reportUser(""+infoBean.memberid, position);
                }
            }
        });
    }

    private void showRemarkEditor() {
        String title = "备注";
        String orginText = remarkText.getText().toString();
        String invalideTxt = "备注名字长度2-10个汉字之间";
        String btnClick = "确定";
        String lengthWrongTxt = "备注名字长度2-10个汉字之间";
        String emptyTxt = "备注名字不能为空";
        int minLen = 2;
        int maxLen = 10;
        // Opens the editor for a result under REQUEST_REMARK_EDIT, filled with the current remark
        // and limited to a length of 2 to 10.
        SimpleEditTextActivity.startSimpleEditTextActivityForResult(this, REQUEST_REMARK_EDIT, title, orginText,
                lengthWrongTxt, SimpleEditTextActivity.TipLocation.SHOW_TIP_ON_BOTTOM,
                minLen, maxLen, btnClick, true, emptyTxt, invalideTxt, false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(resultCode == RESULT_OK && requestCode == REQUEST_REMARK_EDIT) {
            // The edited remark comes back under INTENT_RESULT; the label changes only after the
            // server accepts it, in onUpdateRemarkNameSucess.
            String newRemark = data.getStringExtra("INTENT_RESULT");
            if(newRemark != null && infoBean != null) {
                presenter.updateRemarkName(""+ infoBean.memberid, newRemark);
            }
        }
    }

    @Override
    public void onUpdateRemarkNameSucess(String remark) {
        remarkText.setText(remark);
        // RemarkNameEvent carries the new remark so that other screens showing this contact can
        // update.
        EventBusHelper.post(new RemarkNameEvent(remark));
        ToastUtils.showBottomToast("备注成功");
    }

    @Override
    public void onUpdateRemarkNameFail() {

    }

    @Override
    public void refresh(Object... params) {

    }

    @Override
    public void showBottomDialog(List<String> items, boolean disable, BottomMenuDialog.ItemClickListener itemClickListener) {
        bottomDialog = new BottomMenuDialog(this,(ArrayList)items,
                itemClickListener, disable);
        bottomDialog.show();
    }

    @Override
    public void showPopDialog(String title, String content, ButtonClickListener clickListener) {
        if (popDialogBean == null) {
            popDialogBean = new DialogConfirmBean();
        }
        popDialogBean.mOnClickBtn = clickListener;
        popDialogBean.mContent = content;
        // A blank title keeps whatever title the reused bean held from an earlier dialog.
        if(!TextUtils.isEmpty(title)) {
            popDialogBean.mTitle = title;
        }
        if (popDialog == null) {
            popDialog = new ConfirmDialog(this);
        }
        popDialog.setBean(popDialogBean);
        popDialog.show();
    }

    @Override
    public void onAddUserToBlackListSucess() {
        // relation is set before the rows are refreshed and before saving, so both the buttons and
        // the stored row show the block.
        infoBean.relation = 2;
        refreshBlockButton();
        refreshDeleteButton();

        //更新数据库
        presenter.saveUserToDb(this, infoBean);

        //清除聊天记录
        presenter.clearChatHistory(infoBean.imid);

        // ContactsChangedEvent(0) tells other screens the contact list has changed.
        EventBusHelper.post(new ContactsChangedEvent(0));
        ToastUtils.showBottomToast("拉黑成功");
    }

    @Override
    public void onDeleteUserOrRemoveUserFromBlackListSucess() {
        // relation 0 marks the user as neither friend nor blocked, so the block row offers
        // blocking again and the delete row is hidden.
        infoBean.relation = 0;
        refreshBlockButton();
        refreshDeleteButton();

        //更新数据库
        presenter.saveUserToDb(this, infoBean);

        //清除聊天记录
        presenter.clearChatHistory(infoBean.imid);

        // The same saving, chat clearing and event run here as after blocking, for both delete and
        // unblock.
        EventBusHelper.post(new ContactsChangedEvent(0));
        ToastUtils.showBottomToast("操作成功");
    }
}
