// Stand-in for net.minecraft.client.gui.screens.recipebook.RecipeBookComponent (Minecraft / Fabric / Mod Menu / GLFW are not served here): only the members the mod calls.
package net.minecraft.client.gui.screens.recipebook;

import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.world.inventory.AbstractContainerMenu;

public class RecipeBookComponent<T extends AbstractContainerMenu> implements GuiEventListener {
    private final EditBox searchBox;
    public boolean visible;

    public RecipeBookComponent(EditBox searchBox) {
        this.searchBox = searchBox;
    }

    public boolean isVisible() {
        return visible;
    }
}
