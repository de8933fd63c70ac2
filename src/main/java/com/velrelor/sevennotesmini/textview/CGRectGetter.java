/*
 * Lets the CGRect copy constructor take any rectangle that can report its origin and size.
 */
package com.velrelor.sevennotesmini.textview;

/**
 * Read access to a rectangle.
 */
public interface CGRectGetter {

    CGPoint getOrigin();

    CGSize getSize();
}
