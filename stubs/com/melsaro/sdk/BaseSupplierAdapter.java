/* Stand-in for the Advance ad aggregator's supplier adapter base: the activity, the supplier picked for this load and, in parallel bidding, the listener told instead of the ad setting. */
package com.melsaro.sdk;

import android.app.Activity;

import com.bravevan.model.AdvanceError;
import com.bravevan.model.SupplierModel;

public abstract class BaseSupplierAdapter {
    protected Activity activity;
    /** The supplier (media id, ad spot, timeout, count) this adapter loads from; set by the aggregator. */
    public SupplierModel sdkSupplier;
    /** In parallel bidding a loaded ad is only reported to parallelListener; the aggregator shows the winner. */
    public boolean isParallel;
    public ParallelListener parallelListener;

    public BaseSupplierAdapter(Activity activity, Object setting) {
        this.activity = activity;
    }

    public abstract void loadAd();

    protected abstract void doInit();

    protected abstract void doLoad();

    public abstract void doDestroy();

    public interface ParallelListener {
        void onSucceed();

        void onFailed(AdvanceError error);

        /** The supplier's reward video is cached and ready to show. */
        void a();
    }
}
