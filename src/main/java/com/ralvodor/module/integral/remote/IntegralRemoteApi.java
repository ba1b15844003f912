/*
 * Implements the points API by building a fresh RequestParam for each call and handing it to the
 * ApiClient singleton, together with a string resource that names the endpoint. The goods list
 * goes through getApi3 with type, pageNum and pageSize. Account and messages go through postApi3
 * with no parameters.
 */
package com.ralvodor.module.integral.remote;

import com.ralvodor.R;
import com.ralvodor.http.ApiClient;
import com.ralvodor.http.HttpCallback;
import com.ralvodor.http.RequestParam;
import com.ralvodor.module.integral.contract.IntegralContract;

public class IntegralRemoteApi implements IntegralContract.IntegralApi {

    @Override
    public void loadGoodsList(Integer type, Integer pageNum, Integer pageSize, HttpCallback http) {
        RequestParam param = new RequestParam();
        // Each of the three requests calls setLoadCache(false) before it is sent.
        param.setLoadCache(false);
        param.addParam("type", type);
        param.addParam("pageNum", pageNum);
        param.addParam("pageSize", pageSize);

        ApiClient.getInstance().getApi3(R.string.parent_integral_home, param, http);
    }

    @Override
    public void loadAccount(HttpCallback http) {
        RequestParam param = new RequestParam();
        param.setLoadCache(false);

        ApiClient.getInstance().postApi3(R.string.parent_reward_account_v2, param, http);
    }

    @Override
    public void loadMessages(HttpCallback http) {
        RequestParam param = new RequestParam();
        param.setLoadCache(false);

        ApiClient.getInstance().postApi3(R.string.parent_reward_task_message, param, http);
    }
}
