/* Stand-in for the Tanx SDK's ad presenter interface. */
package com.alimm.tanx.ui.ad.presenter;

public interface IPresenter {
    IPresenter destroy();
}
