/* Stand-in for the GDT ad SDK's download-confirm policy choice. */
package com.qq.e.ads.cfg;

public enum DownAPPConfirmPolicy {
    Default,
    NOConfirm
}
