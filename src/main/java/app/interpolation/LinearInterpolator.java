package app.interpolation;

import aurelienribon.tweenengine.TweenPath;

/**
 * Simple piecewise linear interpolator with clamping.
 */
public class LinearInterpolator implements TweenPath {
    @Override
    public float compute(float alpha, float[] values, int pointCount) {
        // Needs pointCount >= 2. Example: pointCount 3, alpha 0.75 gives scaled 1.5, index 1, t 0.5.
        float scaled = alpha * (pointCount - 1);
        // Only the index is clamped, so alpha outside 0..1 extrapolates along the first or last
        // segment.
        int index = Math.min(Math.max((int)Math.floor(scaled), 0), pointCount - 2);
        float t = scaled - index;
        return values[index] + t * (values[index + 1] - values[index]);
    }
}
