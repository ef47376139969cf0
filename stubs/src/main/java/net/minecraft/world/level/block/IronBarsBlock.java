// Stand-in for net.minecraft.world.level.block.IronBarsBlock (Minecraft / Fabric / Mod Menu / GLFW are not served here): only the members the mod calls.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;

public class IronBarsBlock extends Block {
    public IronBarsBlock(String id, BlockBehaviour.Properties properties) {
        super(id, properties);
    }
}
