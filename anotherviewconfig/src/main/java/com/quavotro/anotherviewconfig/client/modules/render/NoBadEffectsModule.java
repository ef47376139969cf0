/*
 * Hides the visual effects of nausea, blindness, wither and darkness on the client. When the
 * remove option is on, it also strips those effects from the local player each tick. The enabled
 * flag and the per-effect toggles live in the shared ModConfig singleton and are read fresh on
 * every call, so edits made in settings apply on the next query. The static helpers let callers
 * without a module reference query the instance registered in ModuleManager. Darkness lightmap
 * state goes through a per-module tracker, which is told when the enable flag or darkness toggle
 * changes or the config reloads, and reset while no world or player exists.
 */
package com.quavotro.anotherviewconfig.client.modules.render;

import com.quavotro.anotherviewconfig.client.config.ModConfig;
import com.quavotro.anotherviewconfig.client.gui.model.SettingGroup;
import com.quavotro.anotherviewconfig.client.gui.model.SettingItem;
import com.quavotro.anotherviewconfig.client.structures.ClientModule;
import com.quavotro.anotherviewconfig.client.structures.ModuleCategory;
import com.quavotro.anotherviewconfig.client.structures.ModuleManager;
import com.quavotro.anotherviewconfig.client.util.NoBadEffectsHelper;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.Holder;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffects;

import org.jspecify.annotations.Nullable;

public class NoBadEffectsModule extends ClientModule {

    /**
     * Holds darkness lightmap state across frames; this class only notifies it of config changes
     * and session resets, and queries it through consumeLightmapUpdateNeeded and
     * markLightmapApplied.
     */
    private final NoBadEffectsHelper.DarknessSuppressTracker darknessTracker =
            new NoBadEffectsHelper.DarknessSuppressTracker();

    public NoBadEffectsModule() {
        super(
                "nobadeffects",
                "NoBadEffects",
                "Suprime efeitos visuais negativos (Nausea, Blind, Wither e Darkness) e opcionalmente remove esses efeitos no cliente.",
                ModuleCategory.PLAYER,
                NoBadEffectsHelper.HUD_COLOR,
                true
        );
    }

    @Override
    public boolean isEnabled() {
        return ModConfig.get().noBadEffectsEnabled;
    }

    @Override
    public void setEnabled(boolean enabled) {
        ModConfig.get().noBadEffectsEnabled = enabled;
        // shouldSuppressDarknessVisual depends on this flag as well as on the darkness toggle, so
        // the tracker is notified right after the flag is written.
        onSuppressionConfigChanged();
    }

    @Override
    public boolean showInHud() {
        return ModConfig.get().noBadEffectsShowInHud;
    }

    @Override
    public void onConfigReloaded() {
        darknessTracker.onConfigReloaded();
    }

    public void resetSessionState() {
        darknessTracker.resetSession();
    }

    /**
     * Called only from setEnabled and the darkness toggle setter, the two settings that
     * shouldSuppressDarknessVisual reads; the nausea, blindness and wither toggles don't notify
     * the tracker.
     */
    private void onSuppressionConfigChanged() {
        darknessTracker.onConfigReloaded();
    }

    @Override
    public void onClientTick(Minecraft client) {
        super.onClientTick(client);

        // Outside a world, e.g. on the title screen, the tracker is reset on every tick, so a
        // later session starts from fresh darkness state.
        if (client == null || client.level == null || client.player == null) {
            resetSessionState();
            return;
        }

        ModConfig cfg = ModConfig.get();
        // Removal needs both the module and the remove-effects option; with only visual
        // suppression on, no effect is taken off the player.
        if (!isEnabled() || !cfg.noBadEffectsRemoveEffects) {
            return;
        }

        removeIfEnabledAndPresent(client.player, MobEffects.NAUSEA, cfg.noBadEffectsNausea);
        removeIfEnabledAndPresent(client.player, MobEffects.BLINDNESS, cfg.noBadEffectsBlind);
        removeIfEnabledAndPresent(client.player, MobEffects.WITHER, cfg.noBadEffectsWither);
        removeIfEnabledAndPresent(client.player, MobEffects.DARKNESS, cfg.noBadEffectsDarkness);
    }

    /**
     * Removes one effect only when its toggle is on and the player currently has it, so ticks
     * without that effect make no removal call.
     */
    private static void removeIfEnabledAndPresent(LocalPlayer player, Holder<MobEffect> effect, boolean effectToggle) {
        if (effectToggle && player.hasEffect(effect)) {
            player.removeEffectNoUpdate(effect);
        }
    }

    /**
     * Depends only on the module being enabled and on the effect's own toggle, not on the remove
     * option; a null or unlisted effect passes a false toggle to the helper.
     */
    public boolean shouldSuppressVisual(@Nullable Holder<MobEffect> effect) {
        return NoBadEffectsHelper.shouldSuppressVisual(isEnabled(), isEffectToggleEnabled(ModConfig.get(), effect));
    }

    /**
     * Same check as shouldSuppressVisual, but it reads the darkness toggle directly, so callers
     * need no effect holder.
     */
    public boolean shouldSuppressDarknessVisual() {
        ModConfig cfg = ModConfig.get();
        return NoBadEffectsHelper.shouldSuppressVisual(isEnabled(), cfg.noBadEffectsDarkness);
    }

    /**
     * Unlike visual suppression, this also passes the remove-effects option to the helper, so the
     * packet decision can differ from the visual one for the same toggled effect.
     */
    public boolean shouldInterceptEffectPacket(@Nullable Holder<MobEffect> effect) {
        ModConfig cfg = ModConfig.get();
        return NoBadEffectsHelper.shouldRemoveClientEffect(
                isEnabled(),
                isEffectToggleEnabled(cfg, effect),
                cfg.noBadEffectsRemoveEffects
        );
    }

    /**
     * Returns false when ModuleManager has no NoBadEffects instance, so callers get a plain answer
     * instead of handling null.
     */
    public static boolean shouldSuppressVisualStatic(@Nullable Holder<MobEffect> effect) {
        NoBadEffectsModule module = ModuleManager.getNoBadEffects();
        return module != null && module.shouldSuppressVisual(effect);
    }

    public static boolean shouldInterceptPacketStatic(@Nullable Holder<MobEffect> effect) {
        NoBadEffectsModule module = ModuleManager.getNoBadEffects();
        return module != null && module.shouldInterceptEffectPacket(effect);
    }

    /**
     * Hands the tracker the current darkness suppression state together with whether darkness is
     * present, and returns its answer on whether the lightmap needs an update.
     */
    public boolean consumeLightmapUpdateNeeded(boolean hasDarkness) {
        return darknessTracker.needsLightmapUpdate(shouldSuppressDarknessVisual(), hasDarkness);
    }

    /**
     * Reports the suppression state and darkness presence that were just applied; it is the
     * counterpart of consumeLightmapUpdateNeeded.
     */
    public void markLightmapApplied(boolean hasDarkness) {
        darknessTracker.markApplied(shouldSuppressDarknessVisual(), hasDarkness);
    }

    /**
     * Maps an effect to its config toggle; null and any effect other than the four handled ones
     * yield false, which callers pass on as a disabled toggle.
     */
    private static boolean isEffectToggleEnabled(ModConfig cfg, @Nullable Holder<MobEffect> effect) {
        if (effect == null) {
            return false;
        }

        if (matchesEffect(effect, MobEffects.NAUSEA)) {
            return cfg.noBadEffectsNausea;
        }
        if (matchesEffect(effect, MobEffects.BLINDNESS)) {
            return cfg.noBadEffectsBlind;
        }
        if (matchesEffect(effect, MobEffects.WITHER)) {
            return cfg.noBadEffectsWither;
        }
        if (matchesEffect(effect, MobEffects.DARKNESS)) {
            return cfg.noBadEffectsDarkness;
        }
        return false;
    }

    private static boolean matchesEffect(Holder<MobEffect> candidate, Holder<MobEffect> target) {
        // Compares holder identity first, then the underlying MobEffect, so a different Holder
        // wrapping the same effect still matches.
        return candidate == target || candidate.value() == target.value();
    }

    @Override
    public List<SettingGroup> createSettingGroups() {
        // Two groups: per-effect toggles, each defaulting to on, and removal and HUD options,
        // where removal defaults to off.
        return List.of(
                new SettingGroup(
                        "nobadeffects_effects",
                        "Efeitos Suprimidos",
                        true,
                        List.of(
                                new SettingItem.ToggleSetting(
                                        "nobadeffects_nausea",
                                        "Nausea",
                                        "Suprime a distorção da câmera e a sobreposição verde de Náusea na tela.",
                                        true,
                                        () -> ModConfig.get().noBadEffectsNausea,
                                        v -> ModConfig.get().noBadEffectsNausea = v
                                ),
                                new SettingItem.ToggleSetting(
                                        "nobadeffects_blind",
                                        "Blind",
                                        "Remove a névoa fechada e o escurecimento do céu causados por Cegueira (Blindness).",
                                        true,
                                        () -> ModConfig.get().noBadEffectsBlind,
                                        v -> ModConfig.get().noBadEffectsBlind = v
                                ),
                                new SettingItem.ToggleSetting(
                                        "nobadeffects_wither",
                                        "Wither",
                                        "Mantém os corações da barra de vida visíveis normalmente mesmo sob o efeito de Wither.",
                                        true,
                                        () -> ModConfig.get().noBadEffectsWither,
                                        v -> ModConfig.get().noBadEffectsWither = v
                                ),
                                new SettingItem.ToggleSetting(
                                        "nobadeffects_darkness",
                                        "Darkness",
                                        "Anula o escurecimento pulsante, a névoa e o bloqueio de céu do efeito Darkness (Warden).",
                                        true,
                                        () -> ModConfig.get().noBadEffectsDarkness,
                                        v -> {
                                            ModConfig.get().noBadEffectsDarkness = v;
                                            // Darkness is the only effect toggle whose setter
                                            // notifies the tracker, because
                                            // shouldSuppressDarknessVisual reads it.
                                            onSuppressionConfigChanged();
                                        }
                                )
                        )
                ),
                new SettingGroup(
                        "nobadeffects_behavior",
                        "Remoção e HUD",
                        true,
                        List.of(
                                new SettingItem.ToggleSetting(
                                        "nobadeffects_remove_effects",
                                        "Remover Efeitos",
                                        "Remove os efeitos marcados diretamente no cliente a cada tick e bloqueia novos pacotes de aplicação.",
                                        false,
                                        () -> ModConfig.get().noBadEffectsRemoveEffects,
                                        v -> ModConfig.get().noBadEffectsRemoveEffects = v
                                ),
                                new SettingItem.ToggleSetting(
                                        "nobadeffects_show_in_hud",
                                        "Exibir no HUD",
                                        "Define se NoBadEffects aparece listado no HUD quando estiver ativo.",
                                        true,
                                        () -> ModConfig.get().noBadEffectsShowInHud,
                                        v -> ModConfig.get().noBadEffectsShowInHud = v
                                )
                        )
                )
        );
    }
}
