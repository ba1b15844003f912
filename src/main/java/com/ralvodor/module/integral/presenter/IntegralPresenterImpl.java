/*
 * Loads points-screen data through IntegralRemoteApi and pushes the parsed results to the view
 * passed in at construction. All three loaders follow the same path: stop the loading view, parse
 * the body with GsonUtil, and pass the data on when errcode is 0. Otherwise they toast the
 * server's errmsg. A transport failure toasts the network-unavailable string instead.
 */
package com.ralvodor.module.integral.presenter;

import android.content.Context;

import com.ralvodor.R;
import com.ralvodor.http.EmptyHttpCallback;
import com.ralvodor.module.integral.bean.AccountBean;
import com.ralvodor.module.integral.bean.IntegralTypeListBean;
import com.ralvodor.module.integral.bean.MessageBean;
import com.ralvodor.module.integral.contract.IntegralContract;
import com.ralvodor.module.integral.remote.IntegralRemoteApi;
import com.ralvodor.util.GsonUtil;
import com.ralvodor.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class IntegralPresenterImpl implements IntegralContract.IntegralPresenter {
    private Context context;
    private IntegralRemoteApi remoteApi;
    private IntegralContract.IntegralView view;

    public IntegralPresenterImpl(Context context, IntegralContract.IntegralView view) {
        this.context = context;
        // Each presenter creates its own IntegralRemoteApi, so an API cannot be supplied from
        // outside.
        this.remoteApi = new IntegralRemoteApi();
        this.view = view;
    }

    @Override
    public void loadGoodsList(Integer type, Integer pageNum) {
        // The page size is always 10.
        remoteApi.loadGoodsList(type, pageNum, 10, new EmptyHttpCallback() {

            @Override
            public void onSuccess(int i, String s) {
                // Stopping the loading view before parsing ends it on every reply, whether errcode
                // reports success or an error.
                view.stopLoadingView();
                IntegralTypeListBean bean = GsonUtil.fromJson(s, IntegralTypeListBean.class);
                if (bean.errcode == 0) {
                    List<IntegralTypeListBean.IntegralTypeItemBeans> list = new ArrayList<>();

                    // The reply's two item lists become sections here. Physical goods (list2,
                    // prize type 2) are added before virtual goods (list, prize type 1), so the
                    // view gets them in that order.
                    IntegralTypeListBean.IntegralTypeItemBeans physicalSection =
                            new IntegralTypeListBean.IntegralTypeItemBeans();
                    physicalSection.setTitle("实物商品");
                    // Example: if list2 holds 3 items and list holds 5, the view gets "实物商品" with
                    // 3 items and type 2, then "虚拟商品" with 5 items and type 1.
                    physicalSection.setList(bean.list2);
                    physicalSection.setPrizeType(2);
                    list.add(physicalSection);

                    IntegralTypeListBean.IntegralTypeItemBeans virtualSection =
                            new IntegralTypeListBean.IntegralTypeItemBeans();
                    virtualSection.setTitle("虚拟商品");
                    virtualSection.setList(bean.list);
                    virtualSection.setPrizeType(1);
                    list.add(virtualSection);

                    view.setIntegralGoodsList(list);
                } else {
                    // A nonzero errcode shows the server's errmsg and does not call
                    // setIntegralGoodsList, so the view keeps what it already shows.
                    ToastUtils.showBottomToast(bean.errmsg);
                }
            }

            @Override
            public void onFailure(int i, Throwable throwable) {
                view.stopLoadingView();
                // The failure code and the throwable are not inspected; every failure shows the
                // same string resource.
                ToastUtils.showBottomToastRes(R.string.network_isnot_available);
            }
        });
    }

    @Override
    public void loadAccount() {
        remoteApi.loadAccount(new EmptyHttpCallback() {
            @Override
            public void onSuccess(int i, String s) {
                view.stopLoadingView();

                AccountBean bean = GsonUtil.fromJson(s, AccountBean.class);
                if (bean.errcode == 0) {
                    // Only the account object is handed on, not the whole bean.
                    view.refreshIntegrals(bean.account);
                } else {
                    ToastUtils.showBottomToast(bean.errmsg);
                }
            }

            @Override
            public void onFailure(int i, Throwable throwable) {
                view.stopLoadingView();
                ToastUtils.showBottomToastRes(R.string.network_isnot_available);
            }
        });
    }

    @Override
    public void loadMessages() {
        remoteApi.loadMessages(new EmptyHttpCallback() {
            @Override
            public void onSuccess(int i, String s) {
                view.stopLoadingView();
                MessageBean bean = GsonUtil.fromJson(s, MessageBean.class);
                if (bean.errcode == 0) {
                    // The parsed list is passed on as is, with no null or empty check.
                    view.refreshMessage(bean.list);
                } else {
                    ToastUtils.showBottomToast(bean.errmsg);
                }
            }

            @Override
            public void onFailure(int i, Throwable throwable) {
                view.stopLoadingView();
                ToastUtils.showBottomToastRes(R.string.network_isnot_available);
            }
        });
    }
}
