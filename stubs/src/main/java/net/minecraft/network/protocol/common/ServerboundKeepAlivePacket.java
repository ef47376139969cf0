// Stand-in for net.minecraft.network.protocol.common.ServerboundKeepAlivePacket (Minecraft / Fabric / Mod Menu / GLFW are not served here): only the members the mod calls.
package net.minecraft.network.protocol.common;

import net.minecraft.network.protocol.Packet;

public record ServerboundKeepAlivePacket(long id) implements Packet<Object> {
}
