/*
 * Furniture variant for vehicles placed as armor stands. It holds step and hitbox heights,
 * offsets, timings, one seat and a list of item slots. setup tags the entity so that isVehicle and
 * refreshEntity can find it again, and applyProperties pushes step height and hitbox onto the
 * entity. Item slots are matched against stacks with isSimilar, and the first match wins.
 */
package app.api;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.NamespacedKey;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.inventory.ItemStack;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.util.Vector;
import org.jetbrains.annotations.Nullable;

public class VehicleFurniture extends Furniture {
    public static final NamespacedKey VEHICLE_KEY = new NamespacedKey("itemsadder", "vehicle");
    public static final String VEHICLE_TAG = "vehicle";
    final float stepHeight;
    final float hitboxHeight;
    Vector seatOffset;
    float offsetX = 0;
    float offsetY = 0;
    float offsetZ = 0;
    Vector scale;
    /**
     * Both tick values are always overwritten by the single constructor.
     */
    int cooldownTicks = 60;
    int lifetimeTicks = 300;
    public final List<ItemSlot> items = new ArrayList<>();
    int seatIndex;

    public VehicleFurniture(CustomItemBehavior item, boolean placeable, boolean rotatable,
                            float stepHeight, float hitboxHeight, float offX, float offY, float offZ, int cooldownTicks, int lifetimeTicks) {
        super(item, EntityType.ARMOR_STAND, placeable, rotatable);
        this.stepHeight = stepHeight;
        this.hitboxHeight = hitboxHeight;
        this.offsetX = offX;
        this.offsetY = offY;
        this.offsetZ = offZ;
        this.cooldownTicks = cooldownTicks;
        this.lifetimeTicks = lifetimeTicks;
        // Scale is fixed at half size on every axis, since no constructor argument sets it.
        this.scale = new Vector(0.5, 0.5, 0.5);
    }

    /**
     * Only one seat is kept, and a later call replaces both the index and the offset.
     */
    public void setSeat(int index, double x, double y, double z) {
        this.seatIndex = index;
        this.seatOffset = new Vector(x, y, z);
    }

    public Vector getSeatOffset() {
        return this.seatOffset;
    }

    public int getSeatIndex() {
        return this.seatIndex;
    }

    public float getStepHeight() {
        return this.stepHeight;
    }

    public float getHitboxHeight() {
        return this.hitboxHeight;
    }

    public float getOffsetX() {
        return this.offsetX;
    }

    public float getOffsetY() {
        return this.offsetY;
    }

    public float getOffsetZ() {
        return this.offsetZ;
    }

    public int getCooldownTicks() {
        return this.cooldownTicks;
    }

    public int getLifetimeTicks() {
        return this.lifetimeTicks;
    }

    public ItemSlot addItem(ItemSlot slot) {
        this.items.add(slot);
        return slot;
    }

    public List<ItemSlot> getItems() {
        return this.items;
    }

    public boolean containsItem(ItemStack stack) {
        for (ItemSlot slot : this.items) {
            if (slot.itemStack.isSimilar(stack)) return true;
        }
        return false;
    }

    /**
     * Returns the index of the first similar slot, or 0 when no slot matches.
     */
    public int getItemSlot(ItemStack stack) {
        for (ItemSlot slot : this.items) {
            if (slot.itemStack.isSimilar(stack)) return slot.index;
        }
        return 0;
    }

    /**
     * Returns the first similar slot's result, or null when no slot matches.
     */
    @Nullable
    public ItemStack getItemResult(ItemStack stack) {
        for (ItemSlot slot : this.items) {
            if (slot.itemStack.isSimilar(stack)) return slot.result;
        }
        return null;
    }

    public static void refreshEntity(Entity entity) {
        // Step height and hitbox are reapplied only when getByTag resolves the entity's tag to a
        // vehicle; a null result does nothing.
        VehicleFurniture furniture = (VehicleFurniture) getByTag(entity, VEHICLE_TAG);
        if (furniture != null) furniture.applyProperties(entity);
    }

    @Override
    public void applyProperties(Entity entity) {
        EntityHelper.setStepHeight(entity, this.stepHeight);
        // hitboxWidth comes from the Furniture base; only the height is vehicle-specific.
        EntityHelper.getEntityNms().setHitbox(entity, this.hitboxWidth, this.hitboxHeight);
    }

    @Override
    public void setup(Entity entity, CustomItemBehavior item) {
        super.setup(entity, item);
        // Writing VEHICLE_TAG under tagKey after the base setup marks the entity as a vehicle. The
        // hidden, non-null custom name is what lets the furniture listener's load scan pick the
        // entity up.
        entity.getPersistentDataContainer().set(tagKey, PersistentDataType.STRING, VEHICLE_TAG);
        entity.setCustomName("ItemsAdder_" + VEHICLE_TAG);
        entity.setCustomNameVisible(false);
    }

    public static boolean isVehicle(Entity entity) {
        // Any other tag, or no tag at all, gives false.
        String tag = entity.getPersistentDataContainer().get(tagKey, PersistentDataType.STRING);
        return tag != null && tag.equals(VEHICLE_TAG);
    }
}
