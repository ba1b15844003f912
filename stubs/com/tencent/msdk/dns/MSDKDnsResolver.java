/*
 * Stand-in for the Tencent HTTPDNS SDK (MSDKDnsResolver), which is not served: resolves names through the
 * system resolver instead of an HTTP DNS service. getAddrByName answers the IPv4 addresses joined by ';',
 * as the SDK does, or null when the name does not resolve.
 */
package com.tencent.msdk.dns;

import android.content.Context;

import java.net.Inet4Address;
import java.net.InetAddress;

public class MSDKDnsResolver {
    private static final MSDKDnsResolver INSTANCE = new MSDKDnsResolver();

    private Context context;

    public static MSDKDnsResolver getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context == null ? null : context.getApplicationContext();
    }

    public String getAddrByName(String domain) {
        if (domain == null || domain.isEmpty()) {
            return null;
        }
        try {
            StringBuilder sb = new StringBuilder();
            for (InetAddress a : InetAddress.getAllByName(domain)) {
                if (a instanceof Inet4Address) {
                    if (sb.length() > 0) sb.append(';');
                    sb.append(a.getHostAddress());
                }
            }
            return sb.length() == 0 ? null : sb.toString();
        } catch (Exception e) {
            return null;
        }
    }
}
