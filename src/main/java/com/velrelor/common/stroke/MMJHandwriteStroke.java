/*
 * Holds one stroke's points, colour and width type, and moves them through an Android Parcel.
 * writeToParcel writes the point count, then each point's x and y, then the colour, then the width
 * type's ordinal. CREATOR reads the same fields in the same order, so the two sides must change
 * together.
 */
package com.velrelor.common.stroke;

import android.graphics.PointF;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * One handwritten stroke: its points, colour and line width.
 */
public class MMJHandwriteStroke implements Parcelable {

    /** Line width of a stroke. */
    public enum LineWidthType { NORMAL, THIN, SEMIBOLD, BOLD }

    /** How the points were kept: every written point, or reduced to the FDI curve's points. */
    public enum StrokePointsGranularityType { RAW, REDUCED_BY_FDI }

    /**
     * The constructor copies the caller's list, so later changes to that list do not reach the
     * stroke; points() hands out this list itself, not a copy.
     */
    private final ArrayList<PointF> m_points;
    private final int m_color;
    private final LineWidthType m_lineWidthType;

    /**
     * @param points the points in writing order
     * @param color an android.graphics.Color int
     */
    public MMJHandwriteStroke(List<PointF> points, int color, LineWidthType lineWidthType) {
        m_points = new ArrayList<PointF>(points);
        m_color = color;
        m_lineWidthType = lineWidthType;
    }

    public List<PointF> points() {
        return m_points;
    }

    public int color() {
        return m_color;
    }

    public LineWidthType lineWidthType() {
        return m_lineWidthType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(m_points.size());
        for (PointF p : m_points) {
            dest.writeFloat(p.x);
            dest.writeFloat(p.y);
        }
        dest.writeInt(m_color);
        // The width type travels as its ordinal, so reordering or inserting LineWidthType
        // constants changes what a parcel written under the old order reads back as.
        dest.writeInt(m_lineWidthType.ordinal());
    }

    public static final Creator<MMJHandwriteStroke> CREATOR = new Creator<MMJHandwriteStroke>() {
        @Override
        public MMJHandwriteStroke createFromParcel(Parcel in) {
            int n = in.readInt();
            ArrayList<PointF> points = new ArrayList<PointF>(n);
            for (int i = 0; i < n; i++) {
                // x is read into a local before y so the two reads happen in the order
                // writeToParcel wrote them.
                float x = in.readFloat();
                points.add(new PointF(x, in.readFloat()));
            }
            int color = in.readInt();
            return new MMJHandwriteStroke(points, color, LineWidthType.values()[in.readInt()]);
        }

        @Override
        public MMJHandwriteStroke[] newArray(int size) {
            return new MMJHandwriteStroke[size];
        }
    };
}
