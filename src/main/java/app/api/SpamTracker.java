/*
 * Holds per-player timing state for recipe click packets. isTooFast flags a click within 70 ms of
 * the last recorded one. isOverLimit runs in one-second windows: once a window has passed, it
 * reports whether more than 10 clicks were recorded and then starts a new window. warnSpam logs at
 * most one warning every 350 ms.
 */
package app.api;

import org.bukkit.entity.Player;

final class SpamTracker {
    public Player player;
    public long lastPacketTime = System.currentTimeMillis();

    // Start of the current counting window
    public long lastWindowTime = System.currentTimeMillis();
    /**
     * A value of -1 means no warning has been logged yet.
     */
    public long lastWarningTime = -1;
    public int packetCount = 0; // In time window

    public SpamTracker(Player player) {
        this.player = player;
    }

    public boolean isTooFast() {
        return System.currentTimeMillis() - this.lastPacketTime < 70;
    }

    public void warnSpam() {
        if (this.lastWarningTime == -1 || System.currentTimeMillis() - this.lastWarningTime >= 350) { // 7 ticks
            ErrorLog.warn("Warning! " + player.getName() + " " + player.getUniqueId() + " is spamming recipe click packets!");
            this.lastWarningTime = System.currentTimeMillis();
        }
    }

    public void recordPacket() {
        this.lastPacketTime = System.currentTimeMillis();
        this.packetCount++;
    }

    /**
     * The window is only judged on the first call after a second has passed. The finally block
     * resets the count after the result is computed: with 11 clicks, a call at 1200 ms returns
     * true and sets packetCount to 0.
     */
    public boolean isOverLimit() {
        if (System.currentTimeMillis() - this.lastWindowTime >= 1000) {
            try {
                return this.packetCount > 10;
            } finally {
                this.packetCount = 0;
                this.lastWindowTime = System.currentTimeMillis();
            }
        }
        return false;
    }
}
