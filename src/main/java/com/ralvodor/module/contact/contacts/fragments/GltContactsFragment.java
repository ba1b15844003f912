/*
 * Contacts tab that loads the supervisor list for the current account. It reads the list from the
 * repository cache or requests it from the server, as the base fragment's fromCache flag asks. The
 * kindergarten and class passed to newInstance are not used when fetching.
 */
package com.ralvodor.module.contact.contacts.fragments;

import com.ralvodor.bean.ChatUser;
import com.ralvodor.module.contact.contacts.ContactsRepository;
import com.ralvodor.sharelibrary.base.ResultCallback;

import java.util.List;

/**
 * Supervisor (督导) tab, shown when the host reports such contacts for the kindergarten; the list is the
 * account's, not the class's.
 */
public class GltContactsFragment extends BaseContactsFragment {

    private ContactsRepository repository = new ContactsRepository();

    public static GltContactsFragment newInstance(String kindergartenId, String classId) {
        return withClass(new GltContactsFragment(), kindergartenId, classId);
    }

    @Override
    protected void fetchContacts(boolean fromCache, ResultCallback<List<ChatUser>> callback) {
        super.fetchContacts(fromCache, callback);
        if (fromCache) {
            // getDudaoList and requestDudaoList take no kindergarten or class id, unlike the
            // parent tab's calls.
            repository.getDudaoList(getContext(), callback);
        } else {
            repository.requestDudaoList(getContext(), callback);
        }
    }

    @Override
    public CharSequence getTitle() {
        return "督导";
    }

    @Override
    protected String getEmptyText() {
        return "暂无督导联系人";
    }
}
