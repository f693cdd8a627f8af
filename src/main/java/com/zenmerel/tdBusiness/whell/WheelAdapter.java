/*
 * Supplies a wheel's item count, item text and maximum item length.
 */
package com.zenmerel.tdBusiness.whell;

public interface WheelAdapter {
    int getItemsCount();
    String getItem(int index);
    int getMaximumLength();
}
