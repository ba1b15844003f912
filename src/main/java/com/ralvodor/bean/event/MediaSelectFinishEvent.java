package com.ralvodor.bean.event;

/**
 * 在选择相册图片页面完成选择
 */

public class MediaSelectFinishEvent {
}
