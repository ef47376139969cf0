// Stand-in for net.minecraft.world.item.AxeItem (Minecraft / Fabric / Mod Menu / GLFW are not served here): only the members the mod calls.
package net.minecraft.world.item;

public class AxeItem extends Item {
    public AxeItem(String id) {
        super(id);
    }
}
