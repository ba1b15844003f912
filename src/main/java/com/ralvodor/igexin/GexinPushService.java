/*
 * Empty PushService subclass that PushHelper.init hands to the push SDK as its service.
 */
package com.ralvodor.igexin;

import com.igexin.sdk.PushService;

public class GexinPushService extends PushService {
}
