// Stand-in for net.minecraft.world.inventory.AbstractContainerMenu (Minecraft / Fabric / Mod Menu / GLFW are not served here): only the members the mod calls.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.item.ItemStack;

public abstract class AbstractContainerMenu {
    public final List<Slot> slots = new ArrayList<>();
    private ItemStack carried = ItemStack.EMPTY;

    public abstract void quickMoveStack(int index);

    public ItemStack getCarried() {
        return carried;
    }
}
