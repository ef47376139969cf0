/*
 * Wires the client side together at start-up. It loads the main config, then loads the profile
 * store using that config as the active profile's settings. It then registers modules, starts cape
 * sync and update handling, and finally hooks per-tick updates and a HUD overlay. Order matters in
 * the first step, since profile loading reads ModConfig.get() and so must run after load().
 */
package com.quavotro.anotherviewconfig.client;

import com.quavotro.anotherviewconfig.client.config.ConfigProfileManager;
import com.quavotro.anotherviewconfig.client.config.ModConfig;
import com.quavotro.anotherviewconfig.client.modules.cosmetics.CapeSyncManager;
import com.quavotro.anotherviewconfig.client.structures.ModuleManager;
import com.quavotro.anotherviewconfig.client.update.UpdateManager;
import com.quavotro.anotherviewconfig.client.util.ActionbarNotificationOverlay;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.hud.VanillaHudElements;
import net.minecraft.resources.Identifier;

public class AnotherViewConfigClient implements ClientModInitializer {

    @Override
    public void onInitializeClient() {
        // 1. Configuração e Perfis
        ModConfig.load();
        // The loaded config overwrites the stored snapshot of the active profile, so the profile
        // file follows the main config rather than the reverse.
        ConfigProfileManager.initRuntime(ModConfig.get().toSnapshot());

        // 2. Registro de Módulos
        ModuleManager.init();

        // 3. Capa e Atualizações
        CapeSyncManager.init();
        UpdateManager.initialize();

        // 4. Eventos de Tick
        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            // Modules tick before the update manager, at the end of every client tick.
            ModuleManager.onClientTick(client);
            UpdateManager.onClientTick(client);
        });

        // 5. Notificações de Tela, desenhadas logo após a mensagem da actionbar
        HudElementRegistry.attachElementAfter(
                VanillaHudElements.OVERLAY_MESSAGE,
                Identifier.fromNamespaceAndPath("anotherviewconfig", "actionbar_notifications"),
                ActionbarNotificationOverlay::render);
    }
}
