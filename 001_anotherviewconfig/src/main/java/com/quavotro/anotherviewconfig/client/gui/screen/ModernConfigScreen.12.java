package com.quavotro.anotherviewconfig.client.gui.screen;

import com.quavotro.anotherviewconfig.client.config.ModConfig;
import com.quavotro.anotherviewconfig.client.gui.ModuleRegistryBridge;
import com.quavotro.anotherviewconfig.client.gui.model.GuiCategory;
import com.quavotro.anotherviewconfig.client.gui.model.ModuleUiDescriptor;
import com.quavotro.anotherviewconfig.client.gui.render.ModernSurfaceAtlas;
import com.quavotro.anotherviewconfig.client.gui.widgets.ModernTextField;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import net.minecraft.client.gui.screens.Screen;

public class ModernConfigScreen extends Screen {
    private static GuiCategory persistentCategory = GuiCategory.COMBAT;

    private final Map<GuiCategory, List<ModuleUiDescriptor>> descriptorCache = new EnumMap<>(GuiCategory.class);

    // Search
    private final ModernTextField searchField = new ModernTextField();

    // ===== Body field states (Players nick + all Profiles tab fields) =====
    private final BodyFieldState friendNickState = new BodyFieldState(ModernSurfaceAtlas.Icon.USERS);
    private final BodyFieldState profileCreateState = new BodyFieldState(ModernSurfaceAtlas.Icon.PROFILES);
    private final BodyFieldState profileImportCodeState = new BodyFieldState(ModernSurfaceAtlas.Icon.IMPORT);
    private final BodyFieldState profileImportNameState = new BodyFieldState(ModernSurfaceAtlas.Icon.EDIT);
    private final BodyFieldState profileRenameState = new BodyFieldState(ModernSurfaceAtlas.Icon.EDIT);

    private final List<BodyFieldState> bodyFields = List.of(
        friendNickState,
        profileCreateState,
        profileImportCodeState,
        profileImportNameState,
        profileRenameState
    );

    // Profile inline edit / delete confirmations
    private String confirmingProfileDeleteId;
    private long confirmingProfileDeleteExpiresMs;
    private String editingProfileId;

    // Toast
    private String savedToastMessage;
    private int savedToastColor;
    private long savedToastExpiresMs;

    // Per-tab inline status messages
    private String friendStatusMessage;
    private int friendStatusColor;
    private long friendStatusExpiresMs;

    private String profileStatusMessage;
    private int profileStatusColor;
    private long profileStatusExpiresMs;

    // Tooltip candidate; the first offer is kept
    private TooltipCandidate pendingTooltip;

    private void unfocusBodyFields() {
        for (BodyFieldState bfs : bodyFields) {
            bfs.field.setFocused(false);
        }
    }

    private boolean anyBodyFieldFocused() {
        for (BodyFieldState bfs : bodyFields) {
            if (bfs.field.isFocused()) return true;
        }
        return false;
    }

    // =================================================================
    // Friend tab actions
    // =================================================================

    private void submitAddFriend() {
        String raw = friendNickState.field.getValue();
        String trimmed = raw == null ? "" : raw.trim();
        com.quavotro.anotherviewconfig.client.util.FriendRosterHelper.AddResult res =
                com.quavotro.anotherviewconfig.client.structures.FriendManager.addFriendDetailed(trimmed);
        switch (res) {
            case ADDED:
                friendNickState.field.setValue("");
                setFriendStatus("Adicionado: " + trimmed, 0xFF34D399);
                break;
            case ALREADY_EXISTS:
                setFriendStatus("Já está na lista: " + trimmed, 0xFFFBBF24);
                break;
            case INVALID_BLANK:
                setFriendStatus("Digite um nick válido.", 0xFFF87171);
                break;
        }
    }

    private void setFriendStatus(String msg, int color) {
        this.friendStatusMessage = msg;
        this.friendStatusColor = color;
        this.friendStatusExpiresMs = System.currentTimeMillis() + 4000L;
    }

    // =================================================================
    // Profiles tab actions
    // =================================================================

    private void submitCreateProfile() {
        String rawName = profileCreateState.field.getValue();
        com.quavotro.anotherviewconfig.client.config.ConfigProfileManager.OperationResult res =
                ensureProfileManager().createProfile(rawName, com.quavotro.anotherviewconfig.client.config.ModConfig.get().toSnapshot());
        if (res.ok()) {
            profileCreateState.field.setValue("");
            cancelRenameProfile();
            confirmingProfileDeleteId = null;
            descriptorCache.clear();
            setProfileStatus(res.message(), 0xFF34D399);
            showToast("Perfil criado", 0xFF34D399);
        } else {
            setProfileStatus(res.message(), 0xFFF87171);
        }
    }

    private void submitPasteImportCode() {
        if (minecraft == null) return;
        String clip = minecraft.keyboardHandler.getClipboard();
        if (clip == null || clip.isBlank()) {
            setProfileStatus("Área de transferência vazia.", 0xFFFBBF24);
            return;
        }
        String cleaned = clip.replace("\r", "").replace("\n", "").trim();
        profileImportCodeState.field.setValue(cleaned);
        // Move focus to the import-code field.
        unfocusBodyFields();
        profileImportCodeState.field.setFocused(true);
        setProfileStatus("Código colado. Clique em Importar para salvar e aplicar.", 0xFF34D399);
    }

    private void submitImportProfile() {
        String rawCode = profileImportCodeState.field.getValue();
        String desiredName = profileImportNameState.field.getValue();
        com.quavotro.anotherviewconfig.client.config.ConfigProfileManager.OperationResult res =
                ensureProfileManager().importProfileCode(rawCode, desiredName, com.quavotro.anotherviewconfig.client.config.ModConfig.get().toSnapshot());
        if (res.ok()) {
            applyProfileSnapshotAndRefresh(res.appliedSnapshot());
            profileImportCodeState.field.setValue("");
            profileImportNameState.field.setValue("");
            unfocusBodyFields();
            setProfileStatus(res.message(), 0xFF34D399);
            showToast("Perfil importado", 0xFF34D399);
        } else {
            setProfileStatus(res.message(), 0xFFF87171);
        }
    }

    private void submitExportProfile(String profileId, String fallbackName) {
        com.quavotro.anotherviewconfig.client.config.ConfigProfileManager.OperationResult res =
                ensureProfileManager().exportProfileCode(profileId, com.quavotro.anotherviewconfig.client.config.ModConfig.get().toSnapshot());
        if (res.ok() && res.exportedCode() != null) {
            if (minecraft != null) {
                minecraft.keyboardHandler.setClipboard(res.exportedCode());
            }
            String name = res.profile() != null ? res.profile().name : fallbackName;
            setProfileStatus("Código copiado (" + name + "): envie para alguém importar.", 0xFF34D399);
            showToast("Código copiado", 0xFF34D399);
        } else {
            setProfileStatus(res.message(), 0xFFF87171);
        }
    }

    private void submitSwitchProfile(String profileId) {
        Optional<com.quavotro.anotherviewconfig.client.config.ConfigSnapshot> opt =
                ensureProfileManager().switchProfile(profileId, com.quavotro.anotherviewconfig.client.config.ModConfig.get().toSnapshot());
        if (opt.isPresent()) {
            applyProfileSnapshotAndRefresh(opt.get());
            setProfileStatus("Perfil ativado: " + ensureProfileManager().getActiveProfileName(), 0xFF34D399);
            showToast("Perfil ativado", 0xFF34D399);
        }
    }

    private void beginRenameProfile(com.quavotro.anotherviewconfig.client.config.ConfigProfileManager.ConfigProfile profile) {
        if (profile == null || profile.id == null) return;
        unfocusBodyFields();
        searchField.setFocused(false);
        editingProfileId = profile.id;
        confirmingProfileDeleteId = null;
        profileRenameState.field.setValue(profile.name != null ? profile.name : "");
        profileRenameState.field.setFocused(true);
        profileRenameState.field.selectAll();
    }

    private void submitRenameProfile() {
        if (editingProfileId == null) return;
        String rawNewName = profileRenameState.field.getValue();
        com.quavotro.anotherviewconfig.client.config.ConfigProfileManager.OperationResult res =
                ensureProfileManager().renameProfile(editingProfileId, rawNewName);
        if (res.ok()) {
            cancelRenameProfile();
            setProfileStatus(res.message(), 0xFF34D399);
            showToast("Perfil renomeado", 0xFF34D399);
        } else {
            setProfileStatus(res.message(), 0xFFF87171);
        }
    }

    private void cancelRenameProfile() {
        editingProfileId = null;
        profileRenameState.field.setFocused(false);
    }

    private void submitDeleteProfile(com.quavotro.anotherviewconfig.client.config.ConfigProfileManager.ConfigProfile profile) {
        if (profile == null || profile.id == null) return;
        if (!profile.id.equals(confirmingProfileDeleteId)) {
            // First click → enter confirmation mode (expires in 4s)
            confirmingProfileDeleteId = profile.id;
            confirmingProfileDeleteExpiresMs = System.currentTimeMillis() + 4000L;
            return;
        }
        confirmingProfileDeleteId = null;
        com.quavotro.anotherviewconfig.client.config.ConfigProfileManager.OperationResult res =
                ensureProfileManager().deleteProfile(profile.id);
        if (res.ok()) {
            if (profile.id.equals(editingProfileId)) {
                cancelRenameProfile();
            }
            if (res.appliedSnapshot() != null) {
                applyProfileSnapshotAndRefresh(res.appliedSnapshot());
            }
            setProfileStatus(res.message(), 0xFFFBBF24);
            showToast("Perfil excluído", 0xFFFBBF24);
        } else {
            setProfileStatus(res.message(), 0xFFF87171);
        }
    }

    /**
     * After importing / switching / deleting a profile, applies the snapshot to the live
     * ModConfig and refreshes the modules.
     */
    private void applyProfileSnapshotAndRefresh(com.quavotro.anotherviewconfig.client.config.ConfigSnapshot snapshot) {
        if (snapshot != null) {
            com.quavotro.anotherviewconfig.client.config.ModConfig.applySnapshot(snapshot);
        }
        com.quavotro.anotherviewconfig.client.modules.combat.AimAssistModule aimAssist =
                com.quavotro.anotherviewconfig.client.structures.ModuleManager.getAimAssist();
        if (aimAssist != null) {
            aimAssist.setEnabled(com.quavotro.anotherviewconfig.client.config.ModConfig.get().aimAssistEnabled);
        }
        com.quavotro.anotherviewconfig.client.modules.render.BrightnessModule brightness =
                com.quavotro.anotherviewconfig.client.structures.ModuleManager.getBrightness();
        if (brightness != null) brightness.onConfigReloaded();
        com.quavotro.anotherviewconfig.client.modules.movement.InventoryMoveModule inventoryMove =
                com.quavotro.anotherviewconfig.client.structures.ModuleManager.getInventoryMove();
        if (inventoryMove != null) inventoryMove.onConfigReloaded();
        com.quavotro.anotherviewconfig.client.modules.player.ItemScrollerModule itemScroller =
                com.quavotro.anotherviewconfig.client.structures.ModuleManager.getItemScroller();
        if (itemScroller != null) itemScroller.onConfigReloaded();
        com.quavotro.anotherviewconfig.client.modules.render.ChamsModule chams =
                com.quavotro.anotherviewconfig.client.structures.ModuleManager.getChams();
        if (chams != null) chams.onConfigReloaded();
        com.quavotro.anotherviewconfig.client.modules.render.NoBadEffectsModule noBadEffects =
                com.quavotro.anotherviewconfig.client.structures.ModuleManager.getNoBadEffects();
        if (noBadEffects != null) noBadEffects.onConfigReloaded();
        com.quavotro.anotherviewconfig.client.modules.camera.FreecamModule freecam =
                com.quavotro.anotherviewconfig.client.structures.ModuleManager.getFreecam();
        if (freecam != null) freecam.onConfigReloaded();
        com.quavotro.anotherviewconfig.client.modules.render.TracersModule tracers =
                com.quavotro.anotherviewconfig.client.structures.ModuleManager.getTracers();
        if (tracers != null) tracers.onConfigReloaded();
        com.quavotro.anotherviewconfig.client.modules.render.NameTagsModule nameTags =
                com.quavotro.anotherviewconfig.client.structures.ModuleManager.getNameTags();
        if (nameTags != null) nameTags.onConfigReloaded();
        com.quavotro.anotherviewconfig.client.modules.render.VehicleTrackerModule vehicleTracker =
                com.quavotro.anotherviewconfig.client.structures.ModuleManager.getVehicleTracker();
        if (vehicleTracker != null) vehicleTracker.onConfigReloaded();
        com.quavotro.anotherviewconfig.client.modules.combat.PingSpooferModule pingSpoofer =
                com.quavotro.anotherviewconfig.client.structures.ModuleManager.getPingSpoofer();
        if (pingSpoofer != null) pingSpoofer.onConfigReloaded();
        com.quavotro.anotherviewconfig.client.modules.render.XRayModule xray =
                com.quavotro.anotherviewconfig.client.structures.ModuleManager.getXRay();
        if (xray != null) {
            xray.syncTargetsFromConfig();
            // Re-tesselate only if the module is currently active (otherwise it stays dormant).
            if (xray.isEnabled()) xray.reloadChunks();
        }
        com.quavotro.anotherviewconfig.client.modules.cosmetics.CosmeticsModule cosmetics =
                com.quavotro.anotherviewconfig.client.structures.ModuleManager.getCosmetics();
        if (cosmetics != null) cosmetics.onConfigReloaded();
        descriptorCache.clear();
        // Reset inline rename / delete state.
        cancelRenameProfile();
        confirmingProfileDeleteId = null;
    }

    // =================================================================
    // Toast / Tooltip helpers
    // =================================================================

    private void setProfileStatus(String msg, int color) {
        this.profileStatusMessage = msg;
        this.profileStatusColor = color;
        this.profileStatusExpiresMs = System.currentTimeMillis() + 5000L;
    }

    private void showToast(String message, int color) {
        this.savedToastMessage = message;
        this.savedToastColor = color;
        this.savedToastExpiresMs = System.currentTimeMillis() + 2600L;
    }

    private void offerTooltip(String key, String title, String description, int mouseX, int mouseY) {
        if (pendingTooltip == null) {
            pendingTooltip = new TooltipCandidate(key, title, description, mouseX, mouseY);
        }
    }

    private record TooltipCandidate(String key, String title, String description, int mouseX, int mouseY) {}

    private List<ModuleUiDescriptor> buildCurrentDescriptors() {
        return buildDescriptorsFor(persistentCategory);
    }

    private List<ModuleUiDescriptor> buildDescriptorsFor(GuiCategory category) {
        return descriptorCache.computeIfAbsent(category, cat ->
                ModuleRegistryBridge.buildDescriptors(
                        cat,
                        () -> {
                            ModConfig.save();
                            showToast("Configuração salva", 0xFF34D399);
                        },
                        () -> {
                            ModConfig.get().resetDefaultsPreservingFriends();
                            com.quavotro.anotherviewconfig.client.modules.combat.AimAssistModule aimAssist =
                                    com.quavotro.anotherviewconfig.client.structures.ModuleManager.getAimAssist();
                            if (aimAssist != null) {
                                aimAssist.setEnabled(com.quavotro.anotherviewconfig.client.config.ModConfig.get().aimAssistEnabled);
                            }
                            com.quavotro.anotherviewconfig.client.modules.render.BrightnessModule brightness =
                                    com.quavotro.anotherviewconfig.client.structures.ModuleManager.getBrightness();
                            if (brightness != null) brightness.onConfigReloaded();
                            com.quavotro.anotherviewconfig.client.modules.movement.InventoryMoveModule inventoryMove =
                                    com.quavotro.anotherviewconfig.client.structures.ModuleManager.getInventoryMove();
                            if (inventoryMove != null) inventoryMove.onConfigReloaded();
                            com.quavotro.anotherviewconfig.client.modules.player.ItemScrollerModule itemScroller =
                                    com.quavotro.anotherviewconfig.client.structures.ModuleManager.getItemScroller();
                            if (itemScroller != null) itemScroller.onConfigReloaded();
                            com.quavotro.anotherviewconfig.client.modules.render.ChamsModule chams =
                                    com.quavotro.anotherviewconfig.client.structures.ModuleManager.getChams();
                            if (chams != null) chams.onConfigReloaded();
                            com.quavotro.anotherviewconfig.client.modules.render.NoBadEffectsModule noBadEffects =
                                    com.quavotro.anotherviewconfig.client.structures.ModuleManager.getNoBadEffects();
                            if (noBadEffects != null) noBadEffects.onConfigReloaded();
                            com.quavotro.anotherviewconfig.client.modules.camera.FreecamModule freecam =
                                    com.quavotro.anotherviewconfig.client.structures.ModuleManager.getFreecam();
                            if (freecam != null) freecam.onConfigReloaded();
                            com.quavotro.anotherviewconfig.client.modules.render.TracersModule tracers =
                                    com.quavotro.anotherviewconfig.client.structures.ModuleManager.getTracers();
                            if (tracers != null) tracers.onConfigReloaded();
                            com.quavotro.anotherviewconfig.client.modules.render.NameTagsModule nameTags =
                                    com.quavotro.anotherviewconfig.client.structures.ModuleManager.getNameTags();
                            if (nameTags != null) nameTags.onConfigReloaded();
                            com.quavotro.anotherviewconfig.client.modules.render.VehicleTrackerModule vehicleTracker =
                                    com.quavotro.anotherviewconfig.client.structures.ModuleManager.getVehicleTracker();
                            if (vehicleTracker != null) vehicleTracker.onConfigReloaded();
                            com.quavotro.anotherviewconfig.client.modules.combat.PingSpooferModule pingSpoofer =
                                    com.quavotro.anotherviewconfig.client.structures.ModuleManager.getPingSpoofer();
                            if (pingSpoofer != null) pingSpoofer.onConfigReloaded();
                            com.quavotro.anotherviewconfig.client.modules.cosmetics.CosmeticsModule cosmetics =
                                    com.quavotro.anotherviewconfig.client.structures.ModuleManager.getCosmetics();
                            if (cosmetics != null) cosmetics.onConfigReloaded();
                            descriptorCache.clear();
                            showToast("Padrões restaurados", 0xFFFBBF24);
                        }
                )
        );
    }

}
