/*
 * Runs the contact module against a local backend. setUp resets the backend and creates three
 * accounts and a class, with two parents joined and one teacher added. load() asks
 * ContactsRepository for the parent or teacher list, waits with Chat.await until either callback
 * fires, and turns a failure into an AssertionError. The contacts it loads are what searchByName
 * and the screens read. Every test logs in first, and tearDown logs out so the next login starts
 * fresh.
 */
package com.ralvodor.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.easemob.chat.EMChatManager;
import com.ralvodor.activity.ChatHomeContactAty;
import com.ralvodor.backend.AccountApi;
import com.ralvodor.backend.Backend;
import com.ralvodor.backend.ClassApi;
import com.ralvodor.backend.ContactsApi;
import com.ralvodor.bean.ChatUser;
import com.ralvodor.chat.db.ChatUserDao;
import com.ralvodor.chat.db.UserDbHelper;
import com.ralvodor.module.contact.R;
import com.ralvodor.module.contact.contacts.ContactsRepository;
import com.ralvodor.module.contact.contacts.search.ContactSearchActivity;
import com.ralvodor.sharelibrary.base.EmptyResultCallback;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/** Contacts: the class's parents and teachers load into the contact store, and search finds one by name. */
@RunWith(RobolectricTestRunner.class)
public class ContactsSearchTest {

    private ClassApi.Klass klass;
    private AccountApi.Account mum;
    private AccountApi.Account dad;
    private AccountApi.Account teacher;

    @Before
    public void setUp() {
        Backend.start();
        // reset after start clears the data earlier tests left on the backend.
        Backend.reset();
        mum = AccountApi.createAccount("13800000031", "123456", "小明妈妈");
        dad = AccountApi.createAccount("13800000032", "123456", "小红爸爸");
        teacher = AccountApi.createAccount("13800000033", "123456", "王老师");
        // a kindergarten id of its own, so no reply the client cached in an earlier test answers for it
        klass = ClassApi.createClass(Integer.parseInt(mum.openid), "阳光幼儿园", "大一班");
        ClassApi.joinClass(mum.openid, klass, "小明妈妈", "小明");
        ClassApi.joinClass(dad.openid, klass, "小红爸爸", "小红");
        ContactsApi.addTeacher(klass, teacher);
    }

    @After
    public void tearDown() {
        EMChatManager.getInstance().logout();
    }

    private List<ChatUser> load(boolean teachers) {
        // Effectively final holders the callback writes and the wait condition reads.
        AtomicReference<List<ChatUser>> users = new AtomicReference<>();
        AtomicReference<String> error = new AtomicReference<>();
        EmptyResultCallback<List<ChatUser>> cb = new EmptyResultCallback<List<ChatUser>>() {
            @Override
            public void onSuccess(List<ChatUser> data) {
                users.set(data);
            }

            @Override
            public void onFailure(int code, String message) {
                error.set(code + " " + message);
            }
        };
        ContactsRepository repo = new ContactsRepository();
        String kid = String.valueOf(klass.kid);
        String classid = String.valueOf(klass.classid);
        if (teachers) {
            repo.requestTeacherList(RuntimeEnvironment.getApplication(), kid, classid, cb);
        } else {
            repo.requestParentList(RuntimeEnvironment.getApplication(), kid, classid, cb);
        }
        // The wait ends on either outcome; a failure is turned into an AssertionError with its
        // code and message.
        Chat.await(() -> users.get() != null || error.get() != null);
        if (error.get() != null) throw new AssertionError(error.get());
        return users.get();
    }

    @Test
    public void searchFindsAClassContactByName() {
        Chat.login(mum);
        List<String> parents = new ArrayList<>();
        // Loading the parent list also fills the contact store that the search below reads.
        for (ChatUser u : load(false)) parents.add(u.getNick());
        assertTrue(parents.contains("小红爸爸"));
        assertEquals("王老师", load(true).get(0).getNick());

        ChatUserDao store = UserDbHelper.openUserDao(RuntimeEnvironment.getApplication());
        // A search on part of the dad's nickname finds only him; his record keeps the IM id as the
        // Huanxin id and the openid as the user id.
        List<ChatUser> found = store.searchByName("小红");
        assertEquals(1, found.size());
        assertEquals(dad.imid, found.get(0).getHuanxinId());
        assertEquals(dad.openid, found.get(0).getUserId());
        // A search on part of the teacher's name finds one contact, and a name nobody has finds
        // none.
        assertEquals(1, store.searchByName("老师").size());
        assertTrue(store.searchByName("李").isEmpty());
    }

    @Test
    public void theSearchScreenListsTheMatchingContact() {
        Chat.login(mum);
        load(false);
        ActivityController<ContactSearchActivity> c = Robolectric.buildActivity(ContactSearchActivity.class).setup();
        ContactSearchActivity screen = c.get();
        ((EditText) screen.findViewById(R.id.edit_content)).setText("小红");
        ListView list = screen.findViewById(R.id.list_select);
        // Typing in the field starts the search; the wait ends once the list has a matching row.
        Chat.await(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("小红爸爸", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());

        ((EditText) screen.findViewById(R.id.edit_content)).setText("");
        // Clearing the field empties the list again.
        Chat.await(() -> list.getAdapter().getCount() == 0);
        // The screen is taken through to destroy.
        c.pause().stop().destroy();
    }

    /** The share picker's contacts show the ones stored on the phone when the server does not give the list. */
    @Test
    public void theShareContactsShowTheStoredOnesWhenTheListRequestFails() {
        Chat.login(mum);
        ChatUser stored = new ChatUser();
        stored.setUserId(dad.openid);
        stored.setHuanxinId(dad.imid);
        stored.setNick("小红爸爸");
        // Marking the user as a contact and saving it on the phone is the only setup; load() is
        // not called here.
        stored.setIsConttacts(1);
        UserDbHelper.openUserDao(RuntimeEnvironment.getApplication()).save(stored);
        ListView list = Robolectric.buildActivity(ChatHomeContactAty.class).setup().get().findViewById(com.ralvodor.R.id.listChatHomeContact);
        // Passes once a ChatUser with the stored nickname appears among the list's items.
        Chat.await(() -> {
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                if (list.getAdapter().getItem(i) instanceof ChatUser && "小红爸爸".equals(((ChatUser) list.getAdapter().getItem(i)).getNick())) return true;
            }
            return false;
        });
    }

    @Test
    public void contactsAreKeptPerAccount() {
        Chat.login(mum);
        load(false);
        // After switching accounts, a contact loaded for the first account is not found, so each
        // account has its own store.
        EMChatManager.getInstance().logout();
        Chat.login(teacher);
        assertTrue(UserDbHelper.openUserDao(RuntimeEnvironment.getApplication()).searchByName("小红").isEmpty());
    }
}
