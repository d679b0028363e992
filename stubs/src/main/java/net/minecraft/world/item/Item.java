// Stand-in for the server's Item: a kind of item, its registry key, its description id and its default components
// (swords and axes carry attack damage and attack speed modifiers). The 1.20.6 obfuscated name sits beside its
// Mojang twin and does the same.
package net.minecraft.world.item;

import net.minecraft.world.level.Level;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionHand;
import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponentMap;
import net.minecraft.core.component.DataComponents;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.component.ItemAttributeModifiers;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class Item {
    public static final ResourceLocation BASE_ATTACK_DAMAGE_ID = ResourceLocation.withDefaultNamespace("base_attack_damage");
    public static final ResourceLocation BASE_ATTACK_SPEED_ID = ResourceLocation.withDefaultNamespace("base_attack_speed");
    private static final UUID BASE_ATTACK_DAMAGE_UUID = UUID.nameUUIDFromBytes(BASE_ATTACK_DAMAGE_ID.toString().getBytes(StandardCharsets.UTF_8));
    /** 1.20.6: the UUID of the attack speed modifier. */
    public static final UUID f = UUID.nameUUIDFromBytes(BASE_ATTACK_SPEED_ID.toString().getBytes(StandardCharsets.UTF_8));

    /** The attack damage and attack speed modifier amounts of the weapons, by item path. */
    private static final Map<String, double[]> WEAPONS = Map.of(
            "diamond_sword", new double[]{6, -2.4},
            "wooden_axe", new double[]{6, -3.2},
            "stone_axe", new double[]{8, -3.2},
            "iron_axe", new double[]{8, -3.1},
            "golden_axe", new double[]{6, -3.0},
            "diamond_axe", new double[]{8, -3.0},
            "netherite_axe", new double[]{9, -3.0});

    private static int created;
    /**
     * Numbers follow creation order in this stub; the game takes an item's number from the item
     * registry.
     */
    private final int rawId = created++;
    private final Holder.Reference<Item> holder;
    private final boolean block;
    private final DataComponentMap components;

    /** block: the item of a block, which is named after the block. */
    public Item(ResourceLocation id, boolean block) {
        this.holder = new Holder.Reference<>(new ResourceKey<>(id), this);
        this.block = block;
        double[] weapon = WEAPONS.get(id.getPath());
        // Only the listed weapons get default components in this stub; the game gives every item
        // more, such as its max stack size and rarity.
        this.components = new DataComponentMap(weapon == null ? Map.of() : Map.of(DataComponents.ATTRIBUTE_MODIFIERS, new ItemAttributeModifiers(List.of(
                new ItemAttributeModifiers.Entry(Attributes.ATTACK_DAMAGE, new AttributeModifier(BASE_ATTACK_DAMAGE_ID, BASE_ATTACK_DAMAGE_UUID, weapon[0])),
                new ItemAttributeModifiers.Entry(Attributes.ATTACK_SPEED, new AttributeModifier(BASE_ATTACK_SPEED_ID, f, weapon[1]))), true)));
    }

    public ItemStack getDefaultInstance() {
        return new ItemStack(this, 1);
    }

    public Holder.Reference<Item> builtInRegistryHolder() {
        return holder;
    }

    /** "item.minecraft.diamond_sword", or "block.minecraft.stone" for a block's item. */
    public String getDescriptionId() {
        ResourceLocation id = holder.key().location();
        return (block ? "block." : "item.") + id.getNamespace() + "." + id.getPath().replace('/', '.');
    }

    /** The components every stack of this item has unless it sets its own. */
    public DataComponentMap components() {
        return components;
    }

    @Override
    public String toString() {
        return holder.key().location().toString();
    }

    /** Using a plain item on a block does nothing. */
    public InteractionResult useOn(UseOnContext context) {
        return InteractionResult.PASS;
    }

    /** Using a plain item in the air does nothing and leaves it as it is. */
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        return new InteractionResultHolder<>(InteractionResult.PASS, player.getItemBySlot(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND));
    }

    /** The item's number, in the order the items were made. */
    public static int getId(Item item) {
        return item.rawId;
    }
}
