/* Stand-in for the Easemob chat SDK 2.x (not served): chat options (notification, sound, acks) the app sets. */
package com.easemob.chat;

public class EMChatOptions {
    private boolean acceptInvitationAlways;
    private boolean notificationEnable = true;
    private boolean noticeBySound = true;
    private boolean noticedByVibrate = true;
    private boolean useSpeaker = true;
    private boolean requireAck;
    private boolean requireDeliveryAck;

    public void setAcceptInvitationAlways(boolean v) { acceptInvitationAlways = v; }
    public boolean getAcceptInvitationAlways() { return acceptInvitationAlways; }
    public void setNotificationEnable(boolean v) { notificationEnable = v; }
    public boolean getNotificationEnable() { return notificationEnable; }
    public void setNoticeBySound(boolean v) { noticeBySound = v; }
    public boolean getNoticedBySound() { return noticeBySound; }
    public void setNoticedByVibrate(boolean v) { noticedByVibrate = v; }
    public boolean getNoticedByVibrate() { return noticedByVibrate; }
    public void setUseSpeaker(boolean v) { useSpeaker = v; }
    public boolean getUseSpeaker() { return useSpeaker; }
    public void setRequireAck(boolean v) { requireAck = v; }
    public boolean getRequireAck() { return requireAck; }
    public void setRequireDeliveryAck(boolean v) { requireDeliveryAck = v; }
    public boolean getRequireDeliveryAck() { return requireDeliveryAck; }
}
