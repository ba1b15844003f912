/*
 * Submits a baby profile through BabyInfoRequest and turns the reply into what the user sees next.
 * A reply whose errcode is 0 opens the registration success screen. Any other errcode shows the
 * server's errmsg as a toast. An unparsable body or a transport failure shows the generic network
 * message. The context given at construction is used both to build the success Intent and to
 * navigate with it.
 */
package com.ralvodor.module.register.activity.flow;

import android.content.Context;
import android.content.Intent;

import com.ralvodor.R;
import com.ralvodor.bean.BabyInformationBean;
import com.ralvodor.http.EmptyHttpCallback;
import com.ralvodor.module.register.activity.RegisterSucessActivity;
import com.ralvodor.module.register.activity.babyinfo.BabyInfoRequest;
import com.ralvodor.sharelibrary.base.BaseBean;
import com.ralvodor.util.ActivityNavigator;
import com.ralvodor.util.GsonUtil;
import com.ralvodor.util.ToastUtils;

public class BabyInfoPresenter {

    /**
     * The Intent and the navigation both start from this context, so it has to be able to launch
     * activities.
     */
    private Context context;
    private BabyInfoRequest babyInfoRequest;

    public BabyInfoPresenter(Context context){
        this.context = context;
        this.babyInfoRequest = new BabyInfoRequest();
    }

    public void submit(BabyInformationBean bean) {
        babyInfoRequest.submitBabyInfo(bean, new EmptyHttpCallback() {
            @Override
            public void onSuccess(int status, String content) {
                // An empty or unparsable body leaves the parsed bean null, which shows the
                // generic network message.
                BaseBean resp = GsonUtil.fromJson(content, BaseBean.class);
                if (resp == null) {
                    ToastUtils.showBottomToastRes(R.string.network_unavailable);
                    return;
                }
                // Only errcode 0 counts as success; every other value is treated as a server-side
                // refusal and shows its message.
                if (resp.errcode == 0) {
                    Intent intent = new Intent(context, RegisterSucessActivity.class);
                    ActivityNavigator.startIntent(context, intent);
                } else {
                    ToastUtils.showBottomToast(resp.errmsg);
                }
            }

            @Override
            public void onFailure(int status, Throwable error) {
                // A transport failure gets the same message as an unparsable body, so the user
                // can't tell the two apart.
                ToastUtils.showBottomToastRes(R.string.network_unavailable);
            }
        });
    }
}
