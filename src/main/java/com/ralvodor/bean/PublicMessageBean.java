/*
 * Holds one message from a public account, Serializable and mapped for xUtils database storage,
 * where the @Id-annotated id field is the row key. Text, image, link and keyword fields carry
 * content; sender, isRead and ack track its state.
 */
package com.ralvodor.bean;

import com.lidroid.xutils.db.annotation.Id;

import java.io.Serializable;

public class PublicMessageBean implements Serializable {
    private static final long serialVersionUID = 1L;
    // 消息所属公共账号的openid
    public String openId;
    public String name;
    // 公共帐号头像地址
    public String head_image;
    /** The public account's photo, shown on its chat-list row. */
    public String photo;
    // 公共帐号简介
    public String text1;
    public String text2;
    //图片
    public String image;
    public String text;
    public String url;
    // 多图文或者单图文页面的url
    public String urlLink;

    // 消息的创建时间
    public int createdatetime;
    // 消息类型
    public int messageType;
    public int cid;
    public String type;
    public String data;
    public int dataType;
    public String head_text;
    public String tail_text;
    // 关键字
    public String keywords;
    // 用于数据库存储的uid
    @Id
    public int id;

    // 公共帐号发送者的id
    public int sender;

    // 是否已读
    public int isRead;

    public String content;
    public int notifyid;
    public int pushRecordId;
    /**
     * The only instance field given an explicit initial value; every other field keeps Java's
     * default until assigned.
     */
    public boolean ack = false;
}
