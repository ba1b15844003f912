/*
 * The four share targets, listed as plain constants.
 */
package com.ralvodor.sharelibrary.livestream;

/**
 * Where a live stream is shared to.
 */
public enum LiveStreamShareType {
    WECHAT,
    WECHAT_MOMENTS,
    QQ,
    WEIBO
}
