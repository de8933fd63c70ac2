/*
 * A mutable start and length pair; intersection treats a range as half-open, covering location up
 * to but not including location plus length.
 */
package com.velrelor.sevennotesmini.textview;

/**
 * A range of characters or handwritten entries: a start location and a length.
 */
public class NSRange {

    public int location;
    public int length;

    public NSRange(int location, int length) {
        this.location = location;
        this.length = length;
    }

    /** The part that both ranges share, or null when they do not meet. */
    public NSRange intersection(NSRange other) {
        int start = Math.max(location, other.location);
        int end = Math.min(location + length, other.location + other.length);
        // Example: (2,5) and (4,10) cover 2 to 7 and 4 to 14, giving (4,3); ranges that only
        // touch, such as (0,3) and (3,2), give null.
        return start < end ? new NSRange(start, end - start) : null;
    }
}
