/* Stand-in for the Getui push SDK's pass-through message: ids plus the raw payload bytes. */
package com.igexin.sdk.message;

public class GTTransmitMessage extends GTPushMessage {
    private byte[] payload;

    public GTTransmitMessage() {
    }

    public GTTransmitMessage(String appid, String taskId, String messageId, byte[] payload) {
        super(appid, taskId, messageId);
        this.payload = payload;
    }

    public byte[] getPayload() { return payload; }
    public void setPayload(byte[] payload) { this.payload = payload; }
}
