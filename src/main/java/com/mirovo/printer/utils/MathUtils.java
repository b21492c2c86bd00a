package com.mirovo.printer.utils;

import android.graphics.PointF;

/**
 * Vector helpers for dragging, scaling and rotating a floating text.
 */
public class MathUtils {

    public static float calcDistance(PointF a, PointF b) {
        return (float) Math.hypot(a.x - b.x, a.y - b.y);
    }

    /**
     * The angle between two vectors in radians, 0 to PI; NaN when either has no length.
     */
    public static float calcInclinedAngle(PointF a, PointF b) {
        double cos = (a.x * b.x + a.y * b.y) / (Math.hypot(a.x, a.y) * Math.hypot(b.x, b.y));
        return (float) Math.acos(Math.max(-1, Math.min(1, cos)));
    }

    public static float toAngle(float radians) {
        return (float) Math.toDegrees(radians);
    }

    /**
     * The sign of the cross product a x b: 1 when b turns clockwise from a on screen, -1 the other
     * way, 0 when they are parallel.
     */
    public static int calcCross(PointF a, PointF b) {
        return (int) Math.signum(a.x * b.y - a.y * b.x);
    }
}
