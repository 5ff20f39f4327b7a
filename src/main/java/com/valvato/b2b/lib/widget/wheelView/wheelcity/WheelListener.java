package com.valvato.b2b.lib.widget.wheelView.wheelcity;

/**
 * Base type of the listeners a WheelView accepts.
 */
public interface WheelListener {
}
