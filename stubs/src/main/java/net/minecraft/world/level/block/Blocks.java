// Stand-in for net.minecraft.world.level.block.Blocks (Minecraft / Fabric / Mod Menu / GLFW are not served here): only the members the mod calls.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;

public class Blocks {
    public static final Block AIR = new Block("minecraft:air", new BlockBehaviour.Properties(true, false, false, 0));
}
