/*
 * Base fragment that reports lifecycle events to the NBS instrumentation agent, keyed by the
 * runtime subclass name, so subclasses are traced by extending it. Tracing starts in onCreate,
 * session start is sent before super.onStart, and session stop before super.onPause.
 */
package com.valvato.b2b.base;

import android.app.Fragment;
import android.os.Bundle;

import cn.jiajixin.nuwa.Hack;

import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;

@NBSInstrumented
public class TracedFragment extends Fragment {
    static void _yong_ge_inject() {
        System.out.println(Hack.class);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        NBSTraceEngine.startTracing(getClass().getName());
    }

    @Override
    public void onPause() {
        // The stop event carries whether the fragment is still visible at the moment it pauses.
        NBSFragmentSession.getInstance().fragmentSessionStopped(getClass().getName(),isVisible());
        super.onPause();
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(getClass().getName());
        super.onStart();
    }
}
