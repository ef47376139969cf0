// Stand-in for net.minecraft.world.item.BowItem (Minecraft / Fabric / Mod Menu / GLFW are not served here): only the members the mod calls.
package net.minecraft.world.item;

public class BowItem extends ProjectileWeaponItem {
    public BowItem(String id) {
        super(id);
    }
}
