// Stand-in for the app-monitoring SDK's trace marker interface: it has no members.
package com.networkbench.agent.impl.api.v2;

public interface TraceFieldInterface {
}
