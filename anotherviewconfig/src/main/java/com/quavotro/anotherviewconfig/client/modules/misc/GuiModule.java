/*
 * Provides an always-on module whose only job is a keybind that opens or closes the
 * ModernConfigScreen. On each client tick it discards pending clicks while any other screen is
 * open. Otherwise each queued click either closes the open config screen or opens a new one over
 * the current screen. Its settings group exposes the same registered keybind so it can be rebound
 * from the menu.
 */
package com.quavotro.anotherviewconfig.client.modules.misc;

import com.quavotro.anotherviewconfig.client.gui.ModKeybind;
import com.quavotro.anotherviewconfig.client.gui.ModKeybindManager;
import com.quavotro.anotherviewconfig.client.gui.model.SettingGroup;
import com.quavotro.anotherviewconfig.client.gui.model.SettingItem;
import com.quavotro.anotherviewconfig.client.gui.screen.ModernConfigScreen;
import com.quavotro.anotherviewconfig.client.structures.ClientModule;
import com.quavotro.anotherviewconfig.client.structures.ModuleCategory;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;

public class GuiModule extends ClientModule {

    /**
     * Registered when the class loads, under the id open_menu with right shift as its default. The
     * same static instance is polled in onClientTick and passed to the keybind setting below.
     */
    public static final ModKeybind OPEN_MENU_KEY =
            ModKeybindManager.register("open_menu", "key.keyboard.right.shift");

    public GuiModule() {
        super(
                "gui",
                "GUI",
                "Configura a tecla para abrir o menu de módulos.",
                ModuleCategory.MISC,
                0xFF38BDF8,
                false
        );
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Não pode ser desativado
    }

    @Override
    public boolean showInHud() {
        return false;
    }

    @Override
    public void onClientTick(Minecraft client) {
        // Read once to pick the branch; inside the loop the screen is read again after each click.
        Screen current = client.gui.screen();

        // Em outras telas, evita cliques pendentes. Na propria ModernConfigScreen,
        // a tecla precisa funcionar para fechar o menu.
        if (current != null && !(current instanceof ModernConfigScreen)) {
            OPEN_MENU_KEY.drainClicks();
            return;
        }

        // Loops rather than checking once so every click queued in one tick is handled. Each pass
        // re-reads the screen, so two queued clicks open the menu and then close it.
        while (OPEN_MENU_KEY.consumeClick()) {
            if (client.gui.screen() instanceof ModernConfigScreen currentMenu) {
                currentMenu.onClose();
            } else {
                client.gui.setScreen(new ModernConfigScreen(client.gui.screen()));
            }
        }
    }

    @Override
    public List<SettingGroup> createSettingGroups() {
        return List.of(
                new SettingGroup(
                        "gui_keybind",
                        "Acesso ao Menu",
                        true,
                        List.of(
                                new SettingItem.KeybindSetting(
                                        "open_menu_key",
                                        "Tecla para Abrir o Menu",
                                        "Define a tecla que abre ou fecha este menu durante o jogo.",
                                        OPEN_MENU_KEY
                                ))
                )
        );
    }
}
