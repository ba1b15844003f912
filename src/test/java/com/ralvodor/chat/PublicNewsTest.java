/*
 * Feeds public-account pushes through the app's push service and checks what the chat tab and
 * PublicNewsActivity show. setUp sets the privacy and guide flags in LocalPrefs, opens the welcome
 * screen to create the message store, then logs into the main screen on the chat tab. Each push is
 * a JSON payload whose customMsg has type "public" and a data object with the account's cid, a
 * message type and its content. The payload is wrapped in a GTTransmitMessage and handed to
 * onReceiveMessageData. Results are read from MessageCache unread counts, list adapters and the
 * backend's records of commands and article taps.
 */
package com.ralvodor.chat;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvodor.AppStart;
import com.ralvodor.Await;
import com.ralvodor.R;
import com.ralvodor.activity.PublicNewsActivity;
import com.ralvodor.activity.WelcomeActivity;
import com.ralvodor.backend.AccountApi;
import com.ralvodor.backend.Backend;
import com.ralvodor.bean.ChatItemBean;
import com.ralvodor.fragment.ClassGuideFragmentAty;
import com.igexin.sdk.message.GTTransmitMessage;
import com.ralvodor.igexin.GexinIntentService;
import com.ralvodor.igexin.MessageCache;
import com.ralvodor.sharelibrary.view.CusRelativeLayout;
import com.ralvodor.shared.AppKeys;
import com.ralvodor.util.DbHelper;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import prefs.LocalPrefs;

/** A public (service) account's pushed messages: a row on the chat tab, its message list, read once opened, and its bottom menu sends a command; a tapped article is counted. */
@RunWith(RobolectricTestRunner.class)
public class PublicNewsTest {

    /**
     * The main screen, logged in as the mum on the chat tab; it holds the chat list and is the
     * context for opening public-account screens.
     */
    private ClassGuideFragmentAty main;

    @Before
    public void setUp() {
        Backend.start();
        Backend.reset();
        AccountApi.Account mum = AccountApi.createAccount("13800000081", "123456", "小明妈妈");
        // the welcome screen (privacy agreed before) opens the message store the pushes go to
        LocalPrefs.putBoolean(AppKeys.PRIVACY_ENABLED_KEY, true);
        LocalPrefs.putBoolean("SHOW_APP_GUIDE_FLAG_1", true);
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        // Building the welcome screen creates the store asynchronously; waiting for
        // DbHelper.getDbUtils to be non-null keeps pushes from arriving before it exists.
        Await.until(() -> DbHelper.getDbUtils() != null, "no message store");
        main = AppStart.mainScreen(mum.mobile, mum.password, AppKeys.TAB_CHAT_HOME);
    }

    /** A public-account push, received by the app's push service. */
    private void push(int cid, String name, String text, int time) throws Exception {
        // Message type 0 carries plain text; cid is the sending account's id, and createdatetime
        // gives each push its own time.
        JSONObject data = new JSONObject().put("cid", cid).put("type", 0).put("name", name).put("text", text)
                .put("createdatetime", time);
        // pushRecordId reuses the time value, and the task and message ids are built from it as
        // "t" and "m" plus that value, so each push has distinct ids.
        JSONObject push = new JSONObject().put("customMsg", new JSONObject().put("type", "public").put("pushRecordId", time)
                .put("data", data));
        GexinIntentService service = Robolectric.setupService(GexinIntentService.class);
        service.onReceiveMessageData(service, new GTTransmitMessage("app", "t" + time, "m" + time, push.toString().getBytes()));
    }

    @Test
    public void aPushedMessageOpensFromTheChatTabAndIsThenRead() throws Exception {
        AccountApi.Account attendance = AccountApi.createAccount("13800000082", "123456", "考勤助手");
        AccountApi.addMenuCommand(attendance, "leave", "请假");
        // The public account's openid parses as an int and serves as the cid of its pushes; the
        // row search and unread counts match on it.
        int cid = Integer.parseInt(attendance.openid);
        push(cid, "考勤助手", "小明 08:05 已入园", 1765699500);
        push(cid, "考勤助手", "小明 17:02 已离园", 1765731720);
        // an article list: the first article and one more below it
        String second = "http://127.0.0.1:18089/h5/article/2";
        // Type 9 carries an article list under dp.data. Each article is an array of title, an
        // empty field, summary and link. The second link is kept to check its tap count.
        JSONObject articles = new JSONObject().put("cid", cid).put("type", 9).put("name", "考勤助手").put("createdatetime", 1765740000)
                .put("dp", new JSONObject().put("data", new org.json.JSONArray()
                        .put(new org.json.JSONArray().put("春季运动会").put("").put("运动会安排").put("http://127.0.0.1:18089/h5/article/1"))
                        .put(new org.json.JSONArray().put("防疫须知").put("").put("请家长配合").put(second))));
        GexinIntentService service = Robolectric.setupService(GexinIntentService.class);
        service.onReceiveMessageData(service, new GTTransmitMessage("app", "t9", "m9", new JSONObject().put("customMsg",
                new JSONObject().put("type", "public").put("pushRecordId", 9).put("data", articles)).toString().getBytes()));
        // The logged-in user's openid, which the unread counts and command records are keyed by.
        String openid = LocalPrefs.getString("openid", "");

        ListView chats = main.getSupportFragmentManager().findFragmentByTag(AppKeys.TAB_CHAT_HOME).getView()
                .findViewById(R.id.listChathome);
        int[] at = {-1};
        // The chat list fills asynchronously; each try scans every row for the ChatItemBean with
        // this cid, skipping other row types, and records its position.
        Await.until(() -> {
            ListAdapter rows = chats.getAdapter();
            for (int i = 0; rows != null && i < rows.getCount(); i++) {
                Object row = rows.getItem(i);
                if (row instanceof ChatItemBean && ((ChatItemBean) row).cid == cid) at[0] = i;
            }
            return at[0] >= 0;
        }, "no public account row");
        ChatItemBean item = (ChatItemBean) chats.getAdapter().getItem(at[0]);
        assertEquals("考勤助手", item.itemName);
        // Three unread: the two text pushes and the article list.
        assertEquals(3, item.itemUnread);
        // performItemClick runs the list's click listener; the shadow then reads the intent it
        // started instead of launching the screen.
        chats.performItemClick(chats.getAdapter().getView(at[0], null, chats), at[0], 0);
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(PublicNewsActivity.class.getName(), open.getComponent().getClassName());

        PublicNewsActivity news = Robolectric.buildActivity(PublicNewsActivity.class, open).setup().get();
        CusRelativeLayout root = news.findViewById(R.id.rel_content);
        assertEquals("考勤助手", root.titleText.getText().toString());
        ListView list = root.refreshListView;
        // Waits for at least two data rows beyond headers and footers.
        Await.until(() -> list.getAdapter() != null && list.getAdapter().getCount() >= 2 + list.getHeaderViewsCount()
                + list.getFooterViewsCount(), "messages not shown");
        int first = list.getHeaderViewsCount();
        View older = list.getAdapter().getView(first, null, list);
        View newer = list.getAdapter().getView(first + 1, null, list);
        // The earlier push must come first, so the list is shown oldest at the top.
        assertEquals("oldest at the top", "小明 08:05 已入园",
                ((TextView) older.findViewById(R.id.tv_chatcontent)).getText().toString());
        assertEquals("小明 17:02 已离园", ((TextView) newer.findViewById(R.id.tv_chatcontent)).getText().toString());
        // Opening the message list marks the cid's messages read, so the unread count falls to
        // zero.
        Await.until(() -> MessageCache.getInstance().countUnreadPublicMessagesByCid(openid, cid) == 0, "still unread");

        // The account's bottom menu shows; its command button sends the command to the account.
        TextView[] button = {null};
        // The assignment inside the condition keeps the label found, for use after the wait.
        Await.until(() -> (button[0] = text(news.getWindow().getDecorView(), "请假")) != null, "no menu");
        ((View) button[0].getParent()).performClick();
        // The click goes to the label's parent; the backend records the command as the openid, a
        // colon and the key "leave".
        Await.until(() -> attendance.commands.contains(openid + ":leave"), "the command was not sent");

        // The second article of the article list, tapped, is counted.
        ListView more = null;
        // Scans data rows for the article-list row, the one with a nested ListView lv_chilid; more
        // stays null if no row has one.
        for (int i = first; more == null && i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (row != null && row.findViewById(R.id.lv_chilid) instanceof ListView) more = row.findViewById(R.id.lv_chilid);
        }
        // Position 0 of the nested list is the second article, so the first article is drawn
        // outside the nested list, which holds only those below it.
        View article = more.getAdapter().getView(0, null, more);
        assertEquals("防疫须知", ((TextView) article.findViewById(R.id.tv_title)).getText().toString());
        article.performClick();
        // The backend counts taps under the MD5 of the article link; one tap gives a count of 1.
        Await.until(() -> AccountApi.articleClicks(com.ralvodor.util.Md5Util.md5(second)) == 1, "the tap was not counted");
    }

    /** A template message with no highlighted words shows its text. */
    @Test
    public void theTextOfATemplateMessageWithoutHighlightsShows() throws Exception {
        // Message type 10 is a template: mb holds head_text, plus data with content and an empty
        // keywords array.
        int cid = Integer.parseInt(AccountApi.createAccount("13800000083", "123456", "园所通知").openid);
        JSONObject mb = new JSONObject().put("head_text", "缴费提醒")
                .put("data", new JSONObject().put("content", "本月餐费已出账").put("keywords", new org.json.JSONArray()));
        JSONObject data = new JSONObject().put("cid", cid).put("type", 10).put("name", "园所通知").put("createdatetime", 1765740000)
                .put("mb", mb);
        GexinIntentService service = Robolectric.setupService(GexinIntentService.class);
        service.onReceiveMessageData(service, new GTTransmitMessage("app", "t10", "m10", new JSONObject().put("customMsg",
                new JSONObject().put("type", "public").put("pushRecordId", 10).put("data", data)).toString().getBytes()));
        String openid = LocalPrefs.getString("openid", "");
        // Waits for the push to be stored as one unread message for this cid before the screen
        // opens.
        Await.until(() -> MessageCache.getInstance().countUnreadPublicMessagesByCid(openid, cid) == 1, "not received");

        // Opened directly with the extras id (the cid) and name, rather than from the chat list.
        Intent open = new Intent(main, PublicNewsActivity.class).putExtra("id", cid).putExtra("name", "园所通知");
        PublicNewsActivity news = Robolectric.buildActivity(PublicNewsActivity.class, open).setup().get();
        ListView list = ((CusRelativeLayout) news.findViewById(R.id.rel_content)).refreshListView;
        Await.until(() -> list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount()
                + list.getFooterViewsCount(), "message not shown");
        View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        // head_text fills tv_name and content fills tv_content; an empty keywords array still
        // shows the content.
        assertEquals("缴费提醒", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("本月餐费已出账", ((TextView) row.findViewById(R.id.tv_content)).getText().toString());
    }

    /**
     * Depth-first search of a view tree for the first TextView whose text equals s exactly. It
     * returns null when none matches, which keeps the menu wait polling.
     */
    private static TextView text(View v, String s) {
        if (v instanceof TextView && s.equals(((TextView) v).getText().toString())) return (TextView) v;
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                TextView t = text(((android.view.ViewGroup) v).getChildAt(i), s);
                if (t != null) return t;
            }
        }
        return null;
    }
}
