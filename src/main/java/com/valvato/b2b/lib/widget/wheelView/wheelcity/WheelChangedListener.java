/*
 * Listener for selection changes of a WheelView, called with the previous and the new item index.
 */
package com.valvato.b2b.lib.widget.wheelView.wheelcity;

/**
 * Told whenever the item in the middle of the wheel changes.
 */
public interface WheelChangedListener extends WheelListener {
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
