/*
 * Serializable holder of a baby's attendance status text, name, image, a URL and advice text.
 */
package com.ralvodor.bean;

import java.io.Serializable;

public class AttendanceBean implements Serializable {

    public String baby_status_text;
    public String baby_name;
    public String baby_image;
    public String url;
    public String advice_text;
}
