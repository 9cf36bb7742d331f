/*
 * A callback to which a WheelView passes its old and new values.
 */
package com.quarebex.coolelf.view;

public interface OnWheelChangedListener {
    public void onChanged(WheelView wheel, int oldValue, int newValue);
}
