package com.quavotro.anotherviewconfig.client.modules.movement;

import com.quavotro.anotherviewconfig.client.config.ModConfig;
import com.quavotro.anotherviewconfig.client.gui.model.SettingGroup;
import com.quavotro.anotherviewconfig.client.gui.model.SettingItem;
import com.quavotro.anotherviewconfig.client.structures.ClientModule;
import com.quavotro.anotherviewconfig.client.structures.ModuleCategory;
import com.quavotro.anotherviewconfig.client.util.ActionbarNotificationOverlay;
import com.quavotro.anotherviewconfig.client.util.PhaseHelper;

import java.util.List;
import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.PauseScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class PhaseModule extends ClientModule {
    private PhaseHelper.PhaseState state = PhaseHelper.PhaseState.IDLE;
    private int stateTicks = 0;
    private int cooldownRemaining = 0;
    private int correctionStreak = 0;
    private long runtimeTicks = 0L;
    private PhaseHelper.FailureReason lastFailureReason = PhaseHelper.FailureReason.NONE;
    private long lastFailureTick = 0L;

    private Vec3 probeDirection = Vec3.ZERO;
    private Vec3 pendingCommitPos = null;
    private Vec3 lastCommittedPos = null;

    public PhaseModule() {
        super("phase", "Phase", "Tenta atravessar paredes com micro-steps quando encosta em bloco.", ModuleCategory.MOVEMENT, 0xFF06B6D4, true);
    }

    @Override
    public boolean isEnabled() {
        return ModConfig.get().phaseEnabled;
    }

    @Override
    public void setEnabled(boolean enabled) {
        ModConfig.get().phaseEnabled = enabled;
        ModConfig.save();
        resetStateMachine();
    }

    @Override
    public boolean showInHud() {
        return ModConfig.get().phaseShowInHud;
    }

    public String getHudBadge() {
        return PhaseHelper.formatHudBadge(ModConfig.get().phaseMode);
    }

    public String getInfoString() {
        long reasonAge = lastFailureReason == PhaseHelper.FailureReason.NONE ? 0L : Math.max(0L, runtimeTicks - lastFailureTick);
        return PhaseHelper.formatInfoString(ModConfig.get().phaseMode, state, cooldownRemaining, lastFailureReason, reasonAge);
    }

    public PhaseHelper.PhaseState getState() {
        return state;
    }

    public int getCooldownRemaining() {
        return cooldownRemaining;
    }

    public int getCorrectionStreak() {
        return correctionStreak;
    }

    public PhaseHelper.FailureReason getLastFailureReason() {
        return lastFailureReason;
    }

    public void resetSessionState() {
        resetStateMachine();
    }

    @Override
    public void onConfigReloaded() {
        resetStateMachine();
    }

    private void resetStateMachine() {
        state = PhaseHelper.PhaseState.IDLE;
        stateTicks = 0;
        cooldownRemaining = 0;
        correctionStreak = 0;
        runtimeTicks = 0L;
        lastFailureReason = PhaseHelper.FailureReason.NONE;
        lastFailureTick = 0L;
        probeDirection = Vec3.ZERO;
        pendingCommitPos = null;
        lastCommittedPos = null;
    }

    @Override
    public void onClientTick(Minecraft client) {
        super.onClientTick(client);
        if (!isEnabled()) {
            return;
        }
        if (client == null || client.player == null || client.level == null) {
            return;
        }
        if (isBlockedScreenOpen(client)) {
            setFailure(PhaseHelper.FailureReason.BLOCKED_SCREEN);
            transitionTo(PhaseHelper.PhaseState.IDLE);
            runtimeTicks++;
            return;
        }

        if (detectServerCorrection(client)) {
            setFailure(PhaseHelper.FailureReason.SERVER_CORRECTION);
            transitionTo(PhaseHelper.PhaseState.RECOVERY);
            if (ModConfig.get().phaseAutoDisableOnCorrection
                    && correctionStreak >= ModConfig.get().phaseCorrectionDisableThreshold) {
                disableWithReason(client, "Correção de posição repetida detectada. Phase desativado para evitar loop de desync.");
            }
            runtimeTicks++;
            return;
        }

        switch (state) {
            case IDLE -> tickIdle(client);
            case ARMED -> tickArmed(client);
            case PROBING -> tickProbing(client);
            case COMMIT -> tickCommit(client);
            case RECOVERY -> tickRecovery();
            case COOLDOWN -> tickCooldown();
        }

        stateTicks++;
        runtimeTicks++;
    }

    private void tickIdle(Minecraft client) {
        if (canArmPhase(client)) {
            transitionTo(PhaseHelper.PhaseState.ARMED);
        } else {
            setFailure(PhaseHelper.FailureReason.GATE_NOT_MET);
        }
    }

    private void tickArmed(Minecraft client) {
        if (!canArmPhase(client)) {
            setFailure(PhaseHelper.FailureReason.GATE_NOT_MET);
            transitionTo(PhaseHelper.PhaseState.IDLE);
            return;
        }

        if (!client.player.horizontalCollision) {
            setFailure(PhaseHelper.FailureReason.NO_COLLISION);
            return;
        }

        probeDirection = getHorizontalLookDirection(client.player.getYRot());
        if (probeDirection.lengthSqr() < 1.0E-6) {
            setFailure(PhaseHelper.FailureReason.INVALID_DIRECTION);
            return;
        }

        transitionTo(PhaseHelper.PhaseState.PROBING);
    }

    private void tickProbing(Minecraft client) {
        if (!canArmPhase(client)) {
            setFailure(PhaseHelper.FailureReason.GATE_NOT_MET);
            transitionTo(PhaseHelper.PhaseState.IDLE);
            return;
        }

        boolean moved = tryPhase(client, probeDirection);
        if (moved) {
            transitionTo(PhaseHelper.PhaseState.COMMIT);
        } else {
            setFailure(PhaseHelper.FailureReason.NO_EXIT_PATH);
            transitionTo(PhaseHelper.PhaseState.RECOVERY);
        }
    }

    private void tickCommit(Minecraft client) {
        if (pendingCommitPos == null) {
            transitionTo(PhaseHelper.PhaseState.RECOVERY);
            return;
        }

        client.player.setPos(pendingCommitPos.x, pendingCommitPos.y, pendingCommitPos.z);
        lastCommittedPos = pendingCommitPos;
        pendingCommitPos = null;

        cooldownRemaining = getAdaptiveCooldownTicks(false);
        transitionTo(PhaseHelper.PhaseState.COOLDOWN);
    }

    private void tickRecovery() {
        pendingCommitPos = null;
        cooldownRemaining = getAdaptiveCooldownTicks(true);
        transitionTo(PhaseHelper.PhaseState.COOLDOWN);
    }

    private void tickCooldown() {
        if (cooldownRemaining > 0) {
            cooldownRemaining--;
            return;
        }
        transitionTo(PhaseHelper.PhaseState.IDLE);
    }

    private boolean canArmPhase(Minecraft client) {
        if (ModConfig.get().phaseRequireSneak && !client.player.isCrouching() && !client.player.isShiftKeyDown()) {
            return false;
        }
        if (ModConfig.get().phaseRequireForward && client.options != null && !client.options.keyUp.isDown()) {
            return false;
        }
        return true;
    }

    private void transitionTo(PhaseHelper.PhaseState newState) {
        state = newState;
        stateTicks = 0;
        if (newState == PhaseHelper.PhaseState.IDLE) {
            probeDirection = Vec3.ZERO;
            pendingCommitPos = null;
        }
    }

    // Compara a posição atual com a última posição aplicada para detectar correção do servidor
    private boolean detectServerCorrection(Minecraft client) {
        if (lastCommittedPos == null || !ModConfig.get().phaseAutoDisableOnCorrection) {
            return false;
        }
        double dist = client.player.position().distanceTo(lastCommittedPos);
        if (dist <= 1.25 && state == PhaseHelper.PhaseState.COOLDOWN) {
            return false; // a setback comes a round trip later: keep watching through the cooldown
        }
        lastCommittedPos = null;
        if (dist > 1.25) {
            correctionStreak++;
        } else {
            correctionStreak = Math.max(0, correctionStreak - 1);
        }
        return dist > 1.25;
    }

    private Vec3 getHorizontalLookDirection(float yaw) {
        double[] dir = PhaseHelper.computeHorizontalLookDirection(yaw);
        return new Vec3(dir[0], 0.0, dir[1]);
    }

    private boolean tryPhase(Minecraft client, Vec3 dir) {
        Vec3 current = client.player.position();
        AABB currentBox = client.player.getBoundingBox();

        if (probeAlongDirection(client, dir, current, currentBox)) {
            return true;
        }

        if (!PhaseHelper.useSideProbes(ModConfig.get().phaseMode)) {
            return false;
        }

        double[] sideA = PhaseHelper.computeSideProbeA(dir.x, dir.z);
        Vec3 sideAVec = new Vec3(sideA[0], 0.0, sideA[1]);
        if (probeAlongDirection(client, sideAVec, current, currentBox)) {
            return true;
        }

        double[] sideB = PhaseHelper.computeSideProbeB(dir.x, dir.z);
        Vec3 sideBVec = new Vec3(sideB[0], 0.0, sideB[1]);
        return probeAlongDirection(client, sideBVec, current, currentBox);
    }

    // Avança em micro-passos; só aceita um espaço livre encontrado depois de ter passado por bloco
    private boolean probeAlongDirection(Minecraft client, Vec3 dir, Vec3 current, AABB currentBox) {
        if (dir.lengthSqr() < 1.0E-6) {
            return false;
        }

        int steps = PhaseHelper.getEffectiveMaxSteps(ModConfig.get().phaseMode, ModConfig.get().phaseMaxSteps);
        double baseStep = PhaseHelper.getEffectiveStepSize(ModConfig.get().phaseMode, ModConfig.get().phaseStepSize);
        boolean seenBlocked = false;
        double offset = 0.0;

        for (int i = 1; i <= steps; i++) {
            offset += PhaseHelper.computeStepOffset(i, steps, baseStep);
            Vec3 offsetVec = dir.scale(offset);
            AABB targetBox = currentBox.move(offsetVec);
            boolean empty = client.level.noCollision(client.player, targetBox);

            if (!empty) {
                seenBlocked = true;
                continue;
            }

            if (!seenBlocked) {
                continue;
            }

            pendingCommitPos = current.add(offsetVec);
            return true;
        }

        return false;
    }

    private int getAdaptiveCooldownTicks(boolean recovering) {
        int base = PhaseHelper.getEffectiveCooldownTicks(ModConfig.get().phaseMode, ModConfig.get().phaseCooldownTicks);
        return PhaseHelper.computeAdaptiveCooldown(base, correctionStreak, recovering);
    }

    private void setFailure(PhaseHelper.FailureReason reason) {
        if (reason == null || reason == PhaseHelper.FailureReason.NONE) {
            return;
        }
        lastFailureReason = reason;
        lastFailureTick = runtimeTicks;
    }

    private void disableWithReason(Minecraft client, String message) {
        setEnabled(false);
        if (client != null && client.player != null) {
            ActionbarNotificationOverlay.notifyModuleToggle(getId(), getName(), getHudColor(), false);
            client.gui.hud.getChat().addClientSystemMessage(Component.literal(message));
        }
    }

    private boolean isBlockedScreenOpen(Minecraft client) {
        if (client == null || client.gui == null) {
            return false;
        }
        Screen screen = client.gui.screen();
        if (screen == null) {
            return false;
        }
        return screen instanceof PauseScreen || screen instanceof AbstractContainerScreen<?>;
    }

    @Override
    public List<SettingGroup> createSettingGroups() {
        return List.of(
                new SettingGroup("phase_general", "Configurações do Phase", true, List.of(
                        new SettingItem.EnumSetting<PhaseHelper.PhaseMode>("phase_mode", "Modo de Operação", "Selecione o preset otimizado para o servidor (Hypixel, Intave, Blink, BlocksMC) ou Custom para ajuste manual.", PhaseHelper.PhaseMode.class, PhaseHelper.PhaseMode.HYPIXEL, PhaseHelper.PhaseMode::getDisplayName, () -> ModConfig.get().phaseMode, v -> ModConfig.get().phaseMode = v),
                        new SettingItem.ToggleSetting("phase_require_forward", "Exigir Andar para Frente", "Apenas tenta atravessar quando o jogador estiver andando para frente (W).", true, () -> ModConfig.get().phaseRequireForward, v -> ModConfig.get().phaseRequireForward = v),
                        new SettingItem.ToggleSetting("phase_require_sneak", "Exigir Agachar (Sneak)", "Apenas tenta atravessar quando o jogador estiver agachado (Shift).", false, () -> ModConfig.get().phaseRequireSneak, v -> ModConfig.get().phaseRequireSneak = v),
                        new SettingItem.ToggleSetting("phase_hud", "Exibir no HUD", "Mostra o status e o modo do Phase na lista de módulos ativos do HUD.", true, () -> ModConfig.get().phaseShowInHud, v -> ModConfig.get().phaseShowInHud = v)
                )),
                new SettingGroup("phase_custom", "Ajustes Avançados (Modo Custom)", false, List.of(
                        new SettingItem.SliderSetting("phase_step_size", "Tamanho do Micro-Step", "Distância de cada micro-passo para atravessar o bloco (usado no modo Custom).", 0.05, 0.45, 0.01, 2, "b", 0.18, () -> ModConfig.get().phaseStepSize, v -> ModConfig.get().phaseStepSize = PhaseHelper.clampStepSize(v), true, v -> String.format(Locale.ROOT, "%.2f", v), s -> { try { return Double.parseDouble(s.replace(',', '.')); } catch (NumberFormatException e) { return ModConfig.get().phaseStepSize; } }),
                        new SettingItem.SliderSetting("phase_max_steps", "Passos Máximos", "Número máximo de tentativas de avanço por ciclo de phase (usado no modo Custom).", 1.0, 14.0, 1.0, 0, " steps", 7.0, () -> ModConfig.get().phaseMaxSteps, v -> ModConfig.get().phaseMaxSteps = PhaseHelper.clampMaxSteps((int) Math.round(v)), true),
                        new SettingItem.SliderSetting("phase_cooldown_ticks", "Cooldown de Tentativas", "Ticks de espera entre ciclos de tentativas para reduzir desync com o servidor.", 0.0, 10.0, 1.0, 0, " ticks", 2.0, () -> ModConfig.get().phaseCooldownTicks, v -> ModConfig.get().phaseCooldownTicks = PhaseHelper.clampCooldownTicks((int) Math.round(v)), true)
                )),
                new SettingGroup("phase_protection", "Proteção contra Desync", false, List.of(
                        new SettingItem.ToggleSetting("phase_auto_disable_on_correction", "Auto-Desativar em Correção", "Desativa o Phase automaticamente quando detectar várias correções fortes de posição seguidas pelo servidor.", true, () -> ModConfig.get().phaseAutoDisableOnCorrection, v -> ModConfig.get().phaseAutoDisableOnCorrection = v),
                        new SettingItem.SliderSetting("phase_correction_threshold", "Limite de Correções", "Quantidade de correções seguidas do servidor necessárias para desativar automaticamente.", 2.0, 8.0, 1.0, 0, " correções", 3.0, () -> ModConfig.get().phaseCorrectionDisableThreshold, v -> ModConfig.get().phaseCorrectionDisableThreshold = PhaseHelper.clampCorrectionThreshold((int) Math.round(v)), true)
                ))
        );
    }
}
