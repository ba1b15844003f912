/* Stand-in for the Reaper ad aggregator's ad source that reports to an AdCallBack. */
package com.norrinix;

import com.norrinix.loader.listener.AdCallBack;

public interface CallbackAdDataSource extends AdDataSource {
    void setAdCallback(AdCallBack callBack);
}
