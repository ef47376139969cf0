// Stand-in for net.minecraft.world.level.block.LeavesBlock (Minecraft / Fabric / Mod Menu / GLFW are not served here): only the members the mod calls.
package net.minecraft.world.level.block;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

public class LeavesBlock extends Block {
    private static boolean cutoutLeaves = true;

    public LeavesBlock(String id, BlockBehaviour.Properties properties) {
        super(id, properties);
    }

    public static void setCutoutLeaves(boolean cutout) {
        cutoutLeaves = cutout;
    }

    @Override
    protected boolean skipRendering(BlockState state, BlockState adjacentState, Direction direction) {
        return !cutoutLeaves && adjacentState.getBlock() instanceof LeavesBlock || super.skipRendering(state, adjacentState, direction);
    }
}
