/*
 * Gives Mod Menu a config screen factory that builds a ModernConfigScreen from the parent screen
 * it is handed.
 */
package com.quavotro.anotherviewconfig.client.gui;

import com.quavotro.anotherviewconfig.client.gui.screen.ModernConfigScreen;
import com.terraformersmc.modmenu.api.ConfigScreenFactory;
import com.terraformersmc.modmenu.api.ModMenuApi;

public class ModMenuIntegration implements ModMenuApi {
    @Override
    public ConfigScreenFactory<?> getModConfigScreenFactory() {
        return ModernConfigScreen::new;
    }
}
