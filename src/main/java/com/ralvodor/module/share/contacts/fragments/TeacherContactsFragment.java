/*
 * Supplies teacher contacts to the base list. newInstance stores a kindergarten id and a class id
 * in the arguments, and fetchContacts reads them back, asks ContactsRepository for teachers and
 * adds the secretary user at the top of a successful result.
 */
package com.ralvodor.module.share.contacts.fragments;

import android.os.Bundle;

import com.ralvodor.bean.ChatUser;
import com.ralvodor.chat.message.SecretaryAccount;
import com.ralvodor.module.share.contacts.ContactsRepository;
import com.ralvodor.sharelibrary.base.EmptyResultCallback;
import com.ralvodor.sharelibrary.base.ResultCallback;

import java.util.List;

public class TeacherContactsFragment extends BaseContactsFragment {

    private ContactsRepository repository = new ContactsRepository();

    /**
     * parentId is stored under the "classid" key, which fetchContacts reads back as classid.
     */
    public static TeacherContactsFragment newInstance(String kindergartenId, String parentId) {
        TeacherContactsFragment fragment = new TeacherContactsFragment();
        Bundle bundle = new Bundle();
        bundle.putString("kindergartenid", kindergartenId);
        bundle.putString("classid", parentId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public CharSequence getTitle() {
        return "老师";
    }

    @Override
    protected String getEmptyMessage() {
        return "暂无老师联系人";
    }

    @Override
    protected void fetchContacts(boolean sync, final ResultCallback<List<ChatUser>> callback) {
        super.fetchContacts(sync, callback);
        Bundle arguments = getArguments();
        String kid = arguments.getString("kindergartenid");
        String classid = arguments.getString("classid");
        EmptyResultCallback<List<ChatUser>> callback1 = new EmptyResultCallback<List<ChatUser>>() {
            @Override
            public void onSuccess(List<ChatUser> result) {
                ChatUser secretary = SecretaryAccount.getSecretaryUser(getContext());
                // Putting the secretary at index 0 means a non-null result is never empty when a
                // secretary exists, so the base empty message is not shown in that case.
                if (result != null && secretary != null) {
                    result.add(0, secretary);
                }
                if (callback != null) {
                    callback.onSuccess(result);
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                if (callback != null) {
                    callback.onFailure(errorCode, errorMsg);
                }
            }
        };
        // sync true, from refreshContacts, uses loadTeachers; sync false, from loadContacts and
        // reload, uses fetchTeachers. Both report back through callback1.
        if (sync) {
            repository.loadTeachers(getContext(), kid, classid, callback1);
        } else {
            repository.fetchTeachers(getContext(), kid, classid, callback1);
        }
    }
}
