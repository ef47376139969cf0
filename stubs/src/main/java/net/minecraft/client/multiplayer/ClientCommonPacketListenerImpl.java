// Stand-in for net.minecraft.client.multiplayer.ClientCommonPacketListenerImpl (Minecraft / Fabric / Mod Menu / GLFW are not served here): only the members the mod calls.
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.common.ClientboundCustomPayloadPacket;
import net.minecraft.network.protocol.common.ClientboundKeepAlivePacket;
import net.minecraft.network.protocol.common.ClientboundPingPacket;
import net.minecraft.network.protocol.common.ServerboundKeepAlivePacket;
import net.minecraft.network.protocol.common.ServerboundPongPacket;

public abstract class ClientCommonPacketListenerImpl {
    protected final Minecraft minecraft;
    public final List<Packet<?>> sent = new ArrayList<>();

    protected ClientCommonPacketListenerImpl(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    public void send(Packet<?> packet) {
        sent.add(packet);
    }

    public void handleKeepAlive(ClientboundKeepAlivePacket packet) {
        send(new ServerboundKeepAlivePacket(packet.getId()));
    }

    public void handlePing(ClientboundPingPacket packet) {
        send(new ServerboundPongPacket(packet.getId()));
    }

    public void handleCustomPayload(ClientboundCustomPayloadPacket packet) {
    }
}
