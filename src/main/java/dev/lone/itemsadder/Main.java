/*
 * Plug-in entry point. onLoad stores the instance. onEnable loads config.yml and lang.yml, records
 * which other plug-ins are enabled, creates the content API, registers listeners and hooks in a
 * fixed order, and then fires the load event. onDisable unregisters most of them and saves blocks.
 * Static fields give the other parts the instance, the settings and the plug-in flags.
 */
package dev.lone.itemsadder;

import app.api.ActionRegistration;
import app.api.BreakManager;
import app.api.ConsumableListener;
import app.api.Config;
import app.api.CustomContentApi;
import app.api.CustomDurabilityListener;
import app.api.CustomItemEventListener;
import app.api.DisguisedMobListener;
import app.api.EventUtil;
import app.api.FishingListener;
import app.api.FurnaceFuelListener;
import app.api.ChorusListener;
import app.api.FireListener;
import app.api.FluidBucketListener;
import app.api.FontImageListener;
import app.api.FurnitureListener;
import app.api.JukeboxListener;
import app.api.ManagedListener;
import app.api.MerchantListener;
import app.api.PacketEventRegistry;
import app.api.Scheduler;
import dev.lone.itemsadder.Core.OtherPlugins.Vault.GenericVaultManager;
import app.api.MobSpawnListener;
import app.api.MountListener;
import app.api.SpawnEggItem;
import app.api.VanillaRecipes;

import dev.lone.itemsadder.Core.OtherPlugins.Citizens.CitizensHook;
import dev.lone.itemsadder.Core.OtherPlugins.Denizen.DenizenHook;
import dev.lone.itemsadder.Core.OtherPlugins.ItemBridge.ItemsAdderBridge;
import dev.lone.itemsadder.Core.OtherPlugins.Mimic.ItemsAdderItemsRegistryCreator;
import dev.lone.itemsadder.Core.OtherPlugins.MythicMobs.MythicMobsHook;
import dev.lone.itemsadder.api.Events.ItemsAdderLoadDataEvent;

import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

import ru.endlesscode.mimic.Mimic;
import ru.endlesscode.mimic.MimicApiLevel;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The plug-in's start: loads its files, reads which other plug-ins run, and sets its parts going.
 */
public class Main extends JavaPlugin {
    /**
     * Set in onLoad, so getInstance and getPluginCommand work before onEnable runs.
     */
    private static Main instance;

    public static FileConfiguration settings;
    public static Lang lang;

    /**
     * The plug-in flags are read once, in onEnable.
     */
    public static boolean hasCitizens;
    public static boolean hasMythicMobs;
    public static boolean customCraftingEnabled;
    public static boolean hyperStoneEnabled;
    public static boolean forceAntiXray;

    private CustomItemEventListener itemEvents;
    /**
     * The block behaviour listeners, unregistered on disable.
     */
    private final List<ManagedListener> blockBehaviours = new ArrayList<>();
    private FurnitureListener furniture;
    private MountListener mounts;
    private MerchantListener merchants;
    private PacketEventRegistry packetEvents;
    private FontImageListener fontImages;
    private CustomContentApi content;

    public static Main getInstance() {
        return instance;
    }

    /**
     * The plug-in whose name is the namespace of its keys.
     */
    public static Plugin getNamespacePlugin() {
        // The same instance that getInstance returns.
        return instance;
    }

    public static PluginCommand getPluginCommand(String name) {
        return instance.getCommand(name);
    }

    @Override
    public void onLoad() {
        instance = this;
    }

    @Override
    public void onEnable() {
        // Writes the bundled config.yml only when it is absent, then reloads, so settings reflects
        // the file on disk.
        saveDefaultConfig();
        reloadConfig();
        settings = getConfig();
        saveResource("lang.yml", false);
        // Passing false to saveResource keeps an existing lang.yml. If the file cannot be read,
        // read throws unchecked and enabling stops here.
        lang = Lang.read(new File(getDataFolder(), "lang.yml"));

        PluginManager plugins = getServer().getPluginManager();
        hasCitizens = plugins.isPluginEnabled("Citizens");
        hasMythicMobs = plugins.isPluginEnabled("MythicMobs");
        customCraftingEnabled = plugins.isPluginEnabled("CustomCrafting");
        hyperStoneEnabled = plugins.isPluginEnabled("HyperStone");

        // Loaded before the listeners, because the durability and Citizens checks below read its
        // flags.
        Config.load(settings);
        // Also kept in content, because onDisable reaches the jukebox, HUD and entity parts
        // through that field.
        CustomContentApi api = content = new CustomContentApi(this);
        itemEvents = new CustomItemEventListener(this, api);
        itemEvents.startTracking();
        new ConsumableListener(this, api);
        new FishingListener(this, api);
        new FurnaceFuelListener(this, api);
        if (Config.durabilityEnabled) new CustomDurabilityListener();
        BreakManager.getInstance().register();
        api.jukeboxListener = new JukeboxListener(this);
        FireListener fire = new FireListener();
        fire.register(this);
        // The fire, chorus and fluid bucket listeners go into blockBehaviours so onDisable can
        // unregister them together.
        blockBehaviours.add(fire);
        ChorusListener chorus = new ChorusListener();
        chorus.register(this);
        blockBehaviours.add(chorus);
        blockBehaviours.add(new FluidBucketListener(this, api));
        packetEvents = new PacketEventRegistry(this);
        // Needs packetEvents, so the registry must be created first; the same listener also
        // executes the iaimage command.
        fontImages = new FontImageListener(this, api, packetEvents);
        getCommand("iaimage").setExecutor(fontImages);
        // Other plug-ins' services are hooked once every plug-in is enabled.
        Scheduler.runTask(GenericVaultManager::hook);
        api.mobSpawner = new DisguisedMobListener(this);
        new MobSpawnListener(this).loadModifiers();
        api.eventRegistry.register(new ActionRegistration<>(PlayerInteractEvent.class, SpawnEggItem::onInteract));
        // The hooks into the other plug-ins that run.
        if (plugins.isPluginEnabled("ItemBridge")) ItemsAdderBridge.setup(this);
        if (plugins.isPluginEnabled("Mimic")) {
            Mimic.getInstance().registerItemsRegistry(new ItemsAdderItemsRegistryCreator(), MimicApiLevel.VERSION_0_8, this);
        }
        furniture = new FurnitureListener(this);
        mounts = new MountListener();
        mounts.register(this);
        merchants = new MerchantListener();
        merchants.register();
        if (plugins.isPluginEnabled("Denizen")) DenizenHook.hook();
        // Citizens is hooked only when it is enabled and allowed by the config; onDisable checks
        // the same pair.
        if (hasCitizens && Config.citizensEnabled) CitizensHook.register();
        if (hasMythicMobs) MythicMobsHook.inst().register(this);
        VanillaRecipes.reload();
        // Last, once every listener is registered: the content has loaded.
        EventUtil.call(new ItemsAdderLoadDataEvent());
    }

    @Override
    public void onDisable() {
        // Listeners and hooks from onEnable are undone first; blocks are saved after them, and
        // Config.loaded is cleared last.
        itemEvents.unregister();
        BreakManager.getInstance().unregister();
        fontImages.unregister();
        VanillaRecipes.unregister();
        // The recipes are reached through CustomContentApi.getInstance, and the other parts
        // through the content field.
        CustomContentApi api = CustomContentApi.getInstance();
        api.customRecipes.clear();
        api.furnaceRecipes.unregister();
        api.anvilRecipes.unregister();
        content.jukeboxListener.unregister();
        blockBehaviours.forEach(ManagedListener::unregister);
        packetEvents.unregister();
        content.hudManager.unregister();
        content.customEntities.unregister();
        ItemsAdderBridge.remove();
        furniture.unregister();
        mounts.unregister();
        merchants.unregister();
        // Whether Denizen is enabled is checked again at disable time rather than read from a
        // stored flag.
        if (getServer().getPluginManager().isPluginEnabled("Denizen")) DenizenHook.unhook();
        if (hasCitizens && Config.citizensEnabled) CitizensHook.unregister();
        if (hasMythicMobs) MythicMobsHook.inst().unregister();
        content.saveBlocks();
        Config.loaded = false;
    }
}
