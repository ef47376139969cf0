// Stand-in for net.minecraft.client.renderer.entity.state.AvatarRenderState (Minecraft / Fabric / Mod Menu / GLFW are not served here): only the members the mod calls.
package net.minecraft.client.renderer.entity.state;

import net.minecraft.world.entity.player.PlayerSkin;
import net.minecraft.world.item.ItemStack;

public class AvatarRenderState extends LivingEntityRenderState {
    public PlayerSkin skin;
    public boolean showCape;
    public float capeFlap;
    public float capeLean;
    public float capeLean2;
    public ItemStack chestEquipment = ItemStack.EMPTY;
}
