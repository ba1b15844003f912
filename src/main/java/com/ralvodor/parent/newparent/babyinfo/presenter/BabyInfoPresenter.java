/*
 * Loads a baby's parent list for the baby info screen and passes the outcome to the view. The
 * constructor pairs the given view with a ParentListRemoteModel. loadParents asks that model for
 * the list, parses the response into a BabyParentBean, then calls showContent or showFailed.
 */
package com.ralvodor.parent.newparent.babyinfo.presenter;

import android.content.Context;

import com.ralvodor.bean.BabyParentBean;
import com.ralvodor.http.EmptyHttpCallback;
import com.ralvodor.parent.newparent.babyinfo.contract.BabyInfoContract;
import com.ralvodor.parent.newparent.babyinfo.model.ParentListRemoteModel;
import com.ralvodor.util.BasisBeanUtil;
import com.ralvodor.util.GsonUtil;

public class BabyInfoPresenter implements BabyInfoContract.BabyInfoPresenter {

    private Context context;
    private BabyInfoContract.BabyInfoView view;
    private BabyInfoContract.ParentListModel model;

    public BabyInfoPresenter(Context context, BabyInfoContract.BabyInfoView view){
        this.context = context;
        this.view = view;
        this.model = new ParentListRemoteModel();
    }

    @Override
    public void loadParents(String classid, String babyid, int catfrom) {
        // A body that BasisBeanUtil does not accept and a transport failure both end in
        // showFailed, so the view shows the same failure state for either case.
        model.loadParents(false, classid, babyid, catfrom, new EmptyHttpCallback() {
            @Override
            public void onSuccess(int statusCode, String response) {
                BabyParentBean parentBean = (BabyParentBean) GsonUtil.fromJsonSafe(response, BabyParentBean.class);
                if(BasisBeanUtil.isSuccess(parentBean)){
                    view.showContent(parentBean);
                }else{
                    view.showFailed();
                }
            }

            @Override
            public void onFailure(int statusCode, Throwable t) {
                view.showFailed();
            }
        });
    }

    @Override
    public void reloadParents(String classid, String babyid, int catfrom) {

    }

    @Override
    public void detach() {

    }
}
