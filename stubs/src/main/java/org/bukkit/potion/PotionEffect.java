// Stand-in for the Bukkit API's PotionEffect.
package org.bukkit.potion;

public class PotionEffect {
}
