/*
 * Seats players and other living entities on invisible armor stands spawned at a block or an
 * entity. A lazily created singleton keeps two weak maps: the stand each sitter rides, and the
 * base entity each player sat on. removeSeat and removeSeatsFor use these maps to tear seats down.
 * Each stand is tagged with seatKey, so a player who rejoins while still riding one is put back
 * into the seat map.
 */
package app.api;

import dev.lone.itemsadder.Main;

import java.util.Map;
import java.util.WeakHashMap;

import org.bukkit.Location;
import org.bukkit.NamespacedKey;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.ItemFrame;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.util.EulerAngle;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class SitManager implements ManagedListener
{
    private static SitManager instance;
    public static final NamespacedKey seatKey = new NamespacedKey("itemsadder", "sit_manager_seat");
    /**
     * Sitter to seat stand. Weak keys let an entry vanish once the sitter object is no longer
     * referenced.
     */
    private final WeakHashMap<LivingEntity, Entity> vehicleByEntity;
    /**
     * Player to the base entity they sat on, searched by removeSeatsFor.
     */
    private final WeakHashMap<Player, Entity> entityByPlayer;

    SitManager()
    {
        this.entityByPlayer = new WeakHashMap<>();
        this.vehicleByEntity = new WeakHashMap<>();
        instance = this;
        EventUtil.register(this, Main.getInstance());
    }

    @EventHandler
    private void onPlayerJoin(PlayerJoinEvent event)
    {
        Player player = event.getPlayer();
        // Restores only vehicleByEntity. The base entity is unknown after a rejoin, so
        // removeSeatsFor cannot find this seat.
        if (!player.isInsideVehicle())
            return;
        Entity vehicle = player.getVehicle();
        if (!(vehicle instanceof ArmorStand))
            return;
        if (!vehicle.getPersistentDataContainer().has(SitManager.seatKey, PersistentDataType.BYTE))
            return;
        vehicleByEntity.put(player, vehicle);
    }

    public static SitManager getInstance()
    {
        // The constructor stores itself in instance and registers its handlers, so the first call
        // also starts the rejoin listener.
        if (SitManager.instance == null)
            new SitManager();
        return SitManager.instance;
    }

    public boolean mountPlayer(Player player, Entity baseEntity, @Nullable Block baseBlock, double seatHeight, boolean gravity, boolean small, boolean collidable, boolean pointingAtBlock)
    {
        // Default vertical offset that depends on the stand's size. The stand ends up at the seat
        // location plus seatHeight plus this offset.
        return this.mountPlayerAt(player, baseEntity, baseBlock, seatHeight, small ? -0.9875 : -2.185, gravity, small, collidable, pointingAtBlock);
    }

    /**
     * A block base seats at the block's corner plus 0.5 on x and z, keeping the block's y. An
     * entity base uses a copy of the entity's location. The stand goes to that y plus standOffset
     * plus seatHeight, so seatHeight 0.5 with offset -2.185 spawns it 1.685 below the seat.
     */
    public boolean mountPlayerAt(Player player, Entity baseEntity, @Nullable Block baseBlock, double seatHeight, double standOffset, boolean gravity, boolean small, boolean collidable, boolean pointingAtBlock)
    {
        Location seatLoc;
        if (baseBlock != null)
        {
            seatLoc = baseBlock.getLocation();
            seatLoc.add(0.5D, 0.0D, 0.5D);
        } else
        {
            seatLoc = baseEntity.getLocation().clone();
        }
        // Item frames set pitch to 0 and face the direction derived from the frame rotation, or
        // its opposite when pointingAtBlock is false. Other entities turn 180 degrees from their
        // own yaw only when pointingAtBlock is true.
        if (EntityHelper.isItemFrameType(baseEntity.getType()))
        {
            seatLoc.setPitch(0.0F);
            BlockFace targetFace = PlayerTracker.rotationToFace(((ItemFrame) baseEntity).getRotation());
            targetFace = pointingAtBlock ? targetFace : targetFace.getOppositeFace();
            seatLoc.setYaw(PlayerTracker.faceToYaw(targetFace));
        } else
        {
            if (pointingAtBlock)
            {
                seatLoc.setYaw(baseEntity.getLocation().getYaw() + 180.0F);
            }
        }
        // Seat already taken by another player
        if (!PlayerTracker.findNearby(seatLoc, 0.5D, EntityType.PLAYER).isEmpty())
        {
            return false;
        }
        // The teleport must come first, because seatLoc.add on the next line shifts seatLoc
        // itself.
        player.teleport(seatLoc);
        // The consumer configures and tags the stand before it enters the world, so it never
        // appears visible or without the tag.
        ArmorStand armorStand = seatLoc.getWorld().spawn(seatLoc.add(0.0D, standOffset + seatHeight, 0.0D), ArmorStand.class, (stand) ->
        {
            stand.setVisible(false);
            stand.setGravity(gravity);
            stand.setSmall(small);
            stand.setCollidable(collidable);
            stand.setAI(true);
            stand.setBasePlate(false);
            stand.setCanPickupItems(false);
            stand.setRemoveWhenFarAway(false);
            stand.setInvulnerable(false);
            stand.setSilent(true);
            stand.getPersistentDataContainer().set(SitManager.seatKey, PersistentDataType.BYTE, (byte) 1);
            stand.setBodyPose(new EulerAngle(0.0D, 30.0D, 0.0D));
        });
        // An existing entry is kept, so a player who is already seated keeps the first stand as
        // the one removeSeat deletes. entityByPlayer, however, is overwritten with the new base.
        if (!vehicleByEntity.containsKey(player))
        {
            vehicleByEntity.put(player, armorStand);
        }
        entityByPlayer.put(player, baseEntity);
        armorStand.setPassenger(player);
        return true;
    }

    /**
     * Variant for any living entity. yPos is added straight to a copy of spawnLocation, and the
     * stand has no gravity or collision. No base entity is recorded, so removeSeatsFor cannot
     * reach this seat.
     */
    public ArmorStand spawnSeat(LivingEntity passenger, Location spawnLocation, double yPos, boolean pointingAtBlock)
    {
        Location seatLoc = spawnLocation.clone();
        passenger.teleport(seatLoc);
        ArmorStand armorStand = seatLoc.getWorld().spawn(seatLoc.add(0.0D, yPos, 0.0D), ArmorStand.class, (stand) ->
        {
            stand.setVisible(false);
            stand.setGravity(false);
            stand.setAI(true);
            stand.setCollidable(false);
            stand.setCanPickupItems(false);
            stand.setRemoveWhenFarAway(false);
            stand.setInvulnerable(false);
            stand.setSilent(true);
            stand.getPersistentDataContainer().set(SitManager.seatKey, PersistentDataType.BYTE, (byte) 1);
        });
        if (!vehicleByEntity.containsKey(passenger))
        {
            vehicleByEntity.put(passenger, armorStand);
        }
        armorStand.setPassenger(passenger);
        return armorStand;
    }

    public void removeSeat(Player player)
    {
        // The stand entity is removed before both maps are cleared.
        if (vehicleByEntity.containsKey(player))
            vehicleByEntity.get(player).remove();
        entityByPlayer.remove(player);
        vehicleByEntity.remove(player);
    }

    public void removeSeatsFor(Entity entity)
    {
        // Compares by UUID, so a different Entity object for the same entity still matches. It
        // stops at the first match, freeing only one player, and breaking right after removeSeat
        // avoids going on iterating a map it just changed.
        for (Map.Entry<Player, Entity> playerEntityEntry : this.entityByPlayer.entrySet())
        {
            if (playerEntityEntry.getValue().getUniqueId().equals(entity.getUniqueId()))
            {
                removeSeat(playerEntityEntry.getKey());
                break;
            }
        }
    }

    /**
     * Checks only the stand map, so a seat restored on rejoin counts.
     */
    public boolean hasSeat(@NotNull Player player)
    {
        return vehicleByEntity.containsKey(player);
    }
}
