// Stand-in for net.minecraft.client.multiplayer.ClientCommonPacketListenerImpl (Minecraft / Fabric / Mod Menu / GLFW are not served here): only the members the mod calls.
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.List;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.client.Minecraft;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.common.ClientboundCustomPayloadPacket;
import net.minecraft.network.protocol.common.ClientboundKeepAlivePacket;
import net.minecraft.network.protocol.common.ClientboundPingPacket;
import net.minecraft.network.protocol.common.ServerboundKeepAlivePacket;
import net.minecraft.network.protocol.common.ServerboundPongPacket;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public abstract class ClientCommonPacketListenerImpl {
    protected final Minecraft minecraft;
    public final List<Packet<?>> sent = new ArrayList<>();
    public final List<CustomPacketPayload> received = new ArrayList<>();

    protected ClientCommonPacketListenerImpl(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    /**
     * Packets are only recorded in sent in this stub, unlike Minecraft, which writes them to the
     * network connection.
     */
    public void send(Packet<?> packet) {
        sent.add(packet);
    }

    public void handleKeepAlive(ClientboundKeepAlivePacket packet) {
        send(new ServerboundKeepAlivePacket(packet.getId()));
    }

    public void handlePing(ClientboundPingPacket packet) {
        send(new ServerboundPongPacket(packet.getId()));
    }

    @SuppressWarnings("unchecked")
    public void handleCustomPayload(ClientboundCustomPayloadPacket packet) {
        received.add(packet.payload());
        ClientPlayNetworking.Handler<CustomPacketPayload> handler =
                (ClientPlayNetworking.Handler<CustomPacketPayload>) ClientPlayNetworking.RECEIVERS.get(packet.payload().type());
        if (handler != null) {
            handler.receive(packet.payload(), new ClientPlayNetworking.Context(minecraft));
        }
    }
}
