// Stand-in for net.minecraft.world.item.PotionItem (Minecraft / Fabric / Mod Menu / GLFW are not served here): only the members the mod calls.
package net.minecraft.world.item;

public class PotionItem extends Item {
    public PotionItem(String id) {
        super(id);
    }
}
