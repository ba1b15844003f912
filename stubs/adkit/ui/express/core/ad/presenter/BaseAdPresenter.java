/* Stand-in for the Tanx SDK's presenter base: keeps the context and turns loaded ads into express ads. */
package adkit.ui.express.core.ad.presenter;

import android.content.Context;

import com.alimm.tanx.core.ad.ITanxAd;
import com.alimm.tanx.core.ad.model.BaseModel;
import com.alimm.tanx.ui.ad.express.feed.ITanxExpressAd;
import com.alimm.tanx.ui.ad.presenter.IPresenter;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseAdPresenter implements IPresenter {
    public Context context;

    public BaseAdPresenter(Context context) {
        this.context = context;
    }

    public abstract BaseModel createModel();

    public abstract ITanxExpressAd createExpressAd(ITanxAd ad);

    public List<ITanxExpressAd> createExpressAds(List ads) {
        List<ITanxExpressAd> out = new ArrayList<>();
        if (ads != null) {
            for (Object ad : ads) {
                out.add(createExpressAd((ITanxAd) ad));
            }
        }
        return out;
    }

    @Override
    public IPresenter destroy() {
        return this;
    }
}
