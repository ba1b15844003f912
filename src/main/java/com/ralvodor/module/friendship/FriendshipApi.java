/*
 * Wraps two calls to the same contacts friendship endpoint, each sent with cache loading off and
 * friendId as its only parameter. fetchFriendship hands the parsed FriendshipBean or a bare
 * failure to its callback. fetchContactAllowed reduces the same reply to one yes/no answer that
 * defaults to yes. Every callback use is null-checked, so a null callback just drops the result.
 */
package com.ralvodor.module.friendship;

import com.ralvodor.bean.FriendshipBean;
import com.ralvodor.bean.GetFriendShipBean;
import com.ralvodor.http.ApiClient;
import com.ralvodor.http.EmptyHttpCallback;
import com.ralvodor.http.RequestParam;
import com.ralvodor.sharelibrary.R;
import com.ralvodor.util.GsonUtil;

/**
 * 好友相关网络请求api
 */
public class FriendshipApi {


    public static void fetchFriendship(final String friendId, final FriendshipCallback callback) {

        RequestParam requestParam = new RequestParam();
        requestParam.setLoadCache(false);
        requestParam.addParam("friendId",friendId);
        requestParam.setHandleResult(false);

        ApiClient.getInstance().getApi3(R.string.bm_api_contacts_friendship_get, requestParam, new EmptyHttpCallback() {
            @Override
            public void onSuccess(int statuCode, String content) {

                GetFriendShipBean bean = GsonUtil.fromJson(content, GetFriendShipBean.class);
                // A reply counts as success only when isSuccess() holds and data is present.
                // Anything else, like a network failure, reaches onFailure with no details.
                if (bean.isSuccess() && bean.data != null) {
                    if (callback != null) callback.onSuccess(bean.data);
                } else {
                    if (callback != null) callback.onFailure();
                }

            }

            @Override
            public void onFailure(int code, Throwable error) {
                if (callback != null) callback.onFailure();
            }
        });
    }

    public interface FriendshipCallback {
        void onSuccess(FriendshipBean bean);

        void onFailure();
    }

    /**
     * 获取是否可以联系对方
     * @param callback true：可以联系；false：不可以联系
     */
    public static void fetchContactAllowed(final String friendId, final PermissionCallback callback){
        RequestParam requestParam = new RequestParam();
        requestParam.setLoadCache(false);
        requestParam.addParam("friendId",friendId);
        requestParam.setHandleResult(false);

        ApiClient.getInstance().getApi3(R.string.bm_api_contacts_friendship_get, requestParam, new EmptyHttpCallback() {
            @Override
            public void onSuccess(int statuCode, String content) {
                GetFriendShipBean bean = GsonUtil.fromJson(content, GetFriendShipBean.class);
                if (bean.isSuccess() && bean.data != null) {
                    // Contact is allowed when isWhite is 1, isDefaultFriend is 1, or both
                    // isAFriendB and isBFriendA are 1. For example, isAFriendB 1 and isBFriendA 0
                    // with the other two flags at 0 gives false.
                    if (bean.data.isWhite == 1 || bean.data.isDefaultFriend == 1
                            || (bean.data.isAFriendB == 1 && bean.data.isBFriendA == 1)) {
                        if (callback != null) callback.onResult(true);
                    } else {
                        if (callback != null) callback.onResult(false);
                    }
                    // Returning here stops the fallback below from sending a second result.
                    return;
                }
                // An unsuccessful reply, one without data, or any request failure below all answer
                // true, so only a readable reply can forbid contact.
                if (callback != null) callback.onResult(true);
            }

            @Override
            public void onFailure(int code, Throwable error) {
                if (callback != null) callback.onResult(true);
            }
        });
    }

    public interface PermissionCallback {
        /**
         * @param permit true：可以联系；false：不可以联系
         */
        void onResult(boolean permit);
    }

}
