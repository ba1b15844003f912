/*
 * Binds each clue record to a list row showing the contact name with phone, the address, the
 * relative creation time, the description and, if present, the first image. Unless the adapter was
 * built with view mode 1, each row also has a button that sends a drop request for that clue's id.
 * One shared callback parses the response as a base bean. It shows a success toast when the error
 * code is zero and otherwise reports the bean's error using the context saved at construction.
 */
package com.ralvodor.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvodor.R;
import com.ralvodor.bean.CluesProgressBean.CluesBean;
import com.ralvodor.http.ApiClient;
import com.ralvodor.http.EmptyHttpCallback;
import com.ralvodor.http.HttpCallback;
import com.ralvodor.http.HttpErrorHandler;
import com.ralvodor.http.RequestParam;
import com.ralvodor.sharelibrary.base.BaseBean;
import com.ralvodor.util.DateUtils;
import com.ralvodor.util.GsonUtil;
import com.ralvodor.util.ToastUtils;
import com.ralvodor.util.ViewHolder;
import com.ralvodor.view.RoundButton;
import com.lantemex.ImageCacheManager;

import java.util.ArrayList;

public class ClueListAdapter extends BaseBindingAdapter<CluesBean> {
    /**
     * Kept as a field because the inner drop callback needs a context to report request errors.
     */
    private Context context3;
    private int type;
    private int viewMode; // 1：隐藏操作按钮，其他值显示
    /**
     * One callback instance serves every row's button, so it cannot tell which clue was dropped.
     * It only sees the request's method id.
     */
    private HttpCallback dropCallback = new DropClueCallback();

    /**
     * everyType goes straight to the base adapter. viewMode is fixed for the adapter's life, so
     * every row gets the same button visibility.
     */
    public ClueListAdapter(Context context, ArrayList<CluesBean> data, int viewMode, int everyType) {
        super(context, data, everyType);
        this.viewMode = viewMode;
        context3=context;
    }

    @Override
    public void bindView(ViewHolder holder, final CluesBean clue, int position) {
        TextView userName = (TextView) holder.getView(R.id.textUserName);
        TextView date = (TextView) holder.getView(R.id.textDate);
        RoundButton button = (RoundButton) holder.getView(R.id.text_viewcount);
        // Visibility is set in both branches so the row never depends on the state a reused view
        // was left in.
        if (viewMode == 1) {
            button.setVisibility(View.GONE);
        } else {
            button.setVisibility(View.VISIBLE);
            // A fresh listener is attached on every bind and captures this row's clue, so a reused
            // button sends the id of the clue it now shows.
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RequestParam params = new RequestParam();
                    params.addParam("clue_id", clue.clue_id);
                    // The string resource id doubles as the request's method key, which
                    // DropClueCallback matches in its switch.
                    ApiClient.getInstance().getApi3(R.string.parent_littleChicken_clue_drop, params, dropCallback);
                }
            });
        }

        View relaSingle = holder.getView(R.id.rel_single);
        TextView title = (TextView) holder.getView(R.id.textContent);
        ImageView single = (ImageView) holder.getView(R.id.imgbig_single);
        TextView addr = (TextView) holder.getView(R.id.classdetail_istop_info);
        userName.setText(clue.name + "  (" + clue.mobile + ")");
        addr.setText(clue.clue_addr);
        date.setText(DateUtils.formatRelativeTime(clue.create_time));
        title.setText(clue.clue_desc);
        // Assumes clue_img is non-null. When it has images, relaSingle is made visible again,
        // so a row recycled from one without images shows the picture.
        if (clue.clue_img.size() == 0) {
            relaSingle.setVisibility(View.GONE);
        } else if (clue.clue_img.size() > 0) {
            relaSingle.setVisibility(View.VISIBLE);
            ImageCacheManager.getInstance().displayPlain(clue.clue_img.get(0), single);
        }
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Only the drop request's method id is handled; any other id falls through the switch and is
     * ignored.
     */
    private class DropClueCallback extends EmptyHttpCallback {
        @Override
        public void onSuccess(int method, String response) {
            switch (method) {
                case R.string.parent_littleChicken_clue_drop:
                    BaseBean bean = GsonUtil.fromJson(response, BaseBean.class);
                    // A null bean, such as one from a response Gson could not parse, goes to the
                    // error handler along with any non-zero errcode.
                    if (bean != null && bean.errcode == 0) {
                        ToastUtils.showBottomToastRes(R.string.setting_sucessful);
                    } else {
                        HttpErrorHandler.showBeanError(context3, bean);
                    }
                    break;
            }
        }
    }
}
