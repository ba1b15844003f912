/*
 * Serializable album summary holding a name, photo count, cover photo id, a tag and the album's
 * Image list. toString includes the list, so each Image prints through that type's toString.
 */
package com.ralvodor.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class PhotoAlbumBean implements Serializable{
	private static final long serialVersionUID = 1L;

	public int photoNum;
	public int coverPhotoPathId;
	public String strAlbumName;
	public ArrayList<Image> arrayImages;
	public int tag;
	
	@Override
	public String toString() {
		return "PhotoAlbumBean [photoNum=" + photoNum + ", coverPhotoPathId=" + coverPhotoPathId + ", strAlbumName=" + strAlbumName
				+ ", arrayImages=" + arrayImages + ", tag=" + tag + "]";
	}

}
