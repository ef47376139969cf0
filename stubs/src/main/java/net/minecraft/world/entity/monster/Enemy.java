// Stand-in for net.minecraft.world.entity.monster.Enemy (Minecraft / Fabric / Mod Menu / GLFW are not served here): only the members the mod calls.
package net.minecraft.world.entity.monster;

public interface Enemy {
}
