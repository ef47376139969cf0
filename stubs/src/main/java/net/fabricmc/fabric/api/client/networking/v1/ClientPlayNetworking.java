// Stand-in for net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking (Minecraft / Fabric / Mod Menu / GLFW are not served here): only the members the mod calls.
package net.fabricmc.fabric.api.client.networking.v1;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.minecraft.client.Minecraft;
import net.minecraft.network.protocol.common.ServerboundCustomPayloadPacket;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

public class ClientPlayNetworking {
    public static final Map<CustomPacketPayload.Type<?>, Handler<?>> RECEIVERS = new HashMap<>();
    public static final Set<Identifier> SERVER_CHANNELS = new HashSet<>();

    /**
     * Replaces any earlier handler and returns nothing; Fabric's version keeps the existing one
     * and returns false.
     */
    public static <T extends CustomPacketPayload> void registerGlobalReceiver(CustomPacketPayload.Type<T> type, Handler<T> handler) {
        RECEIVERS.put(type, handler);
    }

    public static boolean canSend(CustomPacketPayload.Type<?> type) {
        return Minecraft.getInstance().getConnection() != null && PayloadTypeRegistry.serverboundPlay().codec(type) != null
                && SERVER_CHANNELS.contains(type.id());
    }

    public static void send(CustomPacketPayload payload) {
        Minecraft.getInstance().getConnection().send(new ServerboundCustomPayloadPacket(payload));
    }

    @FunctionalInterface
    public interface Handler<T extends CustomPacketPayload> {
        void receive(T payload, Context context);
    }

    public record Context(Minecraft client) {
    }
}
