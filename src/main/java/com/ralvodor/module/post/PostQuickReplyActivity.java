/*
 * Sends a quick reply to a story topic and returns the created reply to the caller.
 * sendReplyRequest joins the selected images' dimensions into a size string, settles the reply
 * text, and posts it with ids taken from the launching intent. On success, finishWithReply returns
 * the reply as the activity result and closes the screen; a bad response or a failed request goes
 * to onSendFailed.
 */
package com.ralvodor.module.post;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.ralvodor.R;
import com.ralvodor.activity.QuickReplyActivity;
import com.ralvodor.bean.Image;
import com.ralvodor.http.EmptyHttpCallback;
import com.ralvodor.sharelibrary.bean.community.PostReply;
import com.ralvodor.sharelibrary.bean.community.PostReplyBean;
import com.ralvodor.util.AppLog;
import com.ralvodor.util.GsonUtil;
import com.ralvodor.util.ToastUtils;

public class PostQuickReplyActivity extends QuickReplyActivity {

    /**
     * Created in onCreate, and sendReplyRequest sends nothing while it is null.
     */
    StoryReplyApi replyRequester;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        replyRequester = new StoryReplyApi();
    }

    @Override
    protected void sendReplyRequest(String content, String emoji) {
        StringBuilder strBuilder = new StringBuilder();
        // Builds comma-separated width x height pairs, calling checkImageWidth on each image
        // before its width and height are read; for example, images of 800 by 600 and 640 by 480
        // give 800x600,640x480 once the trailing comma is trimmed.
        for (Image image : selectImgList) {
            image.checkImageWidth();
            strBuilder.append(image.width);
            strBuilder.append("x");
            strBuilder.append(image.height);
            strBuilder.append(",");
        }
        // With no selected images the builder is empty, so the size becomes an empty string
        // instead of a character being trimmed.
        String size = strBuilder.length() > 0 ? strBuilder.substring(0, strBuilder.length() - 1) : "";
        // A reply with images but no text gets a placeholder string resource as its content, and
        // the field is kept for finishWithReply.
        replyContent = TextUtils.isEmpty(content) ? getString(R.string.chatreply_emptyimg) : content;

        AppLog.logInfoTagged(currentPageName, "进行回复,size=" + size, new Object[0]);

        if (replyRequester != null) {
            Intent intent = getIntent();
            // Missing extras fall back to -1 for the topic id and to null for the reply and member
            // ids.
            long topicId = intent.getLongExtra("INTENT_STORY_ID", -1L);
            String replyId = intent.getStringExtra("replyid");
            String quoteMemberId = intent.getStringExtra("quoteMemberId");
            replyRequester.sendReply(topicId, replyId, quoteMemberId, replyContent, emoji, size, new EmptyHttpCallback() {
                @Override
                public void onSuccess(int code, String response) {
                    PostReplyBean data = GsonUtil.fromJson(response, PostReplyBean.class);
                    // A null parse result or an unsuccessful status is handled the same way as a
                    // network failure.
                    if (data != null && data.isSuccess()) {
                        finishWithReply(data.data);
                    } else {
                        onSendFailed();
                    }
                }

                @Override
                public void onFailure(int code, Throwable error) {
                    onSendFailed();
                }
            });
        }
    }

    private void finishWithReply(PostReply reply) {
        ToastUtils.showBottomToast(getString(R.string.chatreply_tip));

        Intent intent = new Intent();
        intent.putExtra("ReplyData", reply);
        // When images were attached, a marker suffix is added to the returned text.
        if (selectImgList.size() > 0) {
            intent.putExtra("replyContent", replyContent + "[图片]");
        } else {
            intent.putExtra("replyContent", replyContent);
        }
        // Clears the reply state before finishing so it does not carry over into a later send.
        replyContent = null;
        selectImgList.clear();
        setResult(RESULT_OK, intent);
        finish();
        // Called right after finish so the closing transition uses the bottom slide animations.
        overridePendingTransition(R.anim.switch_bottom_in, R.anim.switch_bottom_out);
    }
}
