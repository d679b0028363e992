package app.api;

import dev.lone.itemsadder.Permissions;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Instrument;
import org.bukkit.Material;
import org.bukkit.Note;
import org.bukkit.block.Block;
import org.bukkit.block.data.BlockData;
import org.bukkit.block.data.type.Fire;
import org.bukkit.block.data.type.NoteBlock;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;
import org.jetbrains.annotations.Nullable;

import java.util.Locale;

/**
 * A custom item that is placed as a block: how it shows in the world, how hard it is to break and
 * with what, who may place and break it, and what it drops.
 */
public class CustomBlockInstance extends CustomItemBehavior {
    public final BlockRenderType renderType;
    public final float hardness;
    /**
     * The end of the right tool's material name, e.g. "PICKAXE"; null when any item is right.
     */
    @Nullable final String tool;
    @Nullable final String permission;
    /**
     * The id of the custom item it drops; null drops itself.
     */
    @Nullable final String drop;
    final Instrument instrument;
    final int note;
    /**
     * What a TILE block shows; null for the other render types.
     */
    @Nullable public final PlaceableModel placeableModel;
    private final int customModelData;
    /**
     * How the block burns when it is fire.
     */
    public final FireSettings fireSettings;

    public CustomBlockInstance(String namespace, String id, Material material, String displayName, ConfigurationSection block) {
        super(namespace, id, material, displayName);
        // A block with fire settings is a fire unless it names another render type.
        BlockRenderType defaultRender = block.contains("fire") ? BlockRenderType.FIRE : BlockRenderType.REAL_NOTE;
        // render names a BlockRenderType in any case. An unknown name makes valueOf throw
        // IllegalArgumentException and the block fails to load.
        renderType = BlockRenderType.valueOf(block.getString("render", defaultRender.name()).toUpperCase(Locale.ROOT));
        // Hardness is 1 when unset.
        hardness = (float) block.getDouble("hardness", 1);
        String toolName = block.getString("tool");
        // Upper-cased to match Material names, so "pickaxe" in the config matches IRON_PICKAXE.
        tool = toolName == null ? null : toolName.toUpperCase(Locale.ROOT);
        permission = block.getString("permission");
        drop = block.getString("drop");
        // Same for the instrument: PIANO when unset, and an unknown name throws.
        instrument = Instrument.valueOf(block.getString("instrument", Instrument.PIANO.name()).toUpperCase(Locale.ROOT));
        // Reads 0 when unset. new Note in place rejects values outside 0 to 24.
        note = block.getInt("note");
        // Only TILE blocks get a model holder, since only they build spawner data.
        placeableModel = renderType == BlockRenderType.TILE ? new PlaceableModel() : null;
        customModelData = block.getInt("model");
        // Reads age 0 when the block has no fire section.
        fireSettings = new FireSettings(block.getInt("fire.age"));
    }

    /**
     * The age a custom fire keeps, 0 to 15.
     */
    public static class FireSettings {
        public final int age;

        FireSettings(int age) {
            this.age = age;
        }
    }

    /**
     * The model a TILE block shows, with the spawner data built for it the first time it is
     * placed.
     */
    public static class PlaceableModel {
        @Nullable private Object cachedNbt;

        @Nullable
        public Object getCachedNbt() {
            return cachedNbt;
        }

        public void setCachedNbt(Object nbt) {
            cachedNbt = nbt;
        }
    }

    /**
     * The custom model data of the item a TILE block shows.
     */
    public int getCustomModelData() {
        return customModelData;
    }

    /**
     * Whether the materials custom blocks show as include this one.
     */
    public static boolean isBlockMaterial(Material material) {
        for (BlockRenderType type : BlockRenderType.values()) {
            if (type.material == material) return true;
        }
        return false;
    }

    public boolean isRightTool(@Nullable ItemStack stack) {
        // Matches by the end of the material name, e.g. "PICKAXE" for DIAMOND_PICKAXE. With no
        // tool set, any stack counts as right, even null.
        return tool == null || (stack != null && stack.getType().name().endsWith(tool));
    }

    @Nullable
    public String getPermission() {
        return permission;
    }

    /**
     * A new stack of what the block drops.
     */
    public ItemStack getDrop() {
        // Falls back to this block's own item when drop is unset or names no item that is found.
        ItemStack stack = drop == null ? null : CustomContentApi.getInstance().getItemStack(drop);
        return stack == null ? getItemStack() : stack;
    }

    /**
     * Sets the free block to this block's state, records it in the world's registry and plays the
     * place sound when asked; false when the block is taken.
     */
    public boolean place(Block block, boolean playSound) {
        // Any non-air block, water included, counts as taken.
        if (!block.getType().isAir()) return false;
        if (renderType == BlockRenderType.TILE) {
            BlockEffects.getBehavior().setArmorstandSpawner(block, this);
        } else {
            BlockData data = Bukkit.createBlockData(renderType.material);
            if (data instanceof NoteBlock noteBlock) {
                noteBlock.setInstrument(instrument);
                noteBlock.setNote(new Note(note));
            }
            if (data instanceof Fire fire) fire.setAge(fireSettings.age);
            // Set without physics, so the chosen state goes in as it is and neighbours are not
            // updated.
            block.setBlockData(data, false);
        }
        if (renderType == BlockRenderType.REAL_TRANSPARENT) CustomContentApi.getInstance().chorusBlocks.add(block);
        // Recorded after the world block is set, for every render type.
        CustomContentApi.getInstance().getBlockRegistry(block).setId(block, getNamespacedID());
        if (playSound) BlockEffects.playPlaceSound(block);
        return true;
    }

    /**
     * Right-clicking a block with a custom block item places it against the clicked face, where
     * the player may place it and build; one item is taken outside creative.
     */
    @ActionHandlerMarker
    static void onPlace(PlayerInteractEvent event, CustomItemBehavior item, ItemStack stack) {
        if (event.getAction() != Action.RIGHT_CLICK_BLOCK || !(item instanceof CustomBlockInstance customBlock)) return;
        // Cancelled first, so the vanilla use never happens, even when placing is then refused.
        event.setCancelled(true);
        // getClickedBlock is not null for RIGHT_CLICK_BLOCK, which was checked above.
        Block block = event.getClickedBlock().getRelative(event.getBlockFace());
        Player player = event.getPlayer();
        if (!Permissions.canPlaceBlock(player, customBlock.getPermission()) || !PlayerTracker.canBuildAt(block, player)) return;
        // An item is taken only when the place succeeded and the player is not in creative.
        if (customBlock.place(block, true) && player.getGameMode() != GameMode.CREATIVE) ItemUtils.decrementOne(stack);
    }
}
