/* Stand-in for Android-PickerView (com.bigkoo.pickerview, not served): told the rows while the user scrolls. */
package com.bigkoo.pickerview.listener;

public interface OnOptionsSelectChangeListener {
    void onOptionsSelectChanged(int options1, int options2, int options3);
}
