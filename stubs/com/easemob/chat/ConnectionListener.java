/* Stand-in for the Easemob chat SDK 2.x (not served): the older connection listener. */
package com.easemob.chat;

public interface ConnectionListener {
    void onConnected();

    void onDisConnected(String errorString);

    void onReConnected();

    void onReConnecting();

    void onConnecting(String progress);
}
