/*
 * Reads the install channel through WalleChannelReader and keeps the first non-empty value in a
 * static field, returned on later calls.
 */
package com.ralvodor.util;

import android.content.Context;
import android.text.TextUtils;

import com.meituan.android.walle.WalleChannelReader;

/**
  渠道工具类
 */
public class ChannelUtils {
    private static final String channelName = "channel";
    private static String cachedChannel;

    public static String getChannel(Context context){
        return getChannel(context,"");
    }

    public static String getChannel(Context context,String defaultChannel){
        if(!TextUtils.isEmpty(cachedChannel)){
            return cachedChannel;
        }
        cachedChannel = WalleChannelReader.getChannel(context);
        // An empty read still overwrites the cache, so the next call reads again; this call
        // returns defaultChannel.
        return TextUtils.isEmpty(cachedChannel)?defaultChannel:cachedChannel;
    }
}
