// Stand-in for net.minecraft.world.item.ThrowablePotionItem (Minecraft / Fabric / Mod Menu / GLFW are not served here): only the members the mod calls.
package net.minecraft.world.item;

public class ThrowablePotionItem extends PotionItem {
    public ThrowablePotionItem(String id) {
        super(id);
    }
}
