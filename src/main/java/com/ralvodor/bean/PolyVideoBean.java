/*
 * Video list response with an error string and a list of VideoBean entries. VideoBean is an inner,
 * non-static class, so each entry holds its enclosing PolyVideoBean. It declares no
 * serialVersionUID, so Java serialization computes one from the class shape.
 */
package com.ralvodor.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class PolyVideoBean implements Serializable{
	private static final long serialVersionUID = 1L;
	public ArrayList<VideoBean> data;
	public String error;
	public class VideoBean implements Serializable{

		public String vid;
		public String title;
		public String tag;
		public String context;
		public String ptime;
		public String mp4;
		public String flv1;
		public String status;
		public String original_definition;
		public String cataid;
		public String times;
		public String swf_link;
		public String df;
		public String duration;
		public String playerwidth;
		public String playerheight;
		public String default_video;
		public String first_image;
		public String timelineId;

	}
	}
