// Stand-in for ProtocolLib's PacketType: names a packet and the server class that carries it.
package com.comphenix.protocol;

public class PacketType {
    private final String name;
    private final String packetClassName;

    public PacketType(String name, String packetClassName) {
        this.name = name;
        this.packetClassName = packetClassName;
    }

    public Class<?> getPacketClass() {
        try {
            return Class.forName(packetClassName);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException("No packet class for " + name, e);
        }
    }

    public String name() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }

    /**
     * Only these packet types are defined here; ProtocolLib's Play.Server and Play.Client list
     * many more, and its PacketType also carries a protocol, a sender and packet ids, which this
     * stub lacks.
     */
    public static class Play {
        public static class Server {
            private static final String GAME = "net.minecraft.network.protocol.game.";
            public static final PacketType GAME_STATE_CHANGE = new PacketType("GAME_STATE_CHANGE", GAME + "ClientboundGameEventPacket");
            public static final PacketType ABILITIES = new PacketType("ABILITIES", GAME + "ClientboundPlayerAbilitiesPacket");
            public static final PacketType OPEN_WINDOW = new PacketType("OPEN_WINDOW", GAME + "ClientboundOpenScreenPacket");
            public static final PacketType CHAT = new PacketType("CHAT", GAME + "ClientboundPlayerChatPacket");
            public static final PacketType SYSTEM_CHAT = new PacketType("SYSTEM_CHAT", GAME + "ClientboundSystemChatPacket");
            public static final PacketType SET_SLOT = new PacketType("SET_SLOT", GAME + "ClientboundContainerSetSlotPacket");
            public static final PacketType ENTITY_EFFECT = new PacketType("ENTITY_EFFECT", GAME + "ClientboundUpdateMobEffectPacket");
            public static final PacketType ENTITY_EQUIPMENT = new PacketType("ENTITY_EQUIPMENT", GAME + "ClientboundSetEquipmentPacket");
            public static final PacketType MOUNT = new PacketType("MOUNT", GAME + "ClientboundSetPassengersPacket");
            public static final PacketType ENTITY_HEAD_ROTATION = new PacketType("ENTITY_HEAD_ROTATION", GAME + "ClientboundRotateHeadPacket");
            public static final PacketType ENTITY_METADATA = new PacketType("ENTITY_METADATA", GAME + "ClientboundSetEntityDataPacket");
            public static final PacketType BLOCK_CHANGE = new PacketType("BLOCK_CHANGE", GAME + "ClientboundBlockUpdatePacket");
            public static final PacketType UPDATE_ATTRIBUTES = new PacketType("UPDATE_ATTRIBUTES", GAME + "ClientboundUpdateAttributesPacket");
            public static final PacketType BLOCK_BREAK_ANIMATION = new PacketType("BLOCK_BREAK_ANIMATION", GAME + "ClientboundBlockDestructionPacket");
            public static final PacketType MULTI_BLOCK_CHANGE = new PacketType("MULTI_BLOCK_CHANGE", GAME + "ClientboundSectionBlocksUpdatePacket");
            public static final PacketType RECIPE_UPDATE = new PacketType("RECIPE_UPDATE", GAME + "ClientboundUpdateRecipesPacket");
            public static final PacketType RECIPES = new PacketType("RECIPES", GAME + "ClientboundRecipePacket");
            public static final PacketType AUTO_RECIPE = new PacketType("AUTO_RECIPE", GAME + "ClientboundPlaceGhostRecipePacket");
            public static final PacketType RESPAWN = new PacketType("RESPAWN", GAME + "ClientboundRespawnPacket");
            public static final PacketType OPEN_WINDOW_MERCHANT = new PacketType("OPEN_WINDOW_MERCHANT", GAME + "ClientboundMerchantOffersPacket");
        }

        public static class Client {
            private static final String GAME = "net.minecraft.network.protocol.game.";
            public static final PacketType AUTO_RECIPE = new PacketType("AUTO_RECIPE", GAME + "ServerboundPlaceRecipePacket");
            public static final PacketType BLOCK_DIG = new PacketType("BLOCK_DIG", GAME + "ServerboundPlayerActionPacket");
            public static final PacketType USE_ENTITY = new PacketType("USE_ENTITY", GAME + "ServerboundInteractPacket");
            public static final PacketType STEER_VEHICLE = new PacketType("STEER_VEHICLE", GAME + "ServerboundPlayerInputPacket");
            public static final PacketType ENTITY_ACTION = new PacketType("ENTITY_ACTION", GAME + "ServerboundPlayerCommandPacket");
            public static final PacketType TR_SEL = new PacketType("TR_SEL", GAME + "ServerboundSelectTradePacket");
        }
    }
}
