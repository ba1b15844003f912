/*
 * Handles taps on replies in the class timeline list. Name taps build a chat intent for the reply
 * author or the quoted member and let IntentHelper set the chat activity class. A reply tap stores
 * the reply, its timeline item and its position in fields, then branches on whether the reply
 * contains a URL. Without a URL, the user's own reply gets a delete-only menu and any other reply
 * opens QuickReplyActivity. With a URL, a menu offers reply, open link and, for the author only,
 * delete. A successful delete removes the reply from the timeline item and refreshes the adapter,
 * so setAdapter must be called before a delete completes.
 */
package com.ralvodor.v3.present;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.ralvodor.R;
import com.ralvodor.activity.QuickReplyActivity;
import com.ralvodor.bean.ClassChatItemDataBean;
import com.ralvodor.chat2.IntentHelper;
import com.ralvodor.http.ApiClient;
import com.ralvodor.http.HttpCallback;
import com.ralvodor.http.RequestParam;
import com.ralvodor.sharelibrary.base.BaseBean;
import com.ralvodor.util.AppRouter;
import com.ralvodor.util.GsonUtil;
import com.ralvodor.util.StringUtils;
import com.ralvodor.util.ToastUtils;
import com.ralvodor.v3.classlife.ClassLifeAdapter;
import com.ralvodor.v3.classlife.ReplyAdapter;
import com.ralvodor.view.dialog.BottomMenuDialog;
import com.umeng.analytics.MobclickAgent;
import prefs.LocalPrefs;

import java.util.ArrayList;

public class ReplyPresenter implements ReplyAdapter.ReplyListener {

    /**
     * Set by onReplyClick and used by both menus and by the delete request.
     */
    private Context context;
    private BottomMenuDialog replyDialog;
    private BottomMenuDialog actionDialog;
    /**
     * Shared item list of the reply menu, changed on each show to add or drop the delete entry.
     */
    private ArrayList<String> menuItems;

    /**
     * State of the most recent reply tap; the menu listeners read these fields, so they always act
     * on the last tapped reply.
     */
    private ClassChatItemDataBean classChatItem;
    private ClassChatItemDataBean.ReplyData replyData;
    private String content;
    private int position;
    private ClassLifeAdapter adapter;
    private ReplyDeleteListener deleteListener;

    @Override
    public void onNameClick(Context context, String checkinId, String timelineId,
                            ClassChatItemDataBean.ReplyData reply) {
        Intent intent = new Intent();
        intent.putExtra("targetid", reply.memberid);
        intent.putExtra("showName", reply.nick);
        intent.putExtra("intent_imid", reply.imid);
        intent.putExtra("intent_mtype", reply.mtype);
        intent.putExtra("checkinid", checkinId);
        Bundle bundle = new Bundle();
        // Sent a second time as a long inside the bundle, converted with parseLongOrZero.
        bundle.putLong("INTENT_MEMBER_ID", StringUtils.parseLongOrZero(reply.memberid));
        bundle.putString("INTENT_USER_NAME", reply.nick);
        intent.putExtras(bundle);
        // The intent has no target class until IntentHelper sets it here, before the activity
        // starts.
        IntentHelper.setChattingClass(context, intent);
        context.startActivity(intent);
    }

    @Override
    public void onQuoteNameClick(Context context, String checkinId, String timelineId,
                              ClassChatItemDataBean.ReplyData reply) {
        Intent intent = new Intent();
        // Targets the quoted member, while imid and mtype still come from the reply itself.
        intent.putExtra("targetid", reply.quotememberid);
        intent.putExtra("showName", reply.quotename);
        intent.putExtra("intent_imid", reply.imid);
        intent.putExtra("intent_mtype", reply.mtype);
        intent.putExtra("checkinid", checkinId);
        Bundle bundle = new Bundle();
        bundle.putLong("INTENT_MEMBER_ID", StringUtils.parseLongOrZero(reply.quotememberid));
        bundle.putString("INTENT_USER_NAME", reply.quotename);
        intent.putExtras(bundle);
        IntentHelper.setChattingClass(context, intent);
        context.startActivity(intent);
    }

    @Override
    public void onReplyClick(int position, Context context, String checkinId, String timelineId,
                             ClassChatItemDataBean.ReplyData reply, ClassChatItemDataBean timeline) {

        this.position = position;
        this.context = context;
        // Holds the URL extracted from the reply text, empty when there is none; the branch below
        // depends on this.
        this.content = StringUtils.extractHttpUrl(reply.content);
        this.replyData = reply;
        this.classChatItem = timeline;

        if (TextUtils.isEmpty(content)) {
            // Ownership test: the stored "openid" (default empty) must equal the reply's memberid.
            boolean myself = LocalPrefs.getString("openid", "")
                    .equals(reply.memberid);
            if (myself) {
                showDeleteMenu(context, reply.checkinid, reply.replyid);
            } else {
                openQuickReply(position, context, reply.replyid, reply.nick, checkinId,
                        timelineId, reply);
            }
        } else {
            showReplyMenu();
        }

    }

    private void deleteReply(Context context, String checkinid, String replyid) {
        RequestParam param = new RequestParam();
        // Binds the request to the activity; the cast requires the context to be an Activity.
        param.setActivity((Activity) context, true);
        param.addParam("checkinid", checkinid);
        param.addParam("replyid", replyid);
        ApiClient.getInstance().getApi3(R.string.parent_reply_delete, param,
                new HttpCallback() {
                    @Override
                    public void onProgress(int tag, float totalLen) {
                    }

                    @Override
                    public void onStart(int tag) {
                    }

                    @Override
                    public void onFailure(int tag, Throwable error) {
                    }

                    @Override
                    public void onSuccess(int tag, String result) {
                        // Empty progress, start and failure handlers mean a failed delete shows
                        // nothing; only a tagged success with errcode 0 shows the toast.
                        if (tag == R.string.parent_reply_delete) {
                            BaseBean bean = GsonUtil.fromJson(result.toString(), BaseBean.class);
                            if (bean != null && bean.errcode == 0) {
                                ToastUtils.showBottomToastRes(R.string.delete_success);
                                // Removes the ReplyData kept from the latest onReplyClick from the
                                // timeline's reply list, then redraws the whole adapter.
                                if (classChatItem != null && classChatItem.reply_data != null && replyData != null) {
                                    classChatItem.reply_data.remove(replyData);
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        }
                    }
                });
    }

    private void showReplyMenu() {
        // The dialog, list and listener are built once with the first context and reused on later
        // taps.
        if (replyDialog == null) {
            replyDialog = new BottomMenuDialog(this.context);
            // Room for three entries whose indexes match the switch below: 0 reply, 1 open link, 2
            // delete.
            menuItems = new ArrayList<>(3);
            menuItems.add(context.getString(R.string.reply));
            menuItems.add(context.getString(R.string.webview_openurl));
            replyDialog.setItemClickListener(new BottomMenuDialog.ItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    switch (position) {
                        case 0:
                            // Reads the fields rather than parameters, so it replies to the last
                            // tapped reply and its timeline item.
                            openQuickReply(ReplyPresenter.this.position, context,
                                    replyData.replyid,
                                    replyData.nick, classChatItem.checkinid,
                                    classChatItem.timelineid, replyData);
                            break;
                        case 1:
                            // content is the URL extracted in onReplyClick, so this opens that
                            // link.
                            AppRouter.createIntent(context, content);
                            break;
                        // Index 2 exists only when the author's delete entry was appended.
                        case 2:
                            if (replyData != null) {
                                deleteReply(context, replyData.checkinid, replyData.replyid);
                            }
                            break;
                    }
                }
            });
        }

        // Only the author of a reply gets the delete entry
        String deleteMenu = context.getString(R.string.delete);
        boolean mySelf = LocalPrefs.getString("openid", "")
                .equals(replyData.memberid);
        // Adding only when missing and removing only when present keeps at most one delete entry,
        // always last. An author's tap gives [reply, open, delete]; a later tap on someone else's
        // reply shrinks the list back to two.
        if (mySelf) {
            if (!menuItems.contains(deleteMenu)) {
                menuItems.add(deleteMenu);
            }
        } else {
            if (menuItems.contains(deleteMenu)) {
                menuItems.remove(deleteMenu);
            }
        }
        replyDialog.setItems(menuItems);
        replyDialog.show();
    }

    private void showDeleteMenu(Context context,
                                final String checkinid,
                                final String replyid) {

        // Built once; later calls reuse the dialog and only overwrite the ids on its listener.
        if (actionDialog == null) {
            actionDialog = new BottomMenuDialog(context);
            ArrayList<String> items = new ArrayList<>(1);
            items.add(context.getString(R.string.delete));
            actionDialog.setItems(items);
            deleteListener = new ReplyDeleteListener();
            actionDialog.setItemClickListener(deleteListener);
        }
        // The ids are updated before showing, so item 0 deletes the reply that was just tapped.
        deleteListener.checkinId = checkinid;
        deleteListener.replyId = replyid;
        actionDialog.show();
    }

    /**
     * Holds the target ids in mutable fields so that one listener instance can serve every
     * delete-only menu.
     */
    private class ReplyDeleteListener extends BottomMenuDialog.ItemClickListener {
        public String checkinId;
        public String replyId;

        @Override
        public void onItemClick(View view, int position) {
            // The menu has a single item, so only position 0 triggers the delete.
            if (position == 0) {
                deleteReply(ReplyPresenter.this.context, checkinId, replyId);
            }
        }
    }

    private void openQuickReply(int position, Context context, String replyid, String nick,
                                String checkinid, String timelineid, ClassChatItemDataBean.ReplyData reply) {
        // Records the quick-reply click with MobclickAgent before navigation.
        MobclickAgent.onEvent(context, "CLK_TRND_QUICK_REPLY");
        Intent intent = new Intent();
        intent.setClass(context, QuickReplyActivity.class);
        intent.putExtra("replyid", replyid);
        intent.putExtra("nick", nick);
        intent.putExtra("checkinid", checkinid);
        intent.putExtra("timelineid", timelineid);
        intent.putExtra("ReplyData", reply);
        // The list position is passed with the reply data to QuickReplyActivity.
        intent.putExtra("position", position);
        context.startActivity(intent);
    }

    /**
     * Supplies the adapter that deleteReply refreshes after removing a reply.
     */
    public void setAdapter(ClassLifeAdapter classLifeAdapter) {
        this.adapter = classLifeAdapter;
    }
}
