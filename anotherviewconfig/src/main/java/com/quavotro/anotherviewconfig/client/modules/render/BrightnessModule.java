package com.quavotro.anotherviewconfig.client.modules.render;

import com.quavotro.anotherviewconfig.client.config.ModConfig;
import com.quavotro.anotherviewconfig.client.gui.model.SettingGroup;
import com.quavotro.anotherviewconfig.client.gui.model.SettingItem;
import com.quavotro.anotherviewconfig.client.structures.ClientModule;
import com.quavotro.anotherviewconfig.client.structures.ModuleCategory;
import com.quavotro.anotherviewconfig.client.util.BrightnessHelper;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.state.LightmapRenderState;

import org.joml.Vector3f;

public class BrightnessModule extends ClientModule {

    private final BrightnessHelper.TransitionState transitionState =
            new BrightnessHelper.TransitionState();

    public BrightnessModule() {
        super(
                "brightness",
                "Brightness",
                "Aumenta o brilho e a gama do jogo para enxergar claramente no escuro.",
                ModuleCategory.RENDER,
                0xFFFDE047,
                true
        );
    }

    @Override
    public boolean isEnabled() {
        return ModConfig.get().brightnessEnabled;
    }

    @Override
    public void setEnabled(boolean enabled) {
        ModConfig.get().brightnessEnabled = enabled;
    }

    @Override
    public boolean showInHud() {
        return ModConfig.get().brightnessShowInHud;
    }

    @Override
    public void onClientTick(Minecraft client) {
        super.onClientTick(client);
        if (client.level == null || client.player == null) {
            transitionState.resetSession();
        }
    }

    @Override
    public void onConfigReloaded() {
        transitionState.onConfigReloaded();
    }

    public boolean consumeLightmapUpdateNeeded() {
        ModConfig cfg = ModConfig.get();
        return transitionState.needsLightmapUpdate(
                cfg.brightnessEnabled,
                cfg.brightnessGammaPercent,
                cfg.brightnessSmoothTransition,
                cfg.brightnessIgnoreDarkness,
                System.nanoTime()
        );
    }

    public void applyLightmapState(LightmapRenderState state, float vanillaGamma, float vanillaDarknessBlend) {
        if (state == null || !state.needsUpdate) return;

        ModConfig cfg = ModConfig.get();
        double blend = transitionState.getCurrentBlend();
        if (blend > 0.001) {
            state.brightness = BrightnessHelper.computeEffectiveBrightness(
                    state.brightness,
                    vanillaGamma,
                    vanillaDarknessBlend,
                    cfg.brightnessGammaPercent,
                    blend,
                    cfg.brightnessIgnoreDarkness
            );
            state.darknessEffectScale = BrightnessHelper.computeEffectiveDarknessScale(
                    state.darknessEffectScale,
                    blend,
                    cfg.brightnessIgnoreDarkness
            );

            // Quebra a regra de "preto absoluto" da textura base do Minecraft sem destruir o raio solar.
            if (state.ambientColor != null) {
                float r = state.ambientColor.x();
                float g = state.ambientColor.y();
                float b = state.ambientColor.z();
                float maxChannel = Math.max(r, Math.max(g, b));

                if (maxChannel < BrightnessHelper.SAFE_AMBIENT_THRESHOLD) {
                    state.ambientColor = new Vector3f(
                            BrightnessHelper.resolveSafeAmbientChannel(r, maxChannel, blend),
                            BrightnessHelper.resolveSafeAmbientChannel(g, maxChannel, blend),
                            BrightnessHelper.resolveSafeAmbientChannel(b, maxChannel, blend)
                    );
                }
            }
        }

        transitionState.markApplied(
                cfg.brightnessEnabled,
                cfg.brightnessGammaPercent,
                cfg.brightnessIgnoreDarkness
        );
    }

    @Override
    public List<SettingGroup> createSettingGroups() {
        return List.of(
                new SettingGroup("brightness_settings", "Gama e Iluminação", true, List.of(
                        new SettingItem.SliderSetting(
                                "brightness_gamma",
                                "Gama (Brilho)",
                                "Define a intensidade de gama aplicada ao mapa de luz (100% = claro vanilla, 1000% = visão total no escuro).",
                                BrightnessHelper.MIN_GAMMA_PERCENT,
                                BrightnessHelper.MAX_GAMMA_PERCENT,
                                25.0,
                                0,
                                "%",
                                BrightnessHelper.DEFAULT_GAMMA_PERCENT,
                                () -> ModConfig.get().brightnessGammaPercent,
                                v -> ModConfig.get().brightnessGammaPercent = BrightnessHelper.clampGammaPercent(v),
                                true
                        ),
                        new SettingItem.ToggleSetting(
                                "brightness_smooth",
                                "Transição Suave",
                                "Suaviza a mudança do brilho ao ativar ou desativar o módulo.",
                                false,
                                () -> ModConfig.get().brightnessSmoothTransition,
                                v -> ModConfig.get().brightnessSmoothTransition = v
                        ),
                        new SettingItem.ToggleSetting(
                                "brightness_ignore_darkness",
                                "Anular Escuridão",
                                "Mantém o brilho estável mesmo sob o efeito Escuridão (Darkness / Warden).",
                                true,
                                () -> ModConfig.get().brightnessIgnoreDarkness,
                                v -> ModConfig.get().brightnessIgnoreDarkness = v
                        ),
                        new SettingItem.ToggleSetting(
                                "brightness_show_in_hud",
                                "Exibir no HUD",
                                "Mostra o status ativo do módulo na lista compacta do HUD.",
                                true,
                                () -> ModConfig.get().brightnessShowInHud,
                                v -> ModConfig.get().brightnessShowInHud = v
                        )
                ))
        );
    }
}
