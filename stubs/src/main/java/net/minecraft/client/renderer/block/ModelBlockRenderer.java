// Stand-in for net.minecraft.client.renderer.block.ModelBlockRenderer (Minecraft / Fabric / Mod Menu / GLFW are not served here): only the members the mod calls.
package net.minecraft.client.renderer.block;

import net.minecraft.client.renderer.block.dispatch.BlockStateModel;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.BlockState;

public class ModelBlockRenderer {
    private final BlockModelLighter.Cache lighter = new BlockModelLighter.Cache();

    public void tesselateBlock(BlockQuadOutput output, float originX, float originY, float originZ, BlockAndTintGetter level,
            BlockPos pos, BlockState state, BlockStateModel model, long seed) {
        for (Direction face : Direction.values()) {
            BlockPos front = pos.relative(face);
            if (shouldRenderFace(level, state, face, front)) {
                output.put(pos, face, lighter.getLightCoords(state, level, pos), ambientOcclusion(level, pos, face, front));
            }
        }
    }

    /** Smooth lighting: the face's shade is the mean shade brightness of the four blocks around the one in front of it. */
    private float ambientOcclusion(BlockAndTintGetter level, BlockPos pos, Direction face, BlockPos front) {
        float shade = 0.0F;
        for (Direction side : Direction.values()) {
            BlockPos beside = front.relative(side);
            if (side != face && !beside.equals(pos)) {
                shade += lighter.getShadeBrightness(level.getBlockState(beside), level, beside) / 4.0F;
            }
        }
        return shade;
    }

    public boolean shouldRenderFace(BlockAndTintGetter level, BlockState state, Direction direction, BlockPos neighborPos) {
        return !level.getBlockState(neighborPos).canOcclude();
    }
}
