package com.ralvodor.base;

/**
 * 标记接口
 */

public interface EmptyMarker {

}
