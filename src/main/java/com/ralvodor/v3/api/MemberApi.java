/*
 * Reads and updates the signed-in member's profile through ApiClient. Name, avatar and location
 * changes go to one shared update endpoint with only the changed fields, while the short intro has
 * its own endpoint. Only the self-info read sets caching explicitly, turning it on.
 */
package com.ralvodor.v3.api;

import com.ralvodor.R;
import com.ralvodor.http.HttpCallback;
import com.ralvodor.http.RequestParam;
import com.ralvodor.http.ApiClient;

public class MemberApi {

    public void getSelfInfo(HttpCallback callback) {
        RequestParam rp = new RequestParam();
        // Caching is on here, whereas UserHomeModel.requestSelfInfo hits the same endpoint with it
        // off.
        rp.setLoadCache(true);
        ApiClient.getInstance().getApi3(R.string.parent_member_self, rp, callback);
    }

    /**
     * 修改姓名
     *
     * @param name     姓名
     * @param callback 跟新回调
     */
    public void updateName(String name, HttpCallback callback) {
        RequestParam rp = new RequestParam();
        // Only the name is sent, so other profile fields are not part of this request.
        rp.addParam("name", name);
        ApiClient.getInstance().getApi3(R.string.parent_member_update, rp, callback);
    }

    /**
     * 修改签名
     *
     * @param shortIntro 签名
     * @param callback   修改回调
     */
    public void updateShortIntro(String shortIntro, HttpCallback callback) {
        RequestParam rp = new RequestParam();
        // Goes to a separate endpoint, not to the shared update endpoint.
        rp.addParam("shortIntro", shortIntro);
        ApiClient.getInstance().getApi3(R.string.parent_member_update_shortIntro, rp, callback);
    }

    /**
     * 修改头像
     *
     * @param avatar 头像
     * @param callback   修改回调
     */
    public void updateAvatar(String avatar, HttpCallback callback) {
        RequestParam rp = new RequestParam();
        // The avatar value goes to the same endpoint as name and location.
        rp.addParam("avatar", avatar);
        ApiClient.getInstance().getApi3(R.string.parent_member_update, rp, callback);
    }

    /**
     * 修改地理位置
     * @param province 省
     * @param city     城市
     * @param callback 更新回调
     */
    public void updateLocation(String province, String city,HttpCallback callback) {
        RequestParam rp = new RequestParam();
        // Province and city travel together in one request to the shared update endpoint.
        rp.addParam("province",province);
        rp.addParam("city",city);
        ApiClient.getInstance().getApi3(R.string.parent_member_update,rp,callback);
    }
}
