// Stand-in for net.minecraft.network.protocol.common.ServerboundPongPacket (Minecraft / Fabric / Mod Menu / GLFW are not served here): only the members the mod calls.
package net.minecraft.network.protocol.common;

import net.minecraft.network.protocol.Packet;

public record ServerboundPongPacket(int id) implements Packet<Object> {
}
