/*
 * Groups the strokes of one handwritten entry with its top and base guide lines and the
 * granularity of its points, and parcels them. The text view scales an entry to a font size from
 * bounds() and the gap between the two guide lines. The parcel holds the strokes as a typed list,
 * then the top line, the base line and the granularity ordinal, and createFromParcel reads them in
 * that order.
 */
package com.velrelor.common.stroke;

import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * One handwritten character or word: its strokes and the top and base lines they were written
 * between. Coordinates are the entry's own: x from its left edge, y downward; the PDF export puts
 * y = 0 on the bottom of the text line, so ink sits above it at negative y.
 */
public class MMJHandwriteStrokes implements Parcelable {

    /**
     * Copied from the caller's list in the constructor; strokeAtIndex hands out the stroke objects
     * themselves.
     */
    private final ArrayList<MMJHandwriteStroke> m_strokes;
    private final float m_yTopLine;
    private final float m_yBaseLine;
    private final MMJHandwriteStroke.StrokePointsGranularityType m_granularityType;

    public MMJHandwriteStrokes(List<MMJHandwriteStroke> strokes, float yTopLine, float yBaseLine,
                               MMJHandwriteStroke.StrokePointsGranularityType granularityType) {
        m_strokes = new ArrayList<MMJHandwriteStroke>(strokes);
        m_yTopLine = yTopLine;
        m_yBaseLine = yBaseLine;
        m_granularityType = granularityType;
    }

    /** A new rectangle around every point; empty without points. */
    public RectF bounds() {
        // r stays null until the first point, so the box starts at a real point; growing an empty
        // RectF instead would pull the box out to the origin. Example: points (3,5) and (7,2) give
        // left 3, top 2, right 7, bottom 5.
        RectF r = null;
        for (MMJHandwriteStroke s : m_strokes) {
            for (PointF p : s.points()) {
                if (r == null)
                    r = new RectF(p.x, p.y, p.x, p.y);
                else
                    r.union(p.x, p.y);
            }
        }
        // With no strokes, or only strokes without points, the result is an empty RectF at the
        // origin, so callers get a right edge of 0.
        return r == null ? new RectF() : r;
    }

    public float yTopLine() {
        return m_yTopLine;
    }

    public float yBaseLine() {
        return m_yBaseLine;
    }

    public int strokeCount() {
        return m_strokes.size();
    }

    public MMJHandwriteStroke strokeAtIndex(int index) {
        return m_strokes.get(index);
    }

    public MMJHandwriteStroke.StrokePointsGranularityType getGranularityType() {
        return m_granularityType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Pairs with createTypedArrayList(MMJHandwriteStroke.CREATOR) on the reading side.
        dest.writeTypedList(m_strokes);
        dest.writeFloat(m_yTopLine);
        dest.writeFloat(m_yBaseLine);
        // The read side indexes values() with this ordinal, so it depends on the declaration order
        // of StrokePointsGranularityType.
        dest.writeInt(m_granularityType.ordinal());
    }

    public static final Creator<MMJHandwriteStrokes> CREATOR = new Creator<MMJHandwriteStrokes>() {
        @Override
        public MMJHandwriteStrokes createFromParcel(Parcel in) {
            ArrayList<MMJHandwriteStroke> strokes = in.createTypedArrayList(MMJHandwriteStroke.CREATOR);
            float top = in.readFloat();
            float base = in.readFloat();
            return new MMJHandwriteStrokes(strokes, top, base,
                    MMJHandwriteStroke.StrokePointsGranularityType.values()[in.readInt()]);
        }

        @Override
        public MMJHandwriteStrokes[] newArray(int size) {
            return new MMJHandwriteStrokes[size];
        }
    };
}
