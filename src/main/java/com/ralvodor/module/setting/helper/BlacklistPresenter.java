/*
 * Manages the blacklist screen. It loads blocked friends from the server into a FriendListAdapter
 * shown in listLayout and opens a chat for a tapped friend. It confirms a removal, removes the
 * user from the chat SDK blacklist and calls the member-delete API. A successful delete updates
 * the local chat database and reloads the list. confirmRemove sets targetUser, and both the dialog
 * listener and the delete response read it. listLayout must be assigned before load().
 */
package com.ralvodor.module.setting.helper;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;

import com.ralvodor.R;
import com.ralvodor.bean.ChatUser;
import com.ralvodor.bean.ErrorBean;
import com.ralvodor.bean.FriendBean;
import com.ralvodor.bean.FriendListBean;
import com.ralvodor.chat.db.ChatUserDao;
import com.ralvodor.chat2.ChatHelper;
import com.ralvodor.chat2.IntentHelper;
import com.ralvodor.http.ApiClient;
import com.ralvodor.http.EmptyHttpCallback;
import com.ralvodor.http.RequestParam;
import com.ralvodor.module.setting.adapter.FriendListAdapter;
import com.ralvodor.sharelibrary.view.CusRelativeLayout;
import com.ralvodor.util.GsonUtil;
import com.ralvodor.util.ListUtil;
import com.ralvodor.util.StringUtils;
import com.ralvodor.util.ToastUtils;
import com.ralvodor.view.dialog.ButtonClickListener;
import com.ralvodor.view.dialog.DialogConfirmBean;
import com.easemob.chat.EMContactManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class BlacklistPresenter extends BasePresenter {

    private boolean dataChanged = false;
    private DialogConfirmBean confirmDialog;
    private List<ChatUser> blackUsers = new ArrayList<>();
    private FriendListAdapter adapter;
    /**
     * Holds the last successful server list, or null after an empty or unparsable reply.
     * updateEmptyView decides from it.
     */
    private FriendListBean friendList;
    /**
     * Each confirmRemove replaces this. A second confirmation made before the first response
     * arrives changes which user the response updates.
     */
    private ChatUser targetUser;

    /**
     * The screen must set this before load(), because the list load and updateEmptyView both use
     * it.
     */
    public CusRelativeLayout listLayout;

    public BlacklistPresenter(Context context) {
        super(context);
    }

    @Override
    public void load() {
        refresh();
    }

    public void refresh(){
        loadBlacklist();
    }

    public void finishWithResult(){
        Intent data = new Intent();
        data.putExtra("dataChanged", true);
        // The caller receives result code 999 with the dataChanged extra set to true.
        activity.setResult(999, data);
        activity.finish();
    }

    public void confirmRemove(ChatUser chatUser){
        // A null user is ignored and no dialog appears.
        if(chatUser == null) return;
        targetUser = chatUser;

        String content = appContext.getString(R.string.del_black_list_dialog_text, chatUser.getNick());
        // The bean and its listener are created once. The message is refreshed on every call, and
        // the listener reads targetUser at click time.
        if(confirmDialog == null){
            confirmDialog = new DialogConfirmBean();
            confirmDialog.mOnClickBtn = new ButtonClickListener() {

                @Override
                public void onButtonClick(View button, int which) {
                    if(which == 1){
                        ChatHelper.checkConnectedAndLogin(context);
                        // An exception from the chat SDK is only printed, so the server removal
                        // below still runs.
                        try {
                            EMContactManager.getInstance().deleteUserFromBlackList(targetUser.getHuanxinId());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        removeFriend(targetUser.getUserId());
                    }
                }
            };
        }
        confirmDialog.mContent = content;
        showDialog(confirmDialog);
    }

    private void updateEmptyView(){
        // Shows the list while the last server load returned friends, otherwise the empty view.
        if (friendList != null && !ListUtil.isEmpty(friendList.data)) {
            listLayout.showListView();
        } else {
            listLayout.showEmptyView();
        }
    }

    public void openChat(FriendBean item){
        if(item != null) {

            Intent intent = new Intent();
            intent.putExtra("targetid", item.memberId +"");
            intent.putExtra("showName", item.nick);
            intent.putExtra("showIconUrl", item.photo);
            intent.putExtra("intent_imid", item.imid +"");
            Bundle data = new Bundle();
            // The member id is turned into text by concatenation and parsed back to a long for the
            // bundle.
            data.putLong("INTENT_MEMBER_ID", StringUtils.parseLongOrZero(item.memberId+""));
            data.putString("INTENT_USER_NAME", item.nick);
            intent.putExtras(data);
            // IntentHelper sets the target component, which is why startActivity is passed a null
            // class and uses this Intent as it is.
            IntentHelper.setChattingClass(context, intent);
            startActivity(null, intent);
        }
    }

    @Override
    protected void handleResponse(int reqCode, String content){
        // Only the member-delete reply is handled. A null reply or a non-zero errcode is dropped
        // without any message.
        if(reqCode == R.string.parent_member_del) {
            ErrorBean resp = GsonUtil.fromJson(content, ErrorBean.class);
            if (resp != null) {
                if (resp.errcode == 0) {
                    dataChanged = true;
                    blackUsers.remove(targetUser);

                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }

                    updateEmptyView();
                    // After a successful delete, the user's contact flag in the local database is
                    // set to 0. This step is skipped when no DAO is available.
                    ChatUserDao userDao = ChatHelper.createUserDb(context);
                    if(userDao != null && targetUser != null) {
                        targetUser.setIsConttacts(0);
                        userDao.updateUser(targetUser);
                    }
                    // Reloads from the server so the list reflects the removal.
                    refresh();
                }
            }
        }
    }

    @Override
    protected void handleError(int statusCode, Throwable throwable){
        // Failures arrive keyed by the same first argument, so only a failed delete shows the
        // failure toast.
        if(statusCode == R.string.parent_member_del){
            ToastUtils.showBottomToastRes(R.string.del_black_list_fail_text);
        }
    }

    public void removeFriend(String targetId) {
        RequestParam params = new RequestParam();
        params.setLoadCache(false);
        params.setActivity(activity, true);
        params.addParam("targetid", targetId);
        // The shared load callback sends the result through handleResponse and handleError.
        ApiClient.getInstance().getApi3(R.string.parent_member_del, params, load);
    }

    public void loadBlacklist(){

        RequestParam params = new RequestParam();
        params.setLoadCache(false);
        // This load uses its own callback rather than load, so its reply never reaches
        // handleResponse.
        ApiClient.getInstance().getApi3(R.string.bm_api_contacts_friendship_blocklist, params, new EmptyHttpCallback(){
            @Override
            public void onSuccess(int status, String content) {
                FriendListBean resp = GsonUtil.fromJson(content, FriendListBean.class);
                // An unparsable body or an empty list leads to the empty view.
                if (resp != null && resp.isSuccess() && !ListUtil.isEmpty(resp.data)) {
                    friendList = resp;
                    adapter = new FriendListAdapter(context, resp.data);
                    // A new adapter is made over the reply's list on each successful load.
                    listLayout.refreshListView.setAdapter(adapter);
                } else {
                    friendList = null;
                    updateEmptyView();
                }
            }

            // A failed load shows nothing and leaves the current list or empty view as it was.
            @Override
            public void onFailure(int status, Throwable error) {
            }
        });
    }

    /**
     * Reads blacklisted users from the local chat database on a background thread and passes them
     * to onLoaded on the main thread.
     */
    private class LoadBlacklistTask extends AsyncTask<Integer, Integer, List<ChatUser>> {
        private WeakReference<Context> contextRef;

        public LoadBlacklistTask(Context context) {
            contextRef = new WeakReference<>(context);
        }

        @Override
        protected List<ChatUser> doInBackground(Integer... integers) {
            return queryBlacklist(integers);
        }

        @Override
        protected void onPostExecute(List<ChatUser> users) {
            onLoaded(users);
        }

        /**
         * Returns null if the context has been collected or no DAO can be created; otherwise
         * returns the users whose contacts flag is 2.
         */
        protected List<ChatUser> queryBlacklist(Integer... integers) {
            Context context = contextRef.get();
            if (context == null) {
                return null;
            }

            ChatUserDao dao = ChatHelper.createUserDb(context);
            if (dao != null) {
                return dao.queryByIsContacts(2);
            }
            return null;
        }
        protected void onLoaded(List<ChatUser> users) {
        }
    }
}
