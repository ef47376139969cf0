// Stand-in for net.minecraft.world.item.TridentItem (Minecraft / Fabric / Mod Menu / GLFW are not served here): only the members the mod calls.
package net.minecraft.world.item;

public class TridentItem extends Item {
    public TridentItem(String id) {
        super(id);
    }
}
