/*
 * Models one chat message: server and local ids, group and peer ids, sender nickname and avatar,
 * text or image content, direction, upload flag and delivery status. Fields marked @Expose form
 * the set Gson serializes when it is configured to honor that annotation. isSelected, loadStatus
 * and displayProgress carry no annotation and hold screen state. Several accessor pairs read the
 * same field under two names, so a change through either name is seen by both. getTableName
 * combines the stored openid preference with toid.
 */
package com.ralvodor.bean;

import prefs.LocalPrefs;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class ChatMessage implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * id -- 消息id, toid -- 如果是自己发的消息则是对方的id,否则为我的id
	 */
	public ChatMessage(long id, long chat_id, long gid, int toid, String nick, String head_url, long createDateTimer, String imgurl, String content, int type,String tag,int u, int status, String huanxinid) {
		this.id = id;
		this.chat_id = chat_id;
		this.gid = gid;
		this.toid = toid;
		this.nick = nick;
		this.head_url = head_url;
		this.time_samp = createDateTimer;
		this.data = content;
		this.type = type;
		this.tag = tag;
		this.imgurl = imgurl;
		this.u = u;
		this.status = status;
		this.huanxinid = huanxinid;
	}
	/**
	 * Leaves nick, head_url and tag null, for messages built without sender display data.
	 */
	public ChatMessage(long id, long chat_id, long gid, int toid, long createDateTimer, String imgurl, String content, int type,int u, int status, String huanxinid) {
		this.id = id;
		this.chat_id = chat_id;
		this.gid = gid;
		this.toid = toid;
		this.time_samp = createDateTimer;
		this.data = content;
		this.type = type;
		this.imgurl = imgurl;
		this.u = u;
		this.status = status;
		this.huanxinid = huanxinid;
	}

    /**
     * Same as the previous constructor, except gid is not set and stays 0.
     */
    public ChatMessage(long id, long chat_id, int toid, long createDateTimer, String imgurl, String content, int type,int u, int status, String huanxinid) {
        this.id = id;
        this.chat_id = chat_id;
        this.toid = toid;
        this.time_samp = createDateTimer;
        this.data = content;
        this.type = type;
        this.imgurl = imgurl;
        this.u = u;
        this.status = status;
        this.huanxinid = huanxinid;
    }

	// 本地消息：chat_id 取负的当前时间戳
	public ChatMessage() {
		// Example: if currentTimeMillis returns 1000, chat_id becomes -1000. A later creation
		// yields a more negative value.
		this.chat_id = -System.currentTimeMillis();
	}
	
	public String getNick() {
		return nick;
	}
	public void setNick(String nick) {
		this.nick = nick;
	}
	
	public String gethead_url() {
		return head_url;
	}

	public void sethead_url(String head_url) {
		this.head_url = head_url;
	}

	public long getTime_samp() {
		return time_samp;
	}

	public void setTime_samp(long time_samp) {
		this.time_samp = time_samp;
	}

	/**
	 * Reads the same field as getData.
	 */
	public String getMessage() {
		return data;
	}

	public void setMessage(String message) {
		this.data = message;
	}
	
	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}
	
	/**
	 * Returns the same field as getId.
	 */
	public long get_id() {
		return id;
	}

	public long getChat_id() {
		return chat_id;
	}

	public int getToid() {
		return toid;
	}

	public String getData() {
		return data;
	}

	public int getType() {
		return type;
	}
	
	public int getU() {
		return u;
	}

	public void set_id(long _id) {
		this.id = _id;
	}

	public void setChat_id(long id) {
		this.chat_id = id;
	}

	public void setToid(int toid) {
		this.toid = toid;
	}

	public void setData(String data) {
		this.data = data;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setU(int u) {
		this.u = u;
	}
	
	public long getGid() {
		return gid;
	}

	public void setGid(long gid) {
		this.gid = gid;
	}
	public long getId() {
		return id;
	}

	/**
	 * Alias of getChat_id; both read chat_id.
	 */
	public long getLocal_id() {
		return chat_id;
	}

	public int getStatus() {
		return status;
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setLocal_id(long chat_id) {
		this.chat_id = chat_id;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getImgurl() {
		return imgurl;
	}

	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
	}


	@Expose
	private long id; //聊天条目的唯一id
	@Expose
	private long chat_id; //本地服务器端数据库的主键
	@Expose
	private long gid;// 群组id
	@Expose
	private int toid;// 自己发的消息则是对方的id,否则为我的id
	@Expose
	private String nick; // 昵称
	@Expose
	private String head_url; // 头像
	
	@Expose
	private String imgurl; // 图片地址
	@Expose
	private long time_samp; // 时间戳
	@Expose
	private String data; // 内容
	@Expose
	private int type; // 消息类型，1表示客户端发出去的消息,0表示别人发来的消息
	@Expose
	private String tag; // 系统消息标记c2c.msg 单聊消息 system.msg 系统消息
	@Expose
	private int u; // 是否上传数据，0表示未上传数据，1表示已已上传
	@Expose
	private int status; // 0=消息发送失败 1=消息退回发送成功  2=草稿 3=正在上传 4=消息撤回失败（照片、录音未上传） 5=对方未读我的消息  6=用户删除消息（本地显示，云端不删除） 7=用户删除消息（本地显示，云端也删除）
	private boolean isSelected;//在编辑聊天时使用
	private int loadStatus;//QINIU_TOKEN,UPLOADING,UPLOADING_FAIL,NETWORK_FAIL,
	private int displayProgress;

	@Expose
	private String huanxinid; //消息id
	
	

	public String getHead_url() {
		return head_url;
	}
	public void setHead_url(String head_url) {
		this.head_url = head_url;
	}
	public String getHuanxinid() {
		return huanxinid;
	}
	public void setHuanxinid(String huanxinid) {
		this.huanxinid = huanxinid;
	}
	// status 为 6 或 7 时返回 false
	public boolean isMine() {
		return status != 6 && status != 7;
	}
	public boolean isSelected() {
		return isSelected;
	}
	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}
	public int getLoadStatus() {
		return loadStatus;
	}
	public void setLoadStatus(int loadStatus) {
		this.loadStatus = loadStatus;
	}
	public int getDisplayProgress() {
		return displayProgress;
	}
	
	public void setDisplayProgress(int displayProgress) {
		this.displayProgress = displayProgress;
	}
	/**
	 * Reads the "openid" preference on each call instead of caching it, so the name follows the
	 * current value. Example: openid "abc" and toid 42 give "abc_42".
	 */
	public String getTableName() {
		String mOpenId = LocalPrefs.getString("openid", "");
		String tableName =""+mOpenId+"_"+toid;
		return tableName;
	}
	/**
	 * huanxinid and displayProgress are not included in the output.
	 */
	@Override
	public String toString() {
		return "ChatMessage [id=" + id + ", chat_id=" + chat_id + ", gid=" + gid + ", toid=" + toid + 
				", nick=" + nick + ", head_url=" + head_url + 
				", imgurl=" + imgurl + ", time_samp=" + time_samp + ", data=" + data + ", type=" + type + 
				", tag=" + tag + ", u=" + u + ", status=" + status + ", isSelected=" + isSelected + ", loadStatus=" + loadStatus + "]";
	}
}
