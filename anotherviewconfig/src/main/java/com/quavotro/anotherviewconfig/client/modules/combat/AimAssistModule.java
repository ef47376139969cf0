package com.quavotro.anotherviewconfig.client.modules.combat;

import com.quavotro.anotherviewconfig.client.config.ModConfig;
import com.quavotro.anotherviewconfig.client.config.ModConfig.AimMode;
import com.quavotro.anotherviewconfig.client.config.ModConfig.AimPosition;
import com.quavotro.anotherviewconfig.client.config.ModConfig.AimPriority;
import com.quavotro.anotherviewconfig.client.config.ModConfig.FocusMode;
import com.quavotro.anotherviewconfig.client.gui.ModKeybind;
import com.quavotro.anotherviewconfig.client.gui.ModKeybindManager;
import com.quavotro.anotherviewconfig.client.gui.model.SettingGroup;
import com.quavotro.anotherviewconfig.client.gui.model.SettingItem;
import com.quavotro.anotherviewconfig.client.modules.render.NameTagsModule;
import com.quavotro.anotherviewconfig.client.structures.ClientModule;
import com.quavotro.anotherviewconfig.client.structures.FriendManager;
import com.quavotro.anotherviewconfig.client.structures.ModuleCategory;
import com.quavotro.anotherviewconfig.client.util.AimFocusHelper;
import com.quavotro.anotherviewconfig.client.util.AimMath;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.gizmos.GizmoStyle;
import net.minecraft.gizmos.Gizmos;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.ambient.AmbientCreature;
import net.minecraft.world.entity.animal.AgeableWaterCreature;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.animal.fish.WaterAnimal;
import net.minecraft.world.entity.boss.enderdragon.EndCrystal;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.npc.villager.AbstractVillager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.AxeItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.FenceBlock;
import net.minecraft.world.level.block.FenceGateBlock;
import net.minecraft.world.level.block.HalfTransparentBlock;
import net.minecraft.world.level.block.IronBarsBlock;
import net.minecraft.world.level.block.SlabBlock;
import net.minecraft.world.level.block.StairBlock;
import net.minecraft.world.level.block.TrapDoorBlock;
import net.minecraft.world.level.block.WallBlock;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

import org.jspecify.annotations.Nullable;
import org.lwjgl.glfw.GLFW;

public class AimAssistModule extends ClientModule {

    private final ModKeybind focusKey;

    private final AimMath.WindState windState = new AimMath.WindState();
    private final AimMath.PredictInertiaState predictInertiaState = new AimMath.PredictInertiaState();
    private final AimMath.SmoothState smoothState = new AimMath.SmoothState();

    @Nullable
    private Entity currentFocusedTarget;
    private long lastRenderFrameNs = 0L;
    private boolean focusKeyWasHeld;
    private boolean acquireOnEnable = true;

    public AimAssistModule() {
        super("aimassist", "AimAssist", "Assistência de mira suave com filtros de alvo, previsão de movimento, modo Wind/Simple e suporte a amigos.", ModuleCategory.COMBAT, 0xFFEF4444, true);
        this.focusKey = ModKeybindManager.register("aimassist_focus", "key.keyboard.f");
    }

    @Override public boolean isEnabled() {
        return ModConfig.get().aimAssistEnabled;
    }

    @Override public void setEnabled(boolean enabled) {
        ModConfig.get().aimAssistEnabled = enabled;
        resetState();
        if (enabled) {
            acquireOnEnable = true;
        }
    }

    @Override public void onConfigReloaded() {
        super.onConfigReloaded();
        if (currentFocusedTarget == null) {
            acquireOnEnable = true;
        }
    }

    @Override public boolean showInHud() {
        return ModConfig.get().aimAssistShowInHud;
    }

    @Nullable
    public Entity getCurrentTarget() {
        return currentFocusedTarget;
    }

    private void resetState() {
        currentFocusedTarget = null;
        lastRenderFrameNs = 0L;
        focusKeyWasHeld = false;
        windState.resetAll();
        predictInertiaState.reset();
        smoothState.reset();
    }

    private void updateFocusedTarget(@Nullable Entity nextFocused) {
        Entity previous = currentFocusedTarget;
        currentFocusedTarget = nextFocused;
        if (nextFocused == null || nextFocused != previous) {
            windState.resetAll();
            predictInertiaState.reset();
            smoothState.reset();
        }
    }

    @Override public void onClientTick(Minecraft client) {
        super.onClientTick(client);
        if (!isEnabled() || client.player == null || client.level == null) {
            resetState();
            return;
        }
        if (!canOperateInCurrentUi(client)) {
            handlePausedUi(client);
            return;
        }

        ModConfig cfg = ModConfig.get();
        if (cfg.aimAssistFocusMode != FocusMode.KEYBIND && !passesCombatConditions(client)) {
            drainFocusKeyState(client);
            updateFocusedTarget(null);
            return;
        }

        AimFocusHelper.Resolution<Entity> resolution = resolveTargets(client, 1f);
        updateFocusedTarget(resolution.focusedTarget());
    }

    public void onRenderFrame(Minecraft mc, DeltaTracker deltaTracker) {
        long nowNs = System.nanoTime();
        double deltaSeconds = lastRenderFrameNs > 0L ? (nowNs - lastRenderFrameNs) / 1_000_000_000.0 : 1.0 / 60.0;
        lastRenderFrameNs = nowNs;

        if (!isEnabled() || mc.player == null || mc.level == null) {
            resetState();
            return;
        }
        if (!canOperateInCurrentUi(mc)) {
            handlePausedUi(mc);
            return;
        }

        ModConfig cfg = ModConfig.get();
        if (cfg.aimAssistFocusMode != FocusMode.KEYBIND && !passesCombatConditions(mc)) {
            drainFocusKeyState(mc);
            updateFocusedTarget(null);
            return;
        }

        float partialTicks = deltaTracker.getGameTimeDeltaPartialTick(false);

        AimFocusHelper.Resolution<Entity> resolution = resolveTargets(mc, partialTicks);
        updateFocusedTarget(resolution.focusedTarget());

        Entity focused = resolution.focusedTarget();
        if (cfg.aimAssistTargetBox && focused != null && isTargetValid(focused)) {
            renderTargetBox(focused, partialTicks);
        }

        if (!passesCombatConditions(mc)) {
            windState.resetVelocity();
            smoothState.reset();
            return;
        }

        Entity aimTarget = resolution.activeAimTarget();
        if (aimTarget == null) {
            windState.resetVelocity();
            smoothState.reset();
            return;
        }

        AimMath.Rotation targetAngles = calculateAimRotations(mc, mc.player, aimTarget, partialTicks, true, deltaSeconds);
        if (targetAngles == null) {
            return;
        }

        applyAimAngles(mc.player, cfg, targetAngles, deltaSeconds);
    }

    public boolean shouldBlockMouseInput(Minecraft mc) {
        ModConfig cfg = ModConfig.get();
        if (!isEnabled() || !cfg.aimAssistMouseBlock) return false;
        if (!canOperateInCurrentUi(mc) || !passesCombatConditions(mc)) return false;

        Entity target = currentFocusedTarget;
        LocalPlayer player = mc.player;
        ClientLevel level = mc.level;
        if (target == null || player == null || level == null || !isTargetValid(target)) return false;

        double maxRange = cfg.aimAssistFocusMode == FocusMode.KEYBIND ? cfg.aimAssistMaxFocusDistance : cfg.aimAssistDistance;
        if (!AimFocusHelper.isInfiniteDistance(maxRange) && player.distanceTo(target) > maxRange) {
            return false;
        }

        double halfFov = cfg.aimAssistFov / 2.0;
        return computeFovDistance(mc, player, target, 1f) <= halfFov
                && hasTargetVisibility(level, player, target, cfg, 1f);
    }

    private boolean canOperateInCurrentUi(Minecraft mc) {
        if (mc.player == null || mc.level == null) return false;
        if (mc.gui.overlay() != null) return false;
        if (mc.gui.screen() != null && !ModConfig.get().aimAssistInGui) return false;
        return true;
    }

    private boolean passesCombatConditions(Minecraft mc) {
        if (mc.player == null) return false;

        ModConfig cfg = ModConfig.get();
        if (cfg.aimAssistOnlyWhenPressLMB && !isLeftMousePressed(mc)) {
            return false;
        }
        if (cfg.aimAssistOnlyWeapon && !isHoldingWeapon(mc.player)) {
            return false;
        }
        return true;
    }

    private void handlePausedUi(Minecraft mc) {
        drainFocusKeyState(mc);

        ModConfig cfg = ModConfig.get();
        if (cfg.aimAssistFocusMode == FocusMode.KEYBIND && mc.player != null && mc.level != null) {
            Entity locked = currentFocusedTarget;
            if (locked != null) {
                boolean out = !isTargetValid(locked)
                        || (!AimFocusHelper.isInfiniteDistance(cfg.aimAssistMaxFocusDistance)
                        && mc.player.distanceTo(locked) > cfg.aimAssistMaxFocusDistance);
                if (out) {
                    currentFocusedTarget = null;
                }
            }
            windState.resetAll();
            smoothState.reset();
            return;
        }

        currentFocusedTarget = null;
        windState.resetAll();
        smoothState.reset();
    }

    private void drainFocusKeyState(Minecraft mc) {
        focusKey.drainClicks();
        focusKeyWasHeld = focusKey.isPhysicallyHeld(mc);
    }

    private boolean consumeFocusBindClick(Minecraft mc) {
        boolean consumed = false;
        while (focusKey.consumeClick()) {
            consumed = true;
        }

        boolean heldNow = focusKey.isPhysicallyHeld(mc);
        boolean risingEdge = heldNow && !focusKeyWasHeld;
        focusKeyWasHeld = heldNow;

        if (mc.gui.screen() != null) {
            return ModConfig.get().aimAssistInGui && risingEdge;
        }
        return consumed || risingEdge;
    }

    private AimFocusHelper.Resolution<Entity> resolveTargets(Minecraft mc, float partialTicks) {
        ModConfig cfg = ModConfig.get();
        LocalPlayer player = mc.player;
        ClientLevel level = mc.level;
        if (player == null || level == null) {
            return new AimFocusHelper.Resolution<>(null, null);
        }

        double halfFov = cfg.aimAssistFov / 2.0;
        boolean prioritizeDistance = cfg.aimAssistPriority == AimPriority.DISTANCE;

        boolean keybindMode = cfg.aimAssistFocusMode == FocusMode.KEYBIND;
        boolean focusBindClicked = keybindMode && consumeFocusBindClick(mc);
        if (!keybindMode) {
            drainFocusKeyState(mc);
        }

        Entity locked = currentFocusedTarget;
        boolean currentValid = locked != null && locked != player && isTargetValid(locked);
        double lockedDist = currentValid ? player.distanceTo(locked) : Double.MAX_VALUE;
        boolean currentWithinFov = currentValid && computeFovDistance(mc, player, locked, partialTicks) <= halfFov;
        boolean currentVisible = currentValid && hasTargetVisibility(level, player, locked, cfg, partialTicks);

        if (keybindMode) {
            boolean inMaxFocusRange = currentValid && (AimFocusHelper.isInfiniteDistance(cfg.aimAssistMaxFocusDistance)
                    || lockedDist <= cfg.aimAssistMaxFocusDistance);
            boolean shouldAutoAcquire = acquireOnEnable && locked == null;
            boolean needCandidateScan = focusBindClicked || shouldAutoAcquire;
            List<AimFocusHelper.Candidate<Entity>> candidates = needCandidateScan
                    ? collectAcquisitionCandidates(mc, player, level, cfg, halfFov, partialTicks)
                    : Collections.emptyList();

            AimFocusHelper.Resolution<Entity> resolution = AimFocusHelper.resolveKeybindFocus(
                    locked,
                    inMaxFocusRange,
                    currentWithinFov,
                    currentVisible,
                    focusBindClicked || shouldAutoAcquire,
                    prioritizeDistance,
                    candidates
            );
            if (resolution.focusedTarget() != null) {
                acquireOnEnable = false;
            }
            return resolution;
        }

        boolean inSearchRange = currentValid && (AimFocusHelper.isInfiniteDistance(cfg.aimAssistDistance) || lockedDist <= cfg.aimAssistDistance);
        List<AimFocusHelper.Candidate<Entity>> candidates = (cfg.aimAssistHardLock && inSearchRange && currentWithinFov && currentVisible)
                ? Collections.emptyList()
                : collectAcquisitionCandidates(mc, player, level, cfg, halfFov, partialTicks);

        return AimFocusHelper.resolveAutoFocus(
                locked,
                cfg.aimAssistHardLock,
                inSearchRange,
                currentWithinFov,
                currentVisible,
                prioritizeDistance,
                candidates
        );
    }

    private List<AimFocusHelper.Candidate<Entity>> collectAcquisitionCandidates(
            Minecraft mc,
            LocalPlayer player,
            ClientLevel level,
            ModConfig cfg,
            double halfFov,
            float partialTicks
    ) {
        List<AimFocusHelper.Candidate<Entity>> candidates = new ArrayList<>();
        for (Entity entity : level.entitiesForRendering()) {
            if (entity == null || entity == player || !isTargetValid(entity)) continue;
            double dist = player.distanceTo(entity);
            if (!AimFocusHelper.isInfiniteDistance(cfg.aimAssistDistance) && dist > cfg.aimAssistDistance) continue;

            float fovDelta = computeFovDistance(mc, player, entity, partialTicks);
            if (fovDelta > halfFov) continue;

            if (!hasTargetVisibility(level, player, entity, cfg, partialTicks)) continue;
            candidates.add(new AimFocusHelper.Candidate<>(entity, dist, fovDelta, true));
        }
        return candidates;
    }

    private static boolean hasTargetVisibility(
            ClientLevel level,
            LocalPlayer player,
            Entity target,
            ModConfig cfg,
            float partialTicks
    ) {
        if (cfg.aimAssistAimThroughBlocks) {
            return true;
        }
        if (player.hasLineOfSight(target)) {
            return true;
        }
        return cfg.aimAssistHalfBlocks && canSeeThroughHalfBlocks(level, player, target, partialTicks);
    }

    private boolean isTargetValid(@Nullable Entity entity) {
        if (entity == null || !entity.isAlive() || entity.isRemoved()) return false;
        ModConfig cfg = ModConfig.get();

        if (entity instanceof Player targetPlayer) {
            if (targetPlayer.isSpectator()) return false;
            if (FriendManager.isFriend(targetPlayer.getPlainTextName())) return false;

            Minecraft mc = Minecraft.getInstance();
            if (!NameTagsModule.isRealPlayer(mc, targetPlayer)) return false;
            return cfg.aimAssistPlayers;
        }

        if (entity instanceof Enemy) {
            return cfg.aimAssistMobs;
        }
        if (entity instanceof AbstractVillager) {
            return cfg.aimAssistVillagers;
        }
        if (entity instanceof Animal || entity instanceof WaterAnimal || entity instanceof AgeableWaterCreature || entity instanceof AmbientCreature) {
            return cfg.aimAssistAnimals;
        }
        if (entity instanceof EndCrystal) {
            return cfg.aimAssistCrystals;
        }
        return false;
    }

    private AimMath.@Nullable Rotation calculateAimRotations(Minecraft mc, LocalPlayer player,
                                            Entity target, float partialTicks, boolean applyInertia, double deltaSeconds) {
        ModConfig cfg = ModConfig.get();

        double targetEyeHeight = target.getEyeHeight() > 0 ? target.getEyeHeight() : target.getBbHeight() * 0.85;
        long nowMs = System.currentTimeMillis();
        double randomSample;
        if (!applyInertia) {
            randomSample = 0.55;
        } else if (cfg.aimAssistSmoothEnabled && cfg.aimAssistSmooth > 0.0) {
            randomSample = smoothState.nextRandomSample(deltaSeconds, nowMs, Math.random());
        } else {
            randomSample = Math.random();
        }
        double aimOffset = AimMath.computeAimHeightOffset(
                targetEyeHeight,
                cfg.aimAssistPosition == AimPosition.RANDOM,
                cfg.aimAssistPositionHeight,
                randomSample
        );

        float sensitivity = mc.options.sensitivity().get().floatValue();
        return AimMath.calculateAimRotations(
                player.xo,
                player.yo,
                player.zo,
                player.getX(),
                player.getY(),
                player.getZ(),
                player.getEyeHeight(),
                player.getYRot(),
                player.getXRot(),
                target.xo,
                target.yo,
                target.zo,
                target.getX(),
                target.getY(),
                target.getZ(),
                aimOffset,
                cfg.aimAssistPrediction,
                applyInertia && cfg.aimAssistPredictInertia,
                cfg.aimAssistPredictInertiaDelay,
                applyInertia ? predictInertiaState : null,
                nowMs,
                sensitivity,
                partialTicks
        );
    }

    private AimMath.@Nullable Rotation calculateAimRotations(Minecraft mc, LocalPlayer player, Entity target, float partialTicks) {
        return calculateAimRotations(mc, player, target, partialTicks, false, 1.0 / 60.0);
    }

    private float computeFovDistance(Minecraft mc, LocalPlayer player, Entity target, float partialTicks) {
        AimMath.Rotation required = calculateAimRotations(mc, player, target, partialTicks);
        if (required == null) return 360f;
        return AimMath.computeFovDistance(player.getYRot(), player.getXRot(), required.yaw(), required.pitch());
    }

    private void applyAimAngles(LocalPlayer player, ModConfig cfg, AimMath.Rotation targetRotation, double deltaSeconds) {
        AimMath.AimStep step = AimMath.computeStep(
                player.getYRot(),
                player.getXRot(),
                targetRotation,
                cfg.aimAssistMode == AimMode.WIND,
                cfg.aimAssistSpeed1,
                cfg.aimAssistSpeed2,
                cfg.aimAssistVerticalAim,
                cfg.aimAssistSmoothEnabled,
                cfg.aimAssistSmooth,
                windState,
                smoothState,
                deltaSeconds,
                Math.random(),
                Math.random(),
                Math.random()
        );

        player.setYRot(step.nextYaw());
        player.yRotO += step.stepYaw();

        if (cfg.aimAssistVerticalAim) {
            player.setXRot(step.nextPitch());
            player.xRotO = AimMath.clampPitch(player.xRotO + step.stepPitch());
        }
    }

    private static void renderTargetBox(Entity entity, float partialTicks) {
        Vec3 pos = entity.getPosition(partialTicks);
        double half = entity.getBbWidth() / 2.0;
        AABB box = new AABB(
                pos.x - half, pos.y, pos.z - half,
                pos.x + half, pos.y + entity.getBbHeight() + 0.1, pos.z + half);
        Gizmos.cuboid(box, GizmoStyle.stroke(0xE6FF3333, 2.5f)).setAlwaysOnTop();
    }

    private static boolean canSeeThroughHalfBlocks(ClientLevel level, LocalPlayer player, Entity target, float partialTicks) {
        Vec3 start = player.getEyePosition(partialTicks);
        Vec3 end = target.getEyePosition(partialTicks);
        Vec3 from = start;
        while (true) {
            BlockHitResult hit = level.clip(new ClipContext(from, end,
                    ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, player));
            if (hit.getType() == HitResult.Type.MISS) return true;
            if (hit.getType() != HitResult.Type.BLOCK) return false;
            Block block = level.getBlockState(hit.getBlockPos()).getBlock();
            boolean passable = block instanceof SlabBlock
                    || block instanceof StairBlock
                    || block instanceof FenceBlock
                    || block instanceof FenceGateBlock
                    || block instanceof WallBlock
                    || block instanceof TrapDoorBlock
                    || block instanceof HalfTransparentBlock
                    || block instanceof IronBarsBlock;
            if (!passable) return false;
            Optional<Vec3> exit = new AABB(hit.getBlockPos()).clip(end, from);
            if (exit.isEmpty()) return true;
            from = exit.get().add(end.subtract(from).normalize().scale(1.0E-4));
        }
    }

    private static boolean isHoldingWeapon(LocalPlayer player) {
        ItemStack held = player.getMainHandItem();
        if (held.isEmpty()) return false;
        return held.is(ItemTags.SWORDS) || held.is(ItemTags.AXES) || held.getItem() instanceof AxeItem;
    }

    private static boolean isLeftMousePressed(Minecraft mc) {
        if (!mc.isWindowActive()) return false;
        return GLFW.glfwGetMouseButton(mc.getWindow().handle(), GLFW.GLFW_MOUSE_BUTTON_1) == GLFW.GLFW_PRESS;
    }

    public ModKeybind getFocusKey() { return focusKey; }

    @Override public List<SettingGroup> createSettingGroups() {

        SettingGroup filters = new SettingGroup("aim_filters", "Filtros de Alvo", true, List.of(
                new SettingItem.ToggleSetting("aim_only_lmb", "Somente com LMB Pressionado", "Só mira enquanto o botão esquerdo do mouse estiver pressionado.", false, () -> ModConfig.get().aimAssistOnlyWhenPressLMB, v -> ModConfig.get().aimAssistOnlyWhenPressLMB = v),
                new SettingItem.ToggleSetting("aim_players", "Jogadores (Players)", "Permite mirar em outros jogadores (nunca mira em quem estiver na Lista de Amigos).", true, () -> ModConfig.get().aimAssistPlayers, v -> ModConfig.get().aimAssistPlayers = v),
                new SettingItem.ToggleSetting("aim_mobs", "Mobs Hostis", "Permite mirar em monstros hostis (Zumbis, Esqueletos, Creepers, etc.).", false, () -> ModConfig.get().aimAssistMobs, v -> ModConfig.get().aimAssistMobs = v),
                new SettingItem.ToggleSetting("aim_animals", "Animais", "Permite mirar em animais passivos e criaturas aquáticas/ambientes.", false, () -> ModConfig.get().aimAssistAnimals, v -> ModConfig.get().aimAssistAnimals = v),
                new SettingItem.ToggleSetting("aim_crystals", "Cristais do End", "Permite mirar em End Crystals.", false, () -> ModConfig.get().aimAssistCrystals, v -> ModConfig.get().aimAssistCrystals = v),
                new SettingItem.ToggleSetting("aim_villagers", "Aldeões (Villagers)", "Permite mirar em Aldeões e Vendedores Ambulantes.", false, () -> ModConfig.get().aimAssistVillagers, v -> ModConfig.get().aimAssistVillagers = v)
        ));

        SettingGroup speedAndMode = new SettingGroup("aim_speed", "Modos e Velocidade", true, List.of(
                new SettingItem.EnumSetting<>("aim_mode", "Modo de Mira", "Simple: interpolação proporcional direta. Wind: curva WindMouse orgânica com vento e gravidade.", AimMode.class, AimMode.SIMPLE, m -> m == AimMode.WIND ? "Wind" : "Simple", () -> ModConfig.get().aimAssistMode, v -> ModConfig.get().aimAssistMode = v),
                new SettingItem.SliderSetting("aim_speed1", "Velocidade Horizontal (Speed 1)", "Velocidade da rotação horizontal (Yaw), normalizada pelo FPS (20Hz equivalente). Padrão: 100.0%.", 0.0, 100.0, 0.5, 1, "%", 100.0, () -> ModConfig.get().aimAssistSpeed1, v -> ModConfig.get().aimAssistSpeed1 = v, true),
                new SettingItem.SliderSetting("aim_speed2", "Velocidade Vertical (Speed 2)", "Velocidade da rotação vertical (Pitch), normalizada pelo FPS (20Hz equivalente). Padrão: 97.0%.", 0.0, 100.0, 0.5, 1, "%", 97.0, () -> ModConfig.get().aimAssistSpeed2, v -> ModConfig.get().aimAssistSpeed2 = v, true),
                new SettingItem.ToggleSetting("aim_smooth_enabled", "Suavização (Smooth)", "Aplica aceleração/desaceleração orgânica e filtro de jitter, eliminando teleporte visual e aspecto robótico na câmera.", true, () -> ModConfig.get().aimAssistSmoothEnabled, v -> {
                    ModConfig.get().aimAssistSmoothEnabled = v;
                    smoothState.reset();
                }),
                new SettingItem.SliderSetting("aim_smooth", "Nível de Suavização", "Intensidade do Smooth (0% = instantâneo/direto, 40% = natural, 100% = cinema ultra-suave). Padrão: 40%.", 0.0, 100.0, 1.0, 0, "%", 40.0, () -> ModConfig.get().aimAssistSmooth, v -> ModConfig.get().aimAssistSmooth = v, true),
                new SettingItem.SliderSetting("aim_prediction", "Predição de Movimento", "Antecipa o deslocamento do alvo entre ticks. Padrão: 3.0.", 0.0, 10.0, 0.1, 1, "", 3.0, () -> ModConfig.get().aimAssistPrediction, v -> ModConfig.get().aimAssistPrediction = v, true),
                new SettingItem.ToggleSetting("aim_predict_inertia", "Inércia de Predição (Anti-Stutter)", "Mantém a inércia da predição quando o alvo para bruscamente ou faz A-D strafe, evitando travamento ou puxada brusca na mira.", true, () -> ModConfig.get().aimAssistPredictInertia, v -> ModConfig.get().aimAssistPredictInertia = v),
                new SettingItem.SliderSetting("aim_predict_inertia_delay", "Tempo de Retenção da Inércia", "Tempo em milissegundos que a predição mantém o movimento antes de puxar para o alvo parado. Padrão: 120ms.", 0.0, 2000.0, 10.0, 0, "ms", 120.0, () -> ModConfig.get().aimAssistPredictInertiaDelay, v -> ModConfig.get().aimAssistPredictInertiaDelay = v, true),
                new SettingItem.SliderSetting("aim_distance", "Distância Máxima", "Alcance máximo para buscar e travar alvos (1.0 até Infinito).", AimFocusHelper.MIN_DISTANCE_BLOCKS, AimFocusHelper.INFINITE_DISTANCE, 1.0, 0, " blocos", AimFocusHelper.INFINITE_DISTANCE, () -> AimFocusHelper.clampFocusDistance(ModConfig.get().aimAssistDistance), v -> ModConfig.get().aimAssistDistance = AimFocusHelper.clampFocusDistance(v), true, AimFocusHelper::formatInfiniteDistanceOrNull, AimFocusHelper::parseDistanceInput)
        ));

        SettingGroup posAndFov = new SettingGroup("aim_pos_fov", "Posicionamento e FOV", true, List.of(
                new SettingItem.EnumSetting<>("aim_position", "Posição da Mira", "Center: usa a altura fixa configurada. Random: oscila aleatoriamente entre 25% e 85% da altura dos olhos.", AimPosition.class, AimPosition.CENTER, p -> p == AimPosition.RANDOM ? "Random" : "Center", () -> ModConfig.get().aimAssistPosition, v -> ModConfig.get().aimAssistPosition = v),
                new SettingItem.SliderSetting("aim_height", "Altura da Mira", "Percentual da altura dos olhos do alvo no modo Center. Padrão: 73.4%.", 0.0, 100.0, 0.1, 1, "%", 73.4, () -> ModConfig.get().aimAssistPositionHeight, v -> ModConfig.get().aimAssistPositionHeight = v, true),
                new SettingItem.SliderSetting("aim_fov", "FOV de Mira (Graus)", "Ângulo máximo do cone de busca (1.0° a 360.0°). Padrão: 53.409°.", 1.0, 360.0, 0.5, 1, "°", 53.409, () -> ModConfig.get().aimAssistFov, v -> ModConfig.get().aimAssistFov = v, true)
        ));

        SettingGroup tracking = new SettingGroup("aim_tracking", "Hitbox e Travamento", true, List.of(
                new SettingItem.ToggleSetting("aim_target_box", "Caixa no Alvo (TargetBox)", "Desenha uma caixa vermelha visível através de blocos no alvo travado.", true, () -> ModConfig.get().aimAssistTargetBox, v -> ModConfig.get().aimAssistTargetBox = v),
                new SettingItem.ToggleSetting("aim_hardlock", "HardLock", "Evita trocar de alvo no meio do combate enquanto o alvo atual continuar vivo, na distância, visão e dentro do FOV.", true, () -> ModConfig.get().aimAssistHardLock, v -> ModConfig.get().aimAssistHardLock = v),
                new SettingItem.ToggleSetting("aim_mouse_block", "Bloquear Mouse (Mouse Block)", "Ignora o movimento manual do mouse enquanto estiver mirando em um alvo.", false, () -> ModConfig.get().aimAssistMouseBlock, v -> ModConfig.get().aimAssistMouseBlock = v),
                new SettingItem.ToggleSetting("aim_only_weapon", "Somente com Arma (Espada/Machado)", "Só ativa quando estiver segurando espada ou machado na mão principal.", false, () -> ModConfig.get().aimAssistOnlyWeapon, v -> ModConfig.get().aimAssistOnlyWeapon = v),
                new SettingItem.ToggleSetting("aim_through_blocks", "Mirar Através de Blocos", "Se desativado, exige linha de visão até o alvo.", true, () -> ModConfig.get().aimAssistAimThroughBlocks, v -> ModConfig.get().aimAssistAimThroughBlocks = v),
                new SettingItem.ToggleSetting("aim_half_blocks", "Passar por Meio-Blocos e Vidros", "Quando 'Mirar Através de Blocos' está desligado, ainda mira através de lajes, escadas, cercas, vidros e alçapões.", true, () -> ModConfig.get().aimAssistHalfBlocks, v -> ModConfig.get().aimAssistHalfBlocks = v),
                new SettingItem.ToggleSetting("aim_vertical", "Mira Vertical (Pitch)", "Permite ajustar a altura da câmera (Pitch) além da rotação horizontal.", true, () -> ModConfig.get().aimAssistVerticalAim, v -> ModConfig.get().aimAssistVerticalAim = v),
                new SettingItem.EnumSetting<>("aim_priority", "Prioridade", "Mouse: prioriza quem está mais perto do centro da mira. Distance: prioriza o mais próximo.", AimPriority.class, AimPriority.MOUSE, p -> p == AimPriority.DISTANCE ? "Distance" : "Mouse", () -> ModConfig.get().aimAssistPriority, v -> ModConfig.get().aimAssistPriority = v)
        ));

        SettingGroup focus = new SettingGroup("aim_focus", "Gerenciamento de Foco e GUI", true, List.of(
                new SettingItem.EnumSetting<>("aim_focus_mode", "Modo de Foco", "Auto: troca conforme prioridade. Keybind: trava no alvo no FOV e só troca ao clicar na tecla de foco.", FocusMode.class, FocusMode.AUTO, m -> m == FocusMode.KEYBIND ? "Keybind" : "Auto", () -> ModConfig.get().aimAssistFocusMode, v -> ModConfig.get().aimAssistFocusMode = v),
                new SettingItem.KeybindSetting("aim_focus_key", "Tecla de Foco (Focus Mode)", "Clique nesta tecla no modo Keybind para trocar o foco para outro alvo na mira.", focusKey),
                new SettingItem.SliderSetting("aim_max_focus_dist", "Distância Máxima do Foco", "Alcance máximo em blocos antes de soltar um alvo focado no modo Keybind (1.0 até Infinito).", AimFocusHelper.MIN_DISTANCE_BLOCKS, AimFocusHelper.INFINITE_DISTANCE, 1.0, 0, " blocos", AimFocusHelper.DEFAULT_MAX_FOCUS_DISTANCE, () -> AimFocusHelper.clampFocusDistance(ModConfig.get().aimAssistMaxFocusDistance), v -> ModConfig.get().aimAssistMaxFocusDistance = AimFocusHelper.clampFocusDistance(v), true, AimFocusHelper::formatInfiniteDistanceOrNull, AimFocusHelper::parseDistanceInput),
                new SettingItem.ToggleSetting("aim_in_gui", "Mirar com Menu Aberto (Aim in GUI)", "Permite que o AimAssist continue mirando mesmo com inventário/baús abertos.", false, () -> ModConfig.get().aimAssistInGui, v -> ModConfig.get().aimAssistInGui = v),
                new SettingItem.ToggleSetting("aim_show_in_hud", "Exibir no HUD", "Mostra o status ativo do módulo na lista compacta do HUD.", true, () -> ModConfig.get().aimAssistShowInHud, v -> ModConfig.get().aimAssistShowInHud = v)
        ));

        return List.of(filters, speedAndMode, posAndFov, tracking, focus);
    }
}
