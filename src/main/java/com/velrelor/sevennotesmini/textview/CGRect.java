/*
 * A mutable rectangle made of a top left origin and a size, readable through CGRectGetter. The
 * copying constructors read the source's numbers into fresh CGPoint and CGSize objects, so a copy
 * shares no state with its source. set changes the existing origin and size objects in place, so
 * code holding them sees the change.
 */
package com.velrelor.sevennotesmini.textview;

/**
 * A rectangle given by its top left origin and its size.
 */
public class CGRect implements CGRectGetter {

    public final CGPoint origin;
    public final CGSize size;

    public CGRect(float x, float y, float width, float height) {
        origin = new CGPoint(x, y);
        size = new CGSize(width, height);
    }

    /** A rectangle with copies of the given origin and size. */
    public CGRect(CGPoint origin, CGSize size) {
        this(origin.getX(), origin.getY(), size.getWidth(), size.getHeight());
    }

    /** A copy of the given rectangle. */
    public CGRect(CGRectGetter rect) {
        this(rect.getOrigin(), rect.getSize());
    }

    public void set(float x, float y, float width, float height) {
        origin.set(x, y);
        size.width = width;
        size.height = height;
    }

    /**
     * The right edge: x 10 and width 30 give 40.
     */
    public float getMaxX() {
        return origin.getX() + size.width;
    }

    public float getMaxY() {
        return origin.getY() + size.height;
    }

    @Override
    public CGPoint getOrigin() {
        return origin;
    }

    @Override
    public CGSize getSize() {
        return size;
    }
}
