/*
 * Teacher page of the contacts screen: reads the kindergarten and class ids from its arguments and
 * loads that class's teachers through its own ContactsRepository, putting the secretary account at
 * the front before passing the list on.
 */
package com.ralvodor.module.contact.contacts.fragments;

import android.os.Bundle;

import com.ralvodor.bean.ChatUser;
import com.ralvodor.chat.message.SecretaryAccount;
import com.ralvodor.module.contact.contacts.ContactsRepository;
import com.ralvodor.sharelibrary.base.EmptyResultCallback;
import com.ralvodor.sharelibrary.base.ResultCallback;

import java.util.List;

public class TeacherContactsFragment extends BaseContactsFragment {

    /**
     * Each fragment has its own repository, so its cached responses last only as long as this
     * fragment instance.
     */
    private ContactsRepository repository = new ContactsRepository();

    /**
     * Sets the same argument keys that fetchContacts reads back.
     */
    public static TeacherContactsFragment newInstance(String kindergartenId, String classId) {
        TeacherContactsFragment fragment = new TeacherContactsFragment();
        Bundle bundle = new Bundle();
        bundle.putString("kindergartenid", kindergartenId);
        bundle.putString("classid", classId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void fetchContacts(boolean fromCache, final ResultCallback<List<ChatUser>> callback) {
        super.fetchContacts(fromCache, callback);

        Bundle bundle = getArguments();
        String kindergartenId = bundle.getString("kindergartenid");
        String classId = bundle.getString("classid");

        EmptyResultCallback<List<ChatUser>> emptyCallback = new EmptyResultCallback<List<ChatUser>>() {
            @Override
            public void onSuccess(List<ChatUser> chatUsers) {
                // The secretary account is always shown first
                ChatUser secretary = SecretaryAccount.getSecretaryUser(getContext());
                if (chatUsers != null && secretary != null) {
                    // Inserted after the repository has already sorted the list, so the secretary
                    // stays first. Nothing is added when either the list or the secretary is null.
                    chatUsers.add(0, secretary);
                }

                if (callback != null) {
                    callback.onSuccess(chatUsers);
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                if (callback != null) {
                    callback.onFailure(code, msg);
                }
            }
        };
        // fromCache true reads the cache and requests only on a miss; false always requests and
        // refreshes the cache.
        if (fromCache) {
            repository.getTeacherList(getContext(), kindergartenId, classId, emptyCallback);
        } else {
            repository.requestTeacherList(getContext(), kindergartenId, classId, emptyCallback);
        }
    }

    @Override
    public CharSequence getTitle() {
        // Title for this page.
        return "老师";
    }

    @Override
    protected String getEmptyText() {
        // Text shown when the class has no teachers.
        return "暂无老师联系人";
    }
}
