/*
 * Describes one selectable family identity: sort index, name and selected flag.
 */
package com.ralvodor.bean;

public class FamilyIdentifyBean {
		
	/**
	 * 排序索引
	 */
	public int identifyIndex;
	
	/**
	 * 身份名字
	 */
	public String IdentifyName;
	
	/**
	 * 是否被选中
	 */
	public boolean selected;

	public FamilyIdentifyBean() {
		super();
	}
	/**
	 * The field is spelled IdentifyName with a capital I, so it differs from the parameter
	 * identifyName and is assigned without this.
	 */
	public FamilyIdentifyBean(int identifyIndex, String identifyName, boolean selected) {
		super();
		this.identifyIndex = identifyIndex;
		IdentifyName = identifyName;
		this.selected = selected;
	}
	@Override
	public String toString() {
		return "FamilyIdentifyBean{" +
				"identifyIndex=" + identifyIndex +
				", IdentifyName='" + IdentifyName + '\'' +
				", selected=" + selected +
				'}';
	}
}
