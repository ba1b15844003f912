/*
 * Turns view actions into family API calls and maps each reply back onto the view. Every success
 * callback parses the body with GsonUtil and treats errcode 0 as success, otherwise toasting
 * errmsg; network failures toast a fixed message. Removing another member triggers a fresh
 * loadFamily through the view, while leaving oneself hands off to the view to close the screen.
 */
package com.ralvodor.module.family;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.ralvodor.R;
import com.ralvodor.chat2.IntentHelper;
import com.ralvodor.http.EmptyHttpCallback;
import com.ralvodor.parseBean.FamilyBabyInfoDeleteParseBean;
import com.ralvodor.parseBean.FamilyMemberParseBean;
import com.ralvodor.sharelibrary.base.BaseBean;
import com.ralvodor.util.GsonUtil;
import com.ralvodor.util.StringUtils;
import com.ralvodor.util.ToastUtils;
import prefs.LocalPrefs;

/**
 * 编辑家庭信息
 **/
public class FamilyPresenterImpl implements FamilyContract.FamilyPresenter {

    /**
     * Used to start the member detail activity; the activity passes itself here.
     */
    private Context context;
    private FamilyApiImpl api;
    private FamilyContract.FamilyView view;

    public FamilyPresenterImpl(Context ctx, FamilyContract.FamilyView view) {
        context = ctx;
        api = new FamilyApiImpl();
        this.view = view;
    }

    @Override
    public void loadFamily(int babyId) {
        // Only this call stops the loading view, on both paths, matching the activity's
        // showLoadingView before the first load.
        api.fetchFamily(babyId, new EmptyHttpCallback() {
            @Override
            public void onSuccess(int code, String content) {
                view.stopLoadingView();
                FamilyMemberParseBean resp = GsonUtil.fromJson(content, FamilyMemberParseBean.class);
                // A successful reply carries the member list in family, handed to the view to
                // replace what is shown.
                if (resp.errcode == 0) {
                    view.setFamilyList(resp.family);
                } else {
                    ToastUtils.showBottomToast(resp.errmsg);
                }
            }

            @Override
            public void onFailure(int code, Throwable error) {
                view.stopLoadingView();
                ToastUtils.showBottomToastRes(R.string.network_isnot_available);
            }
        });
    }

    @Override
    public void openMemberDetail(String memberId) {
        Intent intent = new Intent();
        // The member id is sent twice: as the string targetid and, in a Bundle, as a long under
        // INTENT_MEMBER_ID.
        intent.putExtra("targetid", memberId);
        Bundle bundle = new Bundle();
        bundle.putLong("INTENT_MEMBER_ID", StringUtils.parseLongOrZero(memberId));
        intent.putExtras(bundle);
        // The intent has no target class of its own here, so it goes through
        // IntentHelper.setUserHomeClass before it is started.
        IntentHelper.setUserHomeClass(context, intent);

        context.startActivity(intent);
    }

    @Override
    public void quitFamily(String targetId, int babyId) {
        api.exitFamily(targetId, babyId, new EmptyHttpCallback() {
            @Override
            public void onSuccess(int code, String content) {
                BaseBean resp = GsonUtil.fromJson(content, BaseBean.class);
                if (resp.errcode == 0) {
                    // Success defers to the view, which posts a RemarkEvent and finishes instead
                    // of reloading.
                    view.onDeleteMySelfSucess();
                } else {
                    ToastUtils.showBottomToast(resp.errmsg);
                }
            }

            @Override
            public void onFailure(int code, Throwable error) {
                ToastUtils.showBottomToastRes(R.string.network_isnot_available);
            }
        });
    }

    @Override
    public void removeMember(String targetId, int babyId) {
        api.deleteMember(targetId, babyId, new EmptyHttpCallback() {
            @Override
            public void onSuccess(int code, String content) {
                FamilyBabyInfoDeleteParseBean resp = GsonUtil.fromJson(content, FamilyBabyInfoDeleteParseBean.class);
                if (resp.errcode == 0) {
                    // The list is fetched again rather than edited locally, so the shown rows
                    // match the server.
                    view.refreshFamilyList();
                    ToastUtils.showBottomToastRes(R.string.delete_success);
                } else {
                    ToastUtils.showBottomToast(resp.errmsg);
                }
            }

            @Override
            public void onFailure(int code, Throwable error) {
                ToastUtils.showBottomToastRes(R.string.network_isnot_available);
            }
        });
    }

    /**
     * True only when the id equals the openid stored in LocalPrefs; with no stored openid, only an
     * empty-string id matches.
     */
    public boolean isMyself(String otherMemberId) {
        if (TextUtils.equals(otherMemberId, LocalPrefs.getString("openid", ""))) {
            return true;
        }
        return false;
    }
}
