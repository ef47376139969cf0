// Stand-in for net.minecraft.network.protocol.common.ServerboundCustomPayloadPacket (Minecraft / Fabric / Mod Menu / GLFW are not served here): only the members the mod calls.
package net.minecraft.network.protocol.common;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/**
 * In this stub the packet is typed Packet<Object>, whereas in the game it is bound to the server's
 * common packet listener.
 */
public record ServerboundCustomPayloadPacket(CustomPacketPayload payload) implements Packet<Object> {
    @SuppressWarnings("unchecked")
    public static final StreamCodec<FriendlyByteBuf, ServerboundCustomPayloadPacket> STREAM_CODEC = StreamCodec.of(
        (buf, packet) -> {
            CustomPacketPayload.Type<?> type = packet.payload().type();
            buf.writeUtf(type.id().toString());
            ((StreamCodec<FriendlyByteBuf, CustomPacketPayload>) PayloadTypeRegistry.serverboundPlay().codec(type)).encode(buf, packet.payload());
        },
        buf -> {
            Identifier id = Identifier.tryParse(buf.readUtf());
            StreamCodec<FriendlyByteBuf, ?> codec = PayloadTypeRegistry.serverboundPlay().codec(new CustomPacketPayload.Type<>(id));
            return new ServerboundCustomPayloadPacket((CustomPacketPayload) codec.decode(buf));
        }
    );
}
