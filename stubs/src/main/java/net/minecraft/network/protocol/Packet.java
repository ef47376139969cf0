// Stand-in for net.minecraft.network.protocol.Packet (Minecraft / Fabric / Mod Menu / GLFW are not served here): only the members the mod calls.
package net.minecraft.network.protocol;

public interface Packet<T> {
}
