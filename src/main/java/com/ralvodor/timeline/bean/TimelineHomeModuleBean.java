package com.ralvodor.timeline.bean;

public class TimelineHomeModuleBean {
    /**
     * Both 0 and 1 count as music in isMusic.
     */
    public int columnType; // 0、1 是music 类型
    public String childIcon;
    /**
     * Holds either the listen count or the like count.
     */
    public int childReadNum; // 收听数 点赞数
    public String childTitle;
    public String childLink;

    public String columnLink; // 专栏链接
    public String cnName;     // 专栏中文名称
    public String slogan;     // 专栏标题

    public boolean isMusic() {
        // 0 是music 类型 1 是 story
        return columnType == 0 || columnType == 1;
    }
}
