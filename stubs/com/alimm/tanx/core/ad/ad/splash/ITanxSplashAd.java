/* Stand-in for the Tanx SDK's splash ad interface. */
package com.alimm.tanx.core.ad.ad.splash;

import com.alimm.tanx.core.ad.ITanxAd;

public interface ITanxSplashAd extends ITanxAd {
}
