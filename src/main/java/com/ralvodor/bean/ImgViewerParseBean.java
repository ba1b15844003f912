/*
 * position indexes imgList and picks the picture shown first.
 */
package com.ralvodor.bean;

import java.util.ArrayList;

/** A web page's request to view pictures (imgViewer): the picture urls and the one to show first. */
public class ImgViewerParseBean {
    public ArrayList<String> imgList;
    public int position;
}
