// Stand-in for net.minecraft.world.level.material.FluidState (Minecraft / Fabric / Mod Menu / GLFW are not served here): only the members the mod calls.
package net.minecraft.world.level.material;

import net.minecraft.world.level.block.state.BlockState;

public class FluidState {
    private final BlockState legacyBlock;

    public FluidState(BlockState legacyBlock) {
        this.legacyBlock = legacyBlock;
    }

    public BlockState createLegacyBlock() {
        return legacyBlock;
    }
}
