// Stand-in for net.minecraft.network.protocol.game.ServerboundPlayerInputPacket (Minecraft / Fabric / Mod Menu / GLFW are not served here): only the members the mod calls.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;

public class ServerboundPlayerInputPacket implements Packet<Object> {
}
