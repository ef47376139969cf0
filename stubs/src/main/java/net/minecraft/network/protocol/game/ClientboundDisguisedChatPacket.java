// Stand-in for net.minecraft.network.protocol.game.ClientboundDisguisedChatPacket (Minecraft / Fabric / Mod Menu / GLFW are not served here): only the members the mod calls.
package net.minecraft.network.protocol.game;

import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;

public record ClientboundDisguisedChatPacket(Component message, Object chatType) implements Packet<ClientPacketListener> {
}
