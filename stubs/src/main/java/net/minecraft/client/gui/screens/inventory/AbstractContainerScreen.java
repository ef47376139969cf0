// Stand-in for net.minecraft.client.gui.screens.inventory.AbstractContainerScreen (Minecraft / Fabric / Mod Menu / GLFW are not served here): only the members the mod calls.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerInput;
import net.minecraft.world.inventory.Slot;

public abstract class AbstractContainerScreen<T extends AbstractContainerMenu> extends Screen {
    protected final T menu;
    protected boolean isQuickCrafting;
    protected Slot hoveredSlot;
    protected int leftPos;
    protected int topPos;

    protected AbstractContainerScreen(T menu, Component title) {
        super(title);
        this.menu = menu;
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }

    public T getMenu() {
        return menu;
    }

    @Override
    protected void init() {
        // The panel is fixed at 176 by 166 here; Minecraft centres it using the screen's
        // imageWidth and imageHeight fields.
        leftPos = (width - 176) / 2;
        topPos = (height - 166) / 2;
    }

    private Slot getHoveredSlot(double mouseX, double mouseY) {
        for (Slot slot : menu.slots) {
            if (mouseX >= leftPos + slot.x && mouseX < leftPos + slot.x + 16 && mouseY >= topPos + slot.y && mouseY < topPos + slot.y + 16) {
                return slot;
            }
        }
        return null;
    }

    /**
     * Only QUICK_MOVE is handled, directly on the menu, and all other inputs are ignored;
     * Minecraft passes every click to the game mode.
     */
    protected void slotClicked(Slot slot, int slotId, int button, ContainerInput input) {
        if (slot != null && input == ContainerInput.QUICK_MOVE) {
            menu.quickMoveStack(slotId);
        }
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        Slot slot = getHoveredSlot(event.x(), event.y());
        if (slot != null && event.hasShiftDown()) {
            slotClicked(slot, slot.index, event.button(), ContainerInput.QUICK_MOVE);
            return true;
        }
        return super.mouseClicked(event, doubleClick);
    }

    @Override
    public boolean mouseDragged(MouseButtonEvent event, double dragX, double dragY) {
        return super.mouseDragged(event, dragX, dragY);
    }

    @Override
    public boolean mouseReleased(MouseButtonEvent event) {
        return super.mouseReleased(event);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        return super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
    }

    @Override
    public void removed() {
    }

    @Override
    public void onClose() {
        super.onClose();
    }
}
