/* The Reaper ad aggregator's ad event codes (show, click, download, install...) and their names for the log. */
package com.norrinix;

public final class AdEvent {
    public static final int SHOW = 0;
    public static final int CLICK = 1;
    public static final int APP_DETAIL = 109;
    public static final int START_DOWNLOAD = 110;
    public static final int DOWNLOAD_COMPLETE = 112;
    public static final int DOWNLOAD_FAILED = 113;
    public static final int INSTALLED = 116;
    public static final int APP_OPENED = 118;

    private AdEvent() {
    }

    public static String getAdEventDesc(int event) {
        switch (event) {
            case SHOW:
                return "eventAdShow";
            case CLICK:
                return "eventAdClick";
            case APP_DETAIL:
                return "eventAppDetail";
            case START_DOWNLOAD:
                return "eventStartDownload";
            case DOWNLOAD_COMPLETE:
                return "eventDownloadComplete";
            case DOWNLOAD_FAILED:
                return "eventDownloadFailed";
            case INSTALLED:
                return "eventInstalled";
            case APP_OPENED:
                return "eventAppOpened";
            default:
                return "event_" + event;
        }
    }
}
