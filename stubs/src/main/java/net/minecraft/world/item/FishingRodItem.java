// Stand-in for net.minecraft.world.item.FishingRodItem (Minecraft / Fabric / Mod Menu / GLFW are not served here): only the members the mod calls.
package net.minecraft.world.item;

public class FishingRodItem extends Item {
    public FishingRodItem(String id) {
        super(id);
    }
}
