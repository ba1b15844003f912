/*
 * Implements the parent-list model against the server. loadParents packs the class id, kid and
 * baby id into a RequestParam and sends it over HTTPS through ApiClient, and the caller's
 * HttpCallback receives the response.
 */
package com.ralvodor.parent.newparent.babyinfo.model;

import com.ralvodor.R;
import com.ralvodor.http.ApiClient;
import com.ralvodor.http.HttpCallback;
import com.ralvodor.http.RequestParam;
import com.ralvodor.parent.newparent.babyinfo.contract.BabyInfoContract;

/**
 * 宝宝的家长列表
 */
public class ParentListRemoteModel implements BabyInfoContract.ParentListModel {

    @Override
    public void loadParents(boolean loadCache, String classId, String kid, int babyId, HttpCallback listener) {
        RequestParam requestParam = new RequestParam();
        // Whether a cached response may be used is left to the caller's loadCache flag.
        requestParam.setLoadCache(loadCache);
        requestParam.addParam("classid",classId);
        requestParam.addParam("kid",kid);
        // The baby id is sent as the int it is passed as, while classid and kid are sent as
        // strings.
        requestParam.addParam("babyid",babyId);
        ApiClient.getInstance().getApi3Https(R.string.parent_baby_getParents, requestParam, listener);
    }

    @Override
    public void loadParentsSilently(boolean loadCache, String cid, String ckid, int babyId, HttpCallback listener) {

    }
}
