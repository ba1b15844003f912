/* Stand-in for the vivo ad SDK's init callback. */
package com.vivo.mobilead.manager;

import com.vivo.mobilead.unified.base.UnifiedAdError;

public interface a_2 {
    void failed(UnifiedAdError adError);

    void suceess();
}
