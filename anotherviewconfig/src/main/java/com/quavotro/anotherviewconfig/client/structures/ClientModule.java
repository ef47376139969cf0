package com.quavotro.anotherviewconfig.client.structures;

import com.quavotro.anotherviewconfig.client.config.ConfigSnapshot;
import com.quavotro.anotherviewconfig.client.config.ModConfig;
import com.quavotro.anotherviewconfig.client.gui.ModKeybind;
import com.quavotro.anotherviewconfig.client.gui.ModKeybindManager;
import com.quavotro.anotherviewconfig.client.gui.model.GuiCategory;
import com.quavotro.anotherviewconfig.client.gui.model.SettingGroup;
import com.quavotro.anotherviewconfig.client.util.ActionbarNotificationOverlay;

import java.util.List;

import net.minecraft.client.Minecraft;

import org.jspecify.annotations.Nullable;

public abstract class ClientModule {

    private final String id;
    private final String name;
    private final String description;
    private final ModuleCategory category;
    private final int hudColor;
    private final @Nullable ModKeybind toggleKey;

    protected ClientModule(
            String id,
            String name,
            String description,
            ModuleCategory category,
            int hudColor,
            boolean toggleable
    ) {
        this.id = id;
        this.name = name;
        this.description = description;
        this.category = category;
        this.hudColor = hudColor;
        this.toggleKey = toggleable
                ? ModKeybindManager.register("toggle_" + id, ConfigSnapshot.UNKNOWN_KEY_NAME)
                : null;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public ModuleCategory getCategory() {
        return category;
    }

    public GuiCategory getGuiCategory() {
        return switch (category) {
            case COMBAT -> GuiCategory.COMBAT;
            case MOVEMENT -> GuiCategory.MOVEMENT;
            case PLAYER -> GuiCategory.PLAYER;
            case VISUAL, CAMERA, RENDER -> GuiCategory.VISUAL;
            case BOOST -> GuiCategory.BOOST;
            case COSMETICS -> GuiCategory.COSMETICS;
            case SETTINGS, MISC -> GuiCategory.SETTINGS;
        };
    }

    public int getHudColor() {
        return hudColor;
    }

    public @Nullable ModKeybind getToggleKey() {
        return toggleKey;
    }

    public abstract boolean isEnabled();

    public abstract void setEnabled(boolean enabled);

    public void toggle() {
        setEnabled(!isEnabled());
        ModConfig.save();
    }

    public boolean showInHud() {
        return true;
    }

    public void onInitialize() {
    }

    public void onConfigReloaded() {
    }

    /**
     * Alterna o módulo e limpa eventos pendentes enquanto uma tela está aberta (evita que a tecla
     * pressionada numa GUI ligue o módulo ao voltar para o jogo).
     */
    public void onClientTick(Minecraft client) {
        if (toggleKey == null) {
            return;
        }
        if (client.gui.screen() != null) {
            toggleKey.drainClicks();
            return;
        }
        while (toggleKey.consumeClick()) {
            toggle();
            if (client.player != null) {
                ActionbarNotificationOverlay.notifyModuleToggle(id, name, hudColor, isEnabled());
            }
        }
    }

    public abstract List<SettingGroup> createSettingGroups();
}
