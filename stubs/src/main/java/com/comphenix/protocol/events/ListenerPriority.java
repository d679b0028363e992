// Stand-in for ProtocolLib's ListenerPriority: listeners run from LOWEST to MONITOR.
package com.comphenix.protocol.events;

public enum ListenerPriority {
    LOWEST, LOW, NORMAL, HIGH, HIGHEST, MONITOR
}
