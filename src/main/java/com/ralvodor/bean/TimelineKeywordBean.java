/*
 * A saved search keyword with the time it was stored. The keyword carries the xUtils @Id
 * annotation, making it the record's key.
 */
package com.ralvodor.bean;

import com.lidroid.xutils.db.annotation.Id;

/**
 * 搜索关键词
 * */
public class TimelineKeywordBean {

    @Id
    public String keyword;//搜索关键字
    public long creatTime;//存入时间

    public TimelineKeywordBean(){

    }
    /**
     * creatTime stays 0 when built this way.
     */
    public TimelineKeywordBean(String keyword){
        this.keyword=keyword;
    }
    public TimelineKeywordBean(String keyword, long creatTime){
        this.keyword=keyword;
        this.creatTime=creatTime;
    }
	
}
