/*
 * Integer animatable value that adds a fixed stored value to the interpolation between a
 * keyframe's start and end values.
 */
package com.norrinix;

public class IntegerAnimatableValue extends AnimatableValue<Integer> {
    public Integer getStaticValue(KeyframeData<Integer> startKeyframe) {
        if (this.value != null) {
            return (Integer) this.value;
        }
        throw new IllegalArgumentException("You must provide a static value in the constructor , call setValue, or override getValue.");
    }

    @Override
    public Integer getValue(KeyframeData<Integer> startKeyframe) {
        // The stored value must be set, or getStaticValue throws. For example, if interpolation at
        // the current progress yields 5 and the stored value is 3, the result is 8.
        return Integer.valueOf(Interpolator2.interpolate(startKeyframe.getStartValue().intValue(), startKeyframe.getEndValue().intValue(), startKeyframe.getProgress()) + getStaticValue(startKeyframe).intValue());
    }
}
