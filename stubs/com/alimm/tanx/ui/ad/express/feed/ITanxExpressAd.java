/* Stand-in for the Tanx SDK's express (rendered) ad interface. */
package com.alimm.tanx.ui.ad.express.feed;

import com.alimm.tanx.core.ad.bean.TanxBiddingInfo;

public interface ITanxExpressAd {
    TanxBiddingInfo getBiddingInfo();

    void setBiddingResult(TanxBiddingInfo info);
}
