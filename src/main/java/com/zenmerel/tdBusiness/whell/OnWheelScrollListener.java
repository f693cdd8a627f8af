/*
 * Callbacks for when a wheel starts and stops scrolling.
 */
package com.zenmerel.tdBusiness.whell;

public interface OnWheelScrollListener {
    void onScrollingStarted(WheelView wheel);
    void onScrollingFinished(WheelView wheel);
}
