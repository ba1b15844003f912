/*
 * Extends the parsed class cover with an isSelected flag, false on construction, for marking a
 * chosen cover. toString adds the inherited name and image fields.
 */
package com.ralvodor.bean;

import com.ralvodor.parseBean.Class_cover;

public class ClassCoverBean extends Class_cover {
	
	private static final long serialVersionUID = -3458780891367604856L;
	public boolean isSelected;
	
	public ClassCoverBean(){
		isSelected = false;
	}

	@Override
	public String toString() {
		return "ClassCoverBean [isSelected=" + isSelected + ", name=" + name + ", pic_big=" + pic_big + ", pic_small="
				+ pic_small + "]";
	}
}
