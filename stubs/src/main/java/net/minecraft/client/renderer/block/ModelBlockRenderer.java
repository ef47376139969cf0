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
            if (shouldRenderFace(level, state, face, pos.relative(face))) {
                output.put(pos, face, lighter.getLightCoords(state, level, pos));
            }
        }
    }

    public boolean shouldRenderFace(BlockAndTintGetter level, BlockState state, Direction direction, BlockPos neighborPos) {
        return !level.getBlockState(neighborPos).canOcclude();
    }
}
