/*
 * Callback for a wheel's selection moving from oldValue to newValue.
 */
package com.zenmerel.tdBusiness.whell;

public interface OnWheelChangedListener {
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
