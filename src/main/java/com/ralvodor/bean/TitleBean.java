/*
 * Serializable set of title-bar texts. The constructor sets the back label and the title, and
 * setters set the right, commit, share and cancel labels. getBackStr with a default falls back
 * when no usable back label was given.
 */
package com.ralvodor.bean;

import android.text.TextUtils;

import java.io.Serializable;

public class TitleBean implements Serializable {
	public TitleBean(String backStr, String titleStr) {
		this.backStr = backStr;
		this.titleStr = titleStr;
	}

	// title 左侧提示标题和 title标题
	private String backStr, titleStr;

	private String rightStr;

	private String commitStr, shareStr, cancelStr;

	public String getTitleStr() {
		return titleStr;
	}

	public void setTitleStr(String titleStr) {
		this.titleStr = titleStr;
	}

	public String getBackStr() {
		return backStr;
	}

	/**
	 * Returns defaultStr when backStr is null or empty. For example, backStr "" with default
	 * "Back" yields "Back", while backStr "Home" yields "Home".
	 */
	public String getBackStr(String defaultStr) {
		return !TextUtils.isEmpty(backStr) ? backStr : defaultStr;
	}

	public void setBackStr(String backStr) {
		this.backStr = backStr;
	}

	public String getRightStr() {
		return rightStr;
	}

	public void setRightStr(String rightStr) {
		this.rightStr = rightStr;
	}

	public String getCommitStr() {
		return commitStr;
	}

	public void setCommitStr(String commitStr) {
		this.commitStr = commitStr;
	}

	public String getShareStr() {
		return shareStr;
	}

	public void setShareStr(String shareStr) {
		this.shareStr = shareStr;
	}

	public String getCancelStr() {
		return cancelStr;
	}

	public void setCancelStr(String cancelStr) {
		this.cancelStr = cancelStr;
	}

}
