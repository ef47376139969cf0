// Stand-in for net.minecraft.world.item.ProjectileWeaponItem (Minecraft / Fabric / Mod Menu / GLFW are not served here): only the members the mod calls.
package net.minecraft.world.item;

public abstract class ProjectileWeaponItem extends Item {
    public ProjectileWeaponItem(String id) {
        super(id);
    }
}
