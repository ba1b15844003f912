/*
 * Serializable holder of three public string fields, with no behavior.
 */
package cn.zenvabex.bc.model;

import java.io.Serializable;

public class AppDownLoadModel implements Serializable {
    public String clickid;
    public String dstlink;
    public String gdt_conversion_link;
}
