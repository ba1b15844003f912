/*
 * Lets the user pick a class to send shared content to, and posts that content as a timeline
 * share. processBiz fills the list of shareable classes from the SessionState cache. When that
 * yields nothing, it requests the class list from the server, stores the full list back in
 * SessionState and refreshes. updateClassList binds the list to the ListView, and when exactly one
 * class is shareable it starts the share at once without asking. Tapping a row asks for
 * confirmation first. shareToClass then reads the text and image from the launching Intent and
 * posts them, and shareCallback closes the screen on success or shows the server's error.
 */
package com.ralvodor.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvodor.R;
import com.ralvodor.bean.CheckinClassBean;
import com.ralvodor.bean.ErrorBean;
import com.ralvodor.chat2.SessionState;
import com.ralvodor.http.EmptyHttpCallback;
import com.ralvodor.http.HttpCallback;
import com.ralvodor.http.HttpErrorHandler;
import com.ralvodor.http.ApiClient;
import com.ralvodor.http.RequestParam;
import com.ralvodor.parseBean.ParentClassListParseBean;
import com.ralvodor.shared.AppKeys;
import com.ralvodor.util.AppLog;
import com.ralvodor.util.DialogUtil;
import com.ralvodor.util.GsonUtil;
import com.ralvodor.util.ToastUtils;
import com.ralvodor.v3.api.ParentHomeApi;

import java.util.ArrayList;
import java.util.HashMap;

public class ShareCustomActivity extends FrameBaseActivity{

    //listview显示的class数据
    private ArrayList<CheckinClassBean> classes;

    //控件声明
    private TextView titleView;
    private TextView tipText;
    private ListView listView;
    private View cancelView;

    @Override
    protected void loadLayout() {
        setContentView(R.layout.activity_share_custom);
    }

    @Override
    protected void findViewById() {
        // The cancel control is cast to TextView but kept as a plain View, because only its click
        // listener and visibility are used.
        cancelView = (TextView)findViewById(R.id.navi_left_cancel);
        titleView = (TextView) findViewById(R.id.title_bar_center_text);
        tipText = (TextView)findViewById(R.id.text_tip);
        listView = (ListView)findViewById(R.id.list);
    }

    @Override
    protected void setListener() {
        cancelView.setOnClickListener(this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            // Kept in the listener so the dialog's own positive-button handler can dismiss it. It
            // is assigned when the dialog is shown, before that handler can run.
            private AlertDialog dialog;

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter's getItem returns the CheckinClassBean at this position, so the cast
                // matches. A null entry skips the dialog and is only logged.
                final CheckinClassBean bean = (CheckinClassBean) parent.getItemAtPosition(position);
                if (null != bean) {
                    String msg = getString(R.string.share_confirm_sendto, bean.classname);
                    String title = getString(R.string.dialogTitle);
                    String positiveText = getString(R.string.btn_sure);
                    String negativeText = getString(R.string.btn_no);

                    // The positive button shares to this single class and then closes the dialog.
                    // The negative button gets no listener.
                    dialog = DialogUtil.showCustomButtonsDialog (ShareCustomActivity.this, msg, title, positiveText, negativeText
                            , new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    shareToClass(bean.classid);
                                    dialog.dismiss();

                                }
                            }, null);

                }
                AppLog.logInfo("bean=" + bean);
            }
        });
    }

    @Override
    protected void processBiz() {
        cancelView.setVisibility(View.VISIBLE);
        tipText.setText(R.string.multitype_shareclass_tip);
        titleView.setText(R.string.shareto_class);

        //只保留可以分享的班级
        if (null != SessionState.checkinClasses) {
            // A new list is built so that filtering never changes the shared SessionState list.
            this.classes = new ArrayList<CheckinClassBean>();
            for (CheckinClassBean bean : SessionState.checkinClasses) {
                if (bean.canShare()) {
                    this.classes.add(bean);
                }
            }
        }
        //本地的classes为空的时候，发送http
        if ( classes == null || classes.isEmpty()) {
            // Runs only when the session cache is null or has no shareable class. The fetched list
            // is stored whole in SessionState; only its shareable classes are kept here.
            ParentHomeApi parentHomeApi = new ParentHomeApi();
            parentHomeApi.getClassList(true, false, ShareCustomActivity.this, new EmptyHttpCallback() {
                @Override
                public void onSuccess(int tag, String content) {
                    // If parsing fails or checkins is missing, both classes and the session cache
                    // stay as they were.
                    ParentClassListParseBean parseBean = GsonUtil.fromJson(content, ParentClassListParseBean.class);
                    ArrayList<CheckinClassBean> lists = new ArrayList<CheckinClassBean>();
                    if (null != parseBean && null != parseBean.checkins) {
                        for (int i = 0; i < parseBean.checkins.size(); i++) {
                            // Each checkin entry is converted to a CheckinClassBean. The
                            // unfiltered list, which may contain nulls, becomes the new session
                            // cache.
                            lists.add(parseBean.checkins.get(i).getCheckinClassBean());
                        }
                        ArrayList<CheckinClassBean> shareable = new ArrayList<CheckinClassBean>();
                        for (CheckinClassBean bean : lists) {
                            if (null != bean && bean.canShare()) {
                                shareable.add(bean);
                            }
                        }
                        // Assigned before updateClassList so that the refresh sees the new data.
                        // For example, 3 fetched classes with 2 shareable give a 2-row list.
                        classes = shareable;
                        SessionState.checkinClasses = lists;
                        updateClassList();
                    }
                }
            });
        }
        //有班级进行解析
        updateClassList();
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
    };

    /**
     * 拿到班级信息之后，进行解析
     * 如果只有一个班级，则不在进行选择页的选择，直接进行分享
     * */
    private void updateClassList() {
        // 本地有班级数据
        if (null != classes) {
            // With exactly one shareable class the request is sent immediately with no
            // confirmation, and the list is still bound below. An empty list just binds no rows.
            if (classes.size() == 1) {
                //班级只有一项，直接走发送状态
                CheckinClassBean bean = classes.get(0);
                if (bean != null) {
                    shareToClass(bean.classid);
                }
            }

            // Each call creates a new adapter over the current classes list, so the rows are
            // rebuilt from whatever that list now holds.
            ClassListAdapter adapter = new ClassListAdapter(this, classes);
            listView.setAdapter(adapter);
        }
        AppLog.logInfo("classes.size()=" + (classes == null ? 0 : classes .size()));
    }

    @SuppressWarnings("unchecked")
    private void shareToClass(String classids) {
        // The share content is a HashMap put into the launching Intent under
        // AppKeys.SHARED_DEFAULT_VALUE, and its keys contentString and imgurl supply the text and
        // image. If the map or the class id is null, nothing is sent and the call is only logged.
        HashMap<String, String> share_params = (HashMap<String, String>) getIntent().getSerializableExtra(AppKeys.SHARED_DEFAULT_VALUE);
        if (classids != null && share_params != null) {
            String text = share_params.get("contentString");
            String image = share_params.get("imgurl");
            RequestParam param = new RequestParam();
            param.setLoadCache(false);
            param.addParam("classids", classids);
            param.addParam("image", image);
            param.addParam("text", text);
            // The request tag is this string resource id, and ShareResultCallback checks it so it
            // reacts only to this request.
            ApiClient.getInstance().getApi3(R.string.parent_timeline_share, param, shareCallback);
        }
        AppLog.logInfo("classids=" + classids + "share_params=" + share_params);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.navi_left_cancel) {
            finish();
        }
    }

    @Override
    public void refresh(Object... params) {
    }

    /**
     * One callback instance is reused for every share request this screen sends.
     */
    private HttpCallback shareCallback = new ShareResultCallback();

    private class ShareResultCallback extends EmptyHttpCallback {
        @Override
        public void onSuccess(int tag, String content) {
            if (tag == R.string.parent_timeline_share) {
                ErrorBean rst = GsonUtil.fromJson(content, ErrorBean.class);
                AppLog.logInfo("" + rst);
                // A body that does not parse counts as errcode -1 with no message and goes to the
                // error handler. Only errcode 0 counts as success: for example, a reply with
                // errcode 0 shows the success toast and closes this screen.
                int errcode = rst == null ? -1 : rst.errcode;
                String errmsg = rst == null ? null : rst.errmsg;
                if (errcode == 0) {
                    ToastUtils.showBottomToast(getString(R.string.share_success));
                    finish();
                } else {
                    HttpErrorHandler.showErrorMessage(getApplication(), errcode, errmsg);
                }
            }
        }
    }

    /**
     * Read-only adapter over the class list. The item id is simply the row position, and each row
     * shows the class name.
     */
    private class ClassListAdapter extends BaseAdapter{

        private Context context;
        /**
         * The same list object the activity passed in, held by reference.
         */
        private ArrayList<CheckinClassBean> classes;

        public ClassListAdapter(Context context, ArrayList<CheckinClassBean> classes) {
            this.context = context;
            this.classes = classes;
        }

        @Override
        public int getCount() {
            return classes.size();
        }

        @Override
        public Object getItem(int position) {
            return classes.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Rows are inflated without a parent. The holder caches the name TextView so that
                // recycled rows skip the lookup.
                convertView = LayoutInflater.from(context).inflate(R.layout.activity_share_class_item, null);
                ViewHolder viewHolder = new ViewHolder();
                viewHolder.nameText = (TextView)convertView.findViewById(R.id.text);
                convertView.setTag(viewHolder);
            }

            ViewHolder viewHolder = (ViewHolder)convertView.getTag();
            CheckinClassBean bean = classes.get(position);
            // A null bean leaves the row showing whatever name it held before it was recycled.
            if (bean != null) {
                viewHolder.nameText.setText(bean.classname);
            }
            return convertView;
        }

        private class ViewHolder{
            TextView nameText;
        }
    }
}
