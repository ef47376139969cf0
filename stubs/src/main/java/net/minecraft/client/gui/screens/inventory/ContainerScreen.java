// Stand-in for net.minecraft.client.gui.screens.inventory.ContainerScreen (Minecraft / Fabric / Mod Menu / GLFW are not served here): the chest screen.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.network.chat.Component;
import net.minecraft.world.inventory.ChestMenu;

public class ContainerScreen extends AbstractContainerScreen<ChestMenu> {
    public ContainerScreen(ChestMenu menu, Component title) {
        super(menu, title);
    }
}
