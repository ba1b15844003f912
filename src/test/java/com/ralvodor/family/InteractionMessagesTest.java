package com.ralvodor.family;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.igexin.sdk.message.GTTransmitMessage;
import com.ralvodor.AppStart;
import com.ralvodor.R;
import com.ralvodor.activity.MessageListActivity;
import com.ralvodor.backend.AccountApi;
import com.ralvodor.backend.Backend;
import com.ralvodor.bean.ChatItemBean;
import com.ralvodor.bean.ClassAndCommunityMessageBean;
import com.ralvodor.fragment.ClassGuideFragmentAty;
import com.ralvodor.igexin.GexinIntentService;
import com.ralvodor.shared.AppKeys;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Interaction messages: a reply pushed to the parent is stored and listed under the chat tab's class messages. */
@RunWith(RobolectricTestRunner.class)
public class InteractionMessagesTest {

    @Test
    public void aReplyPushedToTheParentShowsUnderClassMessages() {
        Backend.start();
        Backend.reset();
        AccountApi.Account mum = AccountApi.createAccount("13800000015", "pass15", "安安妈妈");
        MessageListActivity messages = classMessages(mum, 3, 9);
        ListView shown = messages.findViewById(R.id.listMessages);
        ClassAndCommunityMessageBean reply = (ClassAndCommunityMessageBean) shown.getAdapter().getItem(shown.getHeaderViewsCount());
        assertEquals("宝宝今天很棒", reply.content);
        assertEquals("王老师", reply.nick);
    }

    /** Signs in on the chat tab, pushes a class message of the type about the post, and opens the class messages. */
    static MessageListActivity classMessages(AccountApi.Account mum, int type, long timelineid) {
        // the welcome screen (privacy agreed before) opens the message store the pushes go to
        prefs.LocalPrefs.putBoolean(AppKeys.PRIVACY_ENABLED_KEY, true);
        prefs.LocalPrefs.putBoolean("SHOW_APP_GUIDE_FLAG_1", true);
        Robolectric.buildActivity(com.ralvodor.activity.WelcomeActivity.class).setup();
        Fam.await(() -> com.ralvodor.util.DbHelper.getDbUtils() != null);
        ClassGuideFragmentAty main = AppStart.mainScreen(mum.mobile, mum.password, AppKeys.TAB_CHAT_HOME);
        String payload = "{\"aps\":{\"data\":\"0|9\",\"alert\":\"王老师回复了你\",\"notification\":0,\"time\":1700000000},"
                + "\"customMsg\":{\"type\":\"class\",\"url\":\"\",\"data\":{\"type\":" + type + ",\"postid\":\"9\",\"createdatetime\":1700000000,"
                + "\"data\":{\"content\":\"宝宝今天很棒\",\"nick\":\"王老师\",\"memberid\":\"77\",\"classname\":\"小一班\",\"timelineid\":" + timelineid + "}}}}";
        GexinIntentService push = Robolectric.setupService(GexinIntentService.class);
        push.onReceiveMessageData(push, new GTTransmitMessage("app", "t8", "m8", payload.getBytes()));
        Fam.await(() -> com.ralvodor.igexin.MessageCache.getInstance().queryClassMessage(prefs.LocalPrefs.getString("openid", "")) != null);

        ListView list = main.getSupportFragmentManager().findFragmentByTag(AppKeys.TAB_CHAT_HOME).getView()
                .findViewById(R.id.listChathome);
        int[] at = {-1};
        Fam.await(() -> {
            ListAdapter rows = list.getAdapter();
            for (int i = 0; rows != null && i < rows.getCount(); i++) {
                Object row = rows.getItem(i);
                if (row instanceof ChatItemBean && ((ChatItemBean) row).itemType == 1 && ((ChatItemBean) row).itemUnread == 1) at[0] = i;
            }
            return at[0] >= 0;
        });
        list.performItemClick(list.getAdapter().getView(at[0], null, list), at[0], 0);
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(MessageListActivity.class.getName(), open.getComponent().getClassName());
        MessageListActivity messages = Robolectric.buildActivity(MessageListActivity.class, open).setup().get();
        ListView shown = messages.findViewById(R.id.listMessages);
        Fam.await(() -> shown.getAdapter() != null && shown.getAdapter().getItem(shown.getHeaderViewsCount()) != null);
        return messages;
    }
}
