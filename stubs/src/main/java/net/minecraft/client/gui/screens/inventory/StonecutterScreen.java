// Stand-in for net.minecraft.client.gui.screens.inventory.StonecutterScreen (Minecraft / Fabric / Mod Menu / GLFW are not served here): only the members the mod calls.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.network.chat.Component;
import net.minecraft.world.inventory.AbstractContainerMenu;

public class StonecutterScreen extends AbstractContainerScreen<AbstractContainerMenu> {
    private boolean scrolling;

    public StonecutterScreen(AbstractContainerMenu menu, Component title) {
        super(menu, title);
    }
}
