package com.ralvodor.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroup;
import com.ralvodor.backend.AccountApi;
import com.ralvodor.backend.Backend;
import com.ralvodor.backend.ChatApi;
import com.ralvodor.chat.message.GroupHelper;
import com.ralvodor.sharelibrary.base.EmptyResultCallback;
import com.ralvodor.sharelibrary.bean.groupchat.GroupChatMemberBean;
import com.ralvodor.sharelibrary.bean.groupchat.GroupChatSettingsBean;
import com.ralvodor.sharelibrary.database.bean.GroupInfo;
import com.ralvodor.sharelibrary.group.GroupInfoRepository;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/** Group chats: the list of the user's groups, a group's members and its settings, as the group screens load them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ChatTestApp.class)
public class GroupChatTest {

    private AccountApi.Account teacher;
    private AccountApi.Account mum;
    private AccountApi.Account dad;

    @Before
    public void setUp() {
        Backend.start();
        Backend.reset();
        teacher = AccountApi.createAccount("13800000011", "123456", "王老师");
        mum = AccountApi.createAccount("13800000012", "123456", "小明妈妈");
        dad = AccountApi.createAccount("13800000013", "123456", "小红爸爸");
    }

    @After
    public void tearDown() {
        EMChatManager.getInstance().logout();
    }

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

        T await() {
            Chat.await(() -> value.get() != null || error != null);
            if (error != null) throw new AssertionError(error);
            return value.get();
        }
    }

    @Test
    public void groupListMembersAndSettingsLoad() {
        ChatApi.Group g = ChatApi.createGroup("大一班家长群", teacher.imid, Arrays.asList(mum.imid, dad.imid));
        Chat.login(mum);

        // the group list screen: the IM groups, then their details from the repository
        Result<List<EMGroup>> im = new Result<>();
        GroupHelper.fetchGroupsFromServer(im);
        List<String> ids = new ArrayList<>();
        for (EMGroup e : im.await()) ids.add(e.getGroupId());
        assertEquals(Arrays.asList(g.id), ids);
        GroupInfoRepository repo = GroupInfoRepository.create(RuntimeEnvironment.getApplication());
        Result<List<GroupInfo>> infos = new Result<>();
        repo.loadGroupInfos(ids, infos);
        List<GroupInfo> list = infos.await();
        assertEquals(1, list.size());
        assertEquals("大一班家长群", list.get(0).name);

        // members
        Result<List<GroupChatMemberBean.MembersBean>> members = new Result<>();
        repo.getGroupMembers(g.id, members);
        List<String> nicks = new ArrayList<>();
        for (GroupChatMemberBean.MembersBean m : members.await()) nicks.add(m.nick);
        assertEquals(Arrays.asList("王老师", "小明妈妈", "小红爸爸"), nicks);

        // settings
        Result<GroupChatSettingsBean> settings = new Result<>();
        repo.fetchGroupSettings(g.id, false, settings);
        GroupChatSettingsBean.InfoBean info = settings.await().info;
        assertEquals(teacher.imid, info.owner);
        assertEquals(3, info.count);
        assertTrue(!info.isMute());
        assertEquals(3, repo.getGroupInfo(g.id).count);
    }

    @Test
    public void someoneOutsideTheGroupGetsNoMembers() {
        ChatApi.Group g = ChatApi.createGroup("老师群", teacher.imid, Arrays.asList(mum.imid));
        Chat.login(dad);
        Result<List<GroupChatMemberBean.MembersBean>> members = new Result<>();
        GroupInfoRepository.create(RuntimeEnvironment.getApplication()).getGroupMembers(g.id, members);
        Chat.await(() -> members.value.get() != null || members.error != null);
        assertTrue(members.value.get() == null || members.value.get().isEmpty());
    }
}
