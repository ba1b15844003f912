/*
 * Contract for a live-stream overlay: it shows or hides network-state banners and controls, keeps
 * a recording flag and a timer readable as text or milliseconds, and receives a controller, title
 * and programme id.
 */
package com.ralvodor.sharelibrary.livestream;

public interface LiveStreamPanel {
    void showNetworkUnstable();

    void hideNetworkUnstable();

    void showControls();

    void hideControls();

    void setController(LiveStreamController controller);

    void setRecording(boolean recording);

    void showNetworkDisconnected();

    void hideNetworkDisconnected();

    boolean isRecording();

    void setMainColor(String color);

    void stopTimer();

    void showMobileNetwork();

    void showWifiNetwork();

    void setUpInteraction();

    void setTestTipsVisible(boolean show);

    void startTimer();

    void resetTimer();

    boolean isPlaying();

    String getTime();

    long getTimeMillis();

    void setTimeMillis(long time);

    boolean isTestTipsVisible();

    void setProgrammeId(String programmeId);

    void setTitle(String title);
}
