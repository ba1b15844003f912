/*
 * Serializable record of large and small picture strings plus a name; toString prints all three.
 */
package com.ralvodor.parseBean;

import java.io.Serializable;

public class Class_cover implements Serializable {
    private static final long serialVersionUID = 9040543514046750564L;
    public String pic_big;
    public String pic_small;
    public String name;

    @Override
    public String toString() {
        return "Class_cover [pic_big=" + pic_big + ", pic_small="
                + pic_small + ", name=" + name +
                "]";
    }
}
