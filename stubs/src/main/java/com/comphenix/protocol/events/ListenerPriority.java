// Stand-in for ProtocolLib's ListenerPriority: listeners of a packet are called from LOWEST to MONITOR.
package com.comphenix.protocol.events;

public enum ListenerPriority {
    LOWEST, LOW, NORMAL, HIGH, HIGHEST, MONITOR
}
