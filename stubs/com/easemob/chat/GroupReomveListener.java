/* Stand-in for the Easemob chat SDK 2.x (not served): group change listener whose callbacks other than removal do nothing. */
package com.easemob.chat;

public abstract class GroupReomveListener implements GroupChangeListener {
    @Override
    public void onInvitationReceived(String groupId, String groupName, String inviter, String reason) {
    }

    @Override
    public void onApplicationReceived(String groupId, String groupName, String applicant, String reason) {
    }

    @Override
    public void onApplicationAccept(String groupId, String groupName, String accepter) {
    }

    @Override
    public void onApplicationDeclined(String groupId, String groupName, String decliner, String reason) {
    }

    @Override
    public void onInvitationAccpted(String groupId, String inviter, String reason) {
    }

    @Override
    public void onInvitationDeclined(String groupId, String invitee, String reason) {
    }
}
