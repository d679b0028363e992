// Stand-in for Paper's WorldConfiguration: a world's settings; here only whether anti-xray is on (off by default).
package io.papermc.paper.configuration;

public class WorldConfiguration {
    public final Anticheat anticheat = new Anticheat();

    public static class Anticheat {
        public final AntiXray antiXray = new AntiXray();
    }

    public static class AntiXray {
        public boolean enabled;
    }
}
