/* Stand-in for the MSA device-id SDK's direct entry: same answer as MdidSdkHelper.InitSdk. */
package com.bun.miitmdid.core;

import android.content.Context;

import com.bun.miitmdid.interfaces.IIdentifierListener;

public class MainMdidSdk {
    public int OnInit(Context context, IIdentifierListener listener) {
        return MdidSdkHelper.InitSdk(context, false, listener);
    }
}
