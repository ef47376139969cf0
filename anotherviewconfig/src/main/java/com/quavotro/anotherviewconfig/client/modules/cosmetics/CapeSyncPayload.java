/*
 * Carries one player's cape state as a custom network payload, with a codec that writes and reads
 * its three fields in a fixed order: the UUID, the active flag, then the cape id.
 */
package com.quavotro.anotherviewconfig.client.modules.cosmetics;

import java.util.UUID;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

public record CapeSyncPayload(UUID playerUuid, boolean capeActive, String capeId) implements CustomPacketPayload {

    public static final CustomPacketPayload.Type<CapeSyncPayload> TYPE =
            new CustomPacketPayload.Type<>(Identifier.fromNamespaceAndPath("anotherviewconfig", "cape_sync"));

    public static final StreamCodec<FriendlyByteBuf, CapeSyncPayload> STREAM_CODEC = StreamCodec.of(
        (buf, payload) -> {
            buf.writeUUID(payload.playerUuid());
            buf.writeBoolean(payload.capeActive());
            // A null capeId is sent as "god_team", so a decoded payload never holds null there.
            // The reader below must read the fields in this same order.
            buf.writeUtf(payload.capeId() != null ? payload.capeId() : "god_team");
        },
        buf -> new CapeSyncPayload(buf.readUUID(), buf.readBoolean(), buf.readUtf())
    );

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
