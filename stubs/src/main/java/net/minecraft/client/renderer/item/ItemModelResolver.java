// Stand-in for net.minecraft.client.renderer.item.ItemModelResolver (Minecraft / Fabric / Mod Menu / GLFW are not served here): only the members the mod calls.
package net.minecraft.client.renderer.item;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * Ignores the display context, entity, level and seed, and gives the state at most one layer that
 * holds only a foil type, unlike Minecraft, which resolves the item's full model into the layers.
 */
public class ItemModelResolver {
    public void updateForNonLiving(ItemStackRenderState state, ItemStack stack, ItemDisplayContext context, Entity entity) {
        update(state, stack);
    }

    public void updateForTopItem(ItemStackRenderState state, ItemStack stack, ItemDisplayContext context, Level level,
            LivingEntity entity, int seed) {
        update(state, stack);
    }

    private void update(ItemStackRenderState state, ItemStack stack) {
        state.clear();
        if (state instanceof TrackingItemStackRenderState tracking) {
            tracking.modelIdentity = stack.isEmpty() ? null : stack.getItem();
        }
        if (!stack.isEmpty()) {
            state.newLayer().setFoilType(stack.hasFoil() ? ItemStackRenderState.FoilType.STANDARD : ItemStackRenderState.FoilType.NONE);
        }
    }
}
