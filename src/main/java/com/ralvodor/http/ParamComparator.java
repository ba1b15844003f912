/*
 * Compares entries by String.compareTo on their keys, which is case-sensitive, so "Z" sorts before
 * "a"; a null key would throw.
 */
package com.ralvodor.http;

import java.util.Comparator;
import java.util.Map;

/**
 * Orders request parameters by name, so RequestUtil's cache key does not depend on the order they were
 * put in.
 */
class ParamComparator implements Comparator<Map.Entry<String, String>> {

    ParamComparator(RequestUtil util) {
    }

    @Override
    public int compare(Map.Entry<String, String> a, Map.Entry<String, String> b) {
        return a.getKey().compareTo(b.getKey());
    }
}
