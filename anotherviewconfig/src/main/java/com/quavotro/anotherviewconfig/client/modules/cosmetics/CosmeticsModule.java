/*
 * Runs the cosmetics module. Its enabled flag and sub-toggles live in ModConfig and are saved on
 * every change, and changes to the cape, pet and gloves are followed by a CapeSyncManager
 * broadcast. It also drives a timed local dance kept in static volatile fields: startDance sets
 * the state, switches the camera to third person if needed and shows a notification, and stopDance
 * clears the state and restores first person. Each client tick reads the dance key and ends the
 * dance after DANCE_DURATION_MS, or earlier on movement or attack once a grace period has passed.
 * createSettingGroups builds the settings menu, whose getters and setters read and write those
 * same config fields.
 */
package com.quavotro.anotherviewconfig.client.modules.cosmetics;

import com.quavotro.anotherviewconfig.client.config.ConfigSnapshot;
import com.quavotro.anotherviewconfig.client.config.ModConfig;
import com.quavotro.anotherviewconfig.client.cosmetics.DanceType;
import com.quavotro.anotherviewconfig.client.cosmetics.GloveType;
import com.quavotro.anotherviewconfig.client.cosmetics.PetType;
import com.quavotro.anotherviewconfig.client.gui.ModKeybind;
import com.quavotro.anotherviewconfig.client.gui.ModKeybindManager;
import com.quavotro.anotherviewconfig.client.gui.model.SettingGroup;
import com.quavotro.anotherviewconfig.client.gui.model.SettingItem;
import com.quavotro.anotherviewconfig.client.structures.ClientModule;
import com.quavotro.anotherviewconfig.client.structures.ModuleCategory;
import com.quavotro.anotherviewconfig.client.util.CosmeticsHelper;

import java.util.List;
import java.util.UUID;

/**
 * Keeps no instance state of its own. Everything it reads comes from ModConfig or the static dance
 * fields below, so every instance sees the same values.
 */
public class CosmeticsModule extends ClientModule {

    public CosmeticsModule() {
        super(
                "cosmetics",
                "Cosmetics",
                "Personalização visual exclusiva do cliente com capa estilizada G0D Team, asas e visualização 3D interativa.",
                ModuleCategory.COSMETICS,
                CosmeticsHelper.HUD_COLOR,
                true
        );
    }

    @Override
    public boolean isEnabled() {
        // The enabled state is read live from ModConfig rather than cached, so a change made
        // elsewhere, such as startDance forcing cosmeticsEnabled on, shows up here at once.
        return ModConfig.get().cosmeticsEnabled;
    }

    @Override
    public void setEnabled(boolean enabled) {
        ModConfig.get().cosmeticsEnabled = enabled;
        // Saves and then broadcasts the local cape status on every change, whether the module is
        // being turned on or off.
        ModConfig.save();
        CapeSyncManager.broadcastLocalCapeStatus();
    }

    /**
     * Registered once when the class loads. onClientTick consumes its clicks, and the settings
     * menu exposes it through a KeybindSetting.
     */
    public static final ModKeybind DANCE_KEYBIND = ModKeybindManager.register(ConfigSnapshot.BIND_COSMETICS_DANCE, ConfigSnapshot.DEFAULT_COSMETICS_DANCE_KEY);

    /**
     * Dance length in milliseconds. It matches the "(9s)" text in the start notification and is
     * checked both in isLocalDancing and in onClientTick.
     */
    public static final long DANCE_DURATION_MS = 9000L;

    /**
     * These fields are static and volatile, so all callers share one dance state and writes are
     * visible across threads. danceStartTime is 0 whenever no dance is running.
     */
    private static volatile long danceStartTime = 0L;
    private static volatile DanceType currentDance = DanceType.FLOSS;
    private static volatile boolean isDancing = false;

    // Set when starting a dance forced the camera out of first person, so it can be restored
    private static volatile boolean wasFirstPersonSwapped = false;

    /**
     * Restarts the timer even if a dance is already running, so calling it again gives a fresh 9
     * s. A null dance falls back to FLOSS.
     */
    public static void startDance(DanceType dance) {
        currentDance = dance != null ? dance : DanceType.FLOSS;
        danceStartTime = System.currentTimeMillis();
        isDancing = true;

        // Starting a dance also turns on the module and the dance option and stores the chosen
        // dance id, then saves. Triggering a dance from code therefore changes persisted settings
        // too.
        ModConfig.get().cosmeticsEnabled = true;
        ModConfig.get().cosmeticsDanceEnabled = true;
        ModConfig.get().cosmeticsDanceType = currentDance.id();
        ModConfig.save();
        // Broadcasts the resolved id, so a null argument is announced as FLOSS's id.
        CapeSyncManager.broadcastLocalDance(true, currentDance.id());

        net.minecraft.client.Minecraft mc = net.minecraft.client.Minecraft.getInstance();
        // Swaps the camera only from first person. If the player is already in third person, the
        // flag is not set here and stopDance leaves the camera alone.
        if (mc != null && mc.options != null && mc.options.getCameraType().isFirstPerson()) {
            mc.options.setCameraType(net.minecraft.client.CameraType.THIRD_PERSON_BACK);
            wasFirstPersonSwapped = true;
        }

        com.quavotro.anotherviewconfig.client.util.ActionbarNotificationOverlay.notifyMessage(
                "cosmetics_dance",
                "Dança Ativada",
                "Dançando: " + currentDance.getDisplayName() + " (9s)",
                CosmeticsHelper.HUD_COLOR,
                true
        );
    }

    /**
     * Whatever DanceType.fromId returns for the id, including null, is passed to startDance, which
     * maps null to FLOSS.
     */
    public static void triggerDance(String danceType) {
        startDance(DanceType.fromId(danceType));
    }

    /**
     * Works as a toggle: it stops a running dance, and otherwise starts the configured one. It
     * uses isLocalDancing rather than the raw flag so that an expired dance counts as stopped.
     */
    public static void triggerConfiguredDance() {
        if (isLocalDancing()) {
            stopDance();
            return;
        }

        String typeId = ModConfig.get().cosmeticsDanceType;
        // A null or blank id, or "off" in any case with surrounding spaces ignored, means no dance
        // is chosen. The player is told to pick one and nothing starts.
        if (typeId == null || typeId.isBlank() || "off".equalsIgnoreCase(typeId.trim())) {
            com.quavotro.anotherviewconfig.client.util.ActionbarNotificationOverlay.notifyMessage(
                    "cosmetics_dance",
                    "Nenhuma Dança",
                    "Selecione uma dança no menu de Cosméticos primeiro.",
                    CosmeticsHelper.HUD_COLOR,
                    true
            );
            return;
        }

        startDance(DanceType.fromId(typeId));
    }

    /**
     * Does nothing when no dance is running, so repeated calls never send a second "off" broadcast
     * or touch the camera again.
     */
    public static void stopDance() {
        if (isDancing) {
            isDancing = false;
            danceStartTime = 0L;
            CapeSyncManager.broadcastLocalDance(false, "off");

            // Puts the camera back only if startDance changed it and the player has not already
            // returned to first person. The swap flag is cleared in both cases.
            if (wasFirstPersonSwapped) {
                wasFirstPersonSwapped = false;
                net.minecraft.client.Minecraft mc = net.minecraft.client.Minecraft.getInstance();
                if (mc != null && mc.options != null && !mc.options.getCameraType().isFirstPerson()) {
                    mc.options.setCameraType(net.minecraft.client.CameraType.FIRST_PERSON);
                }
            }
        }
    }

    /**
     * Checks expiry lazily, so a caller asking after the duration stops the dance itself, even if
     * no tick has run; this means the query can broadcast and change the camera. Example: started
     * at t=1000 and asked at t=10001, elapsed is 9001 > 9000, so it stops and returns false. At
     * exactly 9000 ms it still returns true.
     */
    public static boolean isLocalDancing() {
        if (!isDancing) return false;
        if (System.currentTimeMillis() - danceStartTime > DANCE_DURATION_MS) {
            stopDance();
            return false;
        }
        return true;
    }

    public static boolean isLocalPlayerDancing() {
        return isLocalDancing();
    }

    /**
     * Returns the last started dance even after it has stopped, because stopDance does not reset
     * currentDance. The config value is read only when the field is null.
     */
    public static DanceType getCurrentDance() {
        return currentDance != null ? currentDance : DanceType.fromId(ModConfig.get().cosmeticsDanceType);
    }

    /**
     * Returns the id from getCurrentDance, so it gives an answer even when no dance is active.
     * Check isLocalPlayerDancing first when only a running dance matters.
     */
    public static String getLocalPlayerDanceType() {
        return getCurrentDance().id();
    }

    @Override
    public void onClientTick(net.minecraft.client.Minecraft client) {
        super.onClientTick(client);

        // With no client or player, pending key presses are discarded and any dance is ended. A
        // dance therefore never carries into the next world, and old presses never fire on join.
        if (client == null || client.player == null) {
            DANCE_KEYBIND.drainClicks();
            if (isDancing) {
                stopDance();
            }
            return;
        }

        // Key presses are acted on only when no screen is open. While a screen is up they are
        // drained, so presses made in menus do not start a dance after the screen closes. Each
        // queued press toggles, so two presses in one tick start a dance and then stop it.
        if (client.gui == null || client.gui.screen() == null) {
            while (DANCE_KEYBIND.consumeClick()) {
                triggerConfiguredDance();
            }
        } else {
            DANCE_KEYBIND.drainClicks();
        }

        if (isDancing) {
            long elapsed = System.currentTimeMillis() - danceStartTime;
            // Repeats the expiry check from isLocalDancing so the dance ends on time even when
            // nothing queries it.
            if (elapsed > DANCE_DURATION_MS) {
                stopDance();
            } else if (elapsed > 400L) {
                // Attacking, moving or pressing movement keys interrupts the dance after a short grace period
                if (client.player.swinging || client.player.getDeltaMovement().horizontalDistance() > 0.14) {
                    stopDance();
                } else if (client.player.input != null && client.player.input.keyPresses != null) {
                    net.minecraft.world.entity.player.Input in = client.player.input.keyPresses;
                    if (in.forward() || in.backward() || in.left() || in.right() || in.jump()) {
                        stopDance();
                    }
                }
            }
        }
    }

    @Override
    public boolean showInHud() {
        return ModConfig.get().cosmeticsShowInHud;
    }

    /**
     * Each sub-feature needs the module switch as well as its own flag, so turning the module off
     * hides the cape, pet and gloves without clearing their individual settings.
     */
    public boolean isCapeEnabled() {
        return isEnabled() && ModConfig.get().cosmeticsCapeEnabled;
    }

    public boolean isPetEnabled() {
        return isEnabled() && ModConfig.get().cosmeticsPetEnabled;
    }

    public boolean isGlovesEnabled() {
        return isEnabled() && ModConfig.get().cosmeticsGlovesEnabled;
    }

    /**
     * Delegates entirely to CapeSyncManager; the module's own enabled flags are not checked here.
     */
    public boolean shouldShowCape(UUID uuid, String playerName) {
        return CapeSyncManager.shouldShowCape(uuid, playerName);
    }

    @Override
    public List<SettingGroup> createSettingGroups() {
        // Builds new setting objects on each call. Every getter reads ModConfig live and every
        // setter saves at once, so the menu never holds a stale copy of a value.
        return List.of(
            new SettingGroup(
                "cosmetics_cape",
                "Capa Exclusiva G0D Team",
                true,
                List.of(
                    new SettingItem.ToggleSetting(
                        "cosmetics_cape_toggle",
                        "Ativar Capa",
                        "Exibe a capa exclusiva Dragón de Lava y Emblema G0D Team em alta definição no seu personagem.",
                        true,
                        () -> ModConfig.get().cosmeticsCapeEnabled,
                        val -> {
                            ModConfig.get().cosmeticsCapeEnabled = val;
                            ModConfig.save();
                            // Cape, pet and glove changes are followed by a broadcast. Options
                            // such as Elytra match, first-person gloves and dance type are only
                            // saved.
                            CapeSyncManager.broadcastLocalCapeStatus();
                        }
                    ),
                    new SettingItem.ToggleSetting(
                        "cosmetics_elytra_match",
                        "Sincronizar com Elytra",
                        "Aplica automaticamente a textura personalizada G0D Team na textura das asas de Elytra.",
                        true,
                        () -> ModConfig.get().cosmeticsElytraMatch,
                        val -> {
                            ModConfig.get().cosmeticsElytraMatch = val;
                            ModConfig.save();
                        }
                    ),
                    new SettingItem.InfoSetting(
                        "cosmetics_cape_model",
                        "Modelo da Capa",
                        "G0D Team Dragão (2048x1024 Ultra HD)"
                    )
                )
            ),
            new SettingGroup(
                "cosmetics_pet",
                "Pet Companheiro 3D (Lunar)",
                true,
                List.of(
                    new SettingItem.ToggleSetting(
                        "cosmetics_pet_toggle",
                        "Ativar Pet",
                        "Exibe um pet 3D animado flutuando ao lado do ombro direito do seu personagem.",
                        true,
                        () -> ModConfig.get().cosmeticsPetEnabled,
                        val -> {
                            ModConfig.get().cosmeticsPetEnabled = val;
                            ModConfig.save();
                            CapeSyncManager.broadcastLocalCapeStatus();
                        }
                    ),
                    new SettingItem.EnumSetting<>(
                        "cosmetics_pet_type",
                        "Modelo do Pet",
                        "Escolha entre Dragão Wyvern Rubi, Wyvern Sombrio, Dragão de Gelo ou Ceifador.",
                        PetType.class,
                        PetType.NETHER_WYVERN,
                        PetType::getDisplayName,
                        () -> PetType.fromId(ModConfig.get().cosmeticsPetType),
                        val -> {
                            ModConfig.get().cosmeticsPetType = val.id();
                            ModConfig.save();
                            CapeSyncManager.broadcastLocalCapeStatus();
                        }
                    )
                )
            ),
            new SettingGroup(
                "cosmetics_gloves",
                "Luvas Flamejantes 3D (Lunar)",
                true,
                List.of(
                    new SettingItem.ToggleSetting(
                        "cosmetics_gloves_toggle",
                        "Ativar Luvas",
                        "Equipa manoplas de chamas animadas nas duas mãos do personagem.",
                        true,
                        () -> ModConfig.get().cosmeticsGlovesEnabled,
                        val -> {
                            ModConfig.get().cosmeticsGlovesEnabled = val;
                            ModConfig.save();
                            CapeSyncManager.broadcastLocalCapeStatus();
                        }
                    ),
                    new SettingItem.EnumSetting<>(
                        "cosmetics_gloves_type",
                        "Cor / Estilo das Luvas",
                        "Escolha o visual das chamas: Rubi (G0D), Roxa (Lunar Original) ou Gelo Ciano.",
                        GloveType.class,
                        GloveType.CRIMSON,
                        GloveType::getDisplayName,
                        () -> GloveType.fromId(ModConfig.get().cosmeticsGlovesType),
                        val -> {
                            ModConfig.get().cosmeticsGlovesType = val.id();
                            ModConfig.save();
                            CapeSyncManager.broadcastLocalCapeStatus();
                        }
                    ),
                    new SettingItem.ToggleSetting(
                        "cosmetics_gloves_first_person",
                        "Mostrar na 1ª Pessoa",
                        "Renderiza as luvas flamejantes também na mão em primeira pessoa.",
                        true,
                        () -> ModConfig.get().cosmeticsGlovesFirstPerson,
                        val -> {
                            ModConfig.get().cosmeticsGlovesFirstPerson = val;
                            ModConfig.save();
                        }
                    )
                )
            ),
            new SettingGroup(
                "cosmetics_dance",
                "Danças & Emotes Procedurais",
                true,
                List.of(
                    new SettingItem.KeybindSetting(
                        "cosmetics_dance_key",
                        "Tecla para Dançar",
                        "Define a tecla de atalho para iniciar ou interromper a dança selecionada.",
                        DANCE_KEYBIND
                    ),
                    new SettingItem.EnumSetting<>(
                        "cosmetics_dance_type",
                        "Dança Padrão",
                        "Escolha a dança ativa que será executada ao pressionar a tecla.",
                        DanceType.class,
                        DanceType.FLOSS,
                        DanceType::getDisplayName,
                        () -> DanceType.fromId(ModConfig.get().cosmeticsDanceType),
                        val -> {
                            // Choosing a dance here only saves the default used by the key; it
                            // neither starts a dance nor broadcasts.
                            ModConfig.get().cosmeticsDanceType = val.id();
                            ModConfig.save();
                        }
                    )
                )
            ),
            new SettingGroup(
                "cosmetics_multiplayer",
                "Multijogador & Outros Usuários",
                true,
                List.of(
                    new SettingItem.ToggleSetting(
                        "cosmetics_other_players",
                        "Ver Capa de Outros Usuários",
                        "Permite que você veja a capa G0D Team nos outros jogadores que também usam o mod no servidor.",
                        true,
                        () -> ModConfig.get().cosmeticsOtherPlayers,
                        val -> {
                            ModConfig.get().cosmeticsOtherPlayers = val;
                            ModConfig.save();
                        }
                    ),
                    new SettingItem.ToggleSetting(
                        "cosmetics_sync_network",
                        "Sincronização em Rede & Nuvem",
                        "Sincroniza automaticamente usuários do mod via rede e lista oficial do GitHub em tempo real.",
                        true,
                        () -> ModConfig.get().cosmeticsSyncNetwork,
                        val -> {
                            ModConfig.get().cosmeticsSyncNetwork = val;
                            ModConfig.save();
                            // Only turning sync on triggers a registry fetch and a status
                            // broadcast. Turning it off just saves the flag.
                            if (val) {
                                CapeSyncManager.fetchRemoteRegistryAsync();
                                CapeSyncManager.broadcastLocalCapeStatus();
                            }
                        }
                    ),
                    new SettingItem.ToggleSetting(
                        "cosmetics_all_players",
                        "Exibir em Todos os Jogadores",
                        "Modo gravação/evento: exibe a capa G0D Team em todos os jogadores visíveis no servidor.",
                        false,
                        () -> ModConfig.get().cosmeticsAllPlayers,
                        val -> {
                            ModConfig.get().cosmeticsAllPlayers = val;
                            ModConfig.save();
                        }
                    ),
                    new SettingItem.ActionSetting(
                        "cosmetics_sync_now",
                        "Sincronizar Lista da Nuvem",
                        "Atualiza a lista de usuários da capa G0D Team diretamente do repositório GitHub agora.",
                        "Sincronizar",
                        "Sincronizado",
                        false,
                        CapeSyncManager::fetchRemoteRegistryAsync
                    ),
                    new SettingItem.InfoSetting(
                        "cosmetics_sync_info",
                        "Rede & Nuvem Ativa",
                        "Capas de outros usuários são detectadas automaticamente via GitHub e pacotes de rede."
                    )
                )
            ),
            new SettingGroup(
                "cosmetics_preview",
                "Visualizador 3D do Menu",
                true,
                List.of(
                    new SettingItem.ToggleSetting(
                        "cosmetics_preview_auto_rotate",
                        "Auto-Girar no Menu",
                        "Gira o boneco suavemente em 360 graus quando não estiver arrastando com o mouse.",
                        true,
                        () -> ModConfig.get().cosmeticsPreviewAutoRotate,
                        val -> {
                            ModConfig.get().cosmeticsPreviewAutoRotate = val;
                            ModConfig.save();
                        }
                    ),
                    new SettingItem.SliderSetting(
                        "cosmetics_preview_speed",
                        "Velocidade de Rotação",
                        "Velocidade do giro 360° automático no preview.",
                        0.5,
                        3.0,
                        0.1,
                        1,
                        "x",
                        1.0,
                        () -> ModConfig.get().cosmeticsPreviewRotateSpeed,
                        val -> {
                            // Rounds to one decimal to match the 0.1 slider step. For example,
                            // 1.26 becomes Math.round(12.6) / 10.0 = 13 / 10.0 = 1.3.
                            ModConfig.get().cosmeticsPreviewRotateSpeed = Math.round(val * 10.0) / 10.0;
                            ModConfig.save();
                        },
                        true
                    )
                )
            ),
            new SettingGroup(
                "cosmetics_hud",
                "Interface & HUD",
                true,
                List.of(
                    new SettingItem.ToggleSetting(
                        "cosmetics_show_in_hud",
                        "Exibir no HUD",
                        "Mostra o status do módulo Cosmetics no HUD superior da tela de jogo.",
                        false,
                        () -> ModConfig.get().cosmeticsShowInHud,
                        val -> {
                            // This flag is what showInHud returns.
                            ModConfig.get().cosmeticsShowInHud = val;
                            ModConfig.save();
                        }
                    )
                )
            )
        );
    }
}
