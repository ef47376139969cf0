// Stand-in for net.minecraft.world.inventory.ChestMenu (Minecraft / Fabric / Mod Menu / GLFW are not served here): 27 chest slots, then the player's 36.
package net.minecraft.world.inventory;

import net.minecraft.world.item.ItemStack;

public class ChestMenu extends AbstractContainerMenu {
    public ChestMenu() {
        for (int i = 0; i < 63; i++) {
            int row = i / 9;
            slots.add(new Slot(i, 8 + i % 9 * 18, i < 27 ? 18 + row * 18 : i < 54 ? 85 + (row - 3) * 18 : 142));
        }
    }

    @Override
    public void quickMoveStack(int index) {
        Slot from = slots.get(index);
        int start = index < 27 ? 27 : 0;
        for (int i = start; i < start + (index < 27 ? 36 : 27) && from.hasItem(); i++) {
            if (!slots.get(i).hasItem()) {
                slots.get(i).set(from.getItem());
                from.set(ItemStack.EMPTY);
            }
        }
    }
}
