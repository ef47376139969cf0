// Stand-in for net.minecraft.client.gui.screens.inventory.CreativeModeInventoryScreen (Minecraft / Fabric / Mod Menu / GLFW are not served here): only the members the mod calls.
package net.minecraft.client.gui.screens.inventory;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.network.chat.Component;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;

public class CreativeModeInventoryScreen extends AbstractContainerScreen<AbstractContainerMenu> {
    private boolean scrolling;
    public boolean inventoryOpen;
    public final List<Slot> creativeSlots = new ArrayList<>();

    public CreativeModeInventoryScreen(AbstractContainerMenu menu, Component title) {
        super(menu, title);
    }

    public boolean isInventoryOpen() {
        return inventoryOpen;
    }

    private boolean isCreativeSlot(Slot slot) {
        return slot != null && creativeSlots.contains(slot);
    }
}
