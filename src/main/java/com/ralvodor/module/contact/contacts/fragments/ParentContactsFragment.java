/*
 * Contacts tab listing the parents of one kindergarten class. On every fetch the ids are read from
 * the fragment arguments under "kindergartenid" and "classid" and passed to the repository. The
 * repository then serves its cache or asks the server, depending on fromCache.
 */
package com.ralvodor.module.contact.contacts.fragments;

import android.os.Bundle;

import com.ralvodor.bean.ChatUser;
import com.ralvodor.module.contact.contacts.ContactsRepository;
import com.ralvodor.sharelibrary.base.ResultCallback;

import java.util.List;

/**
 * Parent tab for one kindergarten and class, given through the arguments set in newInstance.
 */
public class ParentContactsFragment extends BaseContactsFragment {

    private ContactsRepository repository = new ContactsRepository();

    public static ParentContactsFragment newInstance(String kindergartenId, String classId) {
        return withClass(new ParentContactsFragment(), kindergartenId, classId);
    }

    @Override
    protected void fetchContacts(boolean fromCache, ResultCallback<List<ChatUser>> callback) {
        super.fetchContacts(fromCache, callback);
        // Absent keys give null ids, which are passed on to the repository unchanged.
        Bundle bundle = getArguments();
        String kindergartenId = bundle.getString("kindergartenid");
        String classId = bundle.getString("classid");
        // Only the cache path may reuse data; a refresh always requests from the server.
        if (fromCache) {
            repository.getParentList(getContext(), kindergartenId, classId, callback);
        } else {
            repository.requestParentList(getContext(), kindergartenId, classId, callback);
        }
    }

    @Override
    public CharSequence getTitle() {
        return "家长";
    }

    @Override
    protected String getEmptyText() {
        return "暂无家长联系人";
    }
}
