// Stand-in for net.minecraft.world.item.ItemDisplayContext (Minecraft / Fabric / Mod Menu / GLFW are not served here): only the members the mod calls.
package net.minecraft.world.item;

public enum ItemDisplayContext {
    GROUND,
    GUI,
    FIRST_PERSON_RIGHT_HAND
}
