/*
 * Wraps the qq.e rewarded video SDK for the BaseSupplierAdapter flow. loadAd calls doInit, which
 * creates a RewardVideoAD with this adapter as its listener, wraps it in a GdtRewardVideoAdItem
 * and starts loading. When the SDK calls onADLoad, parallel mode only signals parallelListener;
 * otherwise doLoad checks the item with checkRewardOk and either hands it to advanceRewardVideo or
 * reports error 9902. Playback callbacks for exposure, reward, click, completion, close and
 * caching each forward to one advanceRewardVideo method.
 */
package com.bravevan.supplier.gdt;

import android.app.Activity;
import android.os.SystemClock;

import com.bravevan.model.AdvanceError;
import com.melsaro.sdk.BaseSupplierAdapter;
import com.melsaro.sdk.SupplierUtil;
import com.melsaro.sdk.ca;
import com.melsaro.sdk.dk;
import com.melsaro.sdk.util.LogUtil;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.util.AdError;

public class GdtRewardVideoAdapter extends BaseSupplierAdapter implements ca, RewardVideoADListener {

    private dk advanceRewardVideo;
    private GdtRewardVideoAdItem gdtRewardVideoAdItem;
    /**
     * Expiry time last read from the item, compared against SystemClock.elapsedRealtime(). While
     * it stays 0, the check at 0 - 1000 always counts as expired.
     */
    private long expireTimestamp = 0;
    /**
     * Safety margin in ms: with expireTimestamp 60000, the ad is treated as expired once
     * elapsedRealtime reaches 59000.
     */
    private long expireBuffer = 1000;

    public GdtRewardVideoAdapter(Activity activity, dk advanceRewardVideo) {
        super(activity, advanceRewardVideo);
        this.advanceRewardVideo = advanceRewardVideo;
    }

    @Override
    public void loadAd() {
        try {
            doInit();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            if (advanceRewardVideo != null) {
                advanceRewardVideo.a(AdvanceError.fromCode("9902"));
            }
        }
    }


    @Override
    public void onADLoad() {
        // Exceptions while handling the load are turned into error 9902 through error().
        try {
            if (this.isParallel) {
                if (null != this.parallelListener) {
                    this.parallelListener.onSucceed();
                }
            } else {
                this.doLoad();
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            error(AdvanceError.fromCode("9902"));
        }
    }

    /**
     * Returns false if the ad is within expireBuffer of expiry or has already been shown, and true
     * otherwise. A null item keeps the previous expireTimestamp and skips the shown check. An
     * exception thrown inside the check also yields true.
     */
    public boolean checkRewardOk(GdtRewardVideoAdItem gdtRewardVideoAdItem){
        try{
            if(gdtRewardVideoAdItem != null){
                expireTimestamp = gdtRewardVideoAdItem.getExpireTimestamp();
            }
            LogUtil.debug("[gdt] elapsedRealtime = "  + SystemClock.elapsedRealtime() + "  expireTimestamp = " + expireTimestamp);
            if (SystemClock.elapsedRealtime() >= (expireTimestamp - expireBuffer)) {
                LogUtil.debug("[gdt] 激励视频广告已过期");
                return  false;
            }
            if(gdtRewardVideoAdItem!= null && gdtRewardVideoAdItem.hasShown()){
                LogUtil.debug("[gdt] 当前激励视频广告已被展示过");
                return  false;
            }
            return  true;

        }catch (Throwable throwable){
            throwable.printStackTrace();
        }
        return  true;
    }



    @Override
    public void onADShow() {

    }

    /**
     * Sends the error to advanceRewardVideo when one is present; onADLoad uses it on its exception
     * path.
     */
    public void error(AdvanceError advanceError) {
        if (null != advanceRewardVideo) {
            advanceRewardVideo.a(advanceError);
        }
    }



    @Override
    public void onADExpose() {
        if (null != advanceRewardVideo) {
            advanceRewardVideo.x();
        }
    }

    @Override
    public void onReward() {
        if (null != advanceRewardVideo) {
            advanceRewardVideo.C();
        }
    }

    @Override
    public void onADClick() {
        if (null != advanceRewardVideo) {
            advanceRewardVideo.y();
        }

    }

    @Override
    public void onVideoComplete() {
        if (null != advanceRewardVideo) {
            advanceRewardVideo.A();
        }

    }

    @Override
    public void onADClose() {
        if (null != advanceRewardVideo) {
            advanceRewardVideo.B();
        }

    }

    /**
     * In parallel mode caching is signalled through parallelListener.a(), otherwise through
     * advanceRewardVideo.z(). Exceptions are only printed.
     */
    @Override
    public void onVideoCached() {
        try {
            if (this.isParallel) {
                if (null != this.parallelListener) {
                    this.parallelListener.a();
                }
            } else {
                if (advanceRewardVideo != null) {
                    advanceRewardVideo.z();
                }
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }
    /**
     * A null adError becomes code -1 with "default onNoAD". The single AdvanceError goes to
     * parallelListener in parallel mode, otherwise to advanceRewardVideo.
     */
    @Override
    public void onError(AdError adError) {
        int code = -1;
        String msg = "default onNoAD";
        if (null != adError) {
            code = adError.getErrorCode();
            msg = adError.getErrorMsg();
        }
        LogUtil.error(code + msg);
        AdvanceError error = AdvanceError.of(code, msg);
        if (this.isParallel) {
            if (null != this.parallelListener) {
                this.parallelListener.onFailed(error);
            }
        } else {
            if (advanceRewardVideo != null) {
                advanceRewardVideo.a(error);
            }
        }
    }

    @Override
    public void doInit() {
        // Passing the adapter itself as the listener routes every SDK callback to the methods
        // above. gdtRewardVideoAdItem is replaced on each doInit, so checkRewardOk always looks at
        // the latest request.
        RewardVideoAD rewardVideoAD = new RewardVideoAD(activity, SupplierUtil.getAppId(sdkSupplier.mediaId), sdkSupplier.adspotId, this);
        gdtRewardVideoAdItem = new GdtRewardVideoAdItem(this, rewardVideoAD);
        gdtRewardVideoAdItem.loadAD();
    }

    @Override
    protected void doLoad() {
        // Nothing is delivered or reported when advanceRewardVideo is null.
        if (advanceRewardVideo != null) {
            // 广告已过期或已展示过时按失败处理
            if(checkRewardOk(gdtRewardVideoAdItem)){
                advanceRewardVideo.a(gdtRewardVideoAdItem);
            }else{
                advanceRewardVideo.a(AdvanceError.fromCode("9902"));
            }
        }
    }

    @Override
    public void doDestroy() {
    }
}
