// Stand-in for the Bukkit API's PotionEffect: an effect's type, duration in ticks and amplifier.
package org.bukkit.potion;

public record PotionEffect(PotionEffectType getType, int getDuration, int getAmplifier) {
}
