/*
 * Exposes the FPS Boost options as a client module whose state lives entirely in the shared
 * ModConfig singleton, with no copy kept here. Every feature getter combines the module's master
 * switch with one or more config flags. Some flags imply others: the global particle flag also
 * turns on the narrower particle getters, the extreme flat-world flag turns on the lighting,
 * sun/moon and sky getters, and extreme animations turns on texture freezing. createSettingGroups
 * builds the settings UI from lambdas that read and write those same config fields. Leaf cutout is
 * pushed into LeavesBlock's static state whenever the master switch or the opaque-leaves toggle
 * changes. A one-time auto-optimization runs on the first tick that has a player.
 */
package com.quavotro.anotherviewconfig.client.modules.boost;

import com.quavotro.anotherviewconfig.client.config.ModConfig;
import com.quavotro.anotherviewconfig.client.gui.model.SettingGroup;
import com.quavotro.anotherviewconfig.client.gui.model.SettingItem;
import com.quavotro.anotherviewconfig.client.structures.ClientModule;
import com.quavotro.anotherviewconfig.client.structures.ModuleCategory;
import com.quavotro.anotherviewconfig.client.util.FpsBoostHelper;
import com.quavotro.anotherviewconfig.client.util.FpsBoostOptimizer;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.world.level.block.LeavesBlock;

/**
 * FPS Boost Module.
 * Exposes the configured rendering optimizations (animations, culling, chunks,
 * lighting and leaves) and their settings.
 */
public class FpsBoostModule extends ClientModule {

    /**
     * One-shot latch for the startup optimization. Nothing in this class clears it, so turning the
     * module off and on again does not run the optimization a second time for the same module
     * instance.
     */
    private boolean autoOptimizedOnce = false;

    /**
     * The arguments are the id, display name, description, category and HUD colour. The trailing
     * flag is passed to ClientModule unchanged.
     */
    public FpsBoostModule() {
        super("fpsboost", "FPS Boost", "Acelera renderização, mesclagem assíncrona de chunks, culling inteligente e remove animações pesadas com proteção total a players.", ModuleCategory.BOOST, FpsBoostHelper.HUD_COLOR, true);
    }

    /**
     * Reads the config on every call instead of caching the value, so a change made elsewhere to
     * fpsBoostEnabled is seen at once. Every feature getter below is ANDed with this method, so
     * turning the module off makes them all return false.
     */
    @Override
    public boolean isEnabled() { return ModConfig.get().fpsBoostEnabled; }

    /**
     * Order matters here. The flag is written first because applyLeafCutoutState reads
     * isEnabled(), and the save comes last so it persists the new value. Disabling the module
     * restores cutout leaves even when the opaque-leaves option is still set.
     */
    @Override
    public void setEnabled(boolean enabled) {
        ModConfig.get().fpsBoostEnabled = enabled;
        applyLeafCutoutState();
        ModConfig.save();
    }

    @Override
    public void onClientTick(Minecraft client) {
        // The base class tick runs first, before the auto-optimization check.
        super.onClientTick(client);
        // Perform full game optimization on startup if world is loaded
        if (!autoOptimizedOnce && isEnabled() && isAutoOptimizeOnStartEnabled() && client != null && client.player != null) {
            // The latch is set before optimizeAll is called. If the optimizer throws, it is not
            // retried on every following tick. Until client.player is non-null, for example on the
            // title screen, the condition fails and the check repeats on each tick.
            autoOptimizedOnce = true;
            // Runs on the client tick, using the same Minecraft instance the tick received.
            FpsBoostOptimizer.optimizeAll(client);
        }
    }

    /**
     * Applies the leaf rendering mode to Minecraft's LeavesBlock render state.
     * When opaque leaves are enabled, we disable cutout rendering so they render as solid occluders.
     */
    public void applyLeafCutoutState() {
        // Any Throwable from the static LeavesBlock call is swallowed. Callers such as setEnabled
        // and the opaque-leaves toggle therefore still continue after it.
        try {
            // Leaves are opaque only when both the module and the opaque flag are on. With both
            // true, setCutoutLeaves(false) is called; if the module is off, setCutoutLeaves(true)
            // is called whatever the flag says.
            boolean isOpaque = isEnabled() && ModConfig.get().fpsBoostOpaqueLeaves;
            LeavesBlock.setCutoutLeaves(!isOpaque);
        } catch (Throwable ignored) {
        }
    }

    /**
     * Unlike the feature getters, this flag is not ANDed with isEnabled(). It controls only
     * whether the base class lists the module on the HUD.
     */
    @Override
    public boolean showInHud() { return ModConfig.get().fpsBoostShowInHud; }

    /**
     * Collapses the raw config flags into five category booleans for the HUD badge. These are not
     * gated by isEnabled(), and the extreme flags are not included. For example, if only
     * fpsBoostFastLeaves is set, the call becomes formatHudBadge(false, false, false, false,
     * true). Entity shadows count under culling, while smooth lighting, sun/moon and sky count
     * under shadows. The async-chunks flag is passed straight through.
     */
    public String getHudBadge() {
        ModConfig cfg = ModConfig.get();
        boolean anims = cfg.fpsBoostDisableTextureAnimations || cfg.fpsBoostDisableParticles || cfg.fpsBoostDisableExplosionParticles;
        boolean culling = cfg.fpsBoostCullBlockEntities || cfg.fpsBoostCullEntities || cfg.fpsBoostCullDroppedItems || cfg.fpsBoostDisableEntityShadows;
        boolean shadows = cfg.fpsBoostDisableSmoothLighting || cfg.fpsBoostDisableSunMoon || cfg.fpsBoostDisableSky;
        boolean leaves = cfg.fpsBoostFastLeaves || cfg.fpsBoostOpaqueLeaves;
        return FpsBoostHelper.formatHudBadge(anims, culling, cfg.fpsBoostAsyncChunks, shadows, leaves);
    }

    // ── Getters ──
    public boolean isTextureAnimationsDisabled() { return isEnabled() && (ModConfig.get().fpsBoostDisableTextureAnimations || ModConfig.get().fpsBoostExtremeDisableAnimations); }
    /**
     * Every getter here re-reads ModConfig on each call and first requires the master switch. The
     * texture-animation getter above also returns true when extreme animations are on, so it
     * covers both the normal and the extreme toggle.
     */
    public boolean isExtremeDisableAnimationsEnabled() { return isEnabled() && ModConfig.get().fpsBoostExtremeDisableAnimations; }
    public boolean isExtremeBlockEntitiesDisabled() { return isEnabled() && ModConfig.get().fpsBoostExtremeCullBlockEntities; }
    public boolean isExtremeMobCullEnabled() { return isEnabled() && ModConfig.get().fpsBoostExtremeCullMobs; }
    public boolean isExtremeFlatWorldEnabled() { return isEnabled() && ModConfig.get().fpsBoostExtremeFlatWorld; }
    /**
     * Read by onClientTick to decide whether the startup optimization runs.
     */
    public boolean isAutoOptimizeOnStartEnabled() { return isEnabled() && ModConfig.get().fpsBoostAutoOptimizeOnStart; }
    /**
     * Each of these three getters also returns true when the global particle flag is set. For
     * example, with the module on, fpsBoostDisableParticles true and
     * fpsBoostDisableCombatParticles false, isCombatParticlesDisabled returns true.
     */
    public boolean isCombatParticlesDisabled() { return isEnabled() && (ModConfig.get().fpsBoostDisableCombatParticles || ModConfig.get().fpsBoostDisableParticles); }
    public boolean isBlockBreakParticlesDisabled() { return isEnabled() && (ModConfig.get().fpsBoostDisableBlockBreakParticles || ModConfig.get().fpsBoostDisableParticles); }
    public boolean isFluidParticlesDisabled() { return isEnabled() && (ModConfig.get().fpsBoostDisableFluidParticles || ModConfig.get().fpsBoostDisableParticles); }
    public boolean isBannerAnimationDisabled() { return isEnabled() && ModConfig.get().fpsBoostDisableBannerAnimation; }
    public boolean isEnchantTableBookDisabled() { return isEnabled() && ModConfig.get().fpsBoostDisableEnchantTableBook; }

    // Advanced Extreme
    public boolean isExtremeFlatEndPortalEnabled() { return isEnabled() && ModConfig.get().fpsBoostExtremeFlatEndPortal; }
    /**
     * Mob armour hiding and projectile culling come only from their own extreme flags, with no
     * normal-mode flag that implies them.
     */
    public boolean isExtremeMobArmorDisabled() { return isEnabled() && ModConfig.get().fpsBoostExtremeCullMobArmor; }
    public boolean isExtremeCullProjectilesEnabled() { return isEnabled() && ModConfig.get().fpsBoostExtremeCullProjectiles; }

    /**
     * Checks only the global particle flag. The narrower getters, including the explosion getter
     * below, OR it with their own flag.
     */
    public boolean isParticlesDisabled() { return isEnabled() && ModConfig.get().fpsBoostDisableParticles; }
    public boolean isExplosionParticlesDisabled() { return isEnabled() && (ModConfig.get().fpsBoostDisableExplosionParticles || ModConfig.get().fpsBoostDisableParticles); }
    public boolean isWeatherDisabled() { return isEnabled() && ModConfig.get().fpsBoostDisableWeather; }
    public boolean isBeaconBeamDisabled() { return isEnabled() && ModConfig.get().fpsBoostDisableBeaconBeam; }
    public boolean isGlintDisabled() { return isEnabled() && ModConfig.get().fpsBoostDisableGlint; }
    public boolean isEntityFireDisabled() { return isEnabled() && ModConfig.get().fpsBoostDisableEntityFire; }

    /**
     * The block-entity culling toggle is independent of the extreme block-entity flag. Neither
     * getter reads the other's field.
     */
    public boolean isBlockEntityCullingEnabled() { return isEnabled() && ModConfig.get().fpsBoostCullBlockEntities; }
    /**
     * Not gated by isEnabled() or by the culling toggle, so it returns a distance even when
     * culling is off. Both this getter and the slider setter pass the value through the same
     * helper.
     */
    public double getBlockEntityDistance() { return FpsBoostHelper.clampBlockEntityDistance(ModConfig.get().fpsBoostBlockEntityDistance); }

    public boolean isEntityCullingEnabled() { return isEnabled() && ModConfig.get().fpsBoostCullEntities; }
    /**
     * When the extreme mob cull is on, it replaces the configured distance with the helper's fixed
     * constant. This happens whether or not fpsBoostCullEntities is set. Otherwise the stored
     * slider value is passed through the helper's clamp.
     */
    public double getEntityDistance() {
        if (isExtremeMobCullEnabled()) return FpsBoostHelper.EXTREME_ENTITY_DISTANCE;
        return FpsBoostHelper.clampEntityDistance(ModConfig.get().fpsBoostEntityDistance);
    }

    public boolean isFastItemsEnabled() { return isEnabled() && ModConfig.get().fpsBoostFastItems; }
    public boolean isDroppedItemCullingEnabled() { return isEnabled() && ModConfig.get().fpsBoostCullDroppedItems; }
    /**
     * Like the block-entity distance, this is not gated by isEnabled() or by the culling toggle.
     */
    public double getDroppedItemDistance() { return FpsBoostHelper.clampDroppedItemDistance(ModConfig.get().fpsBoostDroppedItemDistance); }
    /**
     * Returns the square of the distance, for comparison against squared distances with no square
     * root. For example, a distance of 32 gives 1024.
     */
    public double getDroppedItemDistanceSq() {
        double d = getDroppedItemDistance();
        return d * d;
    }

    public boolean isEntityShadowsDisabled() { return isEnabled() && ModConfig.get().fpsBoostDisableEntityShadows; }
    /**
     * The extreme flat-world flag forces this getter and the two below it on, even when their own
     * toggles are off.
     */
    public boolean isSmoothLightingDisabled() { return isEnabled() && (ModConfig.get().fpsBoostDisableSmoothLighting || ModConfig.get().fpsBoostExtremeFlatWorld); }
    public boolean isSunMoonDisabled() { return isEnabled() && (ModConfig.get().fpsBoostDisableSunMoon || ModConfig.get().fpsBoostExtremeFlatWorld); }
    public boolean isSkyDisabled() { return isEnabled() && (ModConfig.get().fpsBoostDisableSky || ModConfig.get().fpsBoostExtremeFlatWorld); }

    /**
     * Both chunk getters follow the usual pattern: the master switch ANDed with one flag.
     */
    public boolean isAsyncChunksEnabled() { return isEnabled() && ModConfig.get().fpsBoostAsyncChunks; }
    public boolean isDynamicChunkUpdatesEnabled() { return isEnabled() && ModConfig.get().fpsBoostDynamicChunkUpdates; }
    /**
     * Only this getter reads the chunk-fade flag.
     */
    public boolean isChunkFadeDisabled() { return isEnabled() && ModConfig.get().fpsBoostDisableChunkFade; }

    /**
     * Returns true if we should skip sorting transparency.
     * Only throttles if Dynamic Chunk Updates are enabled.
     */
    public boolean shouldThrottleTransparencySort() {
        // The && short-circuits, so the helper is called only while dynamic chunk updates are
        // enabled. Whether a resort is skipped is then decided by the helper, using the 120L
        // argument.
        return isDynamicChunkUpdatesEnabled() && FpsBoostHelper.shouldThrottleTransparencyResort(120L);
    }

    /**
     * Cloud, leaf, fog and vignette getters each read a single flag under the master switch.
     */
    public boolean isCloudsDisabled() { return isEnabled() && ModConfig.get().fpsBoostDisableClouds; }
    public boolean isFastLeavesEnabled() { return isEnabled() && ModConfig.get().fpsBoostFastLeaves; }
    /**
     * This gives the same value that applyLeafCutoutState computes before it negates it for
     * setCutoutLeaves.
     */
    public boolean isOpaqueLeavesEnabled() { return isEnabled() && ModConfig.get().fpsBoostOpaqueLeaves; }
    public boolean isFogDisabled() { return isEnabled() && ModConfig.get().fpsBoostDisableFog; }
    public boolean isVignetteDisabled() { return isEnabled() && ModConfig.get().fpsBoostDisableVignette; }

    /**
     * The settings UI is rebuilt each time this method is called, and the reads and writes happen
     * later, when the UI uses the lambdas.
     */
    @Override
    public List<SettingGroup> createSettingGroups() {
        // Each lambda calls ModConfig.get() when it runs instead of capturing a config object, so
        // it always works on the current instance. The toggle setters only change the field in
        // memory; in this file only setEnabled calls ModConfig.save(). The opaque-leaves setter
        // also calls applyLeafCutoutState so the LeavesBlock state follows at once. Slider setters
        // clamp through the same helper methods the distance getters use, so stored and read
        // values agree. The action item runs optimizeAll on the current Minecraft instance.
        return List.of(
                new SettingGroup("fpsboost_optimizer", "⚡ Otimização do Jogo & Presets (Sodium / Vanilla)", true, List.of(
                    new SettingItem.ActionSetting("fpsboost_opt_now",
                        "⚡ Otimizar Gráficos do Minecraft & Sodium Agora",
                        "Ajusta instantaneamente todas as opções gráficas do Minecraft, Sodium, Sodium Extra e Iris para o modo mais rápido, leve e sem lag.",
                        "⚡ Otimizar", "Confirmar", false, () -> FpsBoostOptimizer.optimizeAll(Minecraft.getInstance())),
                    new SettingItem.ToggleSetting("fpsboost_auto_opt", "Auto-Otimizar ao Iniciar", "Aplica automaticamente as melhores configurações de performance gráfica ao abrir o jogo ou entrar em um servidor.", false,
                        () -> ModConfig.get().fpsBoostAutoOptimizeOnStart, v -> ModConfig.get().fpsBoostAutoOptimizeOnStart = v)
                )),
                new SettingGroup("fpsboost_chunks", "Mundo, Chunks & Folhas (Anti-Stutter)", true, List.of(
                    new SettingItem.ToggleSetting("fpsboost_async_chunks", "Chunks 100% Assíncronas", "Elimina congelamentos e micro-stutters ao carregar ou atualizar blocos, transferindo toda a compilação de chunks para threads paralelas.", true,
                        () -> ModConfig.get().fpsBoostAsyncChunks, v -> ModConfig.get().fpsBoostAsyncChunks = v),
                    new SettingItem.ToggleSetting("fpsboost_dynamic_chunks", "Dynamic Chunk Updates (Anti-Stutter)", "Otimização estilo OptiFine/Sodium: reduz e estabiliza a reordenação de transparência e mesclagem durante movimentação rápida ou PvP.", true,
                        () -> ModConfig.get().fpsBoostDynamicChunkUpdates, v -> ModConfig.get().fpsBoostDynamicChunkUpdates = v),
                    new SettingItem.ToggleSetting("fpsboost_chunk_fade", "Desativar Fade de Chunks", "Renderiza chunks instantaneamente ao carregar sem atrasos de opacidade, economizando ciclos de interpolação na GPU.", true,
                        () -> ModConfig.get().fpsBoostDisableChunkFade, v -> ModConfig.get().fpsBoostDisableChunkFade = v),
                    new SettingItem.ToggleSetting("fpsboost_fast_leaves", "Smart Leaves (Culling de Folhas)", "Elimina faces internas invisíveis entre blocos de folhas vizinhos (estilo Cull Leaves), duplicando o FPS em florestas.", true,
                        () -> ModConfig.get().fpsBoostFastLeaves, v -> ModConfig.get().fpsBoostFastLeaves = v),
                    new SettingItem.ToggleSetting("fpsboost_opaque_leaves", "Folhas Opacas (Fast Trees OptiFine)", "Trata folhas como blocos 100% sólidos sem transparência, transferindo-as para a camada sólida da GPU e eliminando overdraw.", false,
                        () -> ModConfig.get().fpsBoostOpaqueLeaves, v -> { ModConfig.get().fpsBoostOpaqueLeaves = v; applyLeafCutoutState(); }),
                    new SettingItem.ToggleSetting("fpsboost_clouds", "Desativar Nuvens", "Elimina a malha procedural volumétrica, transferências UBO e shaders pesados de nuvens, economizando recursos de GPU.", true,
                        () -> ModConfig.get().fpsBoostDisableClouds, v -> ModConfig.get().fpsBoostDisableClouds = v),
                    new SettingItem.ToggleSetting("fpsboost_disable_fog", "Remover Névoa de Distância", "Remove o cálculo de névoa de distância, mantendo a visão cristalina e reduzindo processamento de shaders.", false,
                        () -> ModConfig.get().fpsBoostDisableFog, v -> ModConfig.get().fpsBoostDisableFog = v),
                    new SettingItem.ToggleSetting("fpsboost_disable_vignette", "Remover Vinheta da Tela", "Desativa o sombreamento escuro nas bordas da tela e o desenho de textura translúcida da vinheta.", true,
                        () -> ModConfig.get().fpsBoostDisableVignette, v -> ModConfig.get().fpsBoostDisableVignette = v)
                )),
                new SettingGroup("fpsboost_shadows", "Sombras & Iluminação (Shadows & Shading)", true, List.of(
                    new SettingItem.ToggleSetting("fpsboost_disable_shadows", "Desativar Sombras de Entidades", "Remove os cálculos de raycast ao chão e círculos de sombra sob entidades. Jogadores e mobs continuam 100% visíveis!", true,
                        () -> ModConfig.get().fpsBoostDisableEntityShadows, v -> ModConfig.get().fpsBoostDisableEntityShadows = v),
                    new SettingItem.ToggleSetting("fpsboost_disable_smooth_lighting", "Desativar Sombras de Blocos (Smooth Lighting / AO)", "Desativa o cálculo de sombreamento suave e cantos escuros de Ambient Occlusion nos blocos (estilo OptiFine Smooth Lighting: OFF), acelerando muito a compilação de chunks.", false,
                        () -> ModConfig.get().fpsBoostDisableSmoothLighting, v -> ModConfig.get().fpsBoostDisableSmoothLighting = v),
                    new SettingItem.ToggleSetting("fpsboost_disable_sun_moon", "Desativar Sol, Lua e Estrelas", "Desativa o passe de renderização celestial (sol, fases lunares e estrelas), economizando largura de banda gráfica.", false,
                        () -> ModConfig.get().fpsBoostDisableSunMoon, v -> ModConfig.get().fpsBoostDisableSunMoon = v),
                    new SettingItem.ToggleSetting("fpsboost_disable_sky", "Desativar Céu Completo", "Remove a renderização da cúpula celeste para ganho máximo de FPS em computadores modestos.", false,
                        () -> ModConfig.get().fpsBoostDisableSky, v -> ModConfig.get().fpsBoostDisableSky = v)
                )),
                new SettingGroup("fpsboost_animations", "Cancelamento de Animações & Efeitos", true, List.of(
                    new SettingItem.ToggleSetting("fpsboost_textures", "Congelar Animações de Texturas", "Elimina o re-upload contínuo de texturas animadas de blocos/itens na GPU a cada tick, liberando muita largura de banda.", true,
                        () -> ModConfig.get().fpsBoostDisableTextureAnimations, v -> ModConfig.get().fpsBoostDisableTextureAnimations = v),
                    new SettingItem.ToggleSetting("fpsboost_explosions", "Desativar Explosões e Fumaça", "Suprime emissões massivas de partículas de TNT, Crystal PvP, fogos de artifício e fogueiras para manter FPS estável em combate.", true,
                        () -> ModConfig.get().fpsBoostDisableExplosionParticles, v -> ModConfig.get().fpsBoostDisableExplosionParticles = v),
                    new SettingItem.ToggleSetting("fpsboost_particles", "Desativar Todas as Partículas", "Suprime todas as partículas decorativas (poções, fogo, magia) para máxima taxa de quadros em PCs fracos.", false,
                        () -> ModConfig.get().fpsBoostDisableParticles, v -> ModConfig.get().fpsBoostDisableParticles = v),
                    new SettingItem.ToggleSetting("fpsboost_weather", "Desativar Chuva e Neve", "Desativa a renderização visual de chuva e neve caindo, aumentando a fluidez durante tempestades.", false,
                        () -> ModConfig.get().fpsBoostDisableWeather, v -> ModConfig.get().fpsBoostDisableWeather = v),
                    new SettingItem.ToggleSetting("fpsboost_beacon", "Desativar Feixe de Sinalizador", "Remove o feixe vertical translúcido gigante de sinalizadores (beacons) que sobrecarrega a GPU.", true,
                        () -> ModConfig.get().fpsBoostDisableBeaconBeam, v -> ModConfig.get().fpsBoostDisableBeaconBeam = v),
                    new SettingItem.ToggleSetting("fpsboost_glint", "Desativar Brilho de Encantamento", "Desativa o segundo passe de shader animado (foil glint) em armaduras e itens encantados, melhorando o desempenho em aglomerações.", false,
                        () -> ModConfig.get().fpsBoostDisableGlint, v -> ModConfig.get().fpsBoostDisableGlint = v),
                    new SettingItem.ToggleSetting("fpsboost_entity_fire", "Desativar Fogo em Entidades", "Remove a renderização da animação de chamas ao redor de mobs e entidades queimando.", false,
                        () -> ModConfig.get().fpsBoostDisableEntityFire, v -> ModConfig.get().fpsBoostDisableEntityFire = v),
                    new SettingItem.ToggleSetting("fpsboost_combat_particles", "Desativar Partículas de Combate (Crítico & Sweeping)", "Remove partículas de crítico, dano e sweeping attack em combates de espada/cristal para manter FPS alto e estável.", true,
                        () -> ModConfig.get().fpsBoostDisableCombatParticles, v -> ModConfig.get().fpsBoostDisableCombatParticles = v),
                    new SettingItem.ToggleSetting("fpsboost_block_break_particles", "Desativar Partículas de Quebra de Blocos", "Suprime poeira e detritos gerados ao minerar ou quebrar blocos rapidamente.", false,
                        () -> ModConfig.get().fpsBoostDisableBlockBreakParticles, v -> ModConfig.get().fpsBoostDisableBlockBreakParticles = v),
                    new SettingItem.ToggleSetting("fpsboost_fluid_particles", "Desativar Partículas de Fluidos (Gotas & Respingos)", "Remove partículas de água espirrando, bolhas e pingos de lava/mel.", true,
                        () -> ModConfig.get().fpsBoostDisableFluidParticles, v -> ModConfig.get().fpsBoostDisableFluidParticles = v),
                    new SettingItem.ToggleSetting("fpsboost_banner_anim", "Desativar Balanço de Estandartes (Banners)", "Torna estandartes estáticos sem calcular senoide de vento contínua, economizando ciclos de GPU em vilas e lobbies.", true,
                        () -> ModConfig.get().fpsBoostDisableBannerAnimation, v -> ModConfig.get().fpsBoostDisableBannerAnimation = v),
                    new SettingItem.ToggleSetting("fpsboost_enchant_book", "Desativar Livro da Mesa de Encantamentos", "Mantém o livro da mesa de encantamentos estático sem rotação/abertura contínua em bases de jogadores.", true,
                        () -> ModConfig.get().fpsBoostDisableEnchantTableBook, v -> ModConfig.get().fpsBoostDisableEnchantTableBook = v)
                )),
                new SettingGroup("fpsboost_culling", "Culling Inteligente & Otimização de Itens", true, List.of(
                    new SettingItem.ToggleSetting("fpsboost_fast_items", "Fast Items (Itens Únicos no Chão)", "Renderiza apenas 1 camada 3D para itens dropados no chão em vez de até 5 camadas repetidas por pilha, acelerando arenas de combate.", true,
                        () -> ModConfig.get().fpsBoostFastItems, v -> ModConfig.get().fpsBoostFastItems = v),
                    new SettingItem.ToggleSetting("fpsboost_cull_dropped_items", "Culling de Itens Caídos Distantes", "Oculta modelos de itens dropados no chão que estejam além da distância configurada.", true,
                        () -> ModConfig.get().fpsBoostCullDroppedItems, v -> ModConfig.get().fpsBoostCullDroppedItems = v),
                    new SettingItem.SliderSetting("fpsboost_dropped_item_dist", "Distância de Itens Caídos", "Distância máxima em blocos para renderizar itens caídos no chão.", FpsBoostHelper.MIN_DROPPED_ITEM_DISTANCE, FpsBoostHelper.MAX_DROPPED_ITEM_DISTANCE, 1, 0, "m", FpsBoostHelper.DEFAULT_DROPPED_ITEM_DISTANCE, () -> ModConfig.get().fpsBoostDroppedItemDistance, v -> ModConfig.get().fpsBoostDroppedItemDistance = FpsBoostHelper.clampDroppedItemDistance(v), true),
                    new SettingItem.ToggleSetting("fpsboost_cull_block_entities", "Culling de Baús e Blocos Especiais", "Não renderiza baús, placas, estandartes e sinos além do limite de distância, acelerando bases gigantes.", true,
                        () -> ModConfig.get().fpsBoostCullBlockEntities, v -> ModConfig.get().fpsBoostCullBlockEntities = v),
                    new SettingItem.SliderSetting("fpsboost_block_entity_dist", "Distância de Baús / Placas", "Distância máxima em blocos para renderizar baús e entidades de bloco.", FpsBoostHelper.MIN_BLOCK_ENTITY_DISTANCE, FpsBoostHelper.MAX_BLOCK_ENTITY_DISTANCE, 1, 0, "m", FpsBoostHelper.DEFAULT_BLOCK_ENTITY_DISTANCE, () -> ModConfig.get().fpsBoostBlockEntityDistance, v -> ModConfig.get().fpsBoostBlockEntityDistance = FpsBoostHelper.clampBlockEntityDistance(v), true),
                    new SettingItem.ToggleSetting("fpsboost_cull_entities", "Culling de Mobs Distantes", "Oculta monstros e animais distantes. REGRA CRÍTICA: Jogadores e ArmorStands NUNCA são ocultados!", true,
                        () -> ModConfig.get().fpsBoostCullEntities, v -> ModConfig.get().fpsBoostCullEntities = v),
                    new SettingItem.SliderSetting("fpsboost_entity_dist", "Distância de Mobs", "Distância máxima para renderizar monstros e animais não-jogadores.", FpsBoostHelper.MIN_ENTITY_DISTANCE, FpsBoostHelper.MAX_ENTITY_DISTANCE, 1, 0, "m", FpsBoostHelper.DEFAULT_ENTITY_DISTANCE, () -> ModConfig.get().fpsBoostEntityDistance, v -> ModConfig.get().fpsBoostEntityDistance = FpsBoostHelper.clampEntityDistance(v), true),
                    new SettingItem.ToggleSetting("fpsboost_hud", "Exibir no HUD", "Mostra o status ativo do FPS Boost na lista de módulos do HUD.", true,
                        () -> ModConfig.get().fpsBoostShowInHud, v -> ModConfig.get().fpsBoostShowInHud = v)
                )),
                new SettingGroup("fpsboost_extreme_group", "⚡ Modo Extremo & Instável (Gráficos Feios / Boost Absoluto)", true, List.of(
                    new SettingItem.ToggleSetting("fpsboost_extreme_block_entities", "[Instável / Extremo] Ocultar Todos os Baús & Entidades de Bloco", "ATENÇÃO: Remove 100% da renderização de baús, placas, banners, molduras e sinos (ficam invisíveis!). Deixa bases feias e vazias, mas zera completamente o gargalo de FPS em depósitos pesados.", false,
                        () -> ModConfig.get().fpsBoostExtremeCullBlockEntities, v -> ModConfig.get().fpsBoostExtremeCullBlockEntities = v),
                    new SettingItem.ToggleSetting("fpsboost_extreme_mobs", "[Instável / Extremo] Culling Agressivo de Monstros (> 8m)", "ATENÇÃO: Oculta qualquer criatura que esteja a mais de 8 blocos de distância. Jogadores e suportes de armadura NUNCA são ocultados. Causa pop-in visível de mobs, mas zera lag em fazendas e mob traps.", false,
                        () -> ModConfig.get().fpsBoostExtremeCullMobs, v -> ModConfig.get().fpsBoostExtremeCullMobs = v),
                    new SettingItem.ToggleSetting("fpsboost_extreme_anims", "[Instável / Extremo] Congelar Texturas & Terreno", "ATENÇÃO: Congela animações de água, lava, fogo e portais do Nether no 1º frame estático. A água e lava não fluem visualmente, mas corta transferências contínuas para a placa de vídeo.", false,
                        () -> ModConfig.get().fpsBoostExtremeDisableAnimations, v -> ModConfig.get().fpsBoostExtremeDisableAnimations = v),
                    new SettingItem.ToggleSetting("fpsboost_extreme_flat", "[Instável / Extremo] Céu Preto & Sem Iluminação Suave", "ATENÇÃO: Desativa a cúpula do céu, sol, lua, estrelas e força iluminação plana (Ambient Occlusion OFF). O visual fica simplificado/retrô, liberando taxa máxima de quadros.", false,
                        () -> ModConfig.get().fpsBoostExtremeFlatWorld, v -> ModConfig.get().fpsBoostExtremeFlatWorld = v),
                    new SettingItem.ToggleSetting("fpsboost_extreme_end_portal", "[Instável / Extremo] Desativar Camadas Estelares do Portal do End", "ATENÇÃO: Remove o efeito de 16 passes de céu estrelado do End Portal e Gateway. Deixa o portal vazio/plano, mas zera lag de GPU ao redor de portais.", false,
                        () -> ModConfig.get().fpsBoostExtremeFlatEndPortal, v -> ModConfig.get().fpsBoostExtremeFlatEndPortal = v),
                    new SettingItem.ToggleSetting("fpsboost_extreme_mob_armor", "[Instável / Extremo] Ocultar Armaduras em Monstros (Mob Farms)", "ATENÇÃO: Oculta peças de armadura renderizadas em zumbis, esqueletos e monstros. Jogadores e suportes NUNCA são alterados! Zera o gargalo de polígonos em mob traps.", false,
                        () -> ModConfig.get().fpsBoostExtremeCullMobArmor, v -> ModConfig.get().fpsBoostExtremeCullMobArmor = v),
                    new SettingItem.ToggleSetting("fpsboost_extreme_projectiles", "[Instável / Extremo] Culling de Projéteis & Veículos (> 12m)", "ATENÇÃO: Oculta flechas fincadas no chão, poções arremessadas, barcos e minecarts a mais de 12 blocos de distância.", false,
                        () -> ModConfig.get().fpsBoostExtremeCullProjectiles, v -> ModConfig.get().fpsBoostExtremeCullProjectiles = v)
                ))
        );
    }
}
