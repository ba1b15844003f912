/*
 * Creates a class from a form with a typed name and a year chosen on a separate pick screen.
 * Tapping the year field builds four year options and starts SimpleCheckActivity for a result.
 * onActivityResult writes the chosen bean into the year field. The confirm button checks that both
 * fields are non-empty, then sends a create request with the kindergarten id read from the
 * launching intent. A successful parsed response closes the screen, and an unsuccessful or
 * unparsable one shows a toast.
 */
package com.ralvodor.module.contact.addclass;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ralvodor.http.ApiClient;
import com.ralvodor.http.EmptyHttpCallback;
import com.ralvodor.http.RequestParam;
import com.ralvodor.module.contact.R;
import com.ralvodor.sharelibrary.activity.SimpleCheckActivity;
import com.ralvodor.sharelibrary.base.ModuleBaseActivity;
import com.ralvodor.sharelibrary.bean.AddClassRespBean;
import com.ralvodor.sharelibrary.view.CusRelativeLayout;
import com.ralvodor.util.GsonUtil;
import com.ralvodor.util.ToastUtils;

import java.util.ArrayList;
import java.util.Calendar;

public class AddClassActivity extends ModuleBaseActivity {

    private CusRelativeLayout titleBar;

    private EditText classNameInput;
    private TextView yearInput;

    /**
     * Read in initData and sent unchanged, which is -1 when the intent carries no such int extra.
     */
    private int kindergartenId;

    /**
     * Links the year picker started in startYearSelect to its branch in onActivityResult.
     */
    private final int yearRequestCode = 101;

    @Override
    protected void loadLayout() {
        setContentView(R.layout.bm_contact_activity_class_add);
    }

    @Override
    protected void initView() {
        titleBar = (CusRelativeLayout) findViewById(R.id.rel_content);
        titleBar.titleText.setText(R.string.bm_contact_add_class);
        titleBar.backText.setText(R.string.cancel);
        titleBar.leftText.setVisibility(View.GONE);
        titleBar.rightMostButton.setVisibility(View.VISIBLE);
        titleBar.rightMostButton.setText(R.string.btn_sure);
        // The right-most title button acts as the confirm button; initListener attaches submit to
        // it.
        titleBar.rightMostButton.setTextColor(getResources().getColor(android.R.color.black));

        classNameInput = (EditText) findViewById(R.id.et_class_name);
        yearInput = (TextView) findViewById(R.id.tv_class_year);
    }

    @Override
    protected void initListener() {
        titleBar.rightMostButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });


        yearInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showYearPicker(yearInput);
            }
        });
    }

    /**
     * The name is checked before the year, and each failure shows its own toast and stops.
     * TextUtils.isEmpty only rejects zero-length text, so a name made of spaces passes.
     */
    private void submit() {
        String className = classNameInput.getText().toString();
        if (TextUtils.isEmpty(className)) {
            ToastUtils.showBottomToastRes(R.string.bm_contact_add_class_year_name_empty);
            return;
        }
        String year = yearInput.getText().toString();
        if (TextUtils.isEmpty(year)) {
            ToastUtils.showBottomToastRes(R.string.bm_contact_add_class_year_year_empty);
            return;
        }
        // The teachers parameter is always sent as an empty string.
        String teachers = "";
        createClass(className, year, teachers);
    }

    private void createClass(String className, String year,String teachers) {

        RequestParam requestParam = new RequestParam();
        // Caching is turned off for this create request.
        requestParam.setLoadCache(false);
        requestParam.addParam("kindergartenid", kindergartenId);
        requestParam.addParam("classname", className);
        requestParam.addParam("year", year);
        requestParam.addParam("teachers", teachers);

        ApiClient.getInstance().getApi3(R.string.bm_contact_teacher_class_create, requestParam,
                new EmptyHttpCallback() {
                    @Override
                    public void onSuccess(int code, String rawData) {
                        // A response that fails to parse gives null, which takes the same
                        // failure-toast path as a response whose isSuccess is false.
                        AddClassRespBean resp = GsonUtil.fromJsonSafe(rawData, AddClassRespBean.class);
                        if (resp != null && resp.isSuccess()) {
                            finish();
                        } else {
                            ToastUtils.showBottomToastRes(R.string.bm_contact_add_class_failed);
                        }
                    }

                    // Transport failures show nothing, and the screen stays open.
                    @Override
                    public void onFailure(int code, Throwable error) {

                    }
                });
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void refresh(Object... objects) {

    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        // Falls back to -1 when the extra is missing or is not an int.
        kindergartenId = intent.getIntExtra("INTENT_KINDERGARDEN_ID", -1);
    }

    /**
     * Offers the current year and the three before it. If the current year is Y, the ids "1" to
     * "4" map to the values Y, Y-1, Y-2 and Y-3, with labels from the format resource and none
     * checked.
     */
    private void showYearPicker(TextView textView) {

        ArrayList<SimpleCheckActivity.SimpleCheckBean> list = new ArrayList<>();

        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);

        String year1 = getString(R.string.bm_contact_add_class_year_format, year);
        String value1 = String.valueOf(year);
        list.add(new SimpleCheckActivity.SimpleCheckBean("1", year1, value1, false));
        String year2 = getString(R.string.bm_contact_add_class_year_format, year - 1);
        String value2 = String.valueOf(year - 1);
        list.add(new SimpleCheckActivity.SimpleCheckBean("2", year2, value2, false));
        String year3 = getString(R.string.bm_contact_add_class_year_format, year - 2);
        String value3 = String.valueOf(year - 2);
        list.add(new SimpleCheckActivity.SimpleCheckBean("3", year3, value3, false));
        String year4 = getString(R.string.bm_contact_add_class_year_format, year - 3);
        String value4 = String.valueOf(year - 3);
        list.add(new SimpleCheckActivity.SimpleCheckBean("4", year4, value4, false));

        startYearSelect(getString(R.string.bm_contact_class_settings_year), list, SimpleCheckActivity.TYPE.single, yearRequestCode);
    }

    /**
     * Walks allYear in order and moves a pointer into selectedYear on each id match, so
     * selectedYear must be in the same order as allYear. With all ids 1..4 and selected [2,4],
     * both get checked, but with [4,2] only 4 does. ArrayList.clone is shallow, so setting check
     * also changes the beans in allYear.
     */
    private ArrayList<SimpleCheckActivity.SimpleCheckBean> markSelected(ArrayList<SimpleCheckActivity.SimpleCheckBean> allYear, ArrayList<SimpleCheckActivity.SimpleCheckBean> selectedYear) {
        ArrayList<SimpleCheckActivity.SimpleCheckBean> result = (ArrayList<SimpleCheckActivity.SimpleCheckBean>) allYear.clone();
        if (selectedYear == null || selectedYear.isEmpty()) {
            return result;
        }
        for (int index = 0, selectedIndex = 0; index < result.size(); index++) {
            SimpleCheckActivity.SimpleCheckBean local = result.get(index);
            SimpleCheckActivity.SimpleCheckBean remote = selectedYear.get(selectedIndex);
            if (remote.id.equals(local.id)) {
                local.check = true;
                selectedIndex++;
                if (selectedIndex >= selectedYear.size()) {
                    break;
                }
            }
        }
        return result;
    }

    private void startYearSelect(String title, ArrayList<SimpleCheckActivity.SimpleCheckBean> list, SimpleCheckActivity.TYPE type, int requestCode) {
        // Single-choice pick screen using the module's padding layout, with the result returned
        // under requestCode.
        SimpleCheckActivity.startActivityForResult(this, title, R.layout.bm_contact_layout_padding, type, list, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A pick screen closed without returning data leaves the year field unchanged.
        if (data == null) {
            return;
        }

        if (yearRequestCode == requestCode) {
            // The bean's extra field is written into the year field, and submit later sends that
            // text as the year parameter.
            SimpleCheckActivity.SimpleCheckBean bean = (SimpleCheckActivity.SimpleCheckBean) data.getSerializableExtra("INTENT_BEEN");
            if (bean != null) {
               yearInput.setText(bean.extra);
            }
        }
    }
}
