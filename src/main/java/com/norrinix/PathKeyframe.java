/*
 * A PointF keyframe that also carries a Path, built from its start and end points and the source
 * keyframe's two control points.
 */
package com.norrinix;

import android.graphics.Path;
import android.graphics.PointF;

public class PathKeyframe extends Keyframe<PointF> {

    @Nullable2
    public Path path;

    /**
     * The values and frames are copied from the given keyframe. path also stays null whenever
     * endValue is null, so getPath callers must handle null.
     */
    public PathKeyframe(Composition composition, Keyframe<PointF> keyframe) {
        super(composition, keyframe.startValue, keyframe.endValue, keyframe.interpolator, keyframe.startFrame, keyframe.endFrame);
        // No path is built when the start and end points coincide
        boolean pathCreated = endValue != null && startValue != null
                && ((PointF) startValue).equals(((PointF) endValue).x,  ((PointF) endValue).y);
        if (endValue != null && !pathCreated) {
            path = MotionPaths.createPath((PointF) startValue, (PointF) endValue,
                    keyframe.pathControlPoint1, keyframe.pathControlPoint2);
        }
    }

    @Nullable2
    public Path getPath() {
        return path;
    }

}
