/*
 * Suppresses or shrinks rotation changes that the server pushes onto the local player, and can
 * report them in the action bar. For a position packet, onBeforePositionPacket works out the yaw
 * and pitch the packet would set and saves the rotation to keep. onAfterPositionPacket writes that
 * rotation back once the packet has been applied, so the two must be called around each packet in
 * that order. Look-at packets are handled on their own by shouldCancelLookAt, which answers
 * whether one should be cancelled. The enabled, debug, mode and percent values all live in the
 * shared ModConfig rather than in the module.
 */
package com.quavotro.anotherviewconfig.client.modules.camera;

import com.quavotro.anotherviewconfig.client.config.ModConfig;
import com.quavotro.anotherviewconfig.client.gui.model.SettingGroup;
import com.quavotro.anotherviewconfig.client.gui.model.SettingItem;
import com.quavotro.anotherviewconfig.client.structures.ClientModule;
import com.quavotro.anotherviewconfig.client.structures.ModuleCategory;
import com.quavotro.anotherviewconfig.client.util.ActionbarNotificationOverlay;
import com.quavotro.anotherviewconfig.client.util.AntiRecoilHelper;

import java.util.List;
import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundPlayerLookAtPacket;
import net.minecraft.network.protocol.game.ClientboundPlayerPositionPacket;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.PositionMoveRotation;
import net.minecraft.world.entity.Relative;
import net.minecraft.world.phys.Vec3;

public class AntiRecoilModule extends ClientModule {
  /**
   * Set only when onBeforePositionPacket has saved a rotation; onAfterPositionPacket consumes and
   * clears it, so each saved rotation is restored at most once.
   */
  private boolean shouldRestoreRotation;
  /**
   * Rotation to reapply after the packet, both the current and the previous-tick (O) values, each
   * already shifted by the part of the server's change that is kept.
   */
  private float savedYRot;
  private float savedXRot;
  private float savedYRotO;
  private float savedXRotO;

  public AntiRecoilModule() {
    super(
        "antirecoil",
        "AntiRecoil",
        "Bloqueia alterações de mira forçadas pelo servidor.",
        ModuleCategory.COMBAT,
        0xFF4ADE80,
        true
    );
  }

  @Override
  public boolean isEnabled() {
    // The enabled state is read from ModConfig on every call, so a change made through the config
    // takes effect without touching the module.
    return ModConfig.get().antiRecoilEnabled;
  }

  @Override
  public void setEnabled(boolean enabled) {
    ModConfig.get().antiRecoilEnabled = enabled;
  }

  @Override
  public boolean showInHud() {
    return ModConfig.get().antiRecoilShowInHud;
  }

  public boolean isDebugEnabled() {
    return ModConfig.get().antiRecoilDebug;
  }

  public void setDebugEnabled(boolean debug) {
    ModConfig.get().antiRecoilDebug = debug;
  }

  public void onBeforePositionPacket(ClientboundPlayerPositionPacket packet) {
    // Cleared first, so a packet that returns early below never triggers a restore left over from
    // an earlier packet.
    this.shouldRestoreRotation = false;

    LocalPlayer player = Minecraft.getInstance().player;
    if (player == null) {
      return;
    }

    boolean block = this.isEnabled();
    boolean debug = this.isDebugEnabled();

    if (!block && !debug) {
      return;
    }

    // Applies the packet's change, with its relative flags, to the current rotation to find where
    // the server would put the player, without changing the player yet.
    PositionMoveRotation previous = PositionMoveRotation.of(player);
    PositionMoveRotation next = PositionMoveRotation.calculateAbsolute(previous, packet.change(), packet.relatives());
    // Yaw is wrapped so that crossing ±180 reads as a small turn: going from 170 to -170 gives a
    // raw -340, which becomes 20. Pitch is not wrapped.
    float deltaYaw = Mth.wrapDegrees(next.yRot() - previous.yRot());
    float deltaPitch = next.xRot() - previous.xRot();

    // Differences under 0.001 degrees count as none, so position-only packets neither log nor
    // trigger a restore.
    boolean changesAim =
        Math.abs(deltaYaw) > 1.0e-3F
            || Math.abs(deltaPitch) > 1.0e-3F;

    // Debug reporting runs whether or not blocking is on; the last field of the message says
    // which.
    if (debug && changesAim) {
      boolean relYaw = packet.relatives().contains(Relative.Y_ROT);
      boolean relPitch = packet.relatives().contains(Relative.X_ROT);
      String msg = String.format(
          Locale.ROOT,
          "[AntiRecoil Debug] PosPacket id=%d | dPitch=%.2f (rel=%s) | dYaw=%.2f (rel=%s) | bloqueado=%s",
          packet.id(),
          deltaPitch, relPitch,
          deltaYaw, relYaw,
          block ? "SIM" : "NAO"
      );
      ActionbarNotificationOverlay.notifyMessage(
          "antirecoil_debug",
          "AntiRecoil Debug",
          msg,
          0xFFE11D48,
          true
      );
    }

    if (!block) {
      return;
    }

    if (!changesAim) {
      return;
    }

    // Remember the rotation to restore once the packet has been applied
    ModConfig cfg = ModConfig.get();
    boolean isComplete = cfg.antiRecoilMode == ModConfig.AntiRecoilMode.COMPLETE;
    // The helper turns each delta, the mode and the reduction percent into the delta that remains,
    // and the saved rotation is the old rotation plus that remainder.
    float effDeltaYaw = AntiRecoilHelper.computeRemainingDelta(deltaYaw, isComplete, cfg.antiRecoilReductionPercent);
    float effDeltaPitch = AntiRecoilHelper.computeRemainingDelta(deltaPitch, isComplete, cfg.antiRecoilReductionPercent);
    this.savedYRot = Mth.wrapDegrees(previous.yRot() + effDeltaYaw);
    // Pitch is clamped to the -90 to 90 range that player pitch uses.
    this.savedXRot = Mth.clamp(previous.xRot() + effDeltaPitch, -90.0F, 90.0F);
    // The previous-tick values are shifted by the same amount, so interpolating between the old
    // and new rotation shows no jump.
    this.savedYRotO = Mth.wrapDegrees(player.yRotO + effDeltaYaw);
    this.savedXRotO = Mth.clamp(player.xRotO + effDeltaPitch, -90.0F, 90.0F);
    this.shouldRestoreRotation = true;
  }

  public void onAfterPositionPacket() {
    if (!this.shouldRestoreRotation) {
      return;
    }

    this.shouldRestoreRotation = false;

    // If the player is gone between the two calls, the saved rotation is dropped, since the flag
    // was already cleared.
    LocalPlayer player = Minecraft.getInstance().player;
    if (player == null) {
      return;
    }

    player.setYRot(this.savedYRot);
    player.setXRot(this.savedXRot);
    player.yRotO = this.savedYRotO;
    player.xRotO = this.savedXRotO;
  }

  /**
   * Returns true whenever the module is enabled, whatever the packet holds; with only debug on, it
   * logs the target and returns false.
   */
  public boolean shouldCancelLookAt(ClientboundPlayerLookAtPacket packet) {
    boolean block = this.isEnabled();
    boolean debug = this.isDebugEnabled();
    if (!block && !debug) {
      return false;
    }

    Minecraft mc = Minecraft.getInstance();
    LocalPlayer player = mc.player;

    // The target is resolved only when both a player and a level exist, and a null position is
    // shown as the text null.
    if (debug && player != null && mc.level != null) {
      Vec3 target = packet.getPosition(mc.level);
      String targetStr = target != null
          ? String.format(Locale.ROOT, "(%.2f, %.2f, %.2f)", target.x, target.y, target.z)
          : "null";
      String msg = String.format(
          Locale.ROOT,
          "[AntiRecoil Debug] LookAtPacket alvo=%s | bloqueado=%s",
          targetStr,
          block ? "SIM" : "NAO"
      );
      ActionbarNotificationOverlay.notifyMessage(
          "antirecoil_debug",
          "AntiRecoil Debug",
          msg,
          0xFFE11D48,
          true
      );
    }

    return block;
  }

  @Override
  public List<SettingGroup> createSettingGroups() {
    // Builds the menu entries. The mode getter and setter both map null to COMPLETE. The percent
    // slider runs from 0 to 100 in steps of 1 with a default of 100, and its setter passes each
    // value through AntiRecoilHelper.clampReduction before storing it.
    return List.of(
        new SettingGroup("antirecoil_settings", "Modo de Redução", true, List.of(
            new SettingItem.EnumSetting<>(
                "antirecoil_mode",
                "Modo",
                "Escolha entre anular 100% do recuo forçado pelo servidor ou reduzir por porcentagem customizada.",
                ModConfig.AntiRecoilMode.class,
                ModConfig.AntiRecoilMode.COMPLETE,
                mode -> Component.translatable(mode.getTranslationKey()).getString(),
                () -> ModConfig.get().antiRecoilMode != null ? ModConfig.get().antiRecoilMode : ModConfig.AntiRecoilMode.COMPLETE,
                v -> ModConfig.get().antiRecoilMode = (v != null ? v : ModConfig.AntiRecoilMode.COMPLETE)
            ),
            new SettingItem.SliderSetting(
                "antirecoil_reduction_percent",
                "Porcentagem de Redução",
                "Porcentagem do recuo/tranco forçado a ser anulado quando o modo Porcentagem estiver ativo (ex: 70%).",
                0.0,
                100.0,
                1.0,
                0,
                "%",
                100.0,
                () -> ModConfig.get().antiRecoilReductionPercent,
                v -> ModConfig.get().antiRecoilReductionPercent = AntiRecoilHelper.clampReduction(v),
                true,
                v -> String.format(Locale.ROOT, "%.0f%%", v),
                s -> {
                  try {
                    // Typed text is parsed after removing percent signs and the surrounding
                    // spaces, so " 70% " gives 70.0; anything that cannot be parsed returns null.
                    return Double.parseDouble(s.replace("%", "").trim());
                  } catch (Exception e) {
                    return null;
                  }
                }
            )
        )),
        new SettingGroup("antirecoil_options", "Diagnóstico", true, List.of(
            new SettingItem.ToggleSetting(
                "antirecoil_debug",
                "Diagnóstico no Chat",
                "Mostra no chat/console quando o servidor envia pacotes tentando girar a câmera.",
                false,
                this::isDebugEnabled,
                this::setDebugEnabled
            ),
            new SettingItem.ToggleSetting(
                "antirecoil_show_in_hud",
                "Exibir no HUD",
                "Mostra o status ativo do módulo na lista compacta do HUD.",
                true,
                () -> ModConfig.get().antiRecoilShowInHud,
                v -> ModConfig.get().antiRecoilShowInHud = v
            )
        ))
    );
  }
}
