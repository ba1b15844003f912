/*
 * Data holder for a tag: a numeric id, a name and an integer weight.
 */
package com.ralvodor.module.discovery.bean;

import com.ralvodor.sharelibrary.base.BaseBean;

public class RecommendTagBean extends BaseBean {

	public int tagId;
	public String tagName;
	public int tagWeight;
}
