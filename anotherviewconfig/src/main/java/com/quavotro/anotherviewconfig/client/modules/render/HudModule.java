package com.quavotro.anotherviewconfig.client.modules.render;

import com.quavotro.anotherviewconfig.client.config.ConfigProfileManager;
import com.quavotro.anotherviewconfig.client.config.ModConfig;
import com.quavotro.anotherviewconfig.client.gui.model.SettingGroup;
import com.quavotro.anotherviewconfig.client.gui.model.SettingItem;
import com.quavotro.anotherviewconfig.client.gui.render.ModernDraw;
import com.quavotro.anotherviewconfig.client.gui.render.ModernFont;
import com.quavotro.anotherviewconfig.client.gui.screen.HudEditorScreen;
import com.quavotro.anotherviewconfig.client.modules.boost.FpsBoostModule;
import com.quavotro.anotherviewconfig.client.modules.boost.MemoryFixModule;
import com.quavotro.anotherviewconfig.client.modules.camera.AntiRecoilModule;
import com.quavotro.anotherviewconfig.client.modules.camera.FreecamModule;
import com.quavotro.anotherviewconfig.client.modules.combat.AimAssistModule;
import com.quavotro.anotherviewconfig.client.modules.combat.PingSpooferModule;
import com.quavotro.anotherviewconfig.client.modules.cosmetics.CosmeticsModule;
import com.quavotro.anotherviewconfig.client.modules.movement.PhaseModule;
import com.quavotro.anotherviewconfig.client.modules.movement.SprintModule;
import com.quavotro.anotherviewconfig.client.structures.ClientModule;
import com.quavotro.anotherviewconfig.client.structures.ModuleCategory;
import com.quavotro.anotherviewconfig.client.structures.ModuleManager;
import com.quavotro.anotherviewconfig.client.util.AntiRecoilHelper;
import com.quavotro.anotherviewconfig.client.util.BrightnessHelper;
import com.quavotro.anotherviewconfig.client.util.ChamsHelper;
import com.quavotro.anotherviewconfig.client.util.FreecamHelper;
import com.quavotro.anotherviewconfig.client.util.HudDrawHelper;
import com.quavotro.anotherviewconfig.client.util.ItemEspHelper;
import com.quavotro.anotherviewconfig.client.util.NameTagsHelper;
import com.quavotro.anotherviewconfig.client.util.NoBadEffectsHelper;
import com.quavotro.anotherviewconfig.client.util.PingSpooferHelper;
import com.quavotro.anotherviewconfig.client.util.SprintHelper;
import com.quavotro.anotherviewconfig.client.util.TracersHelper;
import com.quavotro.anotherviewconfig.client.util.VehicleTrackerHelper;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.hud.VanillaHudElements;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.Entity;

public class HudModule extends ClientModule {

    public HudModule() {
        super(
                "hud",
                "HUD",
                "Exibe na tela a lista limpa e compacta dos módulos ativos.",
                ModuleCategory.RENDER,
                0xFFE2E8F0,
                true
        );
    }

    @Override
    public boolean isEnabled() {
        return ModConfig.get().hudEnabled;
    }

    @Override
    public void setEnabled(boolean enabled) {
        ModConfig.get().hudEnabled = enabled;
    }

    public ModConfig.HudPosition getPosition() {
        return ModConfig.get().hudPosition;
    }

    public void setPosition(ModConfig.HudPosition position) {
        ModConfig.get().hudPosition = position;
    }

    @Override
    public void onInitialize() {
        HudElementRegistry.attachElementBefore(
                VanillaHudElements.CHAT,
                Identifier.fromNamespaceAndPath("anotherviewconfig", "modules_hud"),
                this::render
        );
    }

    public static List<HudDrawHelper.HudEntry> collectCurrentEntries() {
        AntiRecoilModule antiRecoil = ModuleManager.getAntiRecoil();
        boolean antiRecoilDebug = antiRecoil != null && antiRecoil.isDebugEnabled();
        List<HudDrawHelper.HudEntry> entries = new ArrayList<>();
        for (ClientModule module : ModuleManager.getActiveHudModules()) {
            String badge = null;
            boolean warningBadge = false;

            // Add special badges for modules
            if (module instanceof AimAssistModule aimAssist) {
                Entity target = aimAssist.getCurrentTarget();
                if (target != null && target.isAlive()) {
                    String targetName = target.getPlainTextName();
                    if (targetName != null && !targetName.isBlank()) {
                        badge = targetName;
                    }
                }
            } else if (module instanceof AntiRecoilModule) {
                if (antiRecoilDebug) {
                    badge = "DEBUG";
                    warningBadge = true;
                } else {
                    ModConfig cfg = ModConfig.get();
                    badge = AntiRecoilHelper.formatHudBadge(
                            cfg.antiRecoilMode == ModConfig.AntiRecoilMode.COMPLETE,
                            cfg.antiRecoilReductionPercent);
                }
            } else if (module instanceof BrightnessModule) {
                badge = BrightnessHelper.formatBadge(
                        ModConfig.get().brightnessGammaPercent);
            } else if (module instanceof ItemEspModule) {
                ModConfig cfg = ModConfig.get();
                String modeName = cfg.itemEspMode != null ? cfg.itemEspMode.name() : "BOX";
                badge = ItemEspHelper.formatHudBadge(
                        modeName, cfg.itemEspRange);
            } else if (module instanceof ChamsModule) {
                ModConfig cfg = ModConfig.get();
                badge = ChamsHelper.formatHudBadge(
                        cfg.chamsMaxDistance, cfg.chamsOpacity, cfg.chamsDebug);
                warningBadge = cfg.chamsDebug;
            } else if (module instanceof NoBadEffectsModule) {
                ModConfig cfg = ModConfig.get();
                badge = NoBadEffectsHelper.formatHudBadge(
                        cfg.noBadEffectsNausea, cfg.noBadEffectsBlind,
                        cfg.noBadEffectsWither, cfg.noBadEffectsDarkness,
                        cfg.noBadEffectsRemoveEffects);
                warningBadge = cfg.noBadEffectsRemoveEffects;
            } else if (module instanceof FreecamModule) {
                ModConfig cfg = ModConfig.get();
                badge = FreecamHelper.formatHudBadge(
                        cfg.freecamHSpeed, cfg.freecamVSpeed);
            } else if (module instanceof TracersModule) {
                ModConfig cfg = ModConfig.get();
                badge = TracersHelper.isInfiniteDistance(cfg.tracersDistance)
                        ? "\u221E"
                        : (int) cfg.tracersDistance + "m";
            } else if (module instanceof NameTagsModule) {
                ModConfig cfg = ModConfig.get();
                badge = NameTagsHelper.isInfiniteDistance(cfg.nameTagsDistance)
                        ? "\u221E"
                        : (int) cfg.nameTagsDistance + "m";
            } else if (module instanceof VehicleTrackerModule vehicleTracker) {
                ModConfig cfg = ModConfig.get();
                int count = vehicleTracker.getCachedClusters().size();
                badge = count > 0
                        ? count + "x"
                        : VehicleTrackerHelper.isInfiniteDistance(cfg.vehicleTrackerDistance)
                            ? "\u221E"
                            : (int) cfg.vehicleTrackerDistance + "m";
            } else if (module instanceof PingSpooferModule) {
                ModConfig cfg = ModConfig.get();
                boolean isRemoved = cfg.pingSpooferType == ModConfig.PingSpooferType.REMOVED;
                badge = PingSpooferHelper
                        .formatHudBadge(cfg.pingSpooferDelay, cfg.pingSpooferJitter, isRemoved);
            } else if (module instanceof SprintModule sprint) {
                badge = SprintHelper.formatHudBadge(sprint.isOmni());
            } else if (module instanceof PhaseModule phase) {
                badge = phase.getHudBadge();
            } else if (module instanceof FpsBoostModule fpsBoost) {
                badge = fpsBoost.getHudBadge();
            } else if (module instanceof MemoryFixModule memoryFix) {
                badge = memoryFix.getHudBadge();
            } else if (module instanceof XRayModule xray) {
                badge = xray.getTargetBlockCount() + "b";
            } else if (module instanceof CosmeticsModule cosmetics) {
                badge = cosmetics.isCapeEnabled() ? "G0D" : null;
            }

            entries.add(new HudDrawHelper.HudEntry(
                    module.getName(),
                    badge,
                    module.getHudColor(),
                    warningBadge
            ));
        }
        if (antiRecoilDebug && (antiRecoil == null || !antiRecoil.isEnabled())) {
            entries.add(new HudDrawHelper.HudEntry("AntiRecoil", "DEBUG", 0xFFFACC15, true));
        }
        return entries;
    }

    private void render(GuiGraphicsExtractor graphics, DeltaTracker deltaTracker) {
        var pingSpoofer = ModuleManager.getPingSpoofer();
        if (pingSpoofer != null && pingSpoofer.isEnabled()) {
            pingSpoofer.processQueue(System.currentTimeMillis());
        }

        if (!isEnabled()) return;

        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null) return;

        if (mc.gui.screen() instanceof HudEditorScreen) return;

        List<HudDrawHelper.HudEntry> entries = collectCurrentEntries();

        ModConfig cfg = ModConfig.get();
        if (entries.isEmpty() && !cfg.hudShowHeader) {
            return;
        }

        String activeProfile = ConfigProfileManager.isRuntimeInitialized() ?
                ConfigProfileManager.getRuntime().getActiveProfileName() :
                "Padrão";

        HudDrawHelper.drawModulePanel(
                graphics,
                mc.font,
                activeProfile,
                entries,
                HudDrawHelper.HudRenderOptions.fromConfig(cfg)
        );

        // Mostra o texto de debug do bloco mirado pelo X-Ray
        XRayModule xray =
                ModuleManager.getXRay();
        if (xray != null && xray.getLastAimedBlockDebug() != null) {
            String debugText = xray.getLastAimedBlockDebug();
            int sw = mc.getWindow().getGuiScaledWidth();
            int sh = mc.getWindow().getGuiScaledHeight();
            
            int textW = ModernFont.width(mc.font, debugText, ModernFont.Weight.MEDIUM);
            int px = (sw - textW - 14) / 2;
            // Posiciona logo abaixo do centro da tela com espaço agradável
            int py = sh / 2 + 14;

            ModernDraw.fillRoundRect(graphics, px, py, textW + 14, 18, 4, 0xDC0B0F17);
            ModernDraw.outlineRoundRect(graphics, px, py, textW + 14, 18, 4, 0x9038BDF8);
            ModernFont.draw(graphics, mc.font, debugText, px + 7, py + 5, -1, ModernFont.Weight.MEDIUM);
        }
    }

    @Override
    public List<SettingGroup> createSettingGroups() {
        return List.of(
                new SettingGroup("hud_layout", "Posicionamento e Aparência", true, List.of(
                        new SettingItem.EnumSetting<>(
                                "hud_position",
                                "Posição do HUD",
                                "Escolha um dos 4 cantos ou 'Livre' para posicionar exatamente onde quiser com o mouse.",
                                ModConfig.HudPosition.class,
                                ModConfig.HudPosition.TOP_LEFT,
                                pos -> switch (pos) {
                                    case TOP_LEFT -> "Sup. Esq";
                                    case TOP_RIGHT -> "Sup. Dir";
                                    case BOTTOM_LEFT -> "Inf. Esq";
                                    case BOTTOM_RIGHT -> "Inf. Dir";
                                    case CUSTOM -> "Livre";
                                },
                                this::getPosition,
                                this::setPosition
                        ),
                        new SettingItem.ActionSetting(
                                "hud_drag_editor",
                                "Posicionar com o Mouse",
                                "Abre o editor visual para arrastar o HUD livremente para qualquer ponto da tela.",
                                "Mover HUD",
                                "Mover HUD",
                                false,
                                () -> {
                                    ModConfig.save();
                                    Minecraft mc = Minecraft.getInstance();
                                    mc.gui.setScreen(new HudEditorScreen(mc.gui.screen()));
                                }
                        ),
                        new SettingItem.ToggleSetting(
                                "hud_transparent_bg",
                                "Fundo Transparente",
                                "Remove o card de fundo e mantém apenas os textos limpos com sombra e indicador.",
                                false,
                                () -> ModConfig.get().hudTransparentBackground,
                                v -> ModConfig.get().hudTransparentBackground = v
                        ),
                        new SettingItem.ToggleSetting(
                                "hud_show_header",
                                "Exibir Cabeçalho",
                                "Mostra ou oculta a linha discreta 'AnotherView • Perfil' acima dos módulos.",
                                false,
                                () -> ModConfig.get().hudShowHeader,
                                v -> ModConfig.get().hudShowHeader = v
                        )
                ))
        );
    }
}
