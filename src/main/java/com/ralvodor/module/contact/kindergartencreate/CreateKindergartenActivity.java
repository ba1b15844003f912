/*
 * Collects a new kindergarten's details and posts them to the create endpoint. Name, leader and
 * phone are typed in, with the phone prefilled from LocalPrefs in initData. Address, type, fee
 * band and size are picked on screens started for a result, and onActivityResult stores the picks
 * in fields and labels. submit checks the typed fields in order and stops at the first failure
 * with a toast, then createKindergarten sends everything. On success the screen posts
 * ContactsChangedEvent and finishes.
 */
package com.ralvodor.module.contact.kindergartencreate;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvodor.event.EventBusHelper;
import com.ralvodor.http.ApiClient;
import com.ralvodor.http.EmptyHttpCallback;
import com.ralvodor.http.RequestParam;
import com.ralvodor.module.contact.R;
import com.ralvodor.sharelibrary.activity.SimpleCheckActivity;
import com.ralvodor.sharelibrary.activity.SimpleCheckActivity.SimpleCheckBean;
import com.ralvodor.sharelibrary.base.ModuleBaseActivity;
import com.ralvodor.sharelibrary.event.ContactsChangedEvent;
import com.ralvodor.sharelibrary.view.CusRelativeLayout;
import com.ralvodor.util.CheckUtil;
import com.ralvodor.util.DatabaseManager;
import com.ralvodor.util.PageNavigator;
import com.ralvodor.util.RegionDatabase;
import com.ralvodor.util.StringUtils;
import com.ralvodor.util.ToastUtils;
import prefs.LocalPrefs;

import java.io.Serializable;
import java.util.ArrayList;

public class CreateKindergartenActivity extends ModuleBaseActivity {

    private EditText nameEdit;
    private TextView addressText;
    private EditText leaderNameEdit;
    private EditText phoneEdit;
    private ImageView leaderAddIcon;
    private TextView typeText;
    private TextView feesText;
    private TextView sizeText;
    private Button createButton;

    /**
     * These request codes tell onActivityResult which picker returned, so each must be distinct.
     */
    private final int typeRequestCode = 101;
    private final int feesRequestCode = 102;
    private final int sizeRequestCode = 103;
    private final int addressRequestCode = 104;

    /**
     * -1 means nothing was picked, and createKindergarten leaves such fields out of the request.
     */
    private int natureType = -1;
    private int chargeStandard = -1;
    private int babyNumber = -1;
    /**
     * Filled by loadAddress from the region ids the address picker returns, and sent as the
     * province and city parameters.
     */
    private String province;
    private String city;
    private CusRelativeLayout titleBar;

    @Override
    public void onClick(View v) {

    }

    @Override
    public void refresh(Object... params) {

    }

    @Override
    protected void loadLayout() {
        setContentView(R.layout.bm_kindergarten_activity_create);
    }

    @Override
    protected void initView() {
        titleBar = (CusRelativeLayout) findViewById(R.id.rel_content);
        titleBar.titleText.setText(R.string.bm_kindergarten_create);
        titleBar.backText.setText(R.string.cancel);

        nameEdit = (EditText) findViewById(R.id.et_kindergarten_name);
        addressText = (TextView) findViewById(R.id.et_kindergarten_address);
        leaderNameEdit = (EditText) findViewById(R.id.et_kindergarten_leader_name);
        leaderAddIcon = (ImageView) findViewById(R.id.iv_kindergarten_leader_name_add);
        phoneEdit = (EditText) findViewById(R.id.et_kindergarten_phone);
        typeText = (TextView) findViewById(R.id.tv_kindergarten_type);
        feesText = (TextView) findViewById(R.id.tv_kindergarten_fees_teaching);
        sizeText = (TextView) findViewById(R.id.tv_kindergarten_size);
        createButton = (Button) findViewById(R.id.btn_create);
    }

    @Override
    protected void initListener() {
        leaderAddIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        addressText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // DatabaseManager is initialised with the application context before the address
                // page opens. That page's result comes back under addressRequestCode.
                DatabaseManager.init(getApplicationContext());
                PageNavigator.startPageForResult(CreateKindergartenActivity.this, "com.ralvodor.app.addressprovince", addressRequestCode);
            }
        });

        typeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTypeDialog();
            }
        });

        feesText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFeesDialog();
            }
        });

        sizeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSizeDialog();
            }
        });

        createButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });

    }

    /**
     * In onActivityResult the item id, not the list position, becomes babyNumber. Ids run from 1
     * to 4 here and nothing is preselected.
     */
    private void showSizeDialog() {

        ArrayList<SimpleCheckBean> dataList = new ArrayList<>();
        dataList.add(new SimpleCheckBean("1", "100人以下", "", false));
        dataList.add(new SimpleCheckBean("2", "100-200人", "", false));
        dataList.add(new SimpleCheckBean("3", "200-300人", "", false));
        dataList.add(new SimpleCheckBean("4", "300人以上", "", false));

        startSimpleCheck(getString(R.string.bm_kindergarten_size), dataList, sizeRequestCode);
    }

    /**
     * Fee bands use ids 1 to 5, and the picked id is stored as chargeStandard.
     */
    private void showFeesDialog() {
        ArrayList<SimpleCheckBean> dataList = new ArrayList<>();

        dataList.add(new SimpleCheckBean("1", "小于500元/月", "", false));
        dataList.add(new SimpleCheckBean("2", "500~1000元/月", "", false));
        dataList.add(new SimpleCheckBean("3", "1001~2000元/月", "", false));
        dataList.add(new SimpleCheckBean("4", "2001~3000元/月", "", false));
        dataList.add(new SimpleCheckBean("5", "3001元以上/月", "", false));

        startSimpleCheck(getString(R.string.bm_kindergarten_fees_teaching), dataList, feesRequestCode);
    }

    private void showTypeDialog() {
        ArrayList<SimpleCheckBean> dataList = new ArrayList<>();

        // The first entry has id 3, so list order differs from the ids: picking the first entry
        // stores natureType 3, not 1.
        dataList.add(new SimpleCheckBean("3", "公办园", "", false));
        dataList.add(new SimpleCheckBean("1", "民办普惠园", "", false));
        dataList.add(new SimpleCheckBean("2", "民办非普园", "", false));

        startSimpleCheck(getString(R.string.bm_kindergarten_type), dataList, typeRequestCode);
    }

    /**
     * All three pickers share this single-choice SimpleCheckActivity with the same padding layout.
     * Only the title, the items and the request code vary.
     */
    private void startSimpleCheck(String title, ArrayList<SimpleCheckBean> dataList, int requestCode) {
        SimpleCheckActivity.startActivityForResult(this, title, R.layout.bm_contact_layout_padding, SimpleCheckActivity.TYPE.single, dataList,
                requestCode);
    }

    private void submit() {
        String name = nameEdit.getText().toString();
        // Names shorter than five characters are rejected, so a four-character name shows the
        // too-short toast. The checks run in this order, and the first failure returns.
        if (name.length() < 5) {
            showToast(R.string.bm_kindergarten_create_alert_name_less);
            return;
        }
        String address = addressText.getText().toString();
        if (TextUtils.isEmpty(address)) {
            showToast(R.string.bm_kindergarten_create_alert_address_empty);
            return;
        }
        String leaderName = leaderNameEdit.getText().toString();
        if (TextUtils.isEmpty(leaderName)) {
            showToast(R.string.bm_kindergarten_create_alert_leader_name_empty);
            return;
        }
        String leaderPhone = phoneEdit.getText().toString();
        if (TextUtils.isEmpty(leaderPhone)) {
            showToast(R.string.bm_kindergarten_create_alert_leader_phone_empty);
            return;
        }

        // Format is checked only after the emptiness check, so an empty phone gets the empty-phone
        // message rather than the format message.
        if (!prefs.AppUtils.isPhoneNumber(leaderPhone)) {
            showToast(R.string.bm_kindergarten_create_alert_leader_phone_error);
            return;
        }

        // Type, fees and size are not required here. They pass through as -1 when they were never
        // picked.
        createKindergarten(name, province, city, address, leaderName, leaderPhone, natureType, chargeStandard, babyNumber);
    }

    private void createKindergarten(String name, String province, String city, String address, String leaderName, String leaderPhone, int natureType, int chargeStandard, int babyNumber) {
        // Sends nothing when CheckUtil.isRapidClickWithin(1000L) reports true for this tap.
        if (CheckUtil.isRapidClickWithin(1000L)) {
            return;
        }
        RequestParam param = new RequestParam();
        param.setLoadCache(false);
        param.setActivity(this, true);
        param.addParam("name", name);
        param.addParam("address", address);
        param.addParam("leader", leaderName);
        param.addParam("leaderPhone", leaderPhone);
        param.addParam("province", province);
        param.addParam("city", city);
        // Each optional field is added only when set. For example, with only a size picked the
        // request carries babyNumber but not natureType or chargeStandard.
        if (natureType != -1) {
            param.addParam("natureType", natureType);
        }
        if (chargeStandard != -1) {
            param.addParam("chargeStandard", chargeStandard);
        }
        if (babyNumber != -1) {
            param.addParam("babyNumber", babyNumber);
        }
        ApiClient.getInstance().getApi3(R.string.bm_teacher_kindergarten_create, param, new EmptyHttpCallback() {
            @Override
            public void onSuccess(int statusCode, String content) {
                showToast(R.string.bm_kindergarten_create_success);
                // Posts ContactsChangedEvent(1) so other screens learn a kindergarten was created
                // before this one closes.
                EventBusHelper.post(new ContactsChangedEvent(1));
                CreateKindergartenActivity.this.finish();
            }

            @Override
            public void onFailure(int statusCode, Throwable error) {

            }
        });
    }

    private void showToast(int resId) {
        ToastUtils.showBottomToastRes(resId);
    }

    @Override
    protected void initData() {
        // The stored mobile number prefills the leader phone, and the field is left empty when
        // none is stored.
        String phoneStr = LocalPrefs.getString("mobile", "");

        phoneEdit.setText(phoneStr);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The address result is handled before the generic checks and regardless of resultCode.
        // pid and cid arrive as strings and are parsed to ints for loadAddress.
        if (requestCode == addressRequestCode && data != null) {
            String pid = data.getStringExtra("pid");
            String cid = data.getStringExtra("cid");
            int provinceint = Integer.parseInt(pid);
            int cityInt = Integer.parseInt(cid);
            loadAddress(provinceint, cityInt);
            return;
        }

        if (null == data) {
            return;
        }

        // Each picker result carries the chosen SimpleCheckBean under INTENT_BEEN. When that extra
        // is missing, every field stays unchanged.
        Serializable seri = data.getSerializableExtra("INTENT_BEEN");
        if (null == seri) {
            return;
        }

        SimpleCheckBean item = (SimpleCheckBean) seri;

        // Cancelled picks leave the previous choice in place.
        if (RESULT_OK == resultCode) {

            if (typeRequestCode == requestCode) { // 幼儿园类型
                // parseIntOrDefault turns the picked id into the stored value. An unparsable id
                // falls back to -1, so it counts as not picked and is left out of the request,
                // even though the label still shows the name.
                natureType = StringUtils.parseIntOrDefault(item.id, -1);
                typeText.setText(item.name);
            } else if (feesRequestCode == requestCode) {// 收费标准
                chargeStandard = StringUtils.parseIntOrDefault(item.id, -1);
                feesText.setText(item.name);
            } else if (sizeRequestCode == requestCode) {// 幼儿人数
                babyNumber = StringUtils.parseIntOrDefault(item.id, -1);
                sizeText.setText(item.name);
            }

        }
    }

    /**
     * Resolves region ids to names through RegionDatabase. With both ids it looks up the province,
     * then the city within that province, and shows the two separated by a space. With only a
     * province id it shows just the province. When provinceId is -1, nothing changes.
     */
    private void loadAddress(int provinceId, int cityId) {

        if (provinceId != -1 && cityId != -1) {
            province = (String) RegionDatabase.getProvinces(this).get(provinceId);
            city = (String) RegionDatabase.getCitiesByProvince(this, provinceId).get(cityId);
            // If either name comes back empty, both are reset to empty, so province and city are
            // never sent with only one of them filled.
            if (TextUtils.isEmpty(province) || TextUtils.isEmpty(city)) {
                province  = "";
                city = "";
            }
            addressText.setText(province + " " + city);
        } else if (provinceId != -1) {
            province = (String) RegionDatabase.getProvinces(this).get(provinceId);
            if (TextUtils.isEmpty(province)) {
                province = "";
            }
            addressText.setText(province);
        }
    }
}
