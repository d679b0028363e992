/*
 * Describes a mob config element and applies it to an entity through the disguise library:
 * disguise builds a MobDisguise of the configured type, shows it to all players and hands it to
 * createDisguise, which copies the stored settings onto the disguise watcher and the entity and
 * wraps both in a DisguiseHandle. Settings are filled after construction through setters, and
 * createDisguise reads sentinel values as leave unchanged: -999 for pitch lock, yaw lock, size and
 * max health, -1 for fly and move speed, and 0 for the Y modifier. launchProjectile swaps a
 * launched projectile for the configured override type.
 */
package app.api;

import java.util.ArrayList;
import java.util.List;

import me.libraryaddict.disguise.DisguiseAPI;
import me.libraryaddict.disguise.disguisetypes.DisguiseType;
import me.libraryaddict.disguise.disguisetypes.MobDisguise;
import me.libraryaddict.disguise.disguisetypes.watchers.AgeableWatcher;
import me.libraryaddict.disguise.disguisetypes.watchers.LivingWatcher;
import me.libraryaddict.disguise.disguisetypes.watchers.PhantomWatcher;
import me.libraryaddict.disguise.disguisetypes.watchers.SlimeWatcher;
import me.libraryaddict.disguise.disguisetypes.watchers.ZombieWatcher;

import org.bukkit.Bukkit;
import org.bukkit.Color;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.attribute.Attributable;
import org.bukkit.attribute.Attribute;
import org.bukkit.boss.BarColor;
import org.bukkit.boss.BarStyle;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.Creature;
import org.bukkit.entity.Egg;
import org.bukkit.entity.EnderDragon;
import org.bukkit.entity.EnderPearl;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Fireball;
import org.bukkit.entity.FishHook;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Snowball;
import org.bukkit.entity.ThrownExpBottle;
import org.bukkit.entity.ThrownPotion;
import org.bukkit.entity.Trident;
import org.bukkit.entity.WitherSkull;
import org.bukkit.event.entity.ProjectileLaunchEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffect;

@Deprecated
public class MobItem extends ConfigElement {
    public static final String MOB_KEY = "mob";
    /**
     * Parsed with EntityType.valueOf in the constructor, so an unknown name throws
     * IllegalArgumentException there.
     */
    public final EntityType entityType;
    final DisguiseType disguiseType;
    final boolean invisible;
    public final boolean showBossBar;
    /**
     * Defaults to SEGMENTED_6 and PURPLE; the setters replace them only with names BarValidator
     * accepts.
     */
    BarStyle barStyle;
    BarColor barColor;
    final boolean baby;
    boolean upsideDown;
    /**
     * -999 leaves the watcher's pitch or yaw lock unset, and a yModifier of 0 leaves the Y
     * modifier unset.
     */
    float pitchLock;
    float yawLock;
    float yModifier;
    public Color hitColor;
    /**
     * Plain stack of the owning item's material, with its custom model data copied on.
     */
    public final ItemStack item;
    public final CustomItemBehavior ownerItem;
    public final CustomItemBehavior altItem;
    public boolean clearEquipment;
    public boolean glowing;
    public boolean swimming;
    /**
     * -999 skips it; any other value applies only to slime and phantom entities.
     */
    public int size;
    /**
     * -999 skips it; any other value sets both maximum and current health.
     */
    public double maxHealth;
    /**
     * -1 skips the matching attribute.
     */
    public double flySpeed;
    public double moveSpeed;
    /**
     * Type that launchProjectile launches in place of the original; WITHER_SKULL keeps the
     * original launch.
     */
    EntityType overrideType;
    /**
     * Applied in createDisguise only when the entity is a Creature.
     */
    private final List<PotionEffect> potionEffects;
    private final List<Modifier> modifiers;
    
    public MobItem(final CustomItemBehavior nativeItem, final String entityTypeName, final String disguiseType, final boolean invisible, final boolean showBossBar, final boolean baby, String hitColorHex, final CustomItemBehavior ownerItem, final CustomItemBehavior altItem) {
        super(nativeItem);
        this.barStyle = BarStyle.SEGMENTED_6;
        this.barColor = BarColor.PURPLE;
        this.entityType = EntityType.valueOf(entityTypeName);
        this.disguiseType = DisguiseType.valueOf(disguiseType);
        this.invisible = invisible;
        this.showBossBar = showBossBar;
        this.baby = baby;
        this.ownerItem = ownerItem;
        this.altItem = altItem;
        this.item = new ItemStack(nativeItem.getType());
        CustomItemBehavior.setCustomModelData(this.item, nativeItem.getCustomModelData());
        // Taken before the default replaces null, so the error below fires only for a color the
        // config gave.
        final boolean hitColorGiven = hitColorHex != null;
        if (hitColorHex == null) {
            hitColorHex = "ff7e7e";
        }
        // hitColor is set only for POTION items; for any other material it stays null, and an
        // error is logged when the config gave one.
        if (nativeItem.getType() == Material.POTION) {
            this.hitColor = MathUtil.parseColor(hitColorHex);
        }
        else if (hitColorGiven) {
            ErrorLog.error(nativeItem.getNamespacedID() + " is not a POTION, you cannot set hit_color.\nPlease consider setting 'material' property to POTION");
        }
        this.potionEffects = new ArrayList<>();
        this.modifiers = new ArrayList<>();
    }
    
    public void setClearEquipment(final boolean clearEquipment) {
        this.clearEquipment = clearEquipment;
    }
    
    public boolean isGlowing() {
        return this.glowing;
    }
    
    public void setGlowing(final boolean glowing) {
        this.glowing = glowing;
    }
    
    public void addPotionEffect(final PotionEffect potionEffect) {
        this.potionEffects.add(potionEffect);
    }
    
    public boolean isSwimming() {
        return this.swimming;
    }
    
    public void setSwimming(final boolean swimming) {
        this.swimming = swimming;
    }
    
    public float getPitchLock() {
        return this.pitchLock;
    }
    
    public void setPitchLock(final float pitchLock) {
        this.pitchLock = pitchLock;
    }
    
    public float getYawLock() {
        return this.yawLock;
    }
    
    public void setYawLock(final float yawLock) {
        this.yawLock = yawLock;
    }
    
    public boolean isUpsideDown() {
        return this.upsideDown;
    }
    
    public void setUpsideDown(final boolean upsideDown) {
        this.upsideDown = upsideDown;
    }
    
    public int getSize() {
        return this.size;
    }
    
    public void setSize(final int size) {
        this.size = size;
    }
    
    public double getMaxHealth() {
        return this.maxHealth;
    }
    
    public void setMaxHealth(final double maxHealth) {
        this.maxHealth = maxHealth;
    }
    
    /**
     * Null or a name BarValidator rejects keeps the current style.
     */
    public void setBarStyle(final String style) {
        if (style != null && BarValidator.isValidStyle(style)) {
            this.barStyle = BarStyle.valueOf(style);
        }
    }
    
    /**
     * Null or a name BarValidator rejects keeps the current color.
     */
    public void setBarColor(final String color) {
        if (color != null && BarValidator.isValidColor(color)) {
            this.barColor = BarColor.valueOf(color);
        }
    }
    
    public void setFlySpeed(final double flySpeed) {
        this.flySpeed = flySpeed;
    }
    
    public void setMoveSpeed(final double moveSpeed) {
        this.moveSpeed = moveSpeed;
    }
    
    public EntityType getOverrideType() {
        return this.overrideType;
    }
    
    public void setOverrideType(final EntityType overrideType) {
        this.overrideType = overrideType;
    }
    
    public DisguiseHandle createDisguise(final MobDisguise disguise) {
        final Entity entity = disguise.getEntity();
        // Tags the disguise with the owning item's namespaced id.
        disguise.addCustomData("ItemsAdderMob", this.parentItem.getNamespacedID());
        // The cast means a disguise whose watcher is not a LivingWatcher throws ClassCastException
        // here.
        LivingWatcher watcher = (LivingWatcher)disguise.getWatcher();
        if (this.invisible) {
            watcher.setInvisible(true);
        }
        disguise.setUpsideDown(this.upsideDown);
        // AgeableWatcher is checked first; the zombie branch runs only for watchers that are not
        // ageable.
        if (watcher instanceof AgeableWatcher) {
            ((AgeableWatcher) watcher).setBaby(this.baby);
        }
        else if (watcher instanceof ZombieWatcher) {
            ((ZombieWatcher) watcher).setBaby(this.baby);
        }
        if (this.getPitchLock() != -999.0f) {
            watcher.setPitchLock(this.getPitchLock());
        }
        if (this.getYawLock() != -999.0f) {
            watcher.setYawLock(this.getYawLock());
        }
        if (this.getYModifier() != 0.0f) {
            watcher.setYModifier(this.getYModifier());
        }
        disguise.setModifyBoundingBox(false);
        if (entity instanceof EnderDragon) {
            ((EnderDragon)entity).setPhase(EnderDragon.Phase.CIRCLING);
        }
        if (entity instanceof Attributable) {
            final Attributable attributable = (Attributable)entity;
            // Each speed is set only when configured and when the entity has the attribute, since
            // getAttribute returns null for a missing one.
            if (this.flySpeed != -1.0 && attributable.getAttribute(Attribute.GENERIC_FLYING_SPEED) != null) {
                attributable.getAttribute(Attribute.GENERIC_FLYING_SPEED).setBaseValue(this.flySpeed);
            }
            if (this.moveSpeed != -1.0 && attributable.getAttribute(Attribute.GENERIC_MOVEMENT_SPEED) != null) {
                attributable.getAttribute(Attribute.GENERIC_MOVEMENT_SPEED).setBaseValue(this.moveSpeed);
            }
        }
        // Chooses the branch by the entity's type and casts the disguise watcher to the matching
        // watcher class.
        if (this.size != -999) {
            if (entity.getType() == EntityType.SLIME) {
                ((SlimeWatcher) disguise.getWatcher()).setSize(this.size);
            }
            else if (entity.getType() == EntityType.PHANTOM) {
                ((PhantomWatcher) disguise.getWatcher()).setSize(this.size);
            }
        }
        if (this.clearEquipment && entity instanceof LivingEntity) {
            ((LivingEntity)entity).getEquipment().clear();
        }
        if (entity instanceof Creature) {
            for (final PotionEffect potionEffect : this.potionEffects) {
                ((Creature)entity).addPotionEffect(potionEffect);
            }
        }
        if (entity.getType() == EntityType.WITHER) {
            entity.setCustomName(this.parentItem.getDisplayName());
        }
        if (this.swimming) {
            watcher.setSwimming(true);
        }
        // Max health is set before current health so the new health fits under the cap; e.g.
        // maxHealth 40 sets both to 40.
        if (this.maxHealth != -999.0 && entity instanceof LivingEntity) {
            ((LivingEntity)entity).setMaxHealth(this.maxHealth);
            ((LivingEntity)entity).setHealth(this.maxHealth);
        }
        final DisguiseHandle handle = new DisguiseHandle(this, disguise);
        // The key joins the item id and the entity UUID with dashes turned into underscores, e.g.
        // id ruby with UUID 12ab-34cd gives ruby_12ab_34cd.
        if (this.showBossBar && this.entityType != EntityType.WITHER && this.entityType != EntityType.ENDER_DRAGON) {
            final NamespacedKey key = new NamespacedKey(this.parentItem.namespace, this.parentItem.id + "_" + entity.getUniqueId().toString().replace("-", "_"));
            final org.bukkit.boss.BossBar bossBar = Bukkit.createBossBar(key, this.parentItem.getDisplayName(), this.barColor, this.barStyle);
            handle.setBossBar(bossBar, key);
        }
        return handle;
    }
    
    /**
     * The disguise keeps the entity's own sounds, stays on through player death, and is shown to
     * all players before createDisguise applies the settings.
     */
    public DisguiseHandle disguise(final Entity entity) {
        final MobDisguise disguise = new MobDisguise(this.disguiseType);
        disguise.setReplaceSounds(false);
        disguise.setKeepDisguiseOnPlayerDeath(true);
        DisguiseAPI.disguiseToAll(entity, disguise);
        return this.createDisguise(disguise);
    }
    
    /**
     * Cancels the original launch and has the same shooter launch the override type with the
     * original velocity.
     */
    public void launchProjectile(final ProjectileLaunchEvent e, final WitherSkull skull) {
        if (this.overrideType == EntityType.WITHER_SKULL) {
            return;
        }
        e.setCancelled(true);
        // Every replacement except the fireball gets rotation 0, 0.
        final float[] pitchYaw = { 0.0f, 0.0f };
        // A null overrideType throws NullPointerException here, after the event is already
        // cancelled.
        switch (this.overrideType) {
            case ARROW: {
                final Arrow arrow = e.getEntity().getShooter().launchProjectile(Arrow.class, e.getEntity().getVelocity());
                arrow.setRotation(pitchYaw[0], pitchYaw[1]);
                break;
            }
            case EXPERIENCE_BOTTLE: {
                final ThrownExpBottle thrownExpBottle = e.getEntity().getShooter().launchProjectile(ThrownExpBottle.class, e.getEntity().getVelocity());
                thrownExpBottle.setRotation(pitchYaw[0], pitchYaw[1]);
                break;
            }
            case EGG: {
                final Egg egg = e.getEntity().getShooter().launchProjectile(Egg.class, e.getEntity().getVelocity());
                egg.setRotation(pitchYaw[0], pitchYaw[1]);
                break;
            }
            case ENDER_PEARL: {
                final EnderPearl enderPearl = e.getEntity().getShooter().launchProjectile(EnderPearl.class, e.getEntity().getVelocity());
                enderPearl.setRotation(pitchYaw[0], pitchYaw[1]);
                break;
            }
            // The fireball launches without the velocity argument and takes the skull's direction
            // instead.
            case FIREBALL: {
                final Fireball fireball = e.getEntity().getShooter().launchProjectile(Fireball.class);
                fireball.setDirection(skull.getDirection());
                break;
            }
            case FISHING_BOBBER: {
                final FishHook fishHook = e.getEntity().getShooter().launchProjectile(FishHook.class, e.getEntity().getVelocity());
                fishHook.setRotation(pitchYaw[0], pitchYaw[1]);
                break;
            }
            case POTION: {
                final ThrownPotion thrownPotion = e.getEntity().getShooter().launchProjectile(ThrownPotion.class, e.getEntity().getVelocity());
                thrownPotion.setRotation(pitchYaw[0], pitchYaw[1]);
                break;
            }
            case SNOWBALL: {
                final Snowball snowball = e.getEntity().getShooter().launchProjectile(Snowball.class, e.getEntity().getVelocity());
                snowball.setRotation(pitchYaw[0], pitchYaw[1]);
                break;
            }
            case TRIDENT: {
                final Trident trident = e.getEntity().getShooter().launchProjectile(Trident.class, e.getEntity().getVelocity());
                trident.setRotation(pitchYaw[0], pitchYaw[1]);
                break;
            }
            // Any other override type leaves the launch cancelled with no replacement.
            default:
                break;
        }
    }
    
    public void setYModifier(final float yModifier) {
        this.yModifier = yModifier;
    }
    
    public float getYModifier() {
        return this.yModifier;
    }
    
    /**
     * Returns the internal list itself, so changes made by callers show up in this item.
     */
    @Deprecated
    public List<Modifier> getModifiers() {
        return this.modifiers;
    }
    
    @Deprecated
    public void addModifier(final Modifier modifier) {
        this.modifiers.add(modifier);
    }
}
