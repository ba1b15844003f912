/*
 * processBiz puts the nick in the title and fills the box from the "quickReplyContent" extra,
 * falling back to the static draft. Pressing send disables the button and calls sendReplyRequest,
 * which picks a route from the intent in a fixed order. A type of 1 returns a clue result. A
 * TimelineReplyBean extra goes out on the event bus. A timelineid extra goes to the class-post
 * endpoint. Anything else goes to the community endpoint. Every successful route except the clue
 * route clears the static draft, and every failure re-enables the button through onSendFailed.
 */
package com.ralvodor.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ralvodor.R;
import com.ralvodor.bean.Image;
import com.ralvodor.bean.PostReplyEventBus;
import com.ralvodor.event.EventBusHelper;
import com.ralvodor.http.ApiClient;
import com.ralvodor.http.EmptyHttpCallback;
import com.ralvodor.http.RequestParam;
import com.ralvodor.parseBean.TimeLineAddParseBean;
import com.ralvodor.parseBean.TopicReplyListParseBean;
import com.ralvodor.timeline.bean.TimelineReplyBean;
import com.ralvodor.util.GsonUtil;
import com.ralvodor.util.ToastUtils;

import java.util.ArrayList;

/**
 * The reply box: one line of text (the draft is kept in replyContent/selectImgList while the box
 * is closed) and a send button.
 *
 * Opened for a community post (extras post_id, plate_id, replyid = the reply quoted, nick) it
 * sends the reply itself and posts a PostReplyEventBus with the new reply; opened through
 * start(context, TimelineReplyBean) for a class timeline item it hands the written reply back on
 * the event bus as that TimelineReplyBean, for the timeline screen to send. Opened for a class
 * post (extras timelineid, checkinid, replyid, nick: ClassChatDetailActivity) it sends the reply
 * to the post itself.
 */
public class QuickReplyActivity extends FrameBaseActivity {

    /**
     * Key of the TimelineReplyBean extra that start writes and sendReplyRequest reads back with
     * getSerializableExtra.
     */
    public static final String EXTRA_TIMELINE_REPLY = "timelineReply";

    /** The draft, kept while the box is closed. */
    public static String replyContent;
    /** Pictures picked for the draft. */
    public static ArrayList<Image> selectImgList = new ArrayList<>();

    protected EditText contentEdit;
    protected Button sendButton;
    protected TextView titleText;

    /**
     * The bean travels in the intent and comes back out on the event bus with its content filled
     * in; it is not sent from this screen.
     */
    public static void start(Context context, TimelineReplyBean reply) {
        Intent intent = new Intent(context, QuickReplyActivity.class);
        intent.putExtra(EXTRA_TIMELINE_REPLY, reply);
        context.startActivity(intent);
    }

    @Override
    protected void loadLayout() {
        setContentView(R.layout.activity_quick_reply);
    }

    @Override
    protected void findViewById() {
        contentEdit = (EditText) findViewById(R.id.edit_reply_content);
        sendButton = (Button) findViewById(R.id.btn_reply_send);
        titleText = (TextView) findViewById(R.id.tv_reply_title);
    }

    @Override
    protected void setListener() {
        sendButton.setOnClickListener(this);
    }

    @Override
    protected void processBiz() {
        String nick = getIntent().getStringExtra("nick");
        // With no nick the title is just the reply string; otherwise the nick follows it after one
        // space.
        titleText.setText(TextUtils.isEmpty(nick) ? getString(R.string.reply) : getString(R.string.reply) + " " + nick);
        // A draft passed in the intent wins; the static draft is used only when that extra is
        // empty or absent.
        String draft = getIntent().getStringExtra("quickReplyContent");
        if (TextUtils.isEmpty(draft)) {
            draft = replyContent;
        }
        if (!TextUtils.isEmpty(draft)) {
            contentEdit.setText(draft);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_reply_send) {
            String content = contentEdit.getText().toString().trim();
            // The text is trimmed first, so spaces alone count as empty. A reply with pictures but
            // no text still passes, because selectImgList is not empty.
            if (TextUtils.isEmpty(content) && selectImgList.isEmpty()) {
                ToastUtils.showBottomToastRes(R.string.chatreply_empty);
                return;
            }
            // Disabled so a second tap cannot send twice while a request runs. onSendFailed turns
            // it back on, and every successful route finishes the screen.
            sendButton.setEnabled(false);
            // The emoji argument is always empty from this button; subclasses that override
            // sendReplyRequest receive the same pair.
            sendReplyRequest(content, "");
        }
    }

    /** Sends the reply; subclasses send it to their own endpoint. */
    protected void sendReplyRequest(String content, String emoji) {
        // Stored before routing, so the text stays as the draft if the send fails.
        replyContent = content;
        // Checked first, so a type-1 opening never reaches the other routes, even when other
        // extras are present.
        if (getIntent().getIntExtra("type", 0) == 1) {
            // A clue for the lost-child alert (ProvideThreadActivity): the text and pictures go back with 999 and
            // the caller sends them as the clue.
            Intent clue = new Intent();
            clue.putExtra("replyContent", content);
            clue.putExtra("quickReplyContent", content);
            // The result carries a new list copied from the static one; the draft is not cleared
            // on this route, so the text and pictures are still there at the next opening.
            clue.putParcelableArrayListExtra("quickReplyImages", new ArrayList<>(selectImgList));
            setResult(999, clue);
            finish();
            return;
        }
        TimelineReplyBean timelineReply = (TimelineReplyBean) getIntent().getSerializableExtra(EXTRA_TIMELINE_REPLY);
        // Nothing is sent from here; whoever listens on the event bus does the network work, so
        // the draft is cleared and the screen closes at once.
        if (timelineReply != null) {
            timelineReply.content = content;
            EventBusHelper.post(timelineReply);
            clearDraft();
            finish();
            return;
        }
        String timelineid = getIntent().getStringExtra("timelineid");
        if (!TextUtils.isEmpty(timelineid)) {
            sendClassPostReply(timelineid, content);
            return;
        }
        RequestParam param = new RequestParam();
        param.setHandleResult(false);
        // The server's quoteid is the reply being quoted, taken from the replyid extra.
        param.addParam("quoteid", getIntent().getStringExtra("replyid"));
        param.addParam("post_id", getIntent().getStringExtra("post_id"));
        param.addParam("plate_id", getIntent().getStringExtra("plate_id"));
        param.addParam("content", content);
        param.addParam("pics", "");
        ApiClient.getInstance().getCommunity(R.string.api_parent_reply_add, param, new EmptyHttpCallback() {
            @Override
            public void onSuccess(int id, String response) {
                TopicReplyListParseBean bean = GsonUtil.fromJson(response, TopicReplyListParseBean.class);
                // A missing bean or a nonzero errcode is a refusal: the button comes back, and the
                // server's message is shown if it sent one.
                if (bean == null || bean.errcode != 0) {
                    onSendRefused(bean == null ? null : bean.errmsg);
                    return;
                }
                clearDraft();
                // The reply from the response goes to event bus listeners. The empty
                // quickReplyContent result tells the caller that no draft is left.
                EventBusHelper.post(new PostReplyEventBus(bean.reply));
                ToastUtils.showBottomToast(getString(R.string.chatreply_tip));
                setResult(RESULT_OK, new Intent().putExtra("quickReplyContent", ""));
                finish();
            }

            @Override
            public void onFailure(int id, Throwable e) {
                onSendFailed();
            }
        });
    }

    /**
     * A reply to a class post (extras timelineid, checkinid, replyid = the reply quoted or "0"),
     * sent as ClassChatDetailReplyAcitivity sends it; the screen closes with result 999 and the
     * reply (replyContent, replyid) for the detail screen to reload.
     */
    private void sendClassPostReply(String timelineid, final String content) {
        RequestParam param = new RequestParam();
        param.setLoadCache(false);
        param.setHandleResult(false);
        param.addParam("quoteid", getIntent().getStringExtra("replyid"));
        param.addParam("content", content);
        param.addParam("checkinid", getIntent().getStringExtra("checkinid"));
        param.addParam("vpic", "");
        param.addParam("timelineid", timelineid);
        param.addParam("size", "");
        ApiClient.getInstance().getApi3(R.string.parent_timeline_reply, param, new EmptyHttpCallback() {
            @Override
            public void onSuccess(int id, String response) {
                TimeLineAddParseBean bean = GsonUtil.fromJson(response, TimeLineAddParseBean.class);
                // Same refusal rule as the community route: a null bean or a nonzero errcode keeps
                // the screen open.
                if (bean == null || bean.errcode != 0) {
                    onSendRefused(bean == null ? null : bean.errmsg);
                    return;
                }
                clearDraft();
                ToastUtils.showBottomToastRes(R.string.chatreply_tip);
                Intent result = new Intent();
                result.putExtra("replyContent", content);
                // The id the server gave the new reply is returned beside the sent text.
                result.putExtra("replyid", bean.replyid);
                result.putExtra("quickReplyContent", "");
                setResult(999, result);
                finish();
            }

            @Override
            public void onFailure(int id, Throwable e) {
                onSendFailed();
            }
        });
    }

    /** The server refused the reply: as a failed send, plus the server's message where it gave one. */
    private void onSendRefused(String errmsg) {
        // The generic connection toast is shown first, then the server's message if there is one,
        // so that message is the last toast shown.
        onSendFailed();
        if (!TextUtils.isEmpty(errmsg)) {
            ToastUtils.showBottomToast(errmsg);
        }
    }

    /**
     * Static, so it clears the draft shared by every reply box, not just this instance's.
     */
    private static void clearDraft() {
        replyContent = null;
        selectImgList.clear();
    }

    /** The reply could not be sent: the draft stays and the button can be pressed again. */
    protected void onSendFailed() {
        sendButton.setEnabled(true);
        ToastUtils.showBottomToastRes(R.string.connect_failuer_toast);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // contentEdit is null if onPause runs before the views are found. A finishing screen is
        // skipped so a sent or closed box never writes its text back into the draft.
        if (contentEdit != null && !isFinishing()) {
            replyContent = contentEdit.getText().toString();
        }
    }
}
