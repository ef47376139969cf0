// Stand-in for net.minecraft.client.renderer.block.BlockQuadOutput (Minecraft / Fabric / Mod Menu / GLFW are not served here): only the members the mod calls.
package net.minecraft.client.renderer.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;

public interface BlockQuadOutput {
    void put(BlockPos pos, Direction face, int lightCoords, float shade);
}
