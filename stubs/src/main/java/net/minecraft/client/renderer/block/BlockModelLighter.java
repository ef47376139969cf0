// Stand-in for net.minecraft.client.renderer.block.BlockModelLighter (Minecraft / Fabric / Mod Menu / GLFW are not served here): only the members the mod calls.
package net.minecraft.client.renderer.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

public class BlockModelLighter {
    public static class Cache {
        public int getLightCoords(BlockState state, BlockAndTintGetter level, BlockPos pos) {
            return 15 << 20 | state.getLightEmission() << 4;
        }

        /** A block that fills its space darkens the faces beside it. */
        public float getShadeBrightness(BlockState state, BlockAndTintGetter level, BlockPos pos) {
            return state.canOcclude() ? 0.2F : 1.0F;
        }
    }
}
