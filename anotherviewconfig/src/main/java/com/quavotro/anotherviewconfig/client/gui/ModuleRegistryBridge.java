/*
 * Turns the client's module registry into ordered lists of card descriptors for a category-tabbed
 * menu, and counts enabled modules. buildDescriptors is the entry point: for the settings tab it
 * returns five fixed system cards from private builders, and for any other category it walks
 * ModuleManager.getModules(), keeps the modules of that category except GuiModule, and appends a
 * friends card in combat. Module cards hold method references bound to the live module instance,
 * so toggling a card reads and writes that module's own state. Settings cards reach
 * ModConfig.get() through getter and setter lambdas. The update card's texts are computed from
 * UpdateManager state at build time, so they change only when descriptors are rebuilt.
 */
package com.quavotro.anotherviewconfig.client.gui;

import com.quavotro.anotherviewconfig.client.config.ModConfig;
import com.quavotro.anotherviewconfig.client.gui.model.GuiCategory;
import com.quavotro.anotherviewconfig.client.gui.model.KeybindHandle;
import com.quavotro.anotherviewconfig.client.gui.model.ModuleUiDescriptor;
import com.quavotro.anotherviewconfig.client.gui.model.SettingGroup;
import com.quavotro.anotherviewconfig.client.gui.model.SettingItem;
import com.quavotro.anotherviewconfig.client.gui.render.ModernTheme;
import com.quavotro.anotherviewconfig.client.modules.combat.AimAssistModule;
import com.quavotro.anotherviewconfig.client.modules.misc.GuiModule;
import com.quavotro.anotherviewconfig.client.modules.render.XRayModule;
import com.quavotro.anotherviewconfig.client.structures.ClientModule;
import com.quavotro.anotherviewconfig.client.structures.ModuleManager;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;

/**
 * Ponte entre o registro de módulos do cliente e o modelo de UI de cards do GUI.
 * <p>
 * Mapeia os módulos de cada categoria para descritores de cards individuais,
 * contendo metadados visuais, probes de ativação, mapeamentos de teclas e grupos de configurações.
 * </p>
 */
public final class ModuleRegistryBridge {

    /**
     * Private constructor: everything here is static, so the class is never instantiated.
     */
    private ModuleRegistryBridge() {
    }

    /**
     * Constrói a lista de descritores de UI para uma categoria única.
     * Se a categoria for a aba de Configurações, popula com Perfis, Atualizações, Aparência, Atalhos e Manutenção.
     *
     * @param category    categoria alvo selecionada na barra lateral esquerda
     * @param onSaveNotice gancho para chamar no botão de salvar agora
     * @param onResetDefaults gancho para chamar no botão de restaurar padrões
     * @return lista ordenada de descritores de UI de módulos de categoria
     */
    public static List<ModuleUiDescriptor> buildDescriptors(GuiCategory category, Runnable onSaveNotice,
                                                            Runnable onResetDefaults) {
        // A new list is built on each call, and the order of the adds below is the order the cards
        // are returned in.
        List<ModuleUiDescriptor> descriptors = new ArrayList<>();

        // A aba de Configurações não lista módulos, apenas cards de sistema
        if (category == GuiCategory.SETTINGS) {
            // Settings order is profiles, updates, appearance, keybinds, maintenance, and only the
            // maintenance card receives the two hooks. The early return keeps module cards and the
            // friends card out of this tab.
            descriptors.add(buildProfilesDescriptor());
            descriptors.add(buildUpdatesDescriptor());
            descriptors.add(buildAppearanceDescriptor());
            descriptors.add(buildAllKeybindsDescriptor());
            descriptors.add(buildConfigMaintenanceDescriptor(onSaveNotice, onResetDefaults));
            return descriptors;
        }

        // Iterar e populamos os módulos reais funcionais dessa categoria
        for (ClientModule module : ModuleManager.getModules()) {
            // Category is compared by enum identity, and GuiModule is skipped so the menu's own
            // module never gets a card. The count methods below use the same exclusion, so their
            // numbers match the cards listed. The whole registry is scanned on every call.
            if (module.getGuiCategory() != category || module instanceof GuiModule) {
                continue;
            }

            // The module's toggle key is passed to the card unchanged.
            KeybindHandle toggleHandle = module.getToggleKey();
            // Only depends on the category: a VISUAL module card starts expanded, while a COMBAT
            // module card starts collapsed, as does any category not in this list.
            boolean expandedByDefault = category == GuiCategory.VISUAL
                    || category == GuiCategory.MOVEMENT
                    || category == GuiCategory.PLAYER
                    || category == GuiCategory.BOOST
                    || category == GuiCategory.COSMETICS;

            // isEnabled and setEnabled are bound to this module instance, so the switch reflects
            // and changes real state with no copy to sync. createSettingGroups runs on every
            // build, so each call gets fresh groups.
            descriptors.add(new ModuleUiDescriptor(
                    module.getId(),
                    module.getName(),
                    module.getDescription(),
                    category,
                    module.getHudColor(),
                    true, // hasToggle
                    expandedByDefault, // expandido por padrão nessas categorias
                    false,
                    module::isEnabled, // probe conecta no estado real!
                    module::setEnabled, // aciona estado real!
                    toggleHandle,
                    module.createSettingGroups()
            ));
        }

        // Adiciona o módulo de Gerenciamento de Amigos (Friends) se estivermos na categoria de Combate
        if (category == GuiCategory.COMBAT) {
            // Added after the loop, so it is the last card in the combat tab. It has no switch, a
            // probe that always answers true, a setter that ignores its value, no key and no
            // setting groups.
            descriptors.add(new ModuleUiDescriptor(
                    "friends_roster",
                    "Amigos (Friends)",
                    "Jogadores protegidos que nunca serão mirados pelo AimAssist.",
                    GuiCategory.COMBAT,
                    0xFF34D399, // hudColor verde-água
                    false, // não possui checkbox de ligado/desligado
                    true, // expandido por padrão
                    true,
                    () -> true, // sempre habilitado/ativo
                    (val) -> { }, // action ignorada
                    null, // sem atalho próprio
                    List.of()
            ));
        }

        // For categories other than SETTINGS and COMBAT the list holds module cards only, and it
        // is empty if no module matches.
        return descriptors;
    }

    /**
     * Constrói descritor especial para Atualizações e Auto-Update.
     */
    private static ModuleUiDescriptor buildUpdatesDescriptor() {
        // The state is read once into st, so the badge, description, button and accent below all
        // follow the same value even if the state moves on while this method runs.
        com.quavotro.anotherviewconfig.client.update.UpdateManager.UpdateState st = com.quavotro.anotherviewconfig.client.update.UpdateManager.getState();
        String currentVer = com.quavotro.anotherviewconfig.client.update.UpdateManager.getCurrentVersion();
        java.util.Optional<com.quavotro.anotherviewconfig.client.update.UpdateReleaseInfo> releaseOpt = com.quavotro.anotherviewconfig.client.update.UpdateManager.getLatestRelease();
        // Empty when no release is known; with a release of version 1.4.0 the badge for
        // UPDATE_AVAILABLE reads "Nova v1.4.0".
        String remoteVer = releaseOpt.map(com.quavotro.anotherviewconfig.client.update.UpdateReleaseInfo::version).orElse("");

        // A switch expression over the enum with no default must cover every constant, so a new
        // UpdateState value will not compile until it gets a badge here. Progress is scaled from a
        // fraction: 0.374 becomes round(37.4) = 37, giving "Baixando 37%".
        String badge = switch (st) {
            case IDLE -> "Pronto";
            case CHECKING -> "Verificando...";
            case UP_TO_DATE -> "Atualizado";
            case UPDATE_AVAILABLE -> "Nova v" + remoteVer;
            case DOWNLOADING -> "Baixando " + Math.round(com.quavotro.anotherviewconfig.client.update.UpdateManager.getDownloadProgress() * 100.0f) + "%";
            case READY_TO_INSTALL -> "Pronta (v" + com.quavotro.anotherviewconfig.client.update.UpdateManager.getReadyVersion() + ")";
            case FAILED -> "Falha na verificação";
            case NOT_CONFIGURED -> "Não configurado";
        };

        // With current version 1.2.0 in state UP_TO_DATE this gives "Versão Atual: v1.2.0  •
        // Atualizado".
        String infoTitle = "Versão Atual: v" + currentVer + "  •  " + badge;
        String repoDisplay = com.quavotro.anotherviewconfig.client.update.UpdateManager.getActiveRepoDisplay();
        String infoDesc = com.quavotro.anotherviewconfig.client.update.UpdateManager.getStatusMessage();
        // The repository label is appended only for UP_TO_DATE or IDLE and only when it differs
        // from the exact text "Não configurado", so the match depends on getActiveRepoDisplay
        // returning that precise string.
        if ((st == com.quavotro.anotherviewconfig.client.update.UpdateManager.UpdateState.UP_TO_DATE || st == com.quavotro.anotherviewconfig.client.update.UpdateManager.UpdateState.IDLE)
                && !"Não configurado".equals(repoDisplay)) {
            infoDesc += " (" + repoDisplay + ")";
        } else if (st == com.quavotro.anotherviewconfig.client.update.UpdateManager.UpdateState.UPDATE_AVAILABLE
                || st == com.quavotro.anotherviewconfig.client.update.UpdateManager.UpdateState.READY_TO_INSTALL) {
            // The changelog is appended only if a release is present and its text is not blank;
            // every other state shows the status message alone.
            if (releaseOpt.isPresent() && !releaseOpt.get().changelog().isBlank()) {
                infoDesc += " — " + releaseOpt.get().changelog();
            }
        }

        String actionLabel;
        String buttonLabel;
        String confirmLabel;
        boolean requiresConfirmation;
        Runnable actionHandler;

        // Picks the primary button per state. READY_TO_INSTALL is the only branch that asks for
        // confirmation, because its action closes the game. The final else covers IDLE,
        // UP_TO_DATE, FAILED and NOT_CONFIGURED, which all offer a fresh check.
        if (st == com.quavotro.anotherviewconfig.client.update.UpdateManager.UpdateState.READY_TO_INSTALL) {
            actionLabel = "Instalar Atualização (v" + com.quavotro.anotherviewconfig.client.update.UpdateManager.getReadyVersion() + ")";
            buttonLabel = "Fechar e Instalar";
            confirmLabel = "Confirmar Fechar?";
            requiresConfirmation = true;
            // Minecraft.getInstance() is evaluated when the button fires, not when the card is
            // built.
            actionHandler = () -> com.quavotro.anotherviewconfig.client.update.UpdateManager.requestCloseToApply(Minecraft.getInstance());
        } else if (st == com.quavotro.anotherviewconfig.client.update.UpdateManager.UpdateState.UPDATE_AVAILABLE) {
            actionLabel = "Nova Versão Disponível (v" + remoteVer + ")";
            buttonLabel = "Baixar Update";
            confirmLabel = "Baixar Update";
            requiresConfirmation = false;
            // No confirmation is needed, so the button and confirm labels are identical.
            actionHandler = com.quavotro.anotherviewconfig.client.update.UpdateManager::downloadLatestAsync;
        } else if (st == com.quavotro.anotherviewconfig.client.update.UpdateManager.UpdateState.DOWNLOADING) {
            // Same rounding as the badge, but the percentage is frozen into the labels at build
            // time and the handler does nothing, so clicking while downloading has no effect.
            int pct = Math.round(com.quavotro.anotherviewconfig.client.update.UpdateManager.getDownloadProgress() * 100.0f);
            actionLabel = "Baixando Atualização...";
            buttonLabel = pct + "%";
            confirmLabel = pct + "%";
            requiresConfirmation = false;
            // A no-op handler keeps the button inert during a download instead of starting a
            // second one.
            actionHandler = () -> { };
        } else if (st == com.quavotro.anotherviewconfig.client.update.UpdateManager.UpdateState.CHECKING) {
            actionLabel = "Consultando GitHub Releases...";
            buttonLabel = "Verificando...";
            confirmLabel = "Verificando...";
            requiresConfirmation = false;
            // Also inert while a check is already running.
            actionHandler = () -> { };
        } else {
            actionLabel = "Verificar Atualizações Agora";
            buttonLabel = "Verificar Agora";
            confirmLabel = "Verificar Agora";
            requiresConfirmation = false;
            // ModConfig.get() is read inside the lambda, so flipping "Baixar Automaticamente"
            // before clicking changes what the check is told.
            actionHandler = () -> com.quavotro.anotherviewconfig.client.update.UpdateManager.checkForUpdatesAsync(com.quavotro.anotherviewconfig.client.config.ModConfig.get().autoUpdateAutoDownload);
        }

        // UPDATE_AVAILABLE and the default both use the theme accent. IDLE, CHECKING, DOWNLOADING
        // and NOT_CONFIGURED fall to the default, while READY_TO_INSTALL, UP_TO_DATE and FAILED
        // get their own colors.
        int cardAccent = switch (st) {
            case UPDATE_AVAILABLE -> ModernTheme.accent().primary();
            case READY_TO_INSTALL -> ModernTheme.WARNING; // Âmbar vibrante
            case UP_TO_DATE -> ModernTheme.SUCCESS; // Verde vibrante
            case FAILED -> ModernTheme.DANGER; // Vermelho suave para falha
            default -> ModernTheme.accent().primary();
        };

        // The two toggles write straight into ModConfig fields and call ModConfig.get() on each
        // access, so they follow whatever instance it returns at that moment. The action item
        // carries the labels and handler chosen above.
        SettingGroup updateGroup = new SettingGroup(
                "settings_updates_group",
                "Versão & Auto-Update",
                true,
                List.of(
                        new SettingItem.InfoSetting("update_status_info", infoTitle, infoDesc),
                        new SettingItem.ToggleSetting(
                                "auto_update_enabled",
                                "Verificar ao Iniciar",
                                "Consulta automaticamente o repositório oficial ao abrir o Minecraft.",
                                true,
                                () -> ModConfig.get().autoUpdateEnabled,
                                v -> ModConfig.get().autoUpdateEnabled = v
                        ),
                        new SettingItem.ToggleSetting(
                                "auto_update_auto_download",
                                "Baixar Automaticamente",
                                "Faz download verificado (SHA-256) em segundo plano e aplica quando o jogo fechar.",
                                true,
                                () -> ModConfig.get().autoUpdateAutoDownload,
                                v -> ModConfig.get().autoUpdateAutoDownload = v
                        ),
                        new SettingItem.ActionSetting(
                                "update_primary_action",
                                actionLabel,
                                "Verifica novas versões no GitHub Releases ou fecha o jogo para concluir a troca do JAR.",
                                buttonLabel,
                                confirmLabel,
                                requiresConfirmation,
                                actionHandler
                        )
                )
        );

        // Updates card: no switch, always-true probe, ignored setter and no key, so it is driven
        // only by its settings group.
        return new ModuleUiDescriptor(
                "settings_updates",
                "Atualizações & Versão",
                "Baixa novas versões automaticamente em segundo plano e aplica ao fechar o Minecraft.",
                GuiCategory.SETTINGS,
                cardAccent,
                false,
                true,
                false,
                () -> true,
                v -> { },
                null,
                List.of(updateGroup)
        );
    }

    /**
     * Constrói descritor especial para Gerenciamento de Perfis de Configuração.
     */
    private static ModuleUiDescriptor buildProfilesDescriptor() {
        // Profiles card has no setting groups; it passes
        // ModuleUiDescriptor.CardType.PROFILES_MANAGER, which marks it apart from the other
        // settings cards.
        return new ModuleUiDescriptor(
                "settings_profiles",
                "Perfis de Configuração",
                "Crie perfis, exporte códigos verificados (Base64 + hash) para amigos ou importe e renomeie configs.",
                GuiCategory.SETTINGS,
                ModernTheme.accent().primary(),
                false,
                true,
                ModuleUiDescriptor.CardType.PROFILES_MANAGER,
                () -> true,
                v -> { },
                null,
                List.of()
        );
    }

    /**
     * Constrói descritor especial para Aparência, Acessibilidade e Interface do Menu.
     */
    private static ModuleUiDescriptor buildAppearanceDescriptor() {
        // The accent picker gets ModernTheme.ACCENTS.size() as its count and stores the chosen
        // index in guiAccentIndex, so with five accents the valid indices are 0 to 4. The menu key
        // item wraps the shared GuiModule.OPEN_MENU_KEY, the same object the keybinds card uses,
        // so a change made in either place shows in both.
        SettingGroup appearance = new SettingGroup(
                "settings_appearance",
                "Aparência e Comportamento",
                true,
                List.of(
                        new SettingItem.KeybindSetting(
                                "open_menu_key",
                                "Tecla para Abrir o Menu",
                                "Define a tecla usada dentro ou fora de menus para abrir e fechar este painel.",
                                GuiModule.OPEN_MENU_KEY
                        ),
                        new SettingItem.AccentColorSetting(
                                "gui_accent",
                                "Cor de Destaque (Accent)",
                                "Altera a cor principal de realce, seletores, switches e barras.",
                                ModernTheme.ACCENTS.size(),
                                () -> ModConfig.get().guiAccentIndex,
                                idx -> ModConfig.get().guiAccentIndex = idx
                        ),
                        new SettingItem.ToggleSetting(
                                "gui_modern_font",
                                "Fonte Moderna (DM Sans)",
                                "Renderiza tipografia TrueType suave DM Sans no menu. Desative para usar a fonte padrão do Minecraft.",
                                true,
                                () -> ModConfig.get().guiModernFont,
                                v -> ModConfig.get().guiModernFont = v
                        ),
                        new SettingItem.ToggleSetting(
                                "gui_blur",
                                "Blur de Fundo",
                                "Aplica desfoque gaussiano nativo atrás do painel.",
                                true,
                                () -> ModConfig.get().guiBlurBackground,
                                v -> ModConfig.get().guiBlurBackground = v
                        ),
                        new SettingItem.ToggleSetting(
                                "gui_reduce_motion",
                                "Reduzir Animações",
                                "Substitui animações de escala e rolagem elástica por transições diretas.",
                                false,
                                () -> ModConfig.get().guiReduceMotion,
                                v -> ModConfig.get().guiReduceMotion = v
                        )
                )
        );

        // Appearance card, expanded by default with a single group.
        return new ModuleUiDescriptor(
                "settings_menu_ui",
                "Menu & Interface",
                "Personalize atalho principal, tipografia, desfoque e paleta de cores.",
                GuiCategory.SETTINGS,
                ModernTheme.accent().primary(),
                false,
                true,
                false,
                () -> true,
                v -> { },
                null,
                List.of(appearance)
        );
    }

    /**
     * Constrói descritor agrupado de Atalhos de Teclado Globais e por Módulo.
     */
    private static ModuleUiDescriptor buildAllKeybindsDescriptor() {
        // A mutable list because entries are added conditionally. The final order is menu key, aim
        // focus key, X-Ray key, then each module's toggle key in registry order.
        List<SettingItem> bindItems = new ArrayList<>();
        bindItems.add(new SettingItem.KeybindSetting(
                "kb_open_menu",
                "Abrir / Fechar Menu",
                "Atalho global do painel moderno (padrão: RSHIFT).",
                GuiModule.OPEN_MENU_KEY
        ));

        // Each registry lookup is null-checked, so when the module is absent its row is simply
        // left out.
        AimAssistModule aimAssist = ModuleManager.getAimAssist();
        if (aimAssist != null) {
            bindItems.add(new SettingItem.KeybindSetting(
                    "kb_aim_focus",
                    "AimAssist - Trocar Foco",
                    "Altera o alvo travado no Modo de Foco 'Keybind'.",
                    aimAssist.getFocusKey()
            ));
        }

        // Same pattern as above: no X-Ray module means no row.
        XRayModule xray = ModuleManager.getXRay();
        if (xray != null) {
            bindItems.add(new SettingItem.KeybindSetting(
                    "kb_xray_add_aimed",
                    "X-Ray - Alternar Bloco Mirado",
                    "Adiciona ou remove o bloco que você está mirando da lista do X-Ray.",
                    xray.getAddAimedKey()
            ));
        }

        // Varre todos os módulos e adiciona os atalhos de alternância existentes
        for (ClientModule module : ModuleManager.getModules()) {
            // Unlike buildDescriptors, this loop neither filters by category nor skips GuiModule,
            // so every module with a toggle key across all tabs gets a row. Ids follow
            // "kb_toggle_" plus the module id, so id xray gives kb_toggle_xray, unique as long as
            // module ids are.
            ModKeybind toggleKey = module.getToggleKey();
            if (toggleKey != null) {
                bindItems.add(new SettingItem.KeybindSetting(
                        "kb_toggle_" + module.getId(),
                        "Alternar " + module.getName(),
                        "Liga ou desliga " + module.getName() + " rapidamente com o atalho.",
                        toggleKey
                ));
            }
        }

        // The built list is handed to the group as is.
        SettingGroup bindsGroup = new SettingGroup(
                "all_binds_group",
                "Teclas Registradas",
                true,
                bindItems
        );

        // Keybinds card, fixed indigo color, expanded by default.
        return new ModuleUiDescriptor(
                "settings_keybinds",
                "Central de Atalhos (Keybinds)",
                "Visualize ou redefina todos os atalhos do mod em um só lugar. Clique para editar, DEL limpa.",
                GuiCategory.SETTINGS,
                0xFF818CF8, // índigo
                false,
                true,
                false,
                () -> true,
                v -> { },
                null,
                List.of(bindsGroup)
        );
    }

    /**
     * Constrói descritor de ações de manutenção de persistência e recuperação de dados.
     */
    private static ModuleUiDescriptor buildConfigMaintenanceDescriptor(Runnable onSaveNotice, Runnable onResetDefaults) {
        // Save runs at once with "Salvo!" as its second label, while reset requires confirmation.
        // Both hooks are passed through unchanged from buildDescriptors, so the caller decides
        // what saving and resetting actually do.
        SettingGroup maintenance = new SettingGroup(
                "settings_maintenance",
                "Persistência e Restauração",
                true,
                List.of(
                        new SettingItem.InfoSetting(
                                "config_path_info",
                                "Arquivos de Configuração e Perfis",
                                "config/anotherviewconfig.json e anotherviewconfig_profiles.json são sincronizados automaticamente."
                        ),
                        new SettingItem.ActionSetting(
                                "action_save_now",
                                "Salvar Configuração Agora",
                                "Grava imediatamente todas as alterações em disco.",
                                "Salvar Agora",
                                "Salvo!",
                                false,
                                onSaveNotice
                        ),
                        new SettingItem.ActionSetting(
                                "action_reset_defaults",
                                "Restaurar Padrões dos Módulos",
                                "Restaura valores originais dos módulos mantendo sua Lista de Amigos e tema intactos.",
                                "Restaurar Padrões",
                                "Confirmar Reset?",
                                true,
                                onResetDefaults
                        )
                )
        );

        // The only settings card that starts collapsed, since its expanded flag is false where the
        // other four pass true.
        return new ModuleUiDescriptor(
                "settings_storage",
                "Configuração & Sistema",
                "Gerencie salvamento manual e restauração segura das configurações.",
                GuiCategory.SETTINGS,
                0xFF94A3B8, // cinza ardósia
                false,
                false,
                false,
                () -> true,
                v -> { },
                null,
                List.of(maintenance)
        );
    }

    /**
     * Recupera o total de módulos ativos injetados na categoria selecionada.
     *
     * @param category categoria interessada
     * @return número de módulos ligados
     */
    public static int countActiveModulesInCategory(GuiCategory category) {
        // Uses the same filter as the card list, so it counts exactly the switches shown in that
        // tab; the friends card is never counted. Three combat modules with two enabled give 2.
        int active = 0;
        for (ClientModule module : ModuleManager.getModules()) {
            if (module.getGuiCategory() == category && !(module instanceof GuiModule) && module.isEnabled()) {
                active++;
            }
        }
        return active;
    }

    /**
     * Recupera a soma total de módulos ativos globais.
     *
     * @return número global de módulos ligados
     */
    public static int countTotalActiveModules() {
        // Ignores category but keeps the GuiModule exclusion, so summing
        // countActiveModulesInCategory over every category gives this total, provided each module
        // reports one of those categories.
        int active = 0;
        for (ClientModule module : ModuleManager.getModules()) {
            if (!(module instanceof GuiModule) && module.isEnabled()) {
                active++;
            }
        }
        return active;
    }
}
