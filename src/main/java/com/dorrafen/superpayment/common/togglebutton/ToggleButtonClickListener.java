/*
 * Click listener that toggles its ToggleButton between the tracing engine's click enter and exit
 * hooks, using the button's defaultAnimate value to decide whether the change is animated.
 */
package com.dorrafen.superpayment.common.togglebutton;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
class ToggleButtonClickListener implements View.OnClickListener {

    final ToggleButton toggleButton;

    ToggleButtonClickListener(ToggleButton toggleButton) {
        this.toggleButton = toggleButton;
    }

    @Override
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        toggleButton.toggle(toggleButton.defaultAnimate);
        NBSEventTraceEngine.onClickEventExit();
    }
}
