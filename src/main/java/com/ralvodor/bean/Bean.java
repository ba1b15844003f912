/*
 * Pairs a name with a count and is Serializable.
 */
package com.ralvodor.bean;

import java.io.Serializable;

/**
 * 名字，数量 Bean
 */
public class Bean implements Serializable, Comparable<Bean> {

    public Bean(String name) {
        this.name = name;
    }

    public Bean() {
    }

    public Bean(int count, String name) {
        this.name = name;
        this.count = count;
    }

    public String name;
    public int count;

    @Override
    public String toString() {
        return "Bean [name=" + name + ", count=" + count + "]";
    }

    @Override
    public int compareTo(Bean another) {
        // Sorts by count, largest first: counts 5 and 3 give -1, so the 5 comes first, and equal
        // counts give 0 whatever the names are.
        if (count > another.count)
            return -1;
        if (count == another.count)
            return 0;
        return 1;
    }

}
