// Stand-in for net.minecraft.world.item.CrossbowItem (Minecraft / Fabric / Mod Menu / GLFW are not served here): only the members the mod calls.
package net.minecraft.world.item;

public class CrossbowItem extends ProjectileWeaponItem {
    public CrossbowItem(String id) {
        super(id);
    }
}
