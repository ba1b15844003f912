/* Stand-in for the Tanx SDK's express ad base: wraps one loaded ad and passes bidding through to it. */
package adkit.ui.express.core.ad.impl;

import com.alimm.tanx.core.ad.ITanxAd;
import com.alimm.tanx.core.ad.bean.TanxBiddingInfo;
import com.alimm.tanx.ui.ad.express.feed.ITanxExpressAd;

public abstract class BaseExpressAd<T extends ITanxAd> implements ITanxExpressAd {
    public T ad;

    public BaseExpressAd(T ad) {
        this.ad = ad;
    }

    @Override
    public TanxBiddingInfo getBiddingInfo() {
        return ad == null ? null : ad.getBiddingInfo();
    }

    @Override
    public void setBiddingResult(TanxBiddingInfo info) {
        if (ad != null) {
            ad.setBiddingResult(info);
        }
    }
}
