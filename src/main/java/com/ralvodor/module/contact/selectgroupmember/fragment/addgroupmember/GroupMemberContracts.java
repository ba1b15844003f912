/*
 * Package-private interfaces linking AddGroupMemberFragment and GroupMemberPresenter.
 * MemberListView is what the fragment implements to display the tree and react to taps.
 * MemberTreeController is what the presenter implements for loading and redrawing; Marker declares
 * nothing.
 */
package com.ralvodor.module.contact.selectgroupmember.fragment.addgroupmember;

import com.ralvodor.homepage.contacts.items.ContactItem;
import com.ralvodor.sharelibrary.tree.item.TreeItem;

import java.util.List;

public class GroupMemberContracts {

    interface MemberListView {
        void showMemberList(List<TreeItem> bothItems);

        void onMemberSelected(ContactItem memberItem);
    }

    interface Marker {
    }

    interface MemberTreeController {
        void loadData();

        void updateContacts(List<TreeItem> contacts);

        void updateKindergartens(List<TreeItem> kindergartens);

        void refreshMemberList();

        /**
         * GroupMemberPresenter reads the first argument as an int kindergarten id.
         */
        void setArguments(Object... args);
    }

}
