/*
 * Maps a tween's progress alpha onto a Catmull-Rom spline through the control values: compute
 * picks a segment and local t, gathers four neighbouring values with the ends repeated, and
 * catmullRom blends them.
 */
package app.interpolation;

import aurelienribon.tweenengine.TweenPath;

/**
 * Catmull-Rom cubic interpolator for smooth spline curves.
 */
public class CatmullRomInterpolator implements TweenPath {
    /**
     * Cubic Hermite blend with tangents (p2 - p0) / 2 and (p3 - p1) / 2; t 0 yields p1 and t 1
     * yields p2, so segments meet exactly at the control values.
     */
    private float catmullRom(float p0, float p1, float p2, float p3, float t) {
        float twoTSquared = 2.0F * t * t;
        float threeTSquared = 3.0F * t * t;
        float tSquared = t * t;
        float tCubed = tSquared * t;
        return p1 * (twoTSquared * t - threeTSquared + 1.0F) + p2 * (-2.0F * t * t * t + threeTSquared) + (p2 - p0) * 0.5F * (tCubed - twoTSquared + t)
                + (p3 - p1) * 0.5F * (tCubed - tSquared);
    }

    @Override
    public float compute(float alpha, float[] values, int pointCount) {
        // pointCount points give pointCount - 1 segments, and at least three points are
        // needed. Example: pointCount 5, alpha 0.6 gives scaled 2.4, index 2, t 0.4, using
        // values[1..4].
        float scaled = alpha * (pointCount - 1);
        int index = Math.min(Math.max((int)Math.floor(scaled), 0), pointCount - 2);
        float t = scaled - index;
        float p0, p1, p2, p3;
        // values[0] has no predecessor, so it is repeated as p0; the last segment likewise repeats
        // the final value as p3.
        if (index == 0) {
            p0 = values[0];
            p1 = values[0];
            p2 = values[1];
            p3 = values[2];
        } else if (index == pointCount - 2) {
            p0 = values[pointCount - 3];
            p1 = values[pointCount - 2];
            p2 = values[pointCount - 1];
            p3 = values[pointCount - 1];
        } else {
            p0 = values[index - 1];
            p1 = values[index];
            p2 = values[index + 1];
            p3 = values[index + 2];
        }
        return catmullRom(p0, p1, p2, p3, t);
    }
}
