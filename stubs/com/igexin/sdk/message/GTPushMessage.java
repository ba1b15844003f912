/* Stand-in for the Getui push SDK's message base: the ids every pushed message carries. */
package com.igexin.sdk.message;

public class GTPushMessage {
    private String appid;
    private String taskId;
    private String messageId;

    public GTPushMessage() {
    }

    public GTPushMessage(String appid, String taskId, String messageId) {
        this.appid = appid;
        this.taskId = taskId;
        this.messageId = messageId;
    }

    public String getAppid() { return appid; }
    public void setAppid(String appid) { this.appid = appid; }
    public String getTaskId() { return taskId; }
    public void setTaskId(String taskId) { this.taskId = taskId; }
    public String getMessageId() { return messageId; }
    public void setMessageId(String messageId) { this.messageId = messageId; }
}
