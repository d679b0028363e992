/*
 * Performs player item and entity actions on this server version, and edits or sends packets that
 * change what a client sees. handleOnItemUse replays an item use against a given block position
 * and face, and falls back to a plain use when the item ignores the block. Other methods call
 * attack and interaction directly on the NMS player or entity. The break-speed methods either
 * rewrite an outgoing attribute packet or send one that reports a base block break speed of zero,
 * and sendRealBreakSpeed restores the player's actual attribute.
 */
package itemsadder.nms.v1_21;

import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.wrappers.EnumWrappers;
import com.google.common.collect.Lists;
import com.mojang.datafixers.util.Pair;

import app.api.EnumCaster;
import app.api.ItemAdapter;
import app.api.ItemUseResult;
import app.api.InteractionResultMapper;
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
import net.minecraft.world.level.block.Block;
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
import org.bukkit.craftbukkit.entity.CraftEntity;
import org.bukkit.craftbukkit.entity.CraftPlayer;
import org.bukkit.craftbukkit.inventory.CraftItemStack;
import org.bukkit.craftbukkit.util.CraftMagicNumbers;
import org.bukkit.entity.Player;
import org.bukkit.potion.PotionEffectType;
import org.jetbrains.annotations.NotNull;

@VersionedImpl(type = ItemAdapter.class, version = Version.v1_21)
public class PlayerItemHandler implements ItemAdapter {

    static ItemStack airItemStack = CraftMagicNumbers.getItem(Material.AIR).getDefaultInstance();

    /**
     * Holds one pair per EquipmentSlot, in enum order, and all of them point at the same
     * airItemStack instance.
     */
    static List<Pair<EquipmentSlot, ItemStack>> emptyEquipmentList = new ArrayList<>();
    static {
        for (EquipmentSlot equipmentSlot : EquipmentSlot.values()) {
            emptyEquipmentList.add(new Pair<>(equipmentSlot, airItemStack));
        }
    }

    @Override
    public ItemUseResult handleOnItemUse(Player player, org.bukkit.inventory.EquipmentSlot handSlot, Location fakeBlockLocation, BlockFace blockFace) {
        ServerPlayer nmsPlayer = ((CraftPlayer) player).getHandle();
        // asNMSCopy gives a copy of the held item, so the uses below change that copy, and the
        // result mirrors it at the end.
        ItemStack itemStack = CraftItemStack.asNMSCopy(player.getInventory().getItem(handSlot));

        Item item = itemStack.getItem();

        InteractionHand interactionHand = handSlot == org.bukkit.inventory.EquipmentSlot.HAND ? InteractionHand.MAIN_HAND : InteractionHand.OFF_HAND;
        Level level = nmsPlayer.level();
        BlockPos blockPos = new BlockPos(fakeBlockLocation.getBlockX(), fakeBlockLocation.getBlockY(), fakeBlockLocation.getBlockZ());
        Direction direction = (Direction) EnumCaster.cast(Direction.class, blockFace);
        // The hit vector is the exact location, the block position is its floored coordinates, and
        // inside is false.
        UseOnContext context = new UseOnContext(level, nmsPlayer, interactionHand, itemStack, new BlockHitResult(new Vec3(fakeBlockLocation.getX(), fakeBlockLocation.getY(), fakeBlockLocation.getZ()), direction, blockPos, false));
        InteractionResult result =item.useOn(context);

        // PASS means the item did nothing with the block. It is then used as if aimed at the air,
        // and that use's result and returned stack are reported instead.
        if (result == InteractionResult.PASS) {
            InteractionResultHolder<ItemStack> itemResult = item.use(level, nmsPlayer, interactionHand);
            InteractionResult itemResultInteractionResult = itemResult.getResult();

            return new ItemUseResult(InteractionResultMapper.map(itemResultInteractionResult), CraftItemStack.asCraftMirror(itemResult.getObject()));
        }

        if (result.consumesAction()) {
            if (item instanceof SignItem) {
                // The sign sits in the neighbouring block on the clicked face, so its block entity
                // is read there; the editor opens on the front side.
                BlockEntity blockEntity = level.getBlockEntity(blockPos.relative(direction));
                if (blockEntity instanceof SignBlockEntity signBlockEntity) {
                    nmsPlayer.openTextEdit(signBlockEntity, true);
                }
            }

            if (item instanceof BlockItem blockItem) {
                Block block = blockItem.getBlock();
                if (block instanceof TrapDoorBlock) {
                    Block clickedBlock = level.getBlockState(blockPos).getBlock();
                    // This branch runs only when the item places a trapdoor, the clicked block is
                    // a trapdoor and the face is horizontal; other clicks leave the world as useOn
                    // left it.
                    if (clickedBlock instanceof TrapDoorBlock && context.getClickedFace().getAxis().isHorizontal()) {
                        BlockPlaceContext blockPlaceContext = new BlockPlaceContext(context);
                        BlockState placementState = block.getStateForPlacement(blockPlaceContext);

                        placementState.setValue(HorizontalDirectionalBlock.FACING, blockPlaceContext.getClickedFace())
                                .setValue(TrapDoorBlock.HALF, blockPlaceContext.getClickLocation().y - (double)blockPlaceContext.getClickedPos().getY() > 0.5 ? Half.TOP : Half.BOTTOM);
                        // The state is written straight into the chunk at the clicked position,
                        // replacing the trapdoor that was clicked.
                        level.getChunk(blockPos).setBlockState(blockPos, placementState, false);
                    }

                }
            }
        }

        // asCraftMirror wraps the copy without copying it again, so the returned Bukkit stack
        // shows what useOn did to it.
        return new ItemUseResult(InteractionResultMapper.map(result), CraftItemStack.asCraftMirror(itemStack));
    }

    @Override
    public int getCurrentWindowId(Player player) {
        return ((CraftPlayer) player).getHandle().containerMenu.containerId;
    }

    @Override
    public void setItem(PacketContainer packetContainer, EnumWrappers.ItemSlot slot, org.bukkit.inventory.ItemStack itemStack) {
        // The first List field of the equipment packet holds the slot/item pairs. It is copied
        // into a new ArrayList, and that new list is written back, so the packet's original list
        // object is left as it was.
        List<Pair<EquipmentSlot, ItemStack>> readEquipments = packetContainer.getModifier().withType(List.class).read(0);

        List<Pair<EquipmentSlot, ItemStack>> equipments = new ArrayList<>(readEquipments);
        // The ProtocolLib slot name is lower-cased to match EquipmentSlot names, so MAINHAND
        // becomes "mainhand". The pair is appended, so an earlier entry for the same slot stays in
        // the list.
        equipments.add(new Pair<>(EquipmentSlot.byName(slot.name().toLowerCase()), CraftItemStack.asNMSCopy(itemStack)));

        packetContainer.getModifier().withType(List.class).write(0, equipments);
    }

    @Override
    public void attack(Player player, org.bukkit.entity.Entity entity) {
        ((CraftPlayer) player).getHandle().attack(((CraftEntity) entity).getHandle());
    }

    @Override
    public void interact(Player player, org.bukkit.entity.Entity entity) {
        ((CraftPlayer) player).getHandle().interactOn(((CraftEntity) entity).getHandle(), InteractionHand.MAIN_HAND);
    }

    /**
     * Unlike interact, this calls interactAt on the target entity with the player as argument and
     * passes the position as given; both methods use the main hand.
     */
    @Override
    public void interactAt(Player player, org.bukkit.entity.Entity entity, org.bukkit.util.Vector position) {
        ((CraftEntity) entity).getHandle().interactAt(((CraftPlayer) player).getHandle(), new Vec3(position.getX(), position.getY(), position.getZ()), InteractionHand.MAIN_HAND);
    }

    @Override
    public Object getNmsPotionEffect(PotionEffectType potionEffectType) {
        return BuiltInRegistries.MOB_EFFECT.byId(potionEffectType.getId() - 1);
    }

    /**
     * The collection is copied into a new list for the packet, which is sent straight on the
     * player's game connection.
     */
    @Override
    public void addAdditionalChatCompletions(Player player, @NotNull Collection<String> collection) {
        ((CraftPlayer)player).getHandle().connection.send(new ClientboundCustomChatCompletionsPacket(ClientboundCustomChatCompletionsPacket.Action.ADD, new ArrayList<>(collection)));
    }

    @Override
    public void removeAdditionalChatCompletions(Player player, @NotNull Collection<String> collection) {
        ((CraftPlayer)player).getHandle().connection.send(new ClientboundCustomChatCompletionsPacket(ClientboundCustomChatCompletionsPacket.Action.REMOVE, new ArrayList<>(collection)));
    }

    /**
     * This is the packet's first List field, found by type. The static block below throws if it is
     * missing, so class initialisation fails and the adapter cannot load.
     */
    static Field attributesField = ReflectionUtil.findFieldOfType(ClientboundUpdateAttributesPacket.class, List.class);

    static {
        if (attributesField == null) {
            throw new RuntimeException("Failed to find attributes field in ClientboundUpdateAttributesPacket class.");
        }
    }

    @Override
    public void setFakeBreakSpeedZero(Player player, PacketContainer packetContainer) {
        ClientboundUpdateAttributesPacket packet = (ClientboundUpdateAttributesPacket) packetContainer.getHandle();

        // Only attribute packets about the player themself are changed; packets for other entities
        // pass through untouched.
        if (packet.getEntityId() != player.getEntityId()) {
            return;
        }

        // Works on a copy, so the packet's own list is not changed while searching.
        List<ClientboundUpdateAttributesPacket.AttributeSnapshot> attributes = new ArrayList<>(packet.getValues());

        // find attribute and set it to 0
        for (int i = 0; i < attributes.size(); i++) {
            ClientboundUpdateAttributesPacket.AttributeSnapshot attribute = attributes.get(i);
            if (attribute.attribute().is(Attributes.BLOCK_BREAK_SPEED)) {
                // Only the first BLOCK_BREAK_SPEED snapshot is replaced: its base becomes 0 and
                // its modifiers are kept. The edited copy is written to the container's field at
                // modifier index 1.
                attributes.set(i, new ClientboundUpdateAttributesPacket.AttributeSnapshot(Attributes.BLOCK_BREAK_SPEED, 0, attribute.modifiers()));
                packetContainer.getModifier().write(1, attributes);
                return;
            }
        }


        // If not possible to find, add our own
        AttributeInstance attributeInstance = ((CraftPlayer) player).getHandle().getAttributes().getInstance(Attributes.BLOCK_BREAK_SPEED);
        // When the packet carries no break-speed entry, one with base 0 and the player's current
        // modifiers is appended, so the client still receives the zero.
        attributes.add(new ClientboundUpdateAttributesPacket.AttributeSnapshot(Attributes.BLOCK_BREAK_SPEED, 0, attributeInstance.getModifiers()));

        packetContainer.getModifier().write(1, attributes);
    }

    @Override
    public void sendFakeBreakSpeedZero(Player player) {
        ServerPlayer serverPlayer = ((CraftPlayer) player).getHandle();

        AttributeInstance blockBreakingSpeedAttribute = serverPlayer.getAttributes().getInstance(Attributes.BLOCK_BREAK_SPEED);

        List<ClientboundUpdateAttributesPacket.AttributeSnapshot> attributeSnapshots = Lists.newArrayList();
        attributeSnapshots.add(new ClientboundUpdateAttributesPacket.AttributeSnapshot(Attributes.BLOCK_BREAK_SPEED, 0, blockBreakingSpeedAttribute.getModifiers()));

        // The packet is built with an empty list and then given the one-snapshot list by
        // reflection, because the constructor takes AttributeInstance values rather than
        // snapshots.
        ClientboundUpdateAttributesPacket attributesPacket = new ClientboundUpdateAttributesPacket(serverPlayer.getId(), List.of());
        ReflectionUtil.setField(attributesField, attributesPacket, attributeSnapshots);
        PacketSender2.markPacket(attributesPacket, true);
        serverPlayer.connection.send(attributesPacket);
    }

    @Override
    public void sendRealBreakSpeed(Player player) {
        ServerPlayer serverPlayer = ((CraftPlayer) player).getHandle();

        // Built from the live attribute instance, so the client gets the real base value and
        // modifiers back, replacing any zero sent earlier.
        ClientboundUpdateAttributesPacket attributesPacket = new ClientboundUpdateAttributesPacket(serverPlayer.getId(), List.of(serverPlayer.getAttributes().getInstance(Attributes.BLOCK_BREAK_SPEED)));

        PacketSender2.markPacket(attributesPacket, true);
        serverPlayer.connection.send(attributesPacket);

    }
}
