// Stand-in for net.minecraft.world.level.ChunkPos (Minecraft / Fabric / Mod Menu / GLFW are not served here): only the members the mod calls.
package net.minecraft.world.level;

public record ChunkPos(int x, int z) {
}
