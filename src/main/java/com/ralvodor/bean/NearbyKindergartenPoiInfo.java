/*
 * Extends the Baidu map SDK's PoiInfo with a selection flag and a reference to another PoiInfo.
 */
package com.ralvodor.bean;

import com.baidu.mapapi.search.core.PoiInfo;

import java.io.Serializable;

public class NearbyKindergartenPoiInfo extends PoiInfo implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	public boolean isSelected = false;//是否被选中
	public PoiInfo poInfo;
}
