/*
 * Performs item and entity actions as a given player, and edits or sends packets, on a 1.20.6
 * server. handleOnItemUse rebuilds a block click from a Bukkit location and face, then runs the
 * item's own use logic on a copy of the held stack. setItem, setFakeBreakSpeedZero and the two
 * break-speed senders change what the client is told, not the server's state. The static block
 * fails class loading when the attributes packet has no list field, because sendFakeBreakSpeedZero
 * writes through that field. The attack and interaction methods pass straight to the server
 * player.
 */
package compat.nms.v1_20_6;

import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.wrappers.EnumWrappers;
import com.google.common.collect.Lists;
import com.mojang.datafixers.util.Pair;

import app.api.EnumCaster;
import app.api.InteractionResultMapper;
import app.api.ItemAdapter;
import app.api.ItemUseResult;
import app.api.PacketSender2;
import app.api.ReflectionUtil;
import app.api.VersionedImpl;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import lonelibs.dev.lone.fastnbt.nms.Version;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.protocol.game.ClientboundCustomChatCompletionsPacket;
import net.minecraft.network.protocol.game.ClientboundUpdateAttributesPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SignItem;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.TrapDoorBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.SignBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Half;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.BlockFace;
import org.bukkit.craftbukkit.v1_20_R4.entity.CraftEntity;
import org.bukkit.craftbukkit.v1_20_R4.entity.CraftPlayer;
import org.bukkit.craftbukkit.v1_20_R4.inventory.CraftItemStack;
import org.bukkit.craftbukkit.v1_20_R4.util.CraftMagicNumbers;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.potion.PotionEffectType;
import org.jetbrains.annotations.NotNull;

/**
 * Item use on blocks, equipment in packets, attacks and interactions of a fake player, chat
 * completions and the block break speed sent to a player, on 1.20.6.
 */
@VersionedImpl(type = ItemAdapter.class, version = Version.v1_20_6)
public class PlayerItemHandler implements ItemAdapter
{
    /**
     * The server's default air stack, shared by every pair below.
     */
    static ItemStack airStack = CraftMagicNumbers.getItem(Material.AIR).getDefaultInstance();
    /**
     * One pair per equipment slot, each holding air, filled once in the static block.
     */
    static List<Pair<EquipmentSlot, ItemStack>> equipmentSlotPairs = new ArrayList<>();
    static Field attributesField;
    
    static {
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            equipmentSlotPairs.add(new Pair(slot, airStack));
        }
    
        // Found by type: the first List field of the attributes packet, which
        // sendFakeBreakSpeedZero replaces.
        attributesField = ReflectionUtil.findFieldOfType(ClientboundUpdateAttributesPacket.class, List.class);
        if(attributesField == null) {
            // Throwing here fails class initialisation, so the handler cannot be used at all
            // without this field.
            throw new RuntimeException("Failed to find attributes field in ClientboundUpdateAttributesPacket class.");
        }
    }
    
    @Override
    public ItemUseResult handleOnItemUse(Player player, org.bukkit.inventory.EquipmentSlot fakeSlot, Location location, BlockFace bukkitBlockFace) {
        ServerPlayer nmsPlayer = ((CraftPlayer) player).getHandle();
        
        // asNMSCopy gives a copy, so the use logic changes that copy and not the stack in the
        // inventory. The result returns a mirror of the copy.
        ItemStack itemStack = CraftItemStack.asNMSCopy(player.getInventory().getItem(fakeSlot));
        Item item = itemStack.getItem();
        // Any slot other than HAND, armour slots included, counts as the off hand.
        InteractionHand interactionHand = fakeSlot == org.bukkit.inventory.EquipmentSlot.HAND ? InteractionHand.MAIN_HAND : InteractionHand.OFF_HAND;
        
        Level world = nmsPlayer.level();
        // The block coordinates are floored from the location, while the hit vector below keeps
        // the exact point. For example, x = 10.7 gives block 10 and a hit at 10.7.
        BlockPos blockPosition = new BlockPos(location.getBlockX(), location.getBlockY(), location.getBlockZ());
        Direction direction = (Direction) EnumCaster.cast(Direction.class, bukkitBlockFace);
        
        BlockHitResult hitResult = new BlockHitResult(new Vec3(location.getX(), location.getY(), location.getZ()), direction, blockPosition, false);
        
        UseOnContext ctx = new UseOnContext(world, nmsPlayer, interactionHand, itemStack, hitResult);
        
        // The item's click-on-block logic runs first. PASS means it did nothing there, so the
        // item's use in the air is tried instead, and its result and stack are returned at once,
        // skipping the sign and trapdoor steps.
        InteractionResult result = item.useOn(ctx);
        if (result == InteractionResult.PASS)
        {
            InteractionResultHolder<ItemStack> itemResult = item.use(world, nmsPlayer, interactionHand);
            result = itemResult.getResult();
            return new ItemUseResult(InteractionResultMapper.map(result), CraftItemStack.asCraftMirror(itemResult.getObject()));
        }
        
        // Only a click that the item consumed can open a sign editor or reach the trapdoor step.
        if (result.consumesAction())
        {
            if (item instanceof SignItem)
            {
                // The sign is looked for on the block next to the clicked one, on the clicked
                // face. The true flag opens the front text for editing.
                BlockEntity tileEntity = world.getBlockEntity(blockPosition.relative(direction));
                if (tileEntity instanceof SignBlockEntity)
                {
                    SignBlockEntity signBlockEntity = (SignBlockEntity) tileEntity;
                    nmsPlayer.openTextEdit(signBlockEntity, true);
                }
            }
            
            if (item instanceof BlockItem)
            {
                BlockItem blockItem = (BlockItem) item;
                // Applies only when a trapdoor is used on a trapdoor, and below only when a side
                // face was clicked, not the top or bottom.
                if (blockItem.getBlock() instanceof TrapDoorBlock && world.getBlockState(blockPosition).getBlock() instanceof TrapDoorBlock)
                {
                    if (ctx.getClickedFace().getAxis().isHorizontal())
                    {
                        BlockPlaceContext blockPlaceContext = new BlockPlaceContext(ctx);
                        BlockState data = blockItem.getBlock().getStateForPlacement(blockPlaceContext);
                        
                        // The half is picked from the click height inside the block. For example,
                        // a hit at y 64.7 on block 64 gives 0.7, which is above 0.5, so TOP; a hit
                        // at 64.3 gives BOTTOM.
                        data.setValue(HorizontalDirectionalBlock.FACING, blockPlaceContext.getClickedFace())
                                .setValue(TrapDoorBlock.HALF, (blockPlaceContext.getClickLocation().y - (double) blockPlaceContext.getClickedPos().getY() > 0.5D) ? Half.TOP : Half.BOTTOM);
                        
                        world.getChunk(blockPosition).setBlockState(blockPosition, data, false);
                    }
                }
            }
        }
        
        return new ItemUseResult(InteractionResultMapper.map(result), CraftItemStack.asCraftMirror(itemStack));
    }
    
    @Override
    public int getCurrentWindowId(Player player) {
        ServerPlayer handle = ((CraftPlayer) player).getHandle();
        // The id of the container the player has open, read live on each call.
        return handle.containerMenu.containerId;
    }
    
    /**
     * Adds an item for the given equipment slot to the packet
     * @param container the packet to edit
     * @param slot the slot to set
     * @param item the item to set
     */
    @Override
    public void setItem(PacketContainer container, EnumWrappers.ItemSlot slot, org.bukkit.inventory.ItemStack item) {
        // The packet's first List field is read as slot-to-item pairs and copied. The new pair is
        // added after the existing entries, and the copy is written back into the same field.
        List<Pair<EquipmentSlot, net.minecraft.world.item.ItemStack>> equipment = container.getModifier().withType(List.class).read(0);
        List<Pair<EquipmentSlot, net.minecraft.world.item.ItemStack>> newInv = new ArrayList<>(equipment);
        // The ProtocolLib slot name is lower-cased and looked up as a server slot name, so HEAD
        // gives "head".
        newInv.add(new Pair(EquipmentSlot.byName(slot.name().toLowerCase()), CraftItemStack.asNMSCopy(item)));
        
        container.getModifier().withType(List.class).write(0, newInv);
    }
    
    /**
     * Runs the server's attack logic, with the fake player striking the target entity's handle.
     */
    @Override
    public void attack(Player fakePlayer, Entity entity) {
        ((CraftPlayer)fakePlayer).getHandle().attack(((CraftEntity)entity).getHandle());
    }
    
    /**
     * The fake player interacts with the entity using the main hand.
     */
    @Override
    public void interact(Player fakePlayer, Entity entity) {
        ((CraftPlayer)fakePlayer).getHandle().interactOn(((CraftEntity)entity).getHandle(), InteractionHand.MAIN_HAND);
    }

    /**
     * Unlike interact, this calls interactAt on the target, with the exact position turned into a
     * Vec3, still with the main hand.
     */
    @Override
    public void interactAt(Player fakePlayer, Entity entity, org.bukkit.util.Vector position) {
        ((CraftEntity) entity).getHandle().interactAt(((CraftPlayer) fakePlayer).getHandle(), new Vec3(position.getX(), position.getY(), position.getZ()), InteractionHand.MAIN_HAND);
    }
    
    @Override
    public Object getNmsPotionEffect(PotionEffectType effect) {
        // The Bukkit effect id is shifted down by one before the registry lookup, so id 1 reads
        // registry index 0.
        return BuiltInRegistries.MOB_EFFECT.byId(effect.getId() - 1);
    }
    
    /**
     * Copies the names into a list and sends an ADD completions packet straight on the player's
     * connection. removeAdditionalChatCompletions does the same with REMOVE.
     */
    @Override
    public void addAdditionalChatCompletions(Player player, @NotNull Collection<String> commands) {
        ((CraftPlayer) player).getHandle().connection.send(
                new ClientboundCustomChatCompletionsPacket(
                        ClientboundCustomChatCompletionsPacket.Action.ADD,
                        new ArrayList<>(commands)
                )
        );
    }
    
    @Override
    public void removeAdditionalChatCompletions(Player player, @NotNull Collection<String> commands) {
        ((CraftPlayer) player).getHandle().connection.send(
                new ClientboundCustomChatCompletionsPacket(
                        ClientboundCustomChatCompletionsPacket.Action.REMOVE,
                        new ArrayList<>(commands)
                )
        );
    }
    
    @Override
    public void setFakeBreakSpeedZero(Player player, PacketContainer packet) {
        ClientboundUpdateAttributesPacket attributePacket = (ClientboundUpdateAttributesPacket) packet.getHandle();
        // Only packets about the player's own entity are edited; all others go out unchanged.
        if(attributePacket.getEntityId() != player.getEntityId()) return;

        // Works on a copy of the packet's values, which is then written into the packet's field at
        // index 1.
        List<ClientboundUpdateAttributesPacket.AttributeSnapshot> snapshots = new ArrayList<>(attributePacket.getValues());
        for(int i = 0; i < snapshots.size(); i++) {
            ClientboundUpdateAttributesPacket.AttributeSnapshot snapshot = snapshots.get(i);
            // The first break-speed entry found is replaced by one with base 0 that keeps its
            // modifiers, and the method returns, so any later entries stay as they are.
            if(snapshot.attribute().is(Attributes.BLOCK_BREAK_SPEED)) {
                snapshots.set(i,
                        new ClientboundUpdateAttributesPacket.AttributeSnapshot(
                                Attributes.BLOCK_BREAK_SPEED, 0, snapshot.modifiers()
                        )
                );
                packet.getModifier().write(1, snapshots);
                return;
            }
        }
        // When the packet has no break-speed entry, one with base 0 and the player's current
        // modifiers is appended, so the client sees zero either way.
        AttributeInstance breakSpeed = ((CraftPlayer) player).getHandle().getAttributes().getInstance(Attributes.BLOCK_BREAK_SPEED);
        snapshots.add(
                new ClientboundUpdateAttributesPacket.AttributeSnapshot(
                        Attributes.BLOCK_BREAK_SPEED, 0, breakSpeed.getModifiers()
                )
        );
        packet.getModifier().write(1, snapshots);
    }
    
    /**
     * Makes the client assume its block break speed is zero.
     * It can be restored with {@link #sendRealBreakSpeed(Player)}
     */
    @Override
    public void sendFakeBreakSpeedZero(Player player) {
        ServerPlayer serverPlayer = ((CraftPlayer) player).getHandle();
        AttributeInstance breakSpeed = serverPlayer.getAttributes().getInstance(Attributes.BLOCK_BREAK_SPEED);
        List<ClientboundUpdateAttributesPacket.AttributeSnapshot> snapshots = Lists.newArrayList();
        
        snapshots.add(
                new ClientboundUpdateAttributesPacket.AttributeSnapshot(
                        Attributes.BLOCK_BREAK_SPEED, 0, breakSpeed.getModifiers()
                )
        );
        
        // The constructor takes attribute instances, so it gets an empty list, and the list field
        // is then replaced by reflection with the prepared base-0 snapshot.
        ClientboundUpdateAttributesPacket packet = new ClientboundUpdateAttributesPacket(serverPlayer.getId(), List.of());
        ReflectionUtil.setField(attributesField, packet, snapshots);
        
        // The packet is marked through PacketSender2 before sending; sendRealBreakSpeed marks its
        // packet the same way.
        PacketSender2.markPacket(packet, true);
        serverPlayer.connection.send(packet);
    }
    
    /**
     * Sends the player's actual block break speed attribute again
     */
    @Override
    public void sendRealBreakSpeed(Player player) {
        ServerPlayer serverPlayer = ((CraftPlayer) player).getHandle();
        AttributeInstance breakSpeed = serverPlayer.getAttributes().getInstance(Attributes.BLOCK_BREAK_SPEED);
        
        // Built from the live attribute instance, so the base and modifiers are the server's real
        // values.
        ClientboundUpdateAttributesPacket packet = new ClientboundUpdateAttributesPacket(serverPlayer.getId(), List.of(breakSpeed));
        
        PacketSender2.markPacket(packet, true);
        serverPlayer.connection.send(packet);
    }
}
