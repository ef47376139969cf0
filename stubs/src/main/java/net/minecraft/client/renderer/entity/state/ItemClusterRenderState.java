// Stand-in for net.minecraft.client.renderer.entity.state.ItemClusterRenderState (Minecraft / Fabric / Mod Menu / GLFW are not served here): only the members the mod calls.
package net.minecraft.client.renderer.entity.state;

import java.util.Objects;
import net.minecraft.client.renderer.item.ItemModelResolver;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;

public class ItemClusterRenderState extends EntityRenderState {
    public int count;

    public void extractItemGroupRenderState(Entity entity, ItemStack stack, ItemModelResolver itemModelResolver) {
        count = getRenderedAmount(stack.getCount());
    }

    public static int getRenderedAmount(int count) {
        if (count <= 1) {
            return 1;
        }
        return Math.min(5, 2 + (count - 1) / 16);
    }

    public static long getSeedForItemStack(ItemStack stack) {
        return stack.isEmpty() ? 0L : Objects.hash(stack.getItem(), stack.getCount());
    }
}
