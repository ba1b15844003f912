/*
 * Groups the three layers of the points screen. The presenter takes a goods type and a page
 * number, the API adds the page size and an HttpCallback, and the view receives the goods
 * sections, the account and the messages.
 */
package com.ralvodor.module.integral.contract;

import com.ralvodor.http.HttpCallback;
import com.ralvodor.module.integral.bean.AccountBean;
import com.ralvodor.module.integral.bean.IntegralTypeListBean;
import com.ralvodor.module.integral.bean.MessageBean;
import com.ralvodor.mvp_base.BaseView;

import java.util.List;

public class IntegralContract {
    public interface IntegralApi {
        /**
         * The presenter passes its type and page number here, with a page size of 10.
         */
        void loadGoodsList(Integer type, Integer pageNum, Integer pageSize, HttpCallback http);
        void loadAccount(HttpCallback http);
        void loadMessages(HttpCallback http);
    }

    public interface IntegralPresenter {
        void loadGoodsList(Integer type, Integer pageNum);
        void loadAccount();
        void loadMessages();
    }

    public interface IntegralView extends BaseView {
        /**
         * Receives two sections from the presenter: physical goods first, then virtual goods.
         */
        void setIntegralGoodsList(List<IntegralTypeListBean.IntegralTypeItemBeans> list);

        void refreshIntegrals(AccountBean.Account account);
        void refreshMessage(List<MessageBean.Message> list);
        void refreshIntegralList();
    }
}
