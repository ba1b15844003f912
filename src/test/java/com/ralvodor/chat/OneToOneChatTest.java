/*
 * Exercises one-to-one chat under Robolectric against a local backend. Most tests create two
 * accounts; one account sends a text, image, photo or expression, either through MessageSender or
 * by driving the chat screen, then logs out, and the other account logs in and checks what
 * arrived. The test instance registers on the default EventBus in setUp so onEventMainThread
 * collects new-message events, and tearDown unregisters it and logs the client out. The photo
 * paths run the picker and camera bridge activities and hand their results back through shadows.
 * Further tests cover a banned account, blank text, messages kept across logins, and a wrong
 * password.
 */
package com.ralvodor.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.ImageMessageBody;
import com.easemob.chat.TextMessageBody;
import com.ralvodor.AppStart;
import com.ralvodor.R;
import com.ralvodor.backend.AccountApi;
import com.ralvodor.backend.Backend;
import com.ralvodor.backend.StartApi;
import com.ralvodor.bean.ChatItemBean;
import com.ralvodor.bean.ChatUser;
import com.ralvodor.bean.Image;
import com.ralvodor.chat.db.UserDbHelper;
import com.ralvodor.chat.message.MessageSender;
import com.ralvodor.chat2.ChatUserProvider;
import com.ralvodor.chat2.IntentHelper;
import com.ralvodor.chat.message.MessageUtils;
import com.ralvodor.event.ChatNewMessageEvent;
import com.ralvodor.fragment.ClassGuideFragmentAty;
import com.ralvodor.home.DeviceMedia;
import com.ralvodor.module.chatting.ChattingParentActivity;
import com.ralvodor.parent.newparent.bridge.MediaSelectBridge;
import com.ralvodor.parent.newparent.bridge.TakePhotoBridge;
import com.ralvodor.shared.AppKeys;
import com.ralvodor.util.ChatBanManager;

import de.greenrobot.event.EventBus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

/** 1:1 chat: a text sent by one account reaches the other, through the chat screen or the app's sender and message listener. */
@RunWith(RobolectricTestRunner.class)
public class OneToOneChatTest {

    /**
     * JUnit makes a new test instance for each test method, so this list only ever holds the
     * events of the current test.
     */
    private final List<ChatNewMessageEvent> events = new ArrayList<>();

    /**
     * This version of EventBus finds subscriber methods by this name; renaming the method stops
     * events from reaching the list.
     */
    public void onEventMainThread(ChatNewMessageEvent e) {
        events.add(e);
    }

    @Before
    public void setUp() {
        Backend.start();
        Backend.reset();
        // Registration comes after the reset, so the list receives the events of this test's
        // logins.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        // Unregistering keeps the default bus from holding on to this test instance once the test
        // is over.
        EventBus.getDefault().unregister(this);
        EMChatManager.getInstance().logout();
    }

    @Test
    public void textSentByOneAccountIsReceivedByTheOther() {
        AccountApi.Account mum = AccountApi.createAccount("13800000001", "123456", "小明妈妈");
        AccountApi.Account teacher = AccountApi.createAccount("13800000002", "123456", "王老师");

        Chat.login(mum);
        // The sent message lands in the conversation keyed by the teacher's chat id, which is why
        // the next line looks it up by teacher.imid.
        MessageSender.sendTextMessage(teacher.imid, "明天几点接孩子？");
        EMConversation sent = EMChatManager.getInstance().getConversation(teacher.imid);
        // Logout waits until the client reports the message as successfully sent.
        Chat.await(() -> sent.getLastMessage().status == EMMessage.Status.SUCCESS);
        assertTrue(MessageUtils.isSentByMe(sent.getLastMessage()));
        EMChatManager.getInstance().logout();

        Chat.login(teacher);
        EMConversation received = EMChatManager.getInstance().getConversation(mum.imid);
        // Both the stored message and the bus event are awaited, because the event is delivered on
        // the main thread and can arrive after the conversation already holds the message.
        Chat.await(() -> received.getMsgCount() == 1 && !events.isEmpty());
        EMMessage msg = received.getLastMessage();
        assertEquals("明天几点接孩子？", ((TextMessageBody) msg.getBody()).getMessage());
        assertFalse(MessageUtils.isSentByMe(msg));
        // For a received message, the conversation id is the sender's chat id. The sender's nick
        // and open id are read from attributes carried on the message.
        assertEquals(mum.imid, MessageUtils.getConversationId(msg));
        assertEquals("小明妈妈", MessageUtils.getSenderNick(msg));
        assertEquals(mum.openid, MessageUtils.getSenderOpenId(msg));
        // The message counts as unread because no chat screen has opened the conversation.
        assertEquals(1, received.getUnreadMsgCount());
        assertNotNull(events.get(0).getEMNotifierEvent());
        assertTrue(MessageUtils.isNewMessageEvent(events.get(0)));

        // the chat screen shows the sender by looking the chat id up, and keeps the answer as a contact
        ChatUser sender = ChatUserProvider.getInstance().getChatUser(RuntimeEnvironment.getApplication(), mum.imid, true);
        assertEquals("小明妈妈", sender.getNick());
        // The lookup stores a contact row found by chat id whose user id is the sender's open id.
        assertEquals(mum.openid, UserDbHelper.openUserDao(RuntimeEnvironment.getApplication())
                .queryByHuanxinId(mum.imid).getUserId());
    }

    /** The chat screen, opened from the chat tab's row: a typed text is sent and reaches the other account. */
    @Test
    public void aTextTypedInTheChatOpenedFromTheListReachesTheOtherAccount() {
        AccountApi.Account mum = AccountApi.createAccount("13800000031", "123456", "小明妈妈");
        AccountApi.Account teacher = AccountApi.createAccount("13800000032", "123456", "王老师");
        // The teacher's message is put in place first, so the mother's chat list has a
        // conversation with the teacher before openFromList opens it.
        Chat.send(teacher, mum, "明天带水彩笔");
        ChattingParentActivity chat = Chat.openFromList(mum, teacher);
        ((EditText) chat.findViewById(R.id.et_content)).setText("好的，谢谢老师");
        chat.findViewById(R.id.tv_send).performClick();
        EMConversation sent = EMChatManager.getInstance().getConversation(teacher.imid);
        // A count of 2 means the teacher's earlier message plus the reply typed here.
        Chat.await(() -> sent.getMsgCount() == 2 && sent.getLastMessage().status == EMMessage.Status.SUCCESS);
        // After a send, the input box is expected to be empty again.
        assertEquals("", ((EditText) chat.findViewById(R.id.et_content)).getText().toString());
        EMChatManager.getInstance().logout();

        Chat.login(teacher);
        EMConversation received = EMChatManager.getInstance().getConversation(mum.imid);
        Chat.await(() -> received.getMsgCount() == 2);
        assertEquals("好的，谢谢老师", ((TextMessageBody) received.getLastMessage().getBody()).getMessage());
    }

    /** The chat screen's album entry opens the photo picker; the picked image is sent and reaches the other account. */
    @Test
    public void anImagePickedInTheChatReachesTheOtherAccount() throws Exception {
        AccountApi.Account mum = AccountApi.createAccount("13800000035", "123456", "小明妈妈");
        AccountApi.Account teacher = AccountApi.createAccount("13800000036", "123456", "王老师");
        Chat.send(teacher, mum, "看看孩子的画");
        ChattingParentActivity chat = Chat.openFromList(mum, teacher);
        // tapExtra returns the Intent the album cell starts; resolving it shows which activity the
        // manifest gives it to.
        Intent pick = tapExtra(chat, "相册");
        ResolveInfo picker = chat.getPackageManager().resolveActivity(pick, 0);
        assertEquals(MediaSelectBridge.class.getName(), picker.activityInfo.name);

        // the picker hands the chosen images of the media screen back as paths
        File photo = File.createTempFile("drawing", ".png");
        // A real 8 by 6 PNG is written so the file sent as an image can be decoded.
        ImageIO.write(new BufferedImage(8, 6, BufferedImage.TYPE_INT_RGB), "png", photo);
        MediaSelectBridge bridge = Robolectric.buildActivity(MediaSelectBridge.class,
                new Intent(pick).setClassName(chat, picker.activityInfo.name)).setup().get();
        // The bridge starts the media screen for a result; that screen's reply is simulated with
        // the chosen images as Image paths under "selectImages".
        Intent media = shadowOf(bridge).getNextStartedActivityForResult().intent;
        ArrayList<Image> chosen = new ArrayList<>();
        chosen.add(new Image(photo.getPath()));
        shadowOf(bridge).receiveResult(media, Activity.RESULT_OK, new Intent().putExtra("selectImages", chosen));
        // The bridge is expected to finish after passing the selection on.
        assertTrue(bridge.isFinishing());
        // The bridge's result code and Intent are delivered to the chat as the result of its pick
        // request, which is what makes the chat send the image.
        shadowOf(chat).receiveResult(pick, shadowOf(bridge).getResultCode(), shadowOf(bridge).getResultIntent());

        EMConversation sent = EMChatManager.getInstance().getConversation(teacher.imid);
        Chat.await(() -> sent.getMsgCount() == 2 && sent.getLastMessage().status == EMMessage.Status.SUCCESS);
        assertEquals(EMMessage.Type.IMAGE, sent.getLastMessage().getType());
        EMChatManager.getInstance().logout();

        Chat.login(teacher);
        EMConversation received = EMChatManager.getInstance().getConversation(mum.imid);
        Chat.await(() -> received.getMsgCount() == 2);
        EMMessage image = received.getLastMessage();
        assertEquals(EMMessage.Type.IMAGE, image.getType());
        // The receiver's image body keeps the temp file's name.
        assertEquals(photo.getName(), ((ImageMessageBody) image.getBody()).getFileName());
    }

    /** The chat's 拍照片 opens the camera through the photo-taking screen; the photo taken is sent. */
    @Test
    public void aPhotoTakenInTheChatIsSent() throws Exception {
        AccountApi.Account mum = AccountApi.createAccount("13800000039", "123456", "小明妈妈");
        AccountApi.Account teacher = AccountApi.createAccount("13800000040", "123456", "王老师");
        DeviceMedia.installCamera();
        Chat.send(teacher, mum, "拍张照片看看");
        ChattingParentActivity chat = Chat.openFromList(mum, teacher);
        Intent take = tapExtra(chat, "拍照片");
        ResolveInfo screen = chat.getPackageManager().resolveActivity(take, 0);
        assertEquals(TakePhotoBridge.class.getName(), screen.activityInfo.name);

        TakePhotoBridge bridge = Robolectric.buildActivity(TakePhotoBridge.class,
                new Intent(take).setClassName(chat, screen.activityInfo.name)).setup().get();
        Intent capture = shadowOf(bridge).getNextStartedActivityForResult().intent;
        // The OK result is delivered with no data Intent, so the bridge has to find the photo
        // through the capture Intent it started, not through the result.
        DeviceMedia.shoot(capture);
        shadowOf(bridge).receiveResult(capture, Activity.RESULT_OK, null);
        assertTrue(bridge.isFinishing());
        shadowOf(chat).receiveResult(take, shadowOf(bridge).getResultCode(), shadowOf(bridge).getResultIntent());

        EMConversation sent = EMChatManager.getInstance().getConversation(teacher.imid);
        Chat.await(() -> sent.getMsgCount() == 2 && sent.getLastMessage().status == EMMessage.Status.SUCCESS);
        assertEquals(EMMessage.Type.IMAGE, sent.getLastMessage().getType());
    }

    /** The photo screen recreated while the camera is open hands back the photo taken under the name it gave. */
    @Test
    public void aPhotoTakenWhileThePhotoScreenIsRecreatedIsHandedBack() throws Exception {
        DeviceMedia.installCamera();
        ((java.util.Map<?, ?>) org.robolectric.util.ReflectionHelpers.getStaticField(android.support.v4.content.FileProvider.class, "sCache")).clear(); // an earlier test's storage
        org.robolectric.android.controller.ActivityController<TakePhotoBridge> take = Robolectric.buildActivity(TakePhotoBridge.class).setup();
        Intent capture;
        do { // the hot start's ad screen is started first
            capture = shadowOf(take.get()).getNextStartedActivityForResult().intent;
        } while (!android.provider.MediaStore.ACTION_IMAGE_CAPTURE.equals(capture.getAction()));
        DeviceMedia.shoot(capture);
        // Idling the main looper for a second lets posted and delayed work finish before the
        // activity is recreated.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        // The result is delivered to the recreated instance, so RESULT_OK depends on the new
        // instance still knowing the name the first one gave the photo.
        take.recreate();
        shadowOf(take.get()).receiveResult(capture, Activity.RESULT_OK, null);
        assertEquals(Activity.RESULT_OK, shadowOf(take.get()).getResultCode());
    }

    /** The camera denied after agreeing to the photo screen's ask closes the screen. */
    @Test
    public void aDeniedCameraClosesThePhotoScreen() {
        // Built with no extras; the photo screen's permission ask appears as a dialog when it
        // starts.
        TakePhotoBridge bridge = Robolectric.buildActivity(TakePhotoBridge.class).setup().get();
        View confirm = org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.business_btn_right);
        assertEquals("授权", ((TextView) confirm).getText().toString());
        confirm.performClick();
        // Idling lets the permission request fragment be added before it is looked up by its tag.
        // The denial is then passed straight to its onRequestPermissionsResult, with -1
        // (PackageManager.PERMISSION_DENIED) for the camera.
        shadowOf(Looper.getMainLooper()).idle();
        ((com.ralvodor.permission.PermissionManager.RequestFragment) bridge.getFragmentManager().findFragmentByTag("com.ralvodor.permission.request"))
                .onRequestPermissionsResult(0x7E57, new String[]{"android.permission.CAMERA"}, new int[]{-1});
        assertTrue(bridge.isFinishing());
    }

    /** The chat's expression panel shows the app's expressions with their pictures; a tapped one goes into the text and is sent. */
    @Test
    public void anExpressionPickedInThePanelIsSent() {
        AccountApi.Account mum = AccountApi.createAccount("13800000037", "123456", "小明妈妈");
        AccountApi.Account teacher = AccountApi.createAccount("13800000038", "123456", "王老师");
        Chat.send(teacher, mum, "周末愉快");
        ChattingParentActivity chat = Chat.openFromList(mum, teacher);
        // Idling after the tap lets the panel lay out its pages before its views are read.
        chat.findViewById(R.id.iv_expression).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The panel's first child holds a ViewPager whose first page is the expressions grid.
        ViewGroup panel = (ViewGroup) ((ViewGroup) chat.findViewById(R.id.lin_emotion)).getChildAt(0);
        RecyclerView grid = (RecyclerView) ((ViewPager) panel.getChildAt(0)).getChildAt(0);
        assertEquals(7, grid.getAdapter().getItemCount()); // six expressions, then the delete key
        View smile = grid.getChildAt(0);
        assertNotNull(((ImageView) smile.findViewById(R.id.iv_expression)).getDrawable());
        smile.performClick();
        EditText text = chat.findViewById(R.id.et_content);
        // The input holds the expression's text code, with one ImageSpan drawing the picture over
        // it; the text that is sent is the plain code.
        assertEquals("[微笑]", text.getText().toString());
        assertEquals(1, text.getText().getSpans(0, text.length(), ImageSpan.class).length);

        chat.findViewById(R.id.tv_send).performClick();
        EMConversation sent = EMChatManager.getInstance().getConversation(teacher.imid);
        Chat.await(() -> sent.getMsgCount() == 2 && sent.getLastMessage().status == EMMessage.Status.SUCCESS);
        assertEquals("[微笑]", ((TextMessageBody) sent.getLastMessage().getBody()).getMessage());
    }

    /** Opens the chat's extra panel, taps its cell named name and returns the screen that the tap starts for a result. */
    private static Intent tapExtra(ChattingParentActivity chat, String name) {
        // Finds the cell by its visible text inside the panel, then climbs to the RecyclerView's
        // direct child, the item view that the tap is given to.
        chat.findViewById(R.id.iv_add_extra).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ArrayList<View> found = new ArrayList<>();
        chat.findViewById(R.id.lin_emotion).findViewsWithText(found, name, View.FIND_VIEWS_WITH_TEXT);
        View cell = found.get(0);
        while (!(cell.getParent() instanceof RecyclerView)) {
            cell = (View) cell.getParent();
        }
        while (shadowOf(chat).getNextStartedActivityForResult() != null) ; // the screens started on the way here
        cell.performClick();
        return shadowOf(chat).getNextStartedActivityForResult().intent;
    }

    /**
     * An account banned on the server: the main screen keeps the ban from its client-restart reply; the chat opened
     * from the list puts the ban notice into the conversation and shows the app's ban rule the first time it opens.
     */
    @Test
    public void anAccountBannedOnTheServerSeesTheBanRuleInTheChat() {
        AccountApi.Account mum = AccountApi.createAccount("13800000041", "123456", "小明妈妈");
        AccountApi.Account teacher = AccountApi.createAccount("13800000042", "123456", "王老师");
        // The ban lasts 3 days, and that number appears in the rule text asserted below.
        StartApi.banUser(mum.openid, "发布广告", 3);
        Chat.send(teacher, mum, "明天带水彩笔");
        AppStart.mainScreen(mum.mobile, mum.password, null);
        Chat.await(ChatBanManager.getInstance()::isBanned);

        ChattingParentActivity chat = Chat.openFromList(mum, teacher);
        ArrayList<View> rule = new ArrayList<>();
        // findViewsWithText appends to the list on every poll, so the list may gather repeats;
        // only its first entry is read.
        Chat.await(() -> {
            chat.getWindow().getDecorView().findViewsWithText(rule, "《家园聊天禁言规则》", View.FIND_VIEWS_WITH_TEXT);
            return !rule.isEmpty();
        });
        assertEquals("你的发言违反了《家园聊天禁言规则》，已被禁言3天，如有疑问请点此申诉", ((TextView) rule.get(0)).getText().toString());
    }

    @Test
    public void aBlankTextIsNotSent() {
        AccountApi.Account a = AccountApi.createAccount("13800000033", "123456", "A");
        AccountApi.Account b = AccountApi.createAccount("13800000034", "123456", "B");
        Chat.login(a);
        // The chat is opened directly with the peer's chat id and open id, and setChattingClass
        // fills in the Intent's target screen.
        Intent open = new Intent().putExtra("userId", b.imid).putExtra("targetid", b.openid);
        IntentHelper.setChattingClass(RuntimeEnvironment.getApplication(), open);
        ChattingParentActivity chat = Robolectric.buildActivity(ChattingParentActivity.class, open).setup().get();
        ((EditText) chat.findViewById(R.id.et_content)).setText("  \n ");
        chat.findViewById(R.id.tv_send).performClick();
        assertEquals("不能发送空白消息", ShadowToast.getTextOfLatestToast());
        // Nothing reaches the conversation, so it holds no messages.
        assertEquals(0, EMChatManager.getInstance().getConversation(b.imid).getMsgCount());
    }

    @Test
    public void receivedMessagesAreKeptAcrossLogins() {
        AccountApi.Account a = AccountApi.createAccount("13800000003", "123456", "A");
        AccountApi.Account b = AccountApi.createAccount("13800000004", "123456", "B");
        Chat.login(a);
        MessageSender.sendTextMessage(b.imid, "one");
        Chat.await(() -> EMChatManager.getInstance().getConversation(b.imid).getLastMessage().status == EMMessage.Status.SUCCESS);
        EMChatManager.getInstance().logout();

        Chat.login(b);
        Chat.await(() -> EMChatManager.getInstance().getConversation(a.imid).getMsgCount() == 1);
        // Clearing the unread count here is what the later login is expected to find kept, as 0
        // unread.
        EMChatManager.getInstance().getConversation(a.imid).resetUnreadMsgCount();
        EMChatManager.getInstance().logout();

        Chat.login(b);
        // The conversations have to be loaded after the login before getAllConversations, keyed by
        // peer chat id, holds the earlier one.
        EMChatManager.getInstance().loadAllConversations();
        EMConversation c = EMChatManager.getInstance().getAllConversations().get(a.imid);
        assertNotNull(c);
        assertEquals(1, c.getMsgCount());
        assertEquals(0, c.getUnreadMsgCount());
    }

    @Test
    public void aWrongChatPasswordIsRefused() {
        AccountApi.Account a = AccountApi.createAccount("13800000005", "123456", "A");
        Chat.login(a);
        EMChatManager.getInstance().logout();
        // A one-element array lets the anonymous callback record its outcome.
        final String[] error = new String[1];
        EMChatManager.getInstance().login(a.imid, "wrong", new com.easemob.EMCallBack() {
            public void onSuccess() {
                // A wrongful success records "none", so the assertion fails with a readable value
                // instead of the wait never ending.
                error[0] = "none";
            }

            public void onError(int code, String message) {
                error[0] = String.valueOf(code);
            }

            public void onProgress(int p, String s) {
            }
        });
        Chat.await(() -> error[0] != null);
        // The refusal is expected to report error code 202.
        assertEquals("202", error[0]);
    }
}
