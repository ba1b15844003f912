/*
 * Edits one kindergarten class: its name, its start year and the teachers assigned to each post.
 * Startup loads the class info first, builds one row per post showing that post's current
 * teachers, and then loads the kindergarten staff into a per-post pool of people who hold that
 * post. Tapping the year field or a post row opens SimpleCheckActivity with request code 10121 or
 * the post id, and onActivityResult writes the choice back into the shared per-post maps and the
 * row text. Confirm checks the fields and sends the name, the year and the comma-joined member ids
 * of every post in one update request, closing the screen on success.
 */
package com.ralvodor.module.contact.classsettings;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ralvodor.http.ApiClient;
import com.ralvodor.http.EmptyHttpCallback;
import com.ralvodor.http.RequestParam;
import com.ralvodor.module.contact.R;
import com.ralvodor.module.contact.employeelist.EmployeeModelImpl;
import com.ralvodor.sharelibrary.activity.SimpleCheckActivity;
import com.ralvodor.sharelibrary.activity.SimpleCheckActivity.SimpleCheckBean;
import com.ralvodor.sharelibrary.base.BaseBean;
import com.ralvodor.sharelibrary.base.ModuleBaseActivity;
import com.ralvodor.sharelibrary.bean.EmployeeListBean;
import com.ralvodor.sharelibrary.bean.EmployeeListBean.EmployeeItemBean;
import com.ralvodor.sharelibrary.bean.kidclass.ClassInfoBean;
import com.ralvodor.sharelibrary.bean.kidclass.ClassInfoBean.PostsBean;
import com.ralvodor.sharelibrary.view.CusRelativeLayout;
import com.ralvodor.util.AppLog;
import com.ralvodor.util.GsonUtil;
import com.ralvodor.util.ToastUtils;
import com.ralvodor.view.dialog.ButtonClickListener;
import com.ralvodor.view.dialog.ConfirmDialog;
import com.ralvodor.view.dialog.DialogConfirmBean;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 功能：班级设置
 */
public class ClassSettingsActivity extends ModuleBaseActivity {

    /**
     * Title bar whose right button acts as confirm; it also hosts the loading and
     * failure-with-retry views.
     */
    CusRelativeLayout relContent;
    private EditText classNameEdit;
    private TextView classYearText;
    private TextView graduatedText;
    private LinearLayout container;
    private ScrollView scrollView;

    /**
     * Read from the intent; -1 when the extra is absent, and sent to the server unchanged.
     */
    private int classId;
    private int kindergartenId;
    /**
     * Request code of the year picker; onActivityResult tests the literal 10121, so this field and
     * that literal must stay equal or the year result falls into the post branch.
     */
    private final int requestCode = 10121;

    /**
     * Per post id, the teachers currently assigned. It starts from the class info and is replaced
     * by each selector result. submit joins these lists into the teachers parameter.
     */
    private Map<Integer, List<SimpleCheckBean>> teacherCandidates;
    /**
     * Per post id, the pool of staff who hold that post, filled by addTeacherToPost and offered in
     * the post selector.
     */
    private Map<Integer, List<SimpleCheckBean>> selectedTeachers;
    private Map<Integer, TextView> postViews; //对应岗位下选中的老师列表显示
    /**
     * Filled by addPostView; addTeacherToPost drops any staff member whose post id is not here.
     */
    private Set<Integer> postIds; //所有岗位id


    @Override
    public void onClick(View v) {

    }

    @Override
    protected void loadLayout() {
        setContentView(R.layout.bm_contact_class_settings);
    }

    @Override
    protected void initView() {
        this.relContent = (CusRelativeLayout) findViewById(R.id.rel_content);
        this.classNameEdit = (EditText) findViewById(R.id.et_class_name);
        this.classYearText = (TextView) findViewById(R.id.tv_class_year);
        this.graduatedText = (TextView) findViewById(R.id.tv_set_graduated);
        this.container = (LinearLayout) findViewById(R.id.container);
        this.scrollView = (ScrollView) findViewById(R.id.scrollView);

        this.relContent.titleText.setText(R.string.bm_contact_kid_class_settings);
        this.relContent.backText.setText(R.string.back);
        // The right button becomes the confirm button, which initListener wires to submit.
        this.relContent.rightMostButton.setVisibility(View.VISIBLE);
        this.relContent.rightMostButton.setText(R.string.btn_sure);
        this.relContent.rightMostButton.setTextColor(getResources().getColor(android.R.color.black));
    }

    @Override
    protected void initListener() {
        this.classYearText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showYearPicker(classYearText);
            }
        });
        this.graduatedText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showGraduateDialog();
            }
        });

        //保存
        this.relContent.rightMostButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    @Override
    protected void initData() {
        // The maps are created before loadData so the network callbacks always find them.
        this.selectedTeachers = new HashMap<>();
        this.postViews = new HashMap<>();
        this.teacherCandidates = new HashMap<>();
        this.postIds = new HashSet<>();

        this.classId = getIntent().getIntExtra("INTENT_CLASS_ID", -1);
        this.kindergartenId = getIntent().getIntExtra("INTENT_KINDERGARDEN_ID", -1);

        loadData();
    }

    @Override
    public void refresh(Object... params) {

    }

    private void loadData() {
        // Hides the form and shows the loading view until the staff request succeeds; the retry
        // callbacks call this again to restart the whole chain.
        this.scrollView.setVisibility(View.GONE);
        this.relContent.showLoadingView();
        loadClassInfo(kindergartenId, classId);
    }

    private void submit() {
        // Checks run in order: name, then year, then every post. The first failure shows a toast
        // and nothing is sent.
        String className = this.classNameEdit.getText().toString();
        if (TextUtils.isEmpty(className)) {
            ToastUtils.showBottomToastRes(R.string.bm_contact_class_settings_name_input);
            return;
        }

        String yearSelected = this.classYearText.getText().toString();

        if (TextUtils.isEmpty(yearSelected)) {
            ToastUtils.showBottomToastRes(R.string.bm_contact_class_settings_year_choose);
            return;
        }

        // showNames blanks a row when its list is empty, so any post without a teacher blocks
        // saving.
        Collection<TextView> alViews = this.postViews.values();

        for (TextView itemView : alViews) {
            // check post empty
            String text = itemView.getText().toString();
            if (TextUtils.isEmpty(text)) {
                ToastUtils.showBottomToastRes(R.string.bm_contact_class_choose_empty_tips);
                return;
            }
        }

        // Each joinExtras result ends with a comma, so the parts concatenate directly. For
        // example, [m1,m2] and [m3] give "m1,m2,m3,", and the last comma is cut below. Order
        // follows HashMap iteration, not row order, and a teacher in two posts appears twice.
        StringBuilder extrasBuilder = new StringBuilder();
        Collection<List<SimpleCheckBean>> alTeachers = this.teacherCandidates.values();
        for (List<SimpleCheckBean> alChecks : alTeachers) {
            extrasBuilder.append(joinExtras((ArrayList<SimpleCheckBean>) alChecks));
        }
        // With no teachers at all, the string stays empty instead of taking substring(0, -1).
        String extras = extrasBuilder.length() == 0 ? "" : extrasBuilder.substring(0, extrasBuilder.length() - 1);
        updateClass(classId, className, yearSelected, extras);
    }

    /**
     * Sends the edited class. Only a parsed BaseBean reporting success shows the toast and closes
     * the screen; a failed request or a non-success body leaves the screen as it is with no
     * message.
     */
    private void updateClass(int classid, String classname, String year, String teachers) {
        RequestParam param = new RequestParam();
        param.addParam("classid", classid);
        param.addParam("name", classname);
        param.addParam("year", year);
        param.addParam("teachers", teachers);
        ApiClient.getInstance().getApi3(R.string.bm_contact_teacher_class_update, param, new EmptyHttpCallback() {

            @Override
            public void onSuccess(int statusCode, String content) {
                BaseBean bean = (BaseBean) GsonUtil.fromJsonSafe(content, BaseBean.class);
                if (bean == null || !bean.isSuccess()) {
                    return;
                }
                ToastUtils.showBottomToastRes(R.string.bm_contact_class_settings_update_success);
                finish();
            }

            @Override
            public void onFailure(int statusCode, Throwable error) {
            }
        });
    }

    /**
     * Cache loading is turned off so the form always reflects the server's current class.
     */
    private void loadClassInfo(final int kid, final int cid) {
        RequestParam param = new RequestParam();
        param.setLoadCache(false);
        param.addParam("kindergartenid", kid);
        param.addParam("classid", cid);
        ApiClient.getInstance().getApi3(R.string.bm_contact_teacher_class_info, param, new EmptyHttpCallback() {

            @Override
            public void onSuccess(int statusCode, String content) {
                ClassInfoBean bean = (ClassInfoBean) GsonUtil.fromJsonSafe(content, ClassInfoBean.class);
                if (bean == null || !bean.isSuccess()) {
                    // An unparsable or non-success body reuses the failure path, so the user gets
                    // the same retry view.
                    onFailure(0, new Throwable(""));
                    return;
                }
                if (bean.info != null) {
                    classNameEdit.setText(bean.info.classname);
                    classYearText.setText(String.valueOf(bean.info.year));
                }
                List<PostsBean> posts = bean.posts;
                // Clearing rows first keeps a retry from stacking duplicate rows; the maps need no
                // clearing because addPostView overwrites them per post id.
                container.removeAllViews();
                if (posts != null && !posts.isEmpty()) {
                    for (PostsBean postsBean : posts) {
                        addPostView(postsBean);
                    }
                }
                // Staff must load after the rows are built, because addTeacherToPost needs postIds
                // and the empty pool lists that addPostView creates.
                loadTeachers(kid, cid);
            }

            @Override
            public void onFailure(int statusCode, Throwable error) {
                relContent.showFailViewWithCallback(new CusRelativeLayout.FailViewCallback() {
                    @Override
                    public void onRetry() {
                        loadData();
                    }
                });

                AppLog.logInfo("获取老师信息失败 " + error);
            }
        });
    }

    private void loadTeachers(int kid, int cid) {
        EmployeeModelImpl model = new EmployeeModelImpl();
        model.loadStaff(false, kid, new EmptyHttpCallback() {
            @Override
            public void onSuccess(int statusCode, String content) {
                // The form is shown on any HTTP success, even when a nonzero errcode leaves every
                // pool empty.
                relContent.hideLoadingView();
                scrollView.setVisibility(View.VISIBLE);

                EmployeeListBean listBean = GsonUtil.fromJson(content, EmployeeListBean.class);

                if (listBean != null && listBean.errcode == 0) {
                    for (EmployeeItemBean bean : listBean.staff) {
                        addTeacherToPost(bean);
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Throwable error) {
                relContent.showFailViewWithCallback(new CusRelativeLayout.FailViewCallback() {
                    @Override
                    public void onRetry() {
                        loadData();
                    }
                });

                AppLog.logInfo("获取老师信息失败 " + error);
            }
        });
    }

    /**
     * 添加老师到列表
     */
    private void addTeacherToPost(EmployeeItemBean bean) {
        // The get cannot return null here, because addPostView puts an empty list for every id it
        // adds to postIds. Beans start unchecked, and markChecked sets their ticks when the
        // selector opens.
        if (postIds.contains(bean.postid)) {
            selectedTeachers.get(bean.postid)
                    .add(new SimpleCheckBean(bean.imid, bean.name, String.valueOf(bean.memberid), false));
        }
    }


    private void addPostView(final PostsBean post) {
        View alView = getLayoutInflater().inflate(R.layout.bm_contact_class_item_settings, null);
        // init alView
        TextView tvPostName = (TextView) alView.findViewById(R.id.tv_name);
        TextView tvPost = (TextView) alView.findViewById(R.id.tv_choose);
        tvPostName.setText(post.name);
        tvPost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The pool goes first and the assigned list second, matching markChecked's
                // parameter order. The selector then shows every staff member of the post, with
                // the assigned ones ticked.
                List<SimpleCheckBean> originstHasCheck = selectedTeachers.get(post.postid);
                List<SimpleCheckBean> origin = teacherCandidates.get(post.postid);

                origin = markChecked(originstHasCheck, origin);
                // The post id doubles as the request code, so onActivityResult can find this
                // post's list and row.
                openSelector(post.name, getString(R.string.bm_contact_add_class_post_empty, post.name), origin, SimpleCheckActivity.TYPE.multiple, post.postid);
            }
        });
        // init data
        ArrayList<SimpleCheckBean> selectedTeacher = (ArrayList<SimpleCheckBean>) toCheckBeans(post.teachers);
        showNames(tvPost, selectedTeacher);
        this.selectedTeachers.put(post.postid, new ArrayList<SimpleCheckBean>());
        this.teacherCandidates.put(post.postid, selectedTeacher);
        this.postViews.put(post.postid, tvPost);
        this.postIds.add(post.postid);

        container.addView(alView);
    }

    /**
     * imid becomes the id that markChecked compares, and the member id string becomes the extra
     * that submit sends. Null or empty input gives an empty list.
     */
    private List<SimpleCheckBean> toCheckBeans(List<ClassInfoBean.PostsBean.TeachersBean> teachers) {
        List<SimpleCheckBean> result = new ArrayList<>();
        if (teachers == null || teachers.isEmpty()) {
            return result;
        }
        for (ClassInfoBean.PostsBean.TeachersBean bean : teachers) {
            result.add(new SimpleCheckBean(bean.imid, bean.name, String.valueOf(bean.memberid), false));
        }

        return result;
    }

    /**
     * For current year Y, it offers Y-3, Y-2, Y-1 and Y, with ids "1" to "4". The label uses the
     * year format string, while extra holds the bare year that the result handler writes into the
     * field.
     */
    private void showYearPicker(TextView textView) {
        // 列出当前年份及其前3年， 总共4年
        ArrayList<SimpleCheckBean> alYear = new ArrayList<>();
        int currentYear = Calendar.getInstance().get(Calendar.YEAR);
        String year1text = getString(R.string.bm_contact_add_class_year_format, currentYear - 3);
        alYear.add(new SimpleCheckBean("1", year1text, String.valueOf(currentYear - 3), false));
        String year2text = getString(R.string.bm_contact_add_class_year_format, currentYear - 2);
        alYear.add(new SimpleCheckBean("2", year2text, String.valueOf(currentYear - 2), false));
        String year3text = getString(R.string.bm_contact_add_class_year_format, currentYear - 1);
        alYear.add(new SimpleCheckBean("3", year3text, String.valueOf(currentYear - 1), false));
        String year4text = getString(R.string.bm_contact_add_class_year_format, currentYear);
        alYear.add(new SimpleCheckBean("4", year4text, String.valueOf(currentYear), false));

        String title = getString(R.string.bm_contact_class_settings_year);
        openSelector(title, "", alYear, SimpleCheckActivity.TYPE.single, requestCode);
    }

    /**
     * 标记已经选过的老师
     */
    private List<SimpleCheckBean> markChecked(List<SimpleCheckBean> origin, List<SimpleCheckBean> originstHasCheck) {
        // ArrayList.clone is shallow, so setting check also changes the beans inside the pool
        // list. Every flag is reset to false first, so ticks from a teacher removed since the last
        // selection do not linger.
        List<SimpleCheckBean> result = (ArrayList<SimpleCheckBean>) ((ArrayList<SimpleCheckBean>) origin).clone();
        if (result == null || result.isEmpty()) {
            return result;
        }

        // A bean is checked when its id appears anywhere in the second list, whatever the order.
        for (SimpleCheckBean bean : result) {
            bean.check = false;
            for (SimpleCheckBean checked : originstHasCheck) {
                if (checked.id.equals(bean.id)) {
                    bean.check = true;
                    break;
                }
            }
        }

        return result;
    }

    /**
     * The raw ArrayList cast needs each list passed here to be an ArrayList; every caller builds
     * one.
     */
    private void openSelector(String title, String emptyTitle, List<SimpleCheckBean> data, SimpleCheckActivity.TYPE type,final int requestCode) {
        SimpleCheckActivity.startActivityForResult(this, title, emptyTitle, R.layout.bm_contact_layout_padding, type, (ArrayList) data, requestCode);
    }


    /**
     * Builds a confirmation dialog with the graduation title and content and confirm and cancel
     * texts from resources, then shows it.
     */
    private void showGraduateDialog() {
        DialogConfirmBean bean = new DialogConfirmBean();
        bean.mTitle = getString(R.string.bm_contact_class_settings_set_graduated);
        bean.mContent = getString(R.string.bm_contact_class_settings_set_graduated_content);
        bean.mOkText = getString(R.string.btn_sure);
        bean.mCancelText = getString(R.string.cancel);
        bean.mOnClickBtn = new ButtonClickListener() {
            @Override
            public void onButtonClick(View view, int which) {
            }
        };
        ConfirmDialog dialog = new ConfirmDialog(this);
        dialog.setBean(bean);
        dialog.show();
    }

    /**
     * Uses the same update endpoint and parameters as updateClass. Any HTTP success shows the
     * graduated toast and closes the screen without parsing the body.
     */
    private void setGraduated(int classid, String name, int year, String teachers) {
        RequestParam param = new RequestParam();
        param.addParam("classid", classid);
        param.addParam("name", name);
        param.addParam("year", year);
        param.addParam("teachers", teachers);
        ApiClient.getInstance().getApi3(R.string.bm_contact_teacher_class_update, param, new EmptyHttpCallback() {
            @Override
            public void onSuccess(int statusCode, String content) {
                ToastUtils.showBottomToastRes(R.string.bm_contact_class_settings_set_graduated_success);
                finish();
            }

            @Override
            public void onFailure(int statusCode, Throwable error) {

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The selector returns no data when closed without a choice; that leaves the form
        // unchanged. resultCode is not checked.
        if (data == null) {
            return;
        }

        // The year result carries one SimpleCheckBean whose extra is the bare year. Choosing Y-1,
        // for example, puts that number, not the formatted label, into the field.
        if (10121 == requestCode) {
            SimpleCheckBean bean = (SimpleCheckBean) data.getSerializableExtra("INTENT_BEEN");
            if (bean != null) {
                this.classYearText.setText(bean.extra);
            }
        } else {
            // Any other code is a post id. The returned list replaces that post's assigned list,
            // so the next submit and the next markChecked both use it.
            ArrayList<SimpleCheckBean> alData = (ArrayList<SimpleCheckBean>) data.getSerializableExtra("INTENT_BEEN");

            if (alData != null) {
                this.teacherCandidates.put(requestCode, alData);
                TextView textView = this.postViews.get(requestCode);
                if (textView != null) {
                    showNames(textView, alData);
                }
            }
        }
    }

    /**
     * Each extra is followed by a comma, and the trailing one is kept so submit can join several
     * posts and strip a single final comma.
     */
    private String joinExtras(ArrayList<SimpleCheckBean> alCheckBean) {
        StringBuilder builder = new StringBuilder();
        if (alCheckBean == null || alCheckBean.isEmpty()) {
            return "";
        }
        for (SimpleCheckBean bean : alCheckBean) {
            builder.append(bean.extra).append(",");
        }
        return builder.toString();
    }

    /**
     * Names are joined with commas and the last one is cut, so A and B show as "A,B". An empty
     * list clears the text, and submit reads that as an unfilled post.
     */
    private void showNames(TextView textView, ArrayList<SimpleCheckBean> alCheckBean) {
        if (alCheckBean == null || alCheckBean.isEmpty()) {
            textView.setText("");
            return;
        }
        StringBuffer buffer = new StringBuffer();
        for (SimpleCheckBean item : alCheckBean) {
            buffer.append(item.name + ",");
        }
        textView.setText(buffer.substring(0, buffer.length() - 1));
    }

}
