/*
 * One media item of a post: an image or video URL, a type code (0 text, 1 video, 2 image), and
 * video size, length, status and definition strings. The video URL is kept free of null and the
 * literal "null": the setter stores "" for them. The getter also returns "" for null, empty or
 * "null".
 */
package com.ralvodor.parseBean;

import java.io.Serializable;

//老师圈子：图片bean
public class ClassDetailImgBean implements Serializable {
	private static final long serialVersionUID = 4363542374282402179L;

	/**
	 * Defaults to 2, so a bean built with no arguments reports an image and isVideo is false.
	 */
	private int type=2;//0-文字  1-视频  2-图片
	public ClassDetailImgBean() {
		
	}
	
	/**
	 * The constructor stores vedioUrl without the setter's cleaning; getVedioUrl still returns ""
	 * for null or "null".
	 */
	public ClassDetailImgBean(String imgulrString, int type, String vedioUrl) {
		this.imgulrString = imgulrString;
		this.type = type;
		this.vedioUrl = vedioUrl;
	}

	private String imgulrString;
	private String vedioUrl;
	
	/**
	 * size is a public field with a getter but no setter.
	 */
	public String size;

	public String getSize() {
		return size;
	}
	
	public boolean isVideo() {
		return type == 1;
	}

	public void setVideo_status(String video_status) {
		this.video_status = video_status;
	}

	public String getVideo_size() {
		return video_size;
	}

	public void setVideo_size(String video_size) {
		this.video_size = video_size;
	}

	public String getVideo_length() {
		return video_length;
	}

	public void setVideo_length(String video_length) {
		this.video_length = video_length;
	}

	public String getVideo_status() {
		return video_status;
	}

	public void video_size(String video_status) {
		this.video_status = video_status;
	}

	public String original_definition; // 视频尺寸标识(sd/hd/sq)
	private String video_length;// 视频长度
	private String video_size;// 视频大小
	private String video_status;// 转码状态

	public String getImgulrString() {
		return imgulrString;
	}
	public void setImgulrString(String imgulrString) {
		this.imgulrString = imgulrString;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public String getVedioUrl() {
		// For example, a stored "null" comes back as "", and "a.mp4" comes back unchanged.
		if (vedioUrl == null || "".equals(vedioUrl) || "null".equals(vedioUrl)) {
			return "";
		} else {
			return vedioUrl;
		}
	}
	public void setVedioUrl(String vedioUrl) {
		if(vedioUrl==null)vedioUrl="";
		if ("null".equals(vedioUrl))
			vedioUrl = "";

		this.vedioUrl = vedioUrl;
	}

	@Override
	public String toString() {
		return "ClassDetailImgBean [imgulrString=" + imgulrString + ", type=" + type + ", vedioUrl=" + vedioUrl + ", video_size="
				+ video_size + ", video_length=" + video_length + ", video_status=" + video_status + ", original_definition="
				+ original_definition + "]";
	}

}
