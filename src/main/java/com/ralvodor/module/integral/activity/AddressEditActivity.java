/*
 * Add-or-edit form for a delivery address: it runs in add mode when started without an item and in
 * edit mode when given one. findViewById prefills the form and asks the server for every province,
 * city and region. The shared callback nests those flat lists into index-aligned name and bean
 * lists, which the three-level picker shows. A pick sets the region label and the three ids. Save
 * checks five fields, then sends them with the add or update request. Every request reports to the
 * one callback, which switches on the request id and closes the screen when add or update returns
 * errcode 0.
 */
package com.ralvodor.module.integral.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bigkoo.pickerview.listener.OnOptionsSelectChangeListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.ralvodor.R;
import com.ralvodor.activity.FrameBaseActivity;
import com.ralvodor.http.ApiClient;
import com.ralvodor.http.EmptyHttpCallback;
import com.ralvodor.http.RequestParam;
import com.ralvodor.module.integral.bean.AddressListBean;
import com.ralvodor.module.integral.bean.RegionsListBean;
import com.ralvodor.sharelibrary.base.BaseBean;
import com.ralvodor.util.ActivityNavigator;
import com.ralvodor.util.AppLog;
import com.ralvodor.util.PickerStyleUtil;
import com.ralvodor.util.GsonUtil;
import com.ralvodor.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class AddressEditActivity extends FrameBaseActivity  implements OnOptionsSelectChangeListener ,OnOptionsSelectListener{

    //  1、新增地址
    //  2、编辑地址
    private AddressListBean.AddressItemBean addressItem;
    private EditText nameEdit;
    private EditText phoneEdit;
    private EditText postCodeEdit;
    private EditText detailAddressEdit;
    private TextView regionTextView;
    private TextView saveButton;
    /**
     * Ids of the chosen province, city and region. They stay null until they are prefilled from an
     * edited item or set by a pick, and they are sent as they are with the save request.
     */
    private Integer provinceId;
    private Integer cityId;
    private Integer regionId;

    /**
     * Add mode: no "bean" extra is put, so addressItem stays null and save goes to the add
     * request.
     */
    public static void startActivity(Context context){
        ActivityNavigator.startActivity(context, new Intent(context, AddressEditActivity.class));
    }

    /**
     * Edit mode: the item travels as a Serializable extra under "bean", the key findViewById reads
     * back.
     */
    public static void startActivity(Context context, AddressListBean.AddressItemBean itemBean){
        Intent intent = new Intent(context, AddressEditActivity.class);
        intent.putExtra("bean",itemBean);
        ActivityNavigator.startActivity(context, intent);
    }

    @Override
    protected void loadLayout() {
        setContentView(R.layout.activity_address_edit);
    }

    @Override
    protected void findViewById() {
        ((ImageView) findViewById(R.id.btn_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView titleTextView = (TextView) findViewById(R.id.tv_title);
        // This is null when the screen is started by the one-argument startActivity; the null
        // check below decides the title, the prefill and which save request is used.
        addressItem = (AddressListBean.AddressItemBean) getIntent().getSerializableExtra("bean");
        nameEdit = (EditText) findViewById(R.id.ed_name);
        phoneEdit = (EditText) findViewById(R.id.ed_phone);
        postCodeEdit = (EditText) findViewById(R.id.ed_post);
        detailAddressEdit = (EditText) findViewById(R.id.tv_address);
        regionTextView = (TextView) findViewById(R.id.tv_region_address);
        saveButton = (TextView) findViewById(R.id.btn_save);
        // The fields and the saved region's ids are prefilled, so saving an edit without picking
        // the region again keeps its ids.
        if(addressItem!=null){
            provinceId = addressItem.getProvinceId();
            cityId = addressItem.getCityId();
            regionId = addressItem.getRegionId();
            nameEdit.setText(addressItem.getRealName());
            phoneEdit.setText(addressItem.getPhone());
            detailAddressEdit.setText(addressItem.getDetailAddress());
            regionTextView.setText(addressItem.getRegionAddress());
            postCodeEdit.setText(addressItem.getPostCode());
            titleTextView.setText(getString(R.string.edit_address));
        }else{
            titleTextView.setText(getString(R.string.add_address));
        }
        // The region list is fetched fresh, with the cache off, each time the screen is built; its
        // answer fills the picker lists in the callback.
        RequestParam param = new RequestParam();
        param.setLoadCache(false);
        // callback is a field declared lower in the class, but field initializers run when the
        // activity object is constructed, so it is already set here.
        ApiClient.getInstance().getApi3(R.string.kidsbook_address_allList,param,callback);
    }

    @Override
    protected void setListener() {
        // Both views send their clicks to onClick below, which tells them apart by view id.
        regionTextView.setOnClickListener(this);
        saveButton.setOnClickListener(this);
    }

    @Override
    protected void processBiz() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_save:
                String name = nameEdit.getText().toString().trim();
                String phone = phoneEdit.getText().toString().trim();
                String regionAddress = regionTextView.getText().toString().trim();
                String detailAddress = detailAddressEdit.getText().toString().trim();
                String postCode = postCodeEdit.getText().toString().trim();
                // The checks run in form order and stop at the first empty field, so only one hint
                // toast shows per tap.
                if (TextUtils.isEmpty(name)){
                    ToastUtils.showBottomToast(getString(R.string.add_name_address_tip));
                    return;
                }
                if (TextUtils.isEmpty(phone)){
                    ToastUtils.showBottomToast(getString(R.string.add_phone_address_tip));
                    return;
                }
                // This only checks the label text; in edit mode it is prefilled with the saved
                // region, whose ids were prefilled with it.
                if (TextUtils.isEmpty(regionAddress)){
                    ToastUtils.showBottomToast(getString(R.string.add_region_address_tip));
                    return;
                }
                if (TextUtils.isEmpty(detailAddress)){
                    ToastUtils.showBottomToast(getString(R.string.add_detail_address_tip));
                    return;
                }
                if (TextUtils.isEmpty(postCode)){
                    ToastUtils.showBottomToast(getString(R.string.add_code_address_tip));
                    return;
                }
                RequestParam param = new RequestParam();
                param.setLoadCache(false);
                param.addParam("realName",name);
                param.addParam("phone",phone);
                param.addParam("detailAddress",detailAddress);
                param.addParam("regionAddress",regionAddress);
                param.addParam("postCode",postCode);
                param.addParam("provinceId",provinceId);
                param.addParam("cityId",cityId);
                param.addParam("regionId",regionId);
                // Edit mode adds the item's id, so the server updates that address rather than
                // creating a new one.
                if(addressItem!=null){
                    param.addParam("addressId",addressItem.getId());
                    ApiClient.getInstance().getApi3(R.string.kidsbook_address_update,param,callback);
                }else{
                    ApiClient.getInstance().getApi3(R.string.kidsbook_address_add,param,callback);
                }
                break;
            case R.id.tv_region_address:
                showRegionPicker();
                break;
        }
    }


    /**
     * Six parallel lists filled by the region callback. At each level the name list and the bean
     * list are filled in the same loop step, so a position in one names the entry at the same
     * position in the other. They start empty, so a picker opened before the region answer arrives
     * has no options.
     */
    protected List<String> provinceNames;
    protected List<List<String>> cityNames;
    protected List<List<List<String>>> regionNames;
    protected List<RegionsListBean.DataBean> provinceData;
    protected List<List<RegionsListBean.DataBean>> cityData;
    protected List<List<List<RegionsListBean.DataBean>>> regionData;
    {
        provinceNames = new ArrayList<>();
        cityNames = new ArrayList<>();
        regionNames = new ArrayList<>();
        provinceData = new ArrayList<>();
        cityData = new ArrayList<>();
        regionData = new ArrayList<>();
    }

    /**
     * A new picker is built on each tap from the lists as they are at that moment; this activity
     * is passed in as its selection listener.
     */
    private void showRegionPicker() {
        OptionsPickerView pickerView = PickerStyleUtil.showCityPicker(this,this,this);
        pickerView.setPicker(provinceNames, cityNames, regionNames);
        pickerView.show();
    }


    /**
     * The three positions index the nested lists level by level. Names and beans share positions,
     * so the label and the ids describe the same place. Example: options 0, 1, 2 give the first
     * province, its second city and that city's third region, shown as "province--city--region".
     */
    @Override
    public void onOptionsSelect(int option1, int option2, int option3, View v) {
        //返回的分别是三个级别的选中位置
        String tx = provinceNames.get(option1) + "--"
                + cityNames.get(option1).get(option2) + "--"
                + regionNames.get(option1).get(option2).get(option3);
        regionTextView.setText(tx);
        this.provinceId = provinceData.get(option1).getId();
        this.cityId =  cityData.get(option1).get(option2).getId();
        this.regionId = regionData.get(option1).get(option2).get(option3).getId();
    }

    @Override
    public void onOptionsSelectChanged(int option1, int option2, int option3) {
    }

    /**
     * Handles the region-list, add and update requests. The int id passed to onSuccess is the
     * string resource the request was sent with, which is what the switch matches.
     */
    private class AddressEditCallback extends EmptyHttpCallback {
        @Override
        public void onSuccess(int id, String entity) {
            switch (id){
                case R.string.kidsbook_address_allList:
                    // Grouping scans every city for each province, and every region for each
                    // matching city, by parentId. Example: provinces [P id 1], cities [C id 5
                    // parent 1, D id 6 parent 2] and regions [R parent 5] give cityNames [[C]] and
                    // regionNames [[[R]]]. D matches no province and is left out. A province or
                    // city with no children still gets an empty inner list, so positions stay
                    // aligned.
                    RegionsListBean listBean = GsonUtil.fromJson(entity,RegionsListBean.class);
                    AppLog.logDebug("parseBean=="+listBean);
                    // The lists are appended to and never cleared, so each answer handled adds its
                    // entries after any already there.
                    for(RegionsListBean.DataBean provinceBean : listBean.provinces){
                        provinceNames.add(provinceBean.getName());
                        provinceData.add(provinceBean);
                        List<String> cityName = new ArrayList<>();
                        List<RegionsListBean.DataBean> cityItemBeans = new ArrayList<>();
                        List<List<String>> regionNameArray = new ArrayList<>();
                        List<List<RegionsListBean.DataBean>> regionItemBeans = new ArrayList<>();
                        for(RegionsListBean.DataBean cityBean : listBean.citys){
                            if(cityBean.getParentId().equals(provinceBean.getId())){
                                cityName.add(cityBean.getName());
                                cityItemBeans.add(cityBean);
                                List<String> regionName = new ArrayList<>();
                                List<RegionsListBean.DataBean> regionBeans = new ArrayList<>();
                                for(RegionsListBean.DataBean regionBean : listBean.regions){
                                    if(regionBean.getParentId().equals(cityBean.getId())){
                                        regionName.add(regionBean.getName());
                                        regionBeans.add(regionBean);
                                    }
                                }
                                regionNameArray.add(regionName);
                                regionItemBeans.add(regionBeans);
                            }
                        }
                        // The four adds for a province happen together after its cities are
                        // scanned, which keeps every level aligned with provinceNames.
                        cityNames.add(cityName);
                        regionNames.add(regionNameArray);
                        cityData.add(cityItemBeans);
                        regionData.add(regionItemBeans);
                    }
                    break;
                case R.string.kidsbook_address_add:
                    BaseBean baseBean = GsonUtil.fromJson(entity,BaseBean.class);
                    // Only errcode 0 shows the success toast and closes the screen; any other code
                    // leaves the form open with no message from this method.
                    if(baseBean.errcode==0){
                        ToastUtils.showBottomToast(getString(R.string.add_suss));
                        finish();
                    }
                    break;
                case R.string.kidsbook_address_update:
                    // This reuses the baseBean variable declared in the add case and follows the
                    // same errcode rule.
                    baseBean = GsonUtil.fromJson(entity,BaseBean.class);
                    if(baseBean.errcode==0){
                        ToastUtils.showBottomToast(getString(R.string.update_suss));
                        finish();
                    }
                    break;
            }
        }

        @Override
        public void onFailure(int id, Throwable t) {
            // Failure handling is left to EmptyHttpCallback; nothing in this class is reset.
            super.onFailure(id, t);
        }
    }

    /**
     * One instance serves all three requests this activity sends.
     */
    private AddressEditCallback callback = new AddressEditCallback();
}
