// Stand-in for net.minecraft.client.gui.screens.inventory.BookSignScreen (Minecraft / Fabric / Mod Menu / GLFW are not served here): only the members the mod calls.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class BookSignScreen extends Screen {
    public BookSignScreen(Component title) {
        super(title);
    }
}
