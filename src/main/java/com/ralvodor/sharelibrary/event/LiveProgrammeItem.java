/*
 * List item wrapping a live programme together with its type, flag, title and link. The status
 * checks read the wrapped LiveProgrammeBean's code (5 booked, 6 waiting) and return false when
 * there is no programme.
 */
package com.ralvodor.sharelibrary.event;

import com.ralvodor.sharelibrary.bean.live.LiveProgrammeBean;

public class LiveProgrammeItem {
    public int liveType;
    public int flag;
    public String title;
    public String url;
    public LiveProgrammeBean programme;

    public LiveProgrammeItem(int liveType, int flag, String title, String url, LiveProgrammeBean programme) {
        this.liveType = liveType;
        this.flag = flag;
        this.title = title;
        this.url = url;
        this.programme = programme;
    }

    /**
     * Only flag 1 marks the primary item.
     */
    public boolean isPrimary(){
        return flag == 1;
    }

    public boolean isBooked(){
        return programme != null && programme.status == 5;
    }

    public boolean isWaiting(){
        return programme != null && programme.status == 6;
    }

    public boolean isEnabled() {
        // Only liveType 1 counts as enabled.
        return liveType == 1;
    }

}
