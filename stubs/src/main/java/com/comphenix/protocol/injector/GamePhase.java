// Stand-in for ProtocolLib's GamePhase: the connection phase a listener hears.
package com.comphenix.protocol.injector;

public enum GamePhase {
    LOGIN, PLAYING, BOTH
}
