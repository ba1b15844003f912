/* The Reaper ad aggregator's names of its ad event codes, for the log. */
package com.norrinix;

public final class AdEventUtil {
    private AdEventUtil() {
    }

    /** The event's name and code, e.g. "click(1)"; codes without a name give "event(code)". */
    public static String getAdEventDesc(int adEvent) {
        String name;
        switch (adEvent) {
            case 0: name = "show"; break;
            case 1: name = "click"; break;
            case 2: name = "close"; break;
            case 5: name = "open_webview"; break;
            case 6: name = "user_skip"; break;
            case 7: name = "bidding_win"; break;
            case 8: name = "bidding_loss"; break;
            case 21: name = "video_start"; break;
            case 22: name = "video_pause"; break;
            case 23: name = "video_resume"; break;
            case 24: name = "video_middle"; break;
            case 25: name = "video_complete"; break;
            case 28: name = "video_load"; break;
            case 29: name = "video_error"; break;
            case 30: name = "video_reward"; break;
            case 110: name = "start_download"; break;
            case 112: name = "downloaded"; break;
            case 115: name = "start_install"; break;
            case 116: name = "installed"; break;
            case 118: name = "active"; break;
            case 119: name = "open"; break;
            case 120: name = "open_deeplink"; break;
            default: name = "event"; break;
        }
        return name + "(" + adEvent + ")";
    }
}
