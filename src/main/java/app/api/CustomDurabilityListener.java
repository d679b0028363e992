/*
 * Keeps custom item durability in step with use, and moves legacy NBT durability values onto the
 * item's vanilla damage fields. A hit by a living entity, or a block break, charges one point to
 * the main-hand custom item when its material has no native durability. When durability is enabled
 * in config, opening an inventory rewrites each damageable stack that carries the legacy keys. The
 * listener registers itself with the plugin's main instance when it is constructed.
 */
package app.api;

import dev.lone.itemsadder.Main;

import lonelibs.dev.lone.fastnbt.nms.nbt.NCompound;
import lonelibs.dev.lone.fastnbt.nms.nbt.NItem;

import org.bukkit.entity.LivingEntity;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.inventory.InventoryOpenEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.Damageable;

public class CustomDurabilityListener implements Listener {
    public CustomDurabilityListener() {
        // Constructing the listener is what registers it, so creating a second instance adds a
        // second set of handlers.
        EventUtil.register(this, Main.getInstance());
    }

    /**
     * With ignoreCancelled, a cancelled hit or break costs no durability.
     */
    @EventHandler(ignoreCancelled = true)
    private void onDamageByEntity(EntityDamageByEntityEvent event) {
        if (!(event.getDamager() instanceof LivingEntity entity)) {
            return;
        }
        if (entity.getEquipment() == null) {
            return;
        }
        checkHeldItem(entity);
    }

    @EventHandler(ignoreCancelled = true)
    private void onBlockBreak(BlockBreakEvent event) {
        checkHeldItem(event.getPlayer());
    }

    @EventHandler(ignoreCancelled = true)
    private void onInventoryOpen(InventoryOpenEvent event) {
        if (!Config.durabilityEnabled) {
            return;
        }
        // Moves the legacy custom durability tags onto the vanilla damage component
        for (ItemStack stack : event.getInventory().getContents()) {
            if (ItemUtils.isEmpty(stack)) {
                continue;
            }
            if (!(stack.getItemMeta() instanceof Damageable damageable)) {
                continue;
            }
            Integer maxCustomDurability = null;
            Integer customDurability = null;
            NItem item = new NItem(stack);
            // Stacks without the compound are left untouched; stacks with it are rewritten and set
            // back even when none of the durability keys exist.
            if (item.hasKey("itemsadder")) {
                NCompound compound = item.getCompound("itemsadder");
                if (compound.hasKey("max_custom_durability")) {
                    maxCustomDurability = compound.getInt("max_custom_durability");
                }
                if (compound.hasKey("custom_durability")) {
                    customDurability = compound.getInt("custom_durability");
                }
                // All three keys are removed, even when absent, so after the first conversion
                // later opens find no values and leave max damage and damage as they are.
                compound.remove("max_custom_durability");
                compound.remove("custom_durability");
                compound.remove("fake_durability");
                // The NBT edit is saved and the meta read again before it is changed, so the
                // later setItemMeta starts from the stack without the legacy keys.
                item.save();
                damageable = (Damageable) stack.getItemMeta();
                if (maxCustomDurability != null) {
                    damageable.setMaxDamage(maxCustomDurability);
                }
                // Without a max damage, remaining points cannot be turned into used damage. The
                // legacy tag stores points left, while vanilla damage counts points used: with max
                // 250 and custom_durability 200, damage becomes 250 - 200 = 50.
                if (customDurability != null && damageable.hasMaxDamage()) {
                    // getMaxDamage here returns the value set just above when the tag had one, and
                    // otherwise the item's existing max.
                    damageable.setDamage(damageable.getMaxDamage() - customDurability);
                }
                stack.setItemMeta(damageable);
            }
        }
    }

    private void checkHeldItem(LivingEntity entity) {
        if (entity.getEquipment() == null) {
            return;
        }
        ItemStack item = entity.getEquipment().getItemInMainHand();
        // Materials that wear natively are left to the server, so only custom items on non-durable
        // materials are charged here.
        if (ItemUtils.hasDurability(item.getType())) {
            return;
        }
        if (CustomContentApi.getInstance().isCustomItem(item)) {
            // Each qualifying hit or block break costs exactly one point.
            CustomItemBehavior.damage(item, 1, entity);
        }
    }
}
