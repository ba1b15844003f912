/*
 * Screen for inviting a family member by phone number and family identity. processBiz reads the
 * kindergarten, class and baby ids and the list of identities already taken from the intent, then
 * fills the grid with the remaining identities. Tapping an identity makes it the only selected
 * one. The add button checks the phone through the presenter, requires a selection, and shows a
 * tip dialog whose right button sends the invite. On success a toast is shown, a
 * FamilyMemberInvitedEvent is posted and the screen closes.
 */
package com.ralvodor.module.addfamily;

import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvodor.R;
import com.ralvodor.activity.FrameBaseActivity;
import com.ralvodor.bean.FamilyIdentifyBean;
import com.ralvodor.event.EventBusHelper;
import com.ralvodor.event.FamilyMemberInvitedEvent;
import com.ralvodor.sharelibrary.view.CusRelativeLayout;
import com.ralvodor.sharelibrary.view.dialog.ListDialog;
import com.ralvodor.util.ToastUtils;
import com.ralvodor.view.CustomGridView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 添加家庭成员界面
 */

public class AddFamilyMemberActivity extends FrameBaseActivity implements AddFamilyContract.FamilyInviteView, IdentityAdapter.IdentityItemListener {

    private CusRelativeLayout relParent;
    private EditText contentEdit;
    private ImageView cancelButton;
    private View divider;
    private TextView selectIdentityText;
    private CustomGridView gridView;
    private Button addButton;

    private IdentityAdapter identityAdapter;
    /**
     * Shared by reference with identityAdapter, so selection flags changed here are what the
     * adapter draws after notifyDataSetChanged.
     */
    private List<FamilyIdentifyBean> identities = new ArrayList<>();

    private String[] tipContents;

    /**
     * Identity indexes already in use; processBiz replaces this empty list with the intent extra.
     */
    private ArrayList<Integer> identityList = new ArrayList<>();
    private String kindergartenId;
    private String classId;
    private int babyId;
    private AddFamilyContract.FamilyInvitePresenter presenter;

    @Override
    protected void loadLayout() {
        setContentView(R.layout.activity_add_family_member);
    }

    @Override
    protected void findViewById() {
        relParent = (CusRelativeLayout) findViewById(R.id.rel_parent);
        contentEdit = (EditText) findViewById(R.id.edit_content);
        cancelButton = (ImageView) findViewById(R.id.btn_cancel);
        divider = findViewById(R.id.view_line_1);
        selectIdentityText = (TextView) findViewById(R.id.tv_select_identity);
        gridView = (CustomGridView) findViewById(R.id.gridView);
        addButton = (Button) findViewById(R.id.btn_add);
    }

    @Override
    protected void setListener() {
        addButton.setOnClickListener(this);
    }

    @Override
    protected void processBiz() {
        // The activity serves as both the Context and the view, so presenter results come back
        // through inviteFamilyMemberSuccess.
        presenter = new FamilyInvitePresenterImpl(this, this);
        relParent.titleText.setText(R.string.add_family_member);
        contentEdit.setHint(getString(R.string.input_family_member_phone));
        // Numeric keyboard only, matching the phone-number check done on submit.
        contentEdit.setInputType(InputType.TYPE_CLASS_NUMBER);

        identityList = (ArrayList<Integer>) getIntent().getSerializableExtra("identityList");
        kindergartenId = getIntent().getStringExtra("INTENT_KINDERGARDEN_ID");
        classId = getIntent().getStringExtra("INTENT_CLASS_ID");
        // babyId falls back to 0 when the extra is absent.
        babyId = getIntent().getIntExtra("INTENT_BABY_ID", 0);

        initTipContents();
        initIdentityList();
    }

    private void initTipContents() {
        tipContents = new String[]{getString(R.string.add_family_tip_content_1), getString(R.string.add_family_tip_content_2)};
    }

    /**
     * 初始化家庭构成列表
     */
    private void initIdentityList() {
        // Walks identity indexes 1 to 7 and keeps only those not yet taken. For example, if
        // identityList holds 1 and 2, the grid shows indexes 3 to 7, all unselected.
        for (int i = 0; i < 7; i++) {
            if (!identityList.contains((i + 1))) {
                FamilyIdentifyBean identifyBean = new FamilyIdentifyBean(i + 1, getIdentityName(i + 1), false);
                identities.add(identifyBean);
            }
        }
        identityAdapter = new IdentityAdapter(this, identities, this);
        gridView.setAdapter(identityAdapter);
    }

    @Override
    public void onClick(View v) {
        // Final so the dialog's anonymous listener can capture them.
        final String phone;
        final FamilyIdentifyBean identity;
        switch (v.getId()) {
            case R.id.btn_add:
                phone = contentEdit.getText().toString();
                // validateMobile shows its own toast on failure, so this just stops.
                if (!presenter.validateMobile(phone)) {
                    return;
                }

                // Null until the user has tapped an identity button.
                identity = identityAdapter.getSelectedIdentity();
                if (identity == null) {
                    ToastUtils.showBottomToastRes(R.string.select_family_identity_tip);
                    return;
                }

                // 邀请家庭成员前提示
                new ListDialog.ListDialogBuilder(this).setTitle(getString(R.string.add_family_tip_title))
                        .setItems(Arrays.asList(tipContents))
                        .setRightListener(new ListDialog.RightClickListener() {
                            @Override
                            public void onRightClick() {
                                // The invite is sent only after the user presses the dialog's
                                // right button.
                                presenter.invite(phone, kindergartenId, classId, babyId, identity.identifyIndex);
                            }
                        })
                        .build()
                        .show();


                break;


        }
    }


    /**
     * 获取家庭构成名称
     */
    public String getIdentityName(int index) {
        // Maps indexes 1 to 7 to their string resources; any other index gives an empty name.
        switch (index) {
            case 1:
                return getString(R.string.family_father_name);
            case 2:
                return getString(R.string.family_mother_name);
            case 3:
                return getString(R.string.family_gfather_name);
            case 4:
                return getString(R.string.family_gmother_name);
            case 5:
                return getString(R.string.family_wgfather_name);
            case 6:
                return getString(R.string.family_wgmother_name);
            case 7:
                return getString(R.string.family_other_name);
            default:
                return "";
        }
    }

    /**
     * These BaseView hooks do nothing on this screen.
     */
    @Override
    public void refresh(Object... args) {

    }

    @Override
    public void setReTryView() {

    }

    @Override
    public void showLoadingView() {

    }

    @Override
    public void stopLoadingView() {

    }

    @Override
    public void onItemClick(FamilyIdentifyBean identity) {
        // 更新选中的家庭构成
        for(FamilyIdentifyBean bean : identities){
            // Matching on identifyIndex leaves exactly the tapped identity selected and clears
            // every other one.
            bean.selected = bean.identifyIndex == identity.identifyIndex;
        }
        identityAdapter.notifyDataSetChanged();
    }

    @Override
    public void inviteFamilyMemberSuccess() {
        ToastUtils.showBottomToastRes(R.string.invite_family_member_success_tip);

        // 发送邀请成功事件
        EventBusHelper.post(new FamilyMemberInvitedEvent());

        // The event is posted before finish, so listeners learn of the new member as this screen
        // closes.
        finish();
    }
}
