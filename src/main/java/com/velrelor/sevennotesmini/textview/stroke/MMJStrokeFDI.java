/*
 * Derives one control point per segment of a point array from the points before and after each
 * point; it keeps no state and reads only the first count entries of pts.
 */
package com.velrelor.sevennotesmini.textview.stroke;

import android.graphics.PointF;

/**
 * Smooth curves through stroke points by finite differences.
 */
public class MMJStrokeFDI {

    /**
     * The control points of a smooth curve through the points, one per segment: the curve from
     * pts[i] to pts[i + 1] leaves pts[i] towards result[i]. That direction is the finite difference
     * at pts[i], (pts[i + 1] - pts[i - 1]) / 2, or pts[1] - pts[0] at the start; the control point
     * lies half of it, times tension in percent, away from pts[i].
     *
     * @return count - 1 control points, or null for fewer than two points
     */
    public static PointF[] getBCfdiPoints(PointF[] pts, int count, int tension) {
        if (count < 2) {
            return null;
        }
        PointF[] res = new PointF[count - 1];
        for (int i = 0; i < count - 1; i++) {
            // At i = 0, prev is pts[0] itself, so the difference is pts[1] - pts[0] taken whole;
            // later points use the central difference, which the 0.5 factor halves.
            PointF prev = pts[i == 0 ? 0 : i - 1];
            // Example: tension 100 with points (0,0), (10,0), (20,10) gives scale 0.5 and control
            // (5,0) at i = 0, then scale 0.25 and control (10 + 20 * 0.25, 0 + 10 * 0.25) =
            // (15,2.5) at i = 1.
            float scale = (i == 0 ? 1f : 0.5f) * tension / 100f / 2f;
            res[i] = new PointF(pts[i].x + (pts[i + 1].x - prev.x) * scale,
                    pts[i].y + (pts[i + 1].y - prev.y) * scale);
        }
        return res;
    }
}
