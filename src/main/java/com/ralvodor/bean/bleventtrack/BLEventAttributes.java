/*
 * Holds a single map from attribute name to string value.
 */
package com.ralvodor.bean.bleventtrack;

import java.util.Map;

public class BLEventAttributes {

    public Map<String, String> map;//需要统计的字段

}
