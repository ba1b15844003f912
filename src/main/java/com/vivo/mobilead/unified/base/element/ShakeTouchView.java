/*
 * Wraps an AnimationView as a virtual-view element and configures it for one interaction: a tap
 * inside a zone, a slide tracked over the parent view, or a device shake. The setAttribute
 * overloads fill the fields, or hand expression values to the ViewCache. onParseValueFinished then
 * packs the fields into an InteractionInfo with an AnimationConfig, queues a one-time background
 * download of the animation URL, and builds a ShakeManager for shake types. bind must come after
 * parsing: it loads the cached animation, installs the touch listener and, for tracking types, a
 * TouchTracker on the parent's native view. Results go to the InteractionListener.
 */
package com.vivo.mobilead.unified.base.element;

import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;

import com.vivo.ad.model.AdItem;
import com.vivo.ad.model.AnimationConfig;
import com.vivo.ad.model.ClickZone;
import com.vivo.ad.model.InteractionInfo;
import com.vivo.ad.model.ShakeEvent;
import com.vivo.ad.view.AnimationView;
import com.vivo.ad.view.ShakeManager;
import com.vivo.advv.StringUtils;
import com.vivo.advv.Utils;
import com.vivo.advv.vaf.framework.VafContext;
import com.vivo.advv.vaf.virtualview.core.NativeViewBase;
import com.vivo.advv.vaf.virtualview.core.ViewBase;
import com.vivo.advv.vaf.virtualview.core.ViewCache;
import com.vivo.advv.vaf.virtualview.loader.StringLoader;
import com.vivo.mobilead.cache.ResourceCache;
import com.vivo.mobilead.download.DownloadException;
import com.vivo.mobilead.download.DownloadExecutor;
import com.vivo.mobilead.download.DownloadTask;
import com.vivo.mobilead.lottie.TextDelegate;
import com.vivo.mobilead.unified.base.interaction.InteractionListener;
import com.vivo.mobilead.unified.base.interaction.TouchTracker;
import com.vivo.mobilead.unified.base.interaction.helper.InteractionHelper;
import com.vivo.mobilead.util.TaskExecutor;
import com.vivo.mobilead.util.task.BackgroundTask;

public class ShakeTouchView extends NativeViewBase {

    /**
     * Stays -1 unless the integer animType attribute sets it. Every type check and every branch in
     * the touch listener reads this value.
     */
    private int interactType = -1;
    private String url;
    private ClickZone clickZone;
    /**
     * Defaults that are used when the layout gives no value. They are copied into the
     * AnimationConfig when parsing finishes.
     */
    private long angleSamplingInterval = 500L;
    private long speedSamplingInterval = 500L;
    private float speedThreshold = 10f;
    private float angleThreshold = 15f;
    /**
     * Holds pixels once set: rp and dp inputs are converted, and raw inputs are stored unchanged.
     */
    private float distance = 10f;
    private AnimationView shakeView;
    private ShakeManager shakeManager;
    /**
     * Null until bind runs for a tracking type that has a parent, so every use checks for null
     * first.
     */
    private TouchTracker touchTracker;
    private InteractionListener interactionListener;
    private InteractionInfo adInfo;
    /**
     * Ensures the download task is queued at most once per instance, even if onParseValueFinished
     * runs again.
     */
    private boolean loaded;
    /**
     * Attribute ids resolved once in the constructor and compared against attrId in the setters.
     */
    private int animTypeKey;
    private int urlKey;
    private int angleSamplingIntervalKey;
    private int speedSamplingIntervalKey;
    private int speedThresholdKey;
    private int angleThresholdKey;
    private int distanceKey;
    private int clickZoneKey;

    public ShakeTouchView(VafContext context, ViewCache viewCache) {
        super(context, viewCache);
        shakeView = new AnimationView(context.getContext());
        // The animation view becomes the native view, so it is the view the framework lays out and
        // draws.
        nativeView = shakeView;

        StringLoader attributes = context.getStringLoader();

        animTypeKey = attributes.getStringId("animType", false);
        urlKey = attributes.getStringId("url", false);
        angleSamplingIntervalKey = attributes.getStringId("angleSamplingInterval", false);
        speedSamplingIntervalKey = attributes.getStringId("speedSamplingInterval", false);
        speedThresholdKey = attributes.getStringId("speedThreshold", false);
        angleThresholdKey = attributes.getStringId("angleThreshold", false);
        distanceKey = attributes.getStringId("distance", false);
        clickZoneKey = attributes.getStringId("clickZone", false);
    }

    private int getInteractType() {
        return interactType;
    }

    @Override
    public void onParseValueFinished(float scale) {
        super.onParseValueFinished(scale);

        // Builds a new InteractionInfo on every parse and replaces adInfo, so the background task
        // and bind read the latest values.
        InteractionInfo adInfo2 = new InteractionInfo();
        adInfo2.setType(interactType);
        adInfo2.setUrl(url);
        ClickZone zone = clickZone;

        // A zone is attached only if the clickZone attribute was parsed. When it is null, the
        // touch listener skips its bounds test.
        if (zone != null) {
            zone.setScale(scaleFactor);
            adInfo2.setClickZone(zone);
        }

        final AnimationConfig aConfig = new AnimationConfig();
        aConfig.setScale(scaleFactor);
        aConfig.setAngleThreshold(angleThreshold);
        aConfig.setAngleSamplingInterval(angleSamplingInterval);
        aConfig.setSpeedThreshold(speedThreshold);
        aConfig.setSpeedSamplingInterval(speedSamplingInterval);
        aConfig.setDistance(distance);

        adInfo2.setConfig(aConfig);

        adInfo = adInfo2;

        if (!loaded) {
            loaded = true;
            // Download the animation resource once if it is not cached yet
            TaskExecutor.execute(new BackgroundTask() {
                @Override
                public void runTask() {
                    InteractionInfo adInfo = ShakeTouchView.this.adInfo;
                    if (adInfo == null) {
                        return;
                    }
                    String key = adInfo.getUrl();
                    // Skips the download when the URL is empty or ResourceCache already holds it.
                    // A failed download is ignored, and bind then loads whatever ResourceCache
                    // returns for the URL.
                    boolean shouldDownload = adInfo != null && !StringUtils.isEmpty(key)
                            && !ResourceCache.getInstance().contains(key);
                    if (shouldDownload) {
                        DownloadTask downloadTask = new DownloadTask(key, null);
                        DownloadExecutor downloadExecutor = new DownloadExecutor(downloadTask);
                        try {
                            downloadExecutor.download();
                        } catch (DownloadException ignored) {
                        }
                    }
                }
            });
        }

        // Only shake types get a ShakeManager, and a new one is created on each parse. Each shake
        // callback builds a ShakeEvent from the configured speed threshold and trigger angle plus
        // the measured speed and angle.
        if (this.isShakeType()) {
            this.shakeManager = new ShakeManager(this.vafContext.getContext());
            this.shakeManager.setAngleSamplingInterval(aConfig.getAngleSamplingInterval());
            this.shakeManager.setSpeedSamplingInterval(aConfig.getSpeedSamplingInterval());
            this.shakeManager.setAngleThreshold(aConfig.getAngleThreshold());
            this.shakeManager.setSpeedThreshold(aConfig.getSpeedThreshold());
            this.shakeManager.setShakeListener(new ShakeManager.ShakeListener() {
                @Override
                public void onShake(double speed, double angle) {
                    if (ShakeTouchView.this.interactionListener != null) {
                        ShakeEvent event = new ShakeEvent(true, aConfig.getSpeedThreshold(),
                                aConfig.getTriggerAngle(), speed, angle);
                        ShakeTouchView.this.interactionListener.onShake(ShakeTouchView.this, event,
                                ShakeTouchView.this.getAction());
                    }
                }
            });
            // The animation view keeps the manager that was just built.
            this.shakeView.setShakeManager(this.shakeManager);
        }
    }

    /**
     * For the numeric keys, only expression values are recorded here, each with a type code. The
     * fields themselves are set by the int and float overloads. A literal url is stored directly.
     */
    @Override protected boolean setAttribute(int attrId, String value) {
        boolean ret = super.setAttribute(attrId, value);
        if (!ret) {
            if (attrId == animTypeKey) {
                ret = true;
                if (Utils.isExpression(value)) {
                    viewCache.put(this, animTypeKey, value, 0);
                }
            } else if (attrId == urlKey) {
                ret = true;
                if (Utils.isExpression(value)) {
                    viewCache.put(this, urlKey, value, 2);
                } else {
                    url = value;
                }
            } else if (attrId == angleSamplingIntervalKey) {
                ret = true;
                if (Utils.isExpression(value)) {
                    viewCache.put(this, angleSamplingIntervalKey, value, 0);
                }
            } else if (attrId == speedSamplingIntervalKey) {
                ret = true;
                if (Utils.isExpression(value)) {
                    viewCache.put(this, speedSamplingIntervalKey, value, 0);
                }
            } else if (attrId == speedThresholdKey) {
                ret = true;
                if (Utils.isExpression(value)) {
                    viewCache.put(this, speedThresholdKey, value, 1);
                }
            } else if (attrId == angleThresholdKey) {
                ret = true;
                if (Utils.isExpression(value)) {
                    viewCache.put(this, angleThresholdKey, value, 1);
                }
            } else if (attrId == clickZoneKey) {
                // The zone text is parsed through InteractionHelper with the current VafContext.
                clickZone = buildClickZone(value);
            }
        }
        return ret;
    }

    public void pauseAnimation() {
        shakeView.pause();
    }

    public void playAnimation() {
        shakeView.play();
    }

    public void stopAnimation() {
        shakeView.stop();
    }

    public boolean isTrackingType() {
        return InteractionInfo.isTrackingType(interactType);
    }

    public boolean isShakeType() {
        return InteractionInfo.isShakeType(interactType);
    }

    /**
     * Converts an rp distance to pixels.
     */
    @Override protected boolean setRPAttribute(int attrId, int value) {
        boolean ret = super.setRPAttribute(attrId, value);
        if (!ret) {
            if (attrId == distanceKey) {
                ret = true;
                distance = rpToPx((double) value);
            }
        }
        return ret;
    }

    /**
     * Treats a raw distance as pixels unchanged.
     */
    @Override protected boolean setRawAttribute(int attrId, int value) {
        boolean ret = super.setRawAttribute(attrId, value);
        if (!ret) {
            if (attrId == distanceKey) {
                ret = true;
                distance = value;
            }
        }
        return ret;
    }

    public void setInteractionListener(InteractionListener interactionListener) {
        this.interactionListener = interactionListener;
    }

    public String getUrl() {
        return url;
    }

    /**
     * 获取当前触摸速度
     * @return 触摸速度
     */
    public double getTouchSpeed() {
        // Returns 0 when no tracker exists, which covers any call before bind and any non-tracking
        // type.
        return touchTracker != null ? touchTracker.getSpeed() : 0;
    }

    /**
     * Does nothing unless a shake type built a ShakeManager during parsing. The return value is
     * always 0.
     */
    public int startShakeSensor() {
        if (shakeManager != null) {
            shakeManager.start();
        }
        return 0;
    }

    /**
     * Mirrors startShakeSensor: always returns 0 and does nothing when no manager exists.
     */
    public int stopShakeSensor() {
        if (shakeManager != null) {
            shakeManager.stop();
        }
        return 0;
    }

    private ClickZone buildClickZone(String value) {
        return InteractionHelper.parseClickZone(vafContext, value);
    }

    /**
     * Builder that the virtual-view framework uses to create this element.
     */
    public static class Factory implements ViewBase.Builder {

        @Override
        public ViewBase build(VafContext context,
                ViewCache viewCache) {
            return new ShakeTouchView(context, viewCache);
        }
    }

    @Override
    protected boolean setRPAttribute(int attrId, float value) {
        boolean ret = super.setRPAttribute(attrId, value);
        if (!ret) {
            if (attrId == distanceKey) {
                ret = true;
                distance = rpToPx((double) value);
            }
        }
        return ret;
    }

    /**
     * Integer overload that sets the interaction type and both sampling intervals from literal
     * values.
     */
    @Override
    protected boolean setAttribute(int attrId, int value) {
        boolean ret = super.setAttribute(attrId, value);
        if (!ret) {
            if (attrId == animTypeKey) {
                ret = true;
                interactType = value;
            } else if (attrId == angleSamplingIntervalKey) {
                ret = true;
                angleSamplingInterval = value;
            } else if (attrId == speedSamplingIntervalKey) {
                ret = true;
                speedSamplingInterval = value;
            }
        }
        return ret;
    }

    /**
     * Float overload: the thresholds are stored as given, and distance is converted from dp to
     * pixels.
     */
    @Override
    protected boolean setAttribute(int attrId, float value) {
        boolean ret = super.setAttribute(attrId, value);

        if (!ret) {
            if (attrId == speedThresholdKey) {
                ret = true;
                speedThreshold = value;
            } else if (attrId == angleThresholdKey) {
                ret = true;
                angleThreshold = value;
            } else if (attrId == distanceKey) {
                ret = true;
                distance = Utils.dpToPx((double) value);
            }
        }
        return ret;
    }

    public boolean isZoneClickType() {
        return InteractionInfo.isZoneClickType(interactType);
    }

    /**
     * Does nothing for a null adItem. Any exception thrown below sets visibility code 2 on both
     * the parent and this view, and the item is then not marked rendered.
     */
    public void bind(final AdItem adItem, ViewBase parent) {
        if (adItem == null) {
            return;
        }
        try {
            // Loads the animation bytes that ResourceCache holds for url, so the result depends on
            // the earlier background download having finished.
            shakeView.loadAnimation(ResourceCache.getInstance().get(vafContext.getContext(), url), url);
            shakeView.setAutoRepeat(true);
            TextDelegate textDelegate = new TextDelegate(shakeView);
            shakeView.setTextDelegate(textDelegate);
            textDelegate.setCacheText(true);

            shakeView.setOnTouchListener(new View.OnTouchListener() {
                // The down position is kept per listener and used on ACTION_UP to measure how far
                // the finger travelled.
                private float downX;
                private float downY;

                @Override public boolean onTouch(View view, MotionEvent event) {
                    // Type 5, and type 3 unless the ad style is 2, return false so the touch is
                    // not consumed here.
                    if (getInteractType() == 5) {
                        return false;
                    }
                    if (getInteractType() == 3 && adItem.getAdStyle() != 2) {
                        return false;
                    }
                    // A new gesture resets the tracker and seeds it with the start point.
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        downX = event.getRawX();
                        downY = event.getRawY();
                        if (touchTracker != null) {
                            touchTracker.reset();
                            Pair<Float, Float> rawMotion =
                                    new Pair<Float, Float>(downX, downY);
                            touchTracker.addPoint(rawMotion);
                        }
                    }
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        float clickX = event.getRawX();
                        float clickY = event.getRawY();

                        if (touchTracker != null) {
                            Pair<Float, Float> rawMotion = new Pair<Float, Float>(clickX, clickY);
                            touchTracker.addPoint(rawMotion);
                        }

                        // Straight-line travel in screen coordinates. For example, down at
                        // (100,100) and up at (110,120) gives sqrt(100+400) ≈ 22.4, which is at
                        // most 24, so it takes the tap path. Up at (130,140) gives 50, so it takes
                        // the slide path.
                        double distance = Math.sqrt(
                                Math.pow(clickX - downX, 2) + Math.pow(clickY - downY, 2));

                        if (distance <= 24) {
                            // Non-zone-click types consume short taps without reporting them.
                            if (!isZoneClickType()) {
                                return true;
                            }
                            if (clickZone != null) {
                                float currentClickX = event.getX();
                                float currentClickY = event.getY();
                                // Right and bottom edges of the zone, in view-local coordinates.
                                // For example, zone left 10, top 20, width 100, height 50 accepts
                                // x from 10 to 110 and y from 20 to 70, further capped by the
                                // measured width and height.
                                float clickXInZone =
                                        clickZone.getWidth() + clickZone.getLeft();
                                float clickYInZone =
                                        clickZone.getHeight() + clickZone.getTop();
                                if (currentClickY < clickZone.getTop()
                                        || currentClickY > getComMeasuredHeight()
                                        || currentClickY > clickYInZone
                                        || currentClickX < clickZone.getLeft()
                                        || currentClickX > getComMeasuredWidth()
                                        || currentClickX > clickXInZone) {
                                    return true;
                                }
                            }
                            // Reports both screen and local coordinates, truncated to int.
                            if (interactionListener != null) {
                                interactionListener.onClick(ShakeTouchView.this,
                                        ShakeTouchView.this.getAction(),
                                        InteractionHelper.getExtraInfo(ShakeTouchView.this),
                                        (int) event.getRawX(),
                                        (int) event.getRawY(),
                                        (int) event.getX(),
                                        (int) event.getY());
                            }
                        } else {
                            // Long moves matter only for tracking types; other types consume them
                            // silently.
                            if (!isTrackingType()) {
                                return true;
                            }
                            if (touchTracker != null) {
                                // Speed is computed from the points added on down, move and up.
                                double speed = touchTracker.getSpeed();
                                boolean fastEnough = touchTracker.isFastEnough(speed);
                                if (fastEnough) {
                                    // Direction is 1 for types 1 and 2, and -1 for every other
                                    // tracking type.
                                    int direction = getInteractType() == 1 ||
                                            getInteractType() == 2 ? 1 : -1;
                                    if (interactionListener != null) {
                                        interactionListener.onSlide(ShakeTouchView.this,
                                                ShakeTouchView.this.getAction(),
                                                InteractionHelper.getExtraInfo(ShakeTouchView.this), direction,
                                                speed,
                                                (int) event.getRawX(), (int) event.getRawY(),
                                                (int) event.getX(), (int) event.getY());
                                    }
                                }
                            }
                        }
                    } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                        // Each move adds a point so the tracker can measure speed across the whole
                        // gesture.
                        float moveX = event.getRawX();
                        float moveY = event.getRawY();
                        if (touchTracker != null) {
                            Pair<Float, Float> rawMotion = new Pair<Float, Float>(moveX, moveY);
                            touchTracker.addPoint(rawMotion);
                        }
                    }
                    // Consumes every remaining event so the rest of the gesture keeps coming to
                    // this listener.
                    return true;
                }
            });

            // The tracker listens on the parent's native view so slides anywhere over the parent
            // are seen. Its minimum distance is the config distance times scaleFactor; for
            // example, 10 px at scale 1.5 gives 15.
            if (isTrackingType()) {
                if (parent != null) {
                    View parentView = parent.getNativeView();
                    final TouchTracker tracker = new TouchTracker(this, parentView, adItem);
                    tracker.setAction(this.getAction());
                    tracker.setExtraInfo(InteractionHelper.getExtraInfo(this));
                    tracker.setInteractType(interactType);
                    InteractionInfo adInfo2 = adInfo;
                    if (adInfo2 != null) {
                        AnimationConfig aConfig = adInfo2.getConfig();
                        if (aConfig != null) {
                            tracker.setMinDistance(aConfig.getDistance() * scaleFactor);
                        }
                    }
                    if (parentView != null) {
                        parentView.setOnTouchListener(tracker);
                    }
                    tracker.setInteractionListener(interactionListener);

                    touchTracker = tracker;
                } else {
                    // A tracking type with no parent hides this view instead.
                    setVisibility(2);
                }
            }
            // For non-tracking types, the parent gets visibility code 2.
            if (!isTrackingType() && parent != null) {
                parent.setVisibility(2);
            }
            // Reached only if every step above succeeded.
            adItem.setRendered(true);
        } catch (Exception e) {
            if (parent != null) {
                parent.setVisibility(2);
            }
            setVisibility(2);
        }
    }
}
