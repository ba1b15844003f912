/*
 * Callbacks that fill the Intent LinkRouter returns: a PDF URL, a prefix-stripped web path, or an
 * app function with its parsed params. Only handleMapLink's result is read.
 */
package com.ralvodor.link.callback;

import android.content.Context;
import android.content.Intent;

import java.util.HashMap;

public interface IntentHandler {

     boolean handlePdfLink(Context context, Intent intent, String path,
                       String source,boolean needLogin, String wxCode);

     boolean handleLinkExtra(Context context, Intent intent, String path,
                    boolean newTask,String location,boolean needLogin, String wxCode);

     boolean handleMapLink(Context context,String function, Intent intent,
                             HashMap<String,String> params,boolean needLogin, String wxCode);

}
