// Stand-in for net.minecraft.world.level.block.SlabBlock (Minecraft / Fabric / Mod Menu / GLFW are not served here): only the members the mod calls.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;

public class SlabBlock extends Block {
    public SlabBlock(String id, BlockBehaviour.Properties properties) {
        super(id, properties);
    }
}
