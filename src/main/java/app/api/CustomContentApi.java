package app.api;

import com.google.gson.Gson;

import dev.lone.itemsadder.api.Events.CustomBlockInteractEvent;

import dev.lone.itemsadder.Main;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.EntityType;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockPhysicsEvent;
import org.bukkit.event.block.NotePlayEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.world.WorldLoadEvent;
import org.bukkit.event.world.WorldSaveEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;
import org.jetbrains.annotations.Nullable;

import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.HashSet;
import java.util.Set;

/**
 * The plug-in's custom content: the items of the item config, the registry that hands events
 * on to them, and each world's custom blocks.
 */
public class CustomContentApi implements Listener {
    /**
     * The user's item config, copied from the jar into the data folder only when it is not there
     * yet.
     */
    public static final String ITEMS_FILE = "items.yml";
    /**
     * The plug-in's own content, read from its jar beside the user's items.yml: the player model.
     */
    public static final String INTERNAL_FILE = "internal.yml";
    /**
     * Set by the constructor; getInstance gives null before that.
     */
    private static CustomContentApi instance;
    /**
     * The plug-in's data folder, ending with a separator.
     */
    public static String dataFolder;

    public final EventRegistry eventRegistry;
    public final RecipeRegistry customRecipes = new RecipeRegistry();
    public final FurnaceRecipeManager furnaceRecipes;
    public final AnvilRecipeManager anvilRecipes;
    /**
     * Recipes another plug-in adds; none here.
     */
    public @Nullable RecipeProvider<?> extraRecipes;
    public JukeboxListener jukeboxListener;
    public static final Gson gson = new Gson();
    /**
     * The liquid bucket items, by the id of their liquid.
     */
    public final Map<String, String> fluidBuckets = new HashMap<>();
    /**
     * The placed chorus-plant custom blocks, whose chorus fruit never drops.
     */
    public final Set<Block> chorusBlocks = new HashSet<>();
    /**
     * Linked, so items keep the order of the config and getItemsByBehaviour lists them in that
     * order.
     */
    public final Map<String, CustomItemBehavior> itemsById = new LinkedHashMap<>();
    public final FontImageRegistry fontImages = new FontImageRegistry();
    /**
     * The players' stats: config.yml's "stats.store" is "nbt" (a file per player) or "persistent" (the
     * player's persistent data).
     */
    public final StatsBackend playerData;
    public final HudManager hudManager;
    public final CustomEntityManager customEntities;
    /**
     * Disguises mobs as mob items; set by the start.
     */
    public DisguisedMobListener mobSpawner;
    private final File blocksFolder;
    /**
     * Keyed by world name; a registry is made the first time its world is asked for.
     */
    private final Map<String, CustomBlockRegistry> blockRegistries = new HashMap<>();
    /**
     * The chunks whose glitched blocks were fixed, when Config.fixGlitchedBlocks is on.
     */
    public final GlitchedBlocksCache glitchedBlocks;
    public final PlayerSettings settings = new PlayerSettings();

    /**
     * Items are read into itemsById before the recipes, font images, HUD and entities are read
     * from the same config.
     */
    public CustomContentApi(Plugin plugin) {
        // Set first, so code the constructor reaches through getInstance already finds this
        // object.
        instance = this;
        eventRegistry = new EventRegistry(plugin, this);
        dataFolder = plugin.getDataFolder().getPath() + File.separator;
        // With replace false an existing items.yml is left as it is, so the user's edits are kept.
        plugin.saveResource(ITEMS_FILE, false);
        YamlConfiguration config = YamlConfiguration.loadConfiguration(new File(plugin.getDataFolder(), ITEMS_FILE));
        YamlConfiguration internal = YamlConfiguration.loadConfiguration(new InputStreamReader(CustomContentApi.class.getResourceAsStream("/" + INTERNAL_FILE), StandardCharsets.UTF_8));
        // Only leaf keys are copied, since getKeys(true) also lists sections. Internal values are
        // merged into the user's sections rather than replacing whole sections, and on a clash the
        // internal value wins.
        for (String key : internal.getKeys(true)) if (!internal.isConfigurationSection(key)) config.set(key, internal.get(key));
        loadItems(config);
        blocksFolder = new File(plugin.getDataFolder(), "blocks");
        glitchedBlocks = new GlitchedBlocksCache(blocksFolder);
        glitchedBlocks.load();
        EventUtil.register(this, plugin);
        eventRegistry.register(new ActionRegistration<>(PlayerInteractEvent.class, CustomBlockInstance::onPlace));
        eventRegistry.register(new ActionRegistration<>(PlayerInteractEvent.class, SaplingItem::onInteract));
        furnaceRecipes = new FurnaceRecipeManager(plugin, this);
        anvilRecipes = new AnvilRecipeManager(plugin);
        customRecipes.load(config.getConfigurationSection("items"), this);
        fontImages.load(config);
        // Any value other than "persistent", also no value, chooses the NBT store.
        playerData = "persistent".equals(Main.settings.getString("stats.store")) ? new PersistentStatsStore(plugin, this) : new NbtStatsStore(plugin, this);
        hudManager = new HudManager(plugin, config);
        customEntities = new CustomEntityManager(config);
    }

    public static CustomContentApi getInstance() {
        return instance;
    }

    /**
     * Reads each item under "items", by "namespace:id"; an item with an unknown material is skipped.
     */
    void loadItems(ConfigurationSection config) {
        ConfigurationSection items = config.getConfigurationSection("items");
        // With no "items" section nothing is loaded, and eggs and saplings are not resolved
        // either.
        if (items == null) return;
        ItemConfig itemConfig = new ItemConfig(config);
        Map<CustomItemBehavior, String> eggsOfItems = new LinkedHashMap<>();
        Map<CustomItemBehavior, String> saplingsOfBlocks = new LinkedHashMap<>();
        for (String key : items.getKeys(false)) {
            ConfigurationSection section = items.getConfigurationSection(key);
            // The limit of 2 splits at the first colon only: "a:b:c" gives "a" and "b:c", while a
            // key with no colon gives one part and is skipped.
            String[] name = key.split(":", 2);
            // A missing material is looked up as an empty name, which matches no material, so the
            // item is skipped.
            Material material = Material.getMaterial(section.getString("material", ""));
            if (name.length != 2 || material == null) {
                ErrorLog.warn("Skipped item " + key + ": it needs a namespace:id and a known material");
                continue;
            }
            // Without a display name the item shows its config key.
            String displayName = section.getString("display_name", key);
            ConfigurationSection block = section.getConfigurationSection("block");
            // A "block" section makes the item a CustomBlockInstance, which getCustomBlock and the
            // block registries look for.
            CustomItemBehavior item = block == null ? new CustomItemBehavior(name[0], name[1], material, displayName)
                    : new CustomBlockInstance(name[0], name[1], material, displayName, block);
            item.config = itemConfig;
            item.visibleName = section.getBoolean("visible_name");
            String glow = section.getString("glow_color");
            // The colour name is matched case-insensitively; a name that is no ChatColor makes
            // valueOf throw.
            item.glowColor = glow == null ? null : ChatColor.valueOf(glow.toUpperCase(Locale.ROOT));
            if (section.contains("durability")) ItemUtils.setMaxDamage(item, section.getInt("durability"));
            if (section.contains("model")) CustomItemBehavior.setCustomModelData(item, section.getInt("model"));
            ConfigurationSection actions = section.getConfigurationSection("actions");
            if (actions != null) {
                for (String trigger : actions.getKeys(false)) {
                    for (String action : actions.getStringList(trigger)) {
                        // Of the action strings only the cancel marker adds an action; any other
                        // string is passed over.
                        if (action.equals(CancelActionMarker.NAME)) {
                            // The trigger key is matched case-insensitively against ItemTrigger;
                            // an unknown trigger makes valueOf throw.
                            item.addAction(ItemTrigger.valueOf(trigger.toUpperCase(Locale.ROOT)), new CancelActionMarker());
                        }
                    }
                }
            }
            // Each behaviour is a config element of the item: a flag for a marker, else its values.
            ConfigurationSection behaviours = section.getConfigurationSection("behaviours");
            if (behaviours != null) {
                for (String behaviour : behaviours.getKeys(false)) {
                    String value = behaviours.getString(behaviour);
                    // A behaviour set to "false" is switched off and adds no element.
                    if ("false".equals(value)) continue;
                    // An egg of another item's mob is made once all items are read.
                    if (behaviour.equals(SpawnEggItem.SPAWN_EGG_ID) && value.contains(":")) {
                        eggsOfItems.put(item, value);
                        continue;
                    }
                    // A sapling's block is looked up once all items are read.
                    if (behaviour.equals(SaplingItem.SAPLING_ID)) {
                        // Both deferred maps are linked, so their elements are set in config
                        // order.
                        saplingsOfBlocks.put(item, value);
                        continue;
                    }
                    ConfigElement element = switch (behaviour) {
                        case HatItem.HAT_KEY -> new HatItem(item);
                        case KeepOnDeathItem.KEEP_ON_DEATH_KEY -> new KeepOnDeathItem(item);
                        case LiquidAnalyzerItem.LIQUID_ANALYZER_KEY -> new LiquidAnalyzerItem(item);
                        case MobAnimationItem.MOB_ANIMATION_KEY -> new MobAnimationItem(item);
                        // getItemStack hands the gun a new stack, not this item itself.
                        case GunItem.GUN_KEY -> new GunItem(item, item.getItemStack());
                        case MusicDiscItem.MUSIC_DISC_KEY -> new MusicDiscItem(item, behaviours.getString(behaviour + ".sound"), behaviours.getString(behaviour + ".name"));
                        case LiquidBucketItem.LIQUID_BUCKET_KEY -> readLiquidBucket(item, behaviours.getConfigurationSection(behaviour));
                        case FurnitureTradeMachine.TRADE_MACHINE_KEY -> FurnitureTradeMachine.read(item, behaviours.getConfigurationSection(behaviour));
                        case FurnaceFuel.FUEL_KEY -> new FurnaceFuel(item, behaviours.getInt(behaviour + ".burn_time"), behaviours.getStringList(behaviour + ".stations"));
                        case Furniture.FURNITURE_KEY -> Furniture.read(item, behaviours.getConfigurationSection(behaviour));
                        case FurnitureSit.SIT_KEY -> new FurnitureSit(item, behaviours.getDouble(behaviour + ".height"), behaviours.getBoolean(behaviour + ".locked_yaw"));
                        case MobItem.MOB_KEY -> readMob(item, behaviours.getConfigurationSection(behaviour));
                        case SpawnEggItem.SPAWN_EGG_ID -> new SpawnEggItem(item, EntityType.valueOf(value));
                        default -> null;
                    };
                    // Only an unknown behaviour key reaches the default and gives null.
                    if (element != null) item.components.set(behaviour, element);
                    else ErrorLog.warn("Skipped behaviour " + behaviour + " of item " + key + ": unknown");
                }
            }
            // An item is only findable by id once it is put here, which is why the deferred
            // lookups run after the loop.
            itemsById.put(item.getNamespacedID(), item);
        }
        // Runs after every item is in itemsById, so an egg can name a mob item defined after it.
        // An id that is no loaded item gives the egg null.
        eggsOfItems.forEach((egg, mob) -> egg.components.set(SpawnEggItem.SPAWN_EGG_ID, new SpawnEggItem(egg, getCustomItem(mob))));
        // getCustomBlock gives null both for an unknown id and for an item that is not a block.
        saplingsOfBlocks.forEach((sapling, block) -> sapling.components.set(SaplingItem.SAPLING_ID, new SaplingItem(sapling, getCustomBlock(block))));
    }

    /**
     * A mob item from its keys; unset numbers keep the mob's own value.
     */
    private static MobItem readMob(CustomItemBehavior item, ConfigurationSection mob) {
        String entityType = mob.getString("entity_type");
        // The disguise defaults to the entity type itself.
        MobItem mobItem = new MobItem(item, entityType, mob.getString("disguise_type", entityType), mob.getBoolean("invisible"),
                mob.getBoolean("show_boss_bar"), mob.getBoolean("baby"), mob.getString("hit_color"), null, null);
        mobItem.setBarStyle(mob.getString("bar_style"));
        mobItem.setBarColor(mob.getString("bar_color"));
        mobItem.setClearEquipment(mob.getBoolean("clear_equipment"));
        mobItem.setSwimming(mob.getBoolean("swimming"));
        mobItem.setUpsideDown(mob.getBoolean("upside_down"));
        mobItem.setPitchLock((float) mob.getDouble("pitch_lock", -999));
        mobItem.setYawLock((float) mob.getDouble("yaw_lock", -999));
        mobItem.setYModifier((float) mob.getDouble("y_modifier"));
        mobItem.setSize(mob.getInt("size", -999));
        mobItem.setMaxHealth(mob.getDouble("max_health", -999));
        mobItem.setFlySpeed(mob.getDouble("fly_speed", -1));
        mobItem.setMoveSpeed(mob.getDouble("move_speed", -1));
        // Without a "projectile" key the override is WITHER_SKULL; a name that is no EntityType
        // makes valueOf throw.
        mobItem.setOverrideType(EntityType.valueOf(mob.getString("projectile", "WITHER_SKULL")));
        return mobItem;
    }

    /**
     * The items that have the behaviour.
     */
    public Collection<CustomItemBehavior> getItemsByBehaviour(String behaviour) {
        // A new list on each call, from a scan of every item, in config order.
        return itemsById.values().stream().filter(item -> item.components.has(behaviour)).toList();
    }

    /**
     * A bucket of its liquid. The liquid's biome, of its water colour, is written to the main world's datapacks, so the
     * server knows it from its next start.
     */
    private LiquidBucketItem readLiquidBucket(CustomItemBehavior item, ConfigurationSection bucket) {
        LiquidType liquid = new LiquidType(bucket.getString("liquid"));
        // Keyed by the liquid's id, so a second bucket of the same liquid replaces the first here.
        fluidBuckets.put(liquid.getNamespacedID(), item.getNamespacedID());
        DatapackBiomes.writeBiomeDatapack(liquid.getNamespace(), liquid.getId(), bucket.getInt("color", -1), -1, -1);
        return new LiquidBucketItem(item, liquid);
    }

    @Nullable
    public CustomItemBehavior getCustomItem(@Nullable String namespacedId) {
        return namespacedId == null ? null : itemsById.get(namespacedId);
    }

    /**
     * The loaded custom item the stack is, or null.
     */
    @Nullable
    public CustomItemBehavior getCustomItem(@Nullable ItemStack stack) {
        return getCustomItem(CustomItemBehavior.getNamespacedId(stack));
    }

    @Nullable
    public ItemStack getItemStack(String namespacedId) {
        CustomItemBehavior item = getCustomItem(namespacedId);
        return item == null ? null : item.getItemStack();
    }

    public boolean isItemExists(String namespacedId) {
        return itemsById.containsKey(namespacedId);
    }

    public boolean isCustomItem(@Nullable ItemStack stack) {
        return getCustomItem(stack) != null;
    }

    /**
     * The stack is a custom item with the config element.
     */
    public boolean hasComponent(@Nullable ItemStack stack, String key) {
        CustomItemBehavior item = getCustomItem(stack);
        return item != null && item.components.has(key);
    }

    @Nullable
    public CustomBlockInstance getCustomBlock(@Nullable String namespacedId) {
        // Also null for a loaded item that is not a block.
        return getCustomItem(namespacedId) instanceof CustomBlockInstance block ? block : null;
    }

    public boolean isCustomBlockItem(@Nullable ItemStack stack) {
        return getCustomItem(stack) instanceof CustomBlockInstance;
    }

    public boolean isFireEnabled() {
        return Config.customFireEnabled;
    }

    public static boolean isCustomBlock(Block block) {
        // Goes through the instance, so it needs the constructor to have run; the world's registry
        // file is read on first use.
        return getInstance().getBlockRegistry(block).isCustomBlock(block);
    }

    /**
     * A custom block keeps its own use when clicked.
     */
    public static boolean isIgnoredBlock(Block block) {
        return isCustomBlock(block);
    }

    /**
     * The custom blocks of the block's world, read from its file the first time.
     */
    public CustomBlockRegistry getBlockRegistry(Block block) {
        return getBlockRegistry(block.getWorld());
    }

    private CustomBlockRegistry getBlockRegistry(World world) {
        // Each world keeps its custom blocks in blocks/<world name>.pregion.
        return blockRegistries.computeIfAbsent(world.getName(), name -> new CustomBlockRegistry(new File(blocksFolder, name + ".pregion")));
    }

    /**
     * A right-click on a custom block fires its interact event; cancelling that cancels the click.
     */
    @EventHandler(ignoreCancelled = true)
    private void onCustomBlockInteract(PlayerInteractEvent event) {
        Block block = event.getClickedBlock();
        // Only a right-click on a block counts; with ignoreCancelled a click already cancelled
        // never gets here.
        if (event.getAction() != Action.RIGHT_CLICK_BLOCK || block == null) return;
        CustomBlockInstance custom = getCustomBlock(getBlockRegistry(block).getId(block));
        // call is false when a listener cancelled the custom event.
        if (custom != null && !EventUtil.call(new CustomBlockInteractEvent(event.getPlayer(), event.getItem(), custom))) {
            event.setCancelled(true);
        }
    }

    /**
     * A note block that is a custom block keeps the state it shows when a neighbour updates.
     */
    @EventHandler(ignoreCancelled = true)
    private void onNoteBlockUpdate(BlockPhysicsEvent event) {
        if (getCustomNoteBlock(event.getBlock()) != null) event.setCancelled(true);
    }

    /**
     * A note block that is a custom block plays its own instrument at its note, not the one of the
     * block below it; a vanilla note block plays as the server plays it.
     */
    @EventHandler(ignoreCancelled = true)
    private void onNotePlay(NotePlayEvent event) {
        CustomBlockInstance custom = getCustomNoteBlock(event.getBlock());
        if (custom == null) return;
        event.setCancelled(true);
        // The instrument goes to the provider as its enum position.
        BlockUtil.getProvider().playNoteblock(event.getBlock(), (byte) custom.instrument.ordinal());
    }

    @Nullable
    private CustomBlockInstance getCustomNoteBlock(Block block) {
        // Checked by type first, so other blocks skip the registry lookup.
        if (block.getType() != Material.NOTE_BLOCK) return null;
        CustomBlockInstance custom = getCustomBlock(getBlockRegistry(block).getId(block));
        // Only the REAL_NOTE render type counts; other custom blocks on a note block are left to
        // the server.
        return custom != null && custom.renderType == BlockRenderType.REAL_NOTE ? custom : null;
    }

    @EventHandler
    private void onWorldLoad(WorldLoadEvent event) {
        // Reads the world's block file as the world loads, before its blocks are asked about.
        getBlockRegistry(event.getWorld());
    }

    @EventHandler
    private void onWorldSave(WorldSaveEvent event) {
        // Writes only this world's blocks; saveBlocks writes every loaded world and the
        // glitched-block cache.
        getBlockRegistry(event.getWorld()).save();
    }

    public void saveBlocks() {
        blockRegistries.values().forEach(CustomBlockRegistry::save);
        glitchedBlocks.save();
    }
}
