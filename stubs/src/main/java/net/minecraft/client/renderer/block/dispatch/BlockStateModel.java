// Stand-in for net.minecraft.client.renderer.block.dispatch.BlockStateModel (Minecraft / Fabric / Mod Menu / GLFW are not served here): only the members the mod calls.
package net.minecraft.client.renderer.block.dispatch;

public interface BlockStateModel {
}
