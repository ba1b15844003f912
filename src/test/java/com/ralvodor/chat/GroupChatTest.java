/*
 * Exercises group chat against a local backend under Robolectric: the group list, a group's
 * members and settings, the group chat's notification and title button, renaming, muting, leaving,
 * and the list screens. Each test starts and resets the backend, creates three accounts, makes a
 * group through ChatApi, logs one account into the chat client, then drives repository or model
 * calls or builds the screens and asserts what they load. Asynchronous replies are gathered by
 * Result or call, which poll through Chat.await until an answer arrives. tearDown logs the chat
 * client out so each test begins its own logins.
 */
package com.ralvodor.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMMessage;

import com.ralvodor.R;
import com.ralvodor.backend.AccountApi;
import com.ralvodor.backend.Backend;
import com.ralvodor.backend.ChatApi;
import com.ralvodor.chat.message.GroupHelper;
import com.ralvodor.chat2.ChatUserProvider;
import com.ralvodor.module.chatting.ChattingParentActivity;
import com.ralvodor.module.chatting.groupchatlist.GroupChatListActivity;
import com.ralvodor.module.chatting.groupchatsetting.GroupChatSettingActivity;
import com.ralvodor.module.chatting.groupchatlist.GroupChatListAdapter;
import com.ralvodor.module.chatting.groupmemberlist.GroupMemberAdapter;
import com.ralvodor.module.chatting.groupmemberlist.GroupMemberListActivity;
import com.ralvodor.module.chatting.groupchatsetting.GroupChatSettingModelImpl;
import com.ralvodor.sharelibrary.base.EmptyResultCallback;
import com.ralvodor.sharelibrary.bean.groupchat.GroupChatMemberBean;
import com.ralvodor.sharelibrary.bean.groupchat.GroupChatSettingsBean;
import com.ralvodor.sharelibrary.database.bean.GroupInfo;
import com.ralvodor.sharelibrary.group.GroupInfoRepository;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/** Group chats: the list of the user's groups, a group's members and its settings, as the group screens load them. */
@RunWith(RobolectricTestRunner.class)
public class GroupChatTest {

    /**
     * The three accounts are recreated before every test; each test chooses which one owns its
     * group and which one logs in.
     */
    private AccountApi.Account teacher;
    private AccountApi.Account mum;
    private AccountApi.Account dad;

    @Before
    public void setUp() {
        // The backend is started and then reset before any account is created, so every test
        // builds its accounts and groups from the state reset leaves.
        Backend.start();
        Backend.reset();
        teacher = AccountApi.createAccount("13800000011", "123456", "王老师");
        mum = AccountApi.createAccount("13800000012", "123456", "小明妈妈");
        dad = AccountApi.createAccount("13800000013", "123456", "小红爸爸");
    }

    @After
    public void tearDown() {
        // Logging out after each test keeps one test's chat session from carrying into the next
        // test's login.
        EMChatManager.getInstance().logout();
    }

    /**
     * Collects one asynchronous callback so a test can wait on it. The value is held in an
     * AtomicReference and the error field is volatile because the callback may run on a thread
     * other than the one polling. A failure is kept as its code and message joined by a space.
     */
    static final class Result<T> extends EmptyResultCallback<T> {
        final AtomicReference<T> value = new AtomicReference<>();
        volatile String error;

        @Override
        public void onSuccess(T data) {
            value.set(data);
        }

        @Override
        public void onFailure(int code, String message) {
            error = code + " " + message;
        }

        /**
         * Polls until a value or an error is present. An error becomes an AssertionError carrying
         * the code and message, so the test fails with the server's reason. A success that
         * delivers null leaves value null, so the wait goes on as though nothing had arrived.
         */
        T await() {
            Chat.await(() -> value.get() != null || error != null);
            if (error != null) throw new AssertionError(error);
            return value.get();
        }
    }

    /**
     * The members as the member list screen loads them. The repository hands the fetched list to the main thread
     * before its worker has stored it and then reads it back from the store, so a first load can find nothing
     * stored yet; opening the screen again reads the stored list.
     */
    private static List<GroupChatMemberBean.MembersBean> members(GroupInfoRepository repo, String groupId) {
        // Makes at most three loads (attempts 0, 1 and 2). A non-null list, empty or not, is
        // returned at once. On attempt 2 the result is returned whatever it is, and an error then
        // throws from await.
        for (int attempt = 0; ; attempt++) {
            Result<List<GroupChatMemberBean.MembersBean>> r = new Result<>();
            repo.getGroupMembers(groupId, r);
            // Waiting here instead of calling r.await() means an error on attempt 0 or 1 does not
            // throw; it leads to another load.
            Chat.await(() -> r.value.get() != null || r.error != null);
            if (r.value.get() != null || attempt == 2) return r.await();
        }
    }

    @Test
    public void groupListMembersAndSettingsLoad() {
        // The teacher owns the group and the two parents are its members, so it has three people
        // in all.
        ChatApi.Group g = ChatApi.createGroup("大一班家长群", teacher.imid, Arrays.asList(mum.imid, dad.imid));
        Chat.login(mum);

        // the group list screen: the IM groups, then their details from the repository
        Result<List<EMGroup>> im = new Result<>();
        // Only the ids of the logged-in user's IM groups are compared, so the assertion requires
        // this user to be in exactly the one group just created.
        GroupHelper.fetchGroupsFromServer(im);
        List<String> ids = new ArrayList<>();
        for (EMGroup e : im.await()) ids.add(e.getGroupId());
        assertEquals(Arrays.asList(g.id), ids);
        // The repository resolves the IM group ids to the group details it loads, here a single
        // entry carrying the group's name.
        GroupInfoRepository repo = GroupInfoRepository.create(RuntimeEnvironment.getApplication());
        Result<List<GroupInfo>> infos = new Result<>();
        repo.loadGroupInfos(ids, infos);
        List<GroupInfo> list = infos.await();
        assertEquals(1, list.size());
        assertEquals("大一班家长群", list.get(0).name);

        // members
        List<String> nicks = new ArrayList<>();
        // Members are expected in the order owner first, then the members in the order the group
        // was created with.
        for (GroupChatMemberBean.MembersBean m : members(repo, g.id)) nicks.add(m.nick);
        assertEquals(Arrays.asList("王老师", "小明妈妈", "小红爸爸"), nicks);

        // settings
        Result<GroupChatSettingsBean> settings = new Result<>();
        // The settings report the teacher as owner and a count of 3 (the owner plus two members),
        // with the group not muted.
        repo.fetchGroupSettings(g.id, false, settings);
        GroupChatSettingsBean.InfoBean info = settings.await().info;
        assertEquals(teacher.imid, info.owner);
        assertEquals(3, info.count);
        assertTrue(!info.isMute());
        // The repository's own synchronous read of the group is checked after the settings fetch
        // and is expected to show the same count.
        assertEquals(3, repo.getGroupInfo(g.id).count);
    }

    /** A group message's notification opens the group chat; its title button opens the group's settings. */
    @Test
    public void theGroupChatsTitleButtonOpensTheGroupsSettings() {
        ChatApi.Group g = ChatApi.createGroup("大一班家长群", teacher.imid, Arrays.asList(mum.imid, dad.imid));
        Chat.login(mum); // the teacher is known on this phone, as the chat screen keeps whom it looked up
        // The lookup runs while the mother is logged in; logging out afterwards lets the teacher
        // log in and send.
        ChatUserProvider.getInstance().getChatUser(RuntimeEnvironment.getApplication(), teacher.imid, true);
        EMChatManager.getInstance().logout();
        Chat.login(teacher);
        EMMessage m = EMMessage.createTxtSendMessage("明天春游", g.id);
        m.setChatType(EMMessage.ChatType.GroupChat);
        m.setAttribute("hx_openid", teacher.openid); // the sender's attributes, as the app's sender adds them
        m.setAttribute("hx_nick", teacher.name);
        EMChatManager.getInstance().sendMessage(m, null);
        // Logout waits until the client reports the send as successful.
        Chat.await(() -> m.status == EMMessage.Status.SUCCESS);
        EMChatManager.getInstance().logout();

        // The mother logs in again, and the wait is for the notification posted for the group
        // message she has not yet seen.
        Chat.login(mum);
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        Chat.await(() -> !shadowOf(nm).getAllNotifications().isEmpty());
        // The chat screen is built from the Intent saved in the notification's PendingIntent,
        // which is what tapping the notification would open.
        Intent open = shadowOf(shadowOf(nm).getAllNotifications().get(0).contentIntent).getSavedIntent();
        ChattingParentActivity chat = Robolectric.buildActivity(ChattingParentActivity.class, open).setup().get();
        // The title bar's right button is expected to start the settings screen with the group id
        // in the "userId" extra.
        chat.findViewById(R.id.right_btn).performClick();
        Intent settings = shadowOf(chat).getNextStartedActivity();
        assertEquals(GroupChatSettingActivity.class.getName(), settings.getComponent().getClassName());
        assertEquals(g.id, settings.getStringExtra("userId"));
    }

    /**
     * Turns an HttpCallback request into a blocking call that returns a string. A success returns
     * the JSON body. A failure returns the throwable's text, so the JSONObject parse in the caller
     * fails and shows that text instead of an errcode.
     */
    private static String call(java.util.function.Consumer<com.ralvodor.http.HttpCallback> request) {
        AtomicReference<String> reply = new AtomicReference<>();
        request.accept(new com.ralvodor.http.EmptyHttpCallback() {
            @Override
            public void onSuccess(int id, String json) {
                reply.set(json);
            }

            @Override
            public void onFailure(int id, Throwable e) {
                reply.set(String.valueOf(e));
            }
        });
        // A success that delivers a null body leaves reply null, and the wait continues.
        Chat.await(() -> reply.get() != null);
        return reply.get();
    }

    @Test
    public void ownerRenamesAndMutesTheGroupOthersCannotMute() throws Exception {
        ChatApi.Group g = ChatApi.createGroup("家长群", teacher.imid, Arrays.asList(mum.imid));
        Chat.login(teacher);
        GroupChatSettingModelImpl model = new GroupChatSettingModelImpl(RuntimeEnvironment.getApplication());
        // As owner, the teacher's rename and mute-all are both expected to come back with errcode
        // 0.
        assertEquals(0, new org.json.JSONObject(call(cb -> model.updateGroupName(g.id, "大一班家校群", cb))).getInt("errcode"));
        assertEquals(0, new org.json.JSONObject(call(cb -> model.muteAll(g.id, cb))).getInt("errcode"));
        Result<GroupChatSettingsBean> settings = new Result<>();
        // Reading the settings back shows that both changes were stored on the server and not only
        // acknowledged.
        model.getGroupSettings(g.id, settings);
        GroupChatSettingsBean.InfoBean info = settings.await().info;
        assertEquals("大一班家校群", info.name);
        assertTrue(info.isMute());
        EMChatManager.getInstance().logout();

        Chat.login(mum);
        GroupChatSettingModelImpl mine = new GroupChatSettingModelImpl(RuntimeEnvironment.getApplication());
        // The member's attempt to lift the mute is expected to come back with errcode 3102 rather
        // than 0.
        assertEquals(3102, new org.json.JSONObject(call(cb -> mine.cancelMuteAll(g.id, cb))).getInt("errcode"));
    }

    /** A member leaves the group on its settings screen: 删除并退出, then 确定. */
    @Test
    public void aMemberLeavesTheGroupFromItsSettings() {
        ChatApi.Group g = ChatApi.createGroup("家长群", teacher.imid, Arrays.asList(mum.imid, dad.imid));
        Chat.login(mum);
        // The settings screen takes the group id in the "userId" extra, the same key the chat's
        // title button puts in the Intent it starts.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GroupChatSettingActivity.class).putExtra("userId", g.id);
        GroupChatSettingActivity settings = Robolectric.buildActivity(GroupChatSettingActivity.class, intent).setup().get();
        settings.findViewById(com.ralvodor.module.chatting.R.id.btn_group_exit).performClick();
        org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()
                .getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // The screen finishes once leaving has gone through. The backend's member list then no
        // longer holds the mother, and the two remaining members keep their order.
        Chat.await(settings::isFinishing);
        assertEquals(Arrays.asList(teacher.imid, dad.imid), new ArrayList<>(ChatApi.group(g.id).members));
    }

    @Test
    public void theMemberListScreenShowsTheOwnerFirstThenByName() {
        // The father is added before the mother, so the expected order (the father's nick before
        // the mother's) can only come from sorting and not from the order of creation.
        ChatApi.Group g = ChatApi.createGroup("家长群", teacher.imid, Arrays.asList(dad.imid, mum.imid));
        Chat.login(mum);
        android.content.Intent intent = new android.content.Intent(RuntimeEnvironment.getApplication(), GroupMemberListActivity.class)
                .putExtra("userId", g.id)
                .putExtra("INTENT_CHATTING_GROUP_OWNER", teacher.imid);
        org.robolectric.android.controller.ActivityController<GroupMemberListActivity> c =
                org.robolectric.Robolectric.buildActivity(GroupMemberListActivity.class, intent).setup();
        // The list is a RefreshLayout wrapping a RecyclerView; the adapter fills it
        // asynchronously, which is why the count is awaited.
        pull.pullableview.RefreshLayout list = c.get().findViewById(com.ralvodor.module.chatting.R.id.listview);
        android.support.v7.widget.RecyclerView.Adapter<?> adapter = list.getRecyclerView().getAdapter();
        Chat.await(() -> adapter.getItemCount() >= 3);
        List<String> names = new ArrayList<>();
        List<String> tags = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            // Each position's holder is created and bound directly instead of read from laid-out
            // children, so the check does not depend on how many rows the test window lays out.
            GroupMemberAdapter.ViewHolder h = (GroupMemberAdapter.ViewHolder) adapter.createViewHolder(list.getRecyclerView(), adapter.getItemViewType(i));
            bind(adapter, h, i);
            names.add(h.nameView.getText().toString());
            // A hidden tag counts as an empty string, so only the owner's row is expected to show
            // the owner tag.
            tags.add(h.tagView.getVisibility() == android.view.View.VISIBLE ? h.tagView.getText().toString() : "");
        }
        // owner first; the others by the pinyin of their nick (XIAOHONG... before XIAOMING...)
        assertEquals(Arrays.asList("王老师", "小红爸爸", "小明妈妈"), names);
        assertEquals(Arrays.asList("群主", "", ""), tags);
        c.pause().stop().destroy();
    }

    @Test
    public void theGroupListScreenShowsKindergartenGroupsThenSelfCreatedOnes() {
        // The type, verified and kindergarten fields are set on the backend's group record after
        // it is created; with them, the list is expected to place this group under a header
        // holding the kindergarten's name.
        ChatApi.Group classGroup = ChatApi.createGroup("大一班家长群", teacher.imid, Arrays.asList(mum.imid, dad.imid));
        classGroup.type = 1;
        classGroup.verified = 1;
        classGroup.kindergartenName = "阳光幼儿园";
        ChatApi.createGroup("周末约玩", dad.imid, Arrays.asList(mum.imid));
        Chat.login(mum);
        // what the chat login does once connected (ChatHelper.loginHuanxin: EMGroupManager.loadAllGroups)
        Result<List<EMGroup>> im = new Result<>();
        GroupHelper.fetchGroupsFromServer(im);
        im.await();

        org.robolectric.android.controller.ActivityController<GroupChatListActivity> c =
                org.robolectric.Robolectric.buildActivity(GroupChatListActivity.class).setup();
        android.widget.ListView list = ((com.ralvodor.sharelibrary.view.CusRelativeLayout)
                c.get().findViewById(com.ralvodor.module.chatting.R.id.rel_content)).refreshListView;
        // The adapter count includes ListView header and footer views, so the wait is for four
        // rows (two section headers and two groups) beyond those.
        Chat.await(() -> list.getAdapter() != null && list.getAdapter().getCount() >= 4 + list.getHeaderViewsCount() + list.getFooterViewsCount());
        List<String> rows = new ArrayList<>();
        // Section headers arrive as GroupNameViewBean items and are shown here in brackets; groups
        // arrive as GroupInfo; any other item is skipped.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof GroupChatListAdapter.GroupNameViewBean) rows.add("[" + ((GroupChatListAdapter.GroupNameViewBean) item).name + "]");
            if (item instanceof GroupInfo) rows.add(((GroupInfo) item).name);
        }
        assertEquals(Arrays.asList("[阳光幼儿园]", "大一班家长群", "[我创建的群聊]", "周末约玩"), rows);

        // a group's row opens its chat, started by action (the manifest gives it to the chat screen)
        list.getAdapter().getView(list.getHeaderViewsCount() + 3, null, list).performClick();
        Intent open = shadowOf(c.get()).getNextStartedActivity();
        // The row starts the chat by action, so the package manager is asked which activity the
        // manifest maps it to. The class name is then set so Robolectric can build that activity
        // from the same Intent.
        ResolveInfo screen = c.get().getPackageManager().resolveActivity(open, 0);
        assertEquals(ChattingParentActivity.class.getName(), screen.activityInfo.name);
        ChattingParentActivity chat = org.robolectric.Robolectric.buildActivity(ChattingParentActivity.class,
                new Intent(open).setClassName(c.get(), screen.activityInfo.name)).setup().get();
        // The chat screen is expected to show the group's name in its title once it has loaded.
        Chat.await(() -> "周末约玩".equals(((TextView) chat.findViewById(R.id.title_bar_center_text)).getText().toString()));
        c.pause().stop().destroy();
    }

    /**
     * Raw types let a holder be bound through an adapter typed Adapter<?>, which the generic
     * bindViewHolder would not accept.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void bind(android.support.v7.widget.RecyclerView.Adapter adapter,
                             android.support.v7.widget.RecyclerView.ViewHolder h, int position) {
        adapter.bindViewHolder(h, position);
    }

    @Test
    public void someoneOutsideTheGroupGetsNoMembers() {
        // The father belongs to neither the owners nor the members of this group.
        ChatApi.Group g = ChatApi.createGroup("老师群", teacher.imid, Arrays.asList(mum.imid));
        Chat.login(dad);
        Result<List<GroupChatMemberBean.MembersBean>> members = new Result<>();
        GroupInfoRepository.create(RuntimeEnvironment.getApplication()).getGroupMembers(g.id, members);
        Chat.await(() -> members.value.get() != null || members.error != null);
        // The test passes whether the repository answers with an error (value left null) or with
        // an empty list.
        assertTrue(members.value.get() == null || members.value.get().isEmpty());
    }
}
