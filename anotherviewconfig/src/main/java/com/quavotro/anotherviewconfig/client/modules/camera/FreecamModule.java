/*
 * Detaches the camera from the player and flies it with its own position and rotation. setEnabled
 * seeds the camera from the current view and the player's rotation. Each render frame,
 * onRenderFrame moves the camera by the held keys scaled by elapsed time, and onMouseTurn turns
 * it. onClientTick switches the module off when the player or level is absent or the damage/death
 * tracker reports a reason. Renderers read the camera through the getInterpolated methods,
 * calculateCameraHitResult casts rays from it, and the movement and interaction queries pass the
 * active state and config to FreecamHelper.
 */
package com.quavotro.anotherviewconfig.client.modules.camera;

import com.quavotro.anotherviewconfig.client.config.ModConfig;
import com.quavotro.anotherviewconfig.client.gui.model.SettingGroup;
import com.quavotro.anotherviewconfig.client.gui.model.SettingItem;
import com.quavotro.anotherviewconfig.client.mixin.KeyMappingAccessor;
import com.quavotro.anotherviewconfig.client.structures.ClientModule;
import com.quavotro.anotherviewconfig.client.structures.ModuleCategory;
import com.quavotro.anotherviewconfig.client.util.ActionbarNotificationOverlay;
import com.quavotro.anotherviewconfig.client.util.FreecamHelper;
import com.mojang.blaze3d.platform.InputConstants;

import java.util.List;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

import org.lwjgl.glfw.GLFW;

public class FreecamModule extends ClientModule {
  /**
   * Camera position in world coordinates, moved only in onRenderFrame and reseeded each time the
   * module is enabled.
   */
  private double camX;
  private double camY;
  private double camZ;

  /**
   * Camera rotation in degrees, changed only through onMouseTurn and reseeded each time the module
   * is enabled.
   */
  private float camYaw;
  private float camPitch;

  /**
   * Session flag, true only after an enable that found a player and a level.
   */
  private boolean active = false;
  /**
   * Time of the last render frame, used to turn key input into distance; zero means no frame has
   * been recorded.
   */
  private long lastFrameNanoTime = 0L;
  private final FreecamHelper.DamageDeathTracker damageTracker = new FreecamHelper.DamageDeathTracker();

  public FreecamModule() {
    super(
        "freecam",
        "Freecam",
        "Permite voar e inspecionar livremente o cenário desacoplando a câmera do jogador.",
        ModuleCategory.VISUAL,
        FreecamHelper.HUD_COLOR,
        true
    );
  }

  @Override
  public boolean isEnabled() {
    return ModConfig.get().freecamEnabled;
  }

  @Override
  public boolean showInHud() {
    return ModConfig.get().freecamShowInHud;
  }

  @Override
  public void setEnabled(boolean enabled) {
    // The config flag is written before the checks, so with no player or level it stays true while
    // active stays false, and isActive then reports false.
    ModConfig.get().freecamEnabled = enabled;
    Minecraft mc = Minecraft.getInstance();
    if (enabled) {
      if (mc == null
          || mc.player == null
          || mc.level == null) {
        this.active = false;
        this.damageTracker.reset();
        return;
      }

      Vec3 startPos = null;
      if (mc.gameRenderer != null && mc.gameRenderer.mainCamera() != null) {
        startPos = mc.gameRenderer.mainCamera().position();
      }

      // A camera at exactly (0, 0, 0) is treated as not positioned yet.
      boolean invalidPos = startPos == null
          || (startPos.x == 0.0 && startPos.y == 0.0 && startPos.z == 0.0);

      // Fall back to the player's eyes when the camera has no usable position yet
      if (invalidPos) {
        startPos = mc.player.getEyePosition(1.0f);
      }

      this.camX = startPos.x;
      this.camY = startPos.y;
      this.camZ = startPos.z;
      // The camera starts out looking where the player looks.
      this.camYaw = mc.player.getYRot();
      this.camPitch = mc.player.getXRot();
      // Hands the tracker the player's current health and hurt time before its first update.
      this.damageTracker.prime(mc.player.getHealth(), mc.player.hurtTime);
      // Restarting the frame clock here keeps the first flight step from spanning the time the
      // module was off.
      this.lastFrameNanoTime = System.nanoTime();
      this.active = true;
    } else {
      this.active = false;
      this.damageTracker.reset();
    }
  }

  public boolean isActive() {
    // Both flags are needed, so turning the config flag off elsewhere stops the camera even while
    // active is still set.
    return this.isEnabled() && this.active;
  }

  public void resetSessionState() {
    this.setEnabled(false);
    this.active = false;
    this.damageTracker.reset();
  }

  @Override
  public void onClientTick(Minecraft client) {
    super.onClientTick(client);
    // Without a player or level the module is switched off, so the camera is never left detached
    // with no world to fly in.
    if (client == null
        || client.player == null
        || client.level == null) {
      if (this.isEnabled()) {
        this.setEnabled(false);
      }
      this.active = false;
      this.damageTracker.reset();
      return;
    }

    if (!isActive()) {
      return;
    }

    // Asks the tracker whether to disable, given the player's life, health, hurt time and the two
    // config toggles; NONE means keep flying.
    FreecamHelper.DamageDeathTracker.DisableReason reason = this.damageTracker.update(
        client.player.isAlive(),
        client.player.getHealth(),
        client.player.hurtTime,
        ModConfig.get().freecamDisableOnDamage,
        ModConfig.get().freecamDisableOnDeath
    );

    if (reason == FreecamHelper.DamageDeathTracker.DisableReason.NONE) {
      return;
    }

    this.setEnabled(false);
    ModConfig.get().freecamEnabled = false;
    // A forced disable is saved to disk and announced in the same way as a manual toggle.
    ModConfig.save();
    ActionbarNotificationOverlay.notifyModuleToggle(
        this.getId(),
        this.getName(),
        this.getHudColor(),
        false
    );
  }

  public void onRenderFrame(Minecraft client, DeltaTracker deltaTracker) {
    long now = System.nanoTime();
    // Seconds since the last frame, or 0.016 when none was recorded; at 60 fps this is about
    // 0.0167. It is measured before the checks below, so time spent inactive or paused never
    // builds up into one large jump.
    double dt = (this.lastFrameNanoTime == 0L) ? 0.016 : (now - this.lastFrameNanoTime) / 1_000_000_000.0;
    this.lastFrameNanoTime = now;

    if (!isActive()
        || client == null
        || client.player == null
        || client.level == null) {
      return;
    }

    // The camera does not move while the window is unfocused or while any screen or overlay is
    // open.
    if (client.getWindow() == null || !client.isWindowActive()) {
      return;
    }

    if (client.gui.screen() != null || client.gui.overlay() != null) {
      return;
    }

    // Each axis adds +1 and -1 for its two keys, so holding both opposite keys gives 0.
    double forwardInput = 0.0;
    double strafeInput = 0.0;
    double verticalInput = 0.0;

    // With arrow movement, the camera uses fixed keys and the normal movement bindings stay with
    // the player.
    if (ModConfig.get().freecamArrowMove) {
      // GLFW key codes: arrow keys and PageUp/PageDown
      if (InputConstants.isKeyDown(client.getWindow(), 265)) {
        forwardInput += 1.0;
      }
      if (InputConstants.isKeyDown(client.getWindow(), 264)) {
        forwardInput -= 1.0;
      }
      if (InputConstants.isKeyDown(client.getWindow(), 263)) {
        strafeInput -= 1.0;
      }
      if (InputConstants.isKeyDown(client.getWindow(), 262)) {
        strafeInput += 1.0;
      }
      if (InputConstants.isKeyDown(client.getWindow(), 266)) {
        verticalInput += 1.0;
      }
      if (InputConstants.isKeyDown(client.getWindow(), 267)) {
        verticalInput -= 1.0;
      }
    } else {
      // Bound keys are read straight from the window rather than through the mapping's own pressed
      // state.
      if (isPhysicalKeyPressed(client, client.options.keyUp)) {
        forwardInput += 1.0;
      }
      if (isPhysicalKeyPressed(client, client.options.keyDown)) {
        forwardInput -= 1.0;
      }
      if (isPhysicalKeyPressed(client, client.options.keyLeft)) {
        strafeInput -= 1.0;
      }
      if (isPhysicalKeyPressed(client, client.options.keyRight)) {
        strafeInput += 1.0;
      }
      if (isPhysicalKeyPressed(client, client.options.keyJump)) {
        verticalInput += 1.0;
      }
      if (isPhysicalKeyPressed(client, client.options.keyShift)) {
        verticalInput -= 1.0;
      }
    }

    // The helper returns the next x, y and z from the current position, the camera yaw, the three
    // inputs, both speeds and dt.
    double[] nextPos = FreecamHelper.integratePositionStep(
        this.camX,
        this.camY,
        this.camZ,
        this.camYaw,
        forwardInput,
        strafeInput,
        verticalInput,
        ModConfig.get().freecamHSpeed,
        ModConfig.get().freecamVSpeed,
        dt
    );
    this.camX = nextPos[0];
    this.camY = nextPos[1];
    this.camZ = nextPos[2];
  }

  public boolean onMouseTurn(double dx, double dy) {
    // When inactive, the camera is left untouched and true is returned.
    if (!isActive()) {
      return true;
    }
    // The mouse delta turns the camera's own rotation; the return value comes from the helper,
    // which uses the Rotation setting.
    float[] nextRot = FreecamHelper.applyMouseDelta(this.camYaw, this.camPitch, dx, dy);
    this.camYaw = nextRot[0];
    this.camPitch = nextRot[1];

    return FreecamHelper.shouldForwardRotationToPlayer(
        this.isActive(),
        ModConfig.get().freecamRotation
    );
  }

  // The camera moves once a frame in onRenderFrame and onMouseTurn, so its current position is
  // already the one to draw: there is nothing to interpolate between ticks.
  public double getInterpolatedX(float partialTick) {
    return this.camX;
  }

  public double getInterpolatedY(float partialTick) {
    return this.camY;
  }

  public double getInterpolatedZ(float partialTick) {
    return this.camZ;
  }

  public float getInterpolatedYaw(float partialTick) {
    return this.camYaw;
  }

  public float getInterpolatedPitch(float partialTick) {
    return this.camPitch;
  }

  /**
   * This query and the two below only combine the active state with the matching config toggles
   * inside FreecamHelper.
   */
  public boolean shouldBlockPlayerMovement() {
    return FreecamHelper.shouldBlockPlayerMovement(
        isActive(),
        ModConfig.get().freecamArrowMove,
        ModConfig.get().freecamCancelMove
    );
  }

  public boolean shouldCancelMovePackets() {
    return FreecamHelper.shouldCancelMovePackets(isActive(), ModConfig.get().freecamCancelMove);
  }

  public boolean shouldCancelInteract() {
    return FreecamHelper.shouldCancelInteract(isActive(), ModConfig.get().freecamCancelInteract);
  }

  /**
   * Casts from the camera rather than from the player's eyes. It returns the entity hit if there
   * is one and the block result otherwise; with no level or player it returns a miss at the
   * origin.
   */
  public HitResult calculateCameraHitResult(Minecraft client, float partialTick) {
    if (client.level == null || client.player == null) {
      return BlockHitResult.miss(Vec3.ZERO, Direction.UP, BlockPos.ZERO);
    }

    Vec3 camPos = new Vec3(
        this.getInterpolatedX(partialTick),
        this.getInterpolatedY(partialTick),
        this.getInterpolatedZ(partialTick)
    );

    float yaw = this.getInterpolatedYaw(partialTick);
    float pitch = this.getInterpolatedPitch(partialTick);

    float pitchRad = pitch * ((float)Math.PI / 180F);
    float yawRad = -yaw * ((float)Math.PI / 180F);
    float cosYaw = (float)Math.cos(yawRad);
    float sinYaw = (float)Math.sin(yawRad);
    float cosPitch = (float)Math.cos(pitchRad);
    float sinPitch = (float)Math.sin(pitchRad);

    // Unit look vector: yaw 0 with pitch 0 gives (0, 0, 1); yaw 90 makes sinYaw -1 and so gives
    // (-1, 0, 0); positive pitch points down, since y is -sin(pitch).
    Vec3 lookVec = new Vec3(sinYaw * cosPitch, -sinPitch, cosYaw * cosPitch);

    double blockReach = client.player.blockInteractionRange();
    double entityReach = client.player.entityInteractionRange();
    // The block ray uses the longer of the two reaches, so a single cast serves both blocks and
    // entities.
    double maxReach = Math.max(blockReach, entityReach);
    Vec3 endVec = camPos.add(lookVec.scale(maxReach));

    BlockHitResult blockHit = client.level.clip(new ClipContext(
        camPos, endVec,
        ClipContext.Block.OUTLINE,
        ClipContext.Fluid.NONE,
        client.player
    ));

    // A miss counts as the full reach.
    double blockDistSq = blockHit.getType() != HitResult.Type.MISS
        ? camPos.distanceToSqr(blockHit.getLocation())
        : maxReach * maxReach;

    // Entities are only searched up to the block hit, so blocks in front occlude them
    double checkDist = Math.min(Math.sqrt(blockDistSq), entityReach);
    // For example, a block hit at 2 with an entity reach of 3 gives a checkDist of 2, while a miss
    // with a block reach of 4.5 and an entity reach of 3 gives 3.
    Vec3 entityEndVec = camPos.add(lookVec.scale(checkDist));

    // The box around the segment is grown by one block, so entities whose bounds reach past the
    // segment's own box are still searched.
    AABB box = new AABB(camPos, entityEndVec).inflate(1.0);
    // Spectators and unpickable entities are skipped, and the search is limited to checkDist
    // squared.
    EntityHitResult entityHit = ProjectileUtil.getEntityHitResult(
        client.player,
        camPos,
        entityEndVec,
        box,
        e -> !e.isSpectator() && e.isPickable(),
        checkDist * checkDist
    );

    // An entity found in range wins over the block, because the search already stopped at the
    // block hit.
    if (entityHit != null) {
      return entityHit;
    }
    return blockHit;
  }

  @Override
  public void onConfigReloaded() {
    // Re-applies the loaded flag so the session state matches it; when the flag is on, the camera
    // is reseeded from the current view.
    this.setEnabled(ModConfig.get().freecamEnabled);
  }

  /**
   * True when the key or mouse button bound to the mapping is physically held, as read from the
   * window; unbound keys, unknown keys and other input types read as not pressed.
   */
  private static boolean isPhysicalKeyPressed(Minecraft client, KeyMapping mapping) {
    if (mapping == null || client == null || client.getWindow() == null) {
      return false;
    }

    // The mapping's bound key is read through KeyMappingAccessor.
    InputConstants.Key boundKey =
        ((KeyMappingAccessor) mapping).anotherviewconfig$getKey();

    if (boundKey == null || boundKey == InputConstants.UNKNOWN) {
      return false;
    }

    InputConstants.Type type = boundKey.getType();

    if (type == InputConstants.Type.KEYSYM) {
      int code = boundKey.getValue();

      if (code == InputConstants.UNKNOWN.getValue()) {
        return false;
      }

      return InputConstants.isKeyDown(client.getWindow(), code);
    }

    if (type == InputConstants.Type.MOUSE) {
      int button = boundKey.getValue();

      // Left and right mouse buttons are ignored
      if (button < GLFW.GLFW_MOUSE_BUTTON_3) {
        return false;
      }

      // A zero window handle reads as not pressed.
      long windowHandle = client.getWindow().handle();

      return windowHandle != 0L
          && GLFW.glfwGetMouseButton(windowHandle, button) == GLFW.GLFW_PRESS;
    }

    return false;
  }

  @Override
  public List<SettingGroup> createSettingGroups() {
    // The speed sliders use FreecamHelper's bounds, step and default, show one decimal place and
    // store each value as given; the toggles write their config fields directly.
    return List.of(
        new SettingGroup("freecam_speed", "Velocidade", true, List.of(
            new SettingItem.SliderSetting(
                "freecam_h_speed",
                "HSpeed",
                "Velocidade de voo horizontal da Freecam.",
                FreecamHelper.MIN_SPEED,
                FreecamHelper.MAX_SPEED,
                FreecamHelper.SPEED_STEP,
                1,
                "",
                FreecamHelper.DEFAULT_SPEED,
                () -> ModConfig.get().freecamHSpeed,
                v -> ModConfig.get().freecamHSpeed = v,
                true
            ),
            new SettingItem.SliderSetting(
                "freecam_v_speed",
                "VSpeed",
                "Velocidade de subida e descida vertical da Freecam.",
                FreecamHelper.MIN_SPEED,
                FreecamHelper.MAX_SPEED,
                FreecamHelper.SPEED_STEP,
                1,
                "",
                FreecamHelper.DEFAULT_SPEED,
                () -> ModConfig.get().freecamVSpeed,
                v -> ModConfig.get().freecamVSpeed = v,
                true
            )
        )),
        new SettingGroup("freecam_movement", "Movimento e Interação", true, List.of(
            new SettingItem.ToggleSetting(
                "freecam_rotation",
                "Rotation",
                "Gira o corpo do jogador real junto com o movimento da câmera Freecam.",
                false,
                () -> ModConfig.get().freecamRotation,
                v -> ModConfig.get().freecamRotation = v
            ),
            new SettingItem.ToggleSetting(
                "freecam_arrow_move",
                "Arrow move",
                "Controla o voo da Freecam pelas setas do teclado e PageUp/PageDown, liberando WASD para andar com o player.",
                false,
                () -> ModConfig.get().freecamArrowMove,
                v -> ModConfig.get().freecamArrowMove = v
            ),
            new SettingItem.ToggleSetting(
                "freecam_cancel_move",
                "Cancel move",
                "Bloqueia o movimento do player real e descarta o envio de pacotes de movimentação ao servidor durante a Freecam.",
                false,
                () -> ModConfig.get().freecamCancelMove,
                v -> ModConfig.get().freecamCancelMove = v
            ),
            new SettingItem.ToggleSetting(
                "freecam_cancel_interact",
                "Cancel interact",
                "Bloqueia ataques, quebra de blocos e uso de itens do player real enquanto a Freecam estiver ligada.",
                false,
                () -> ModConfig.get().freecamCancelInteract,
                v -> ModConfig.get().freecamCancelInteract = v
            )
        )),
        new SettingGroup("freecam_safety_visual", "Segurança, Raycast e HUD", true, List.of(
            new SettingItem.ToggleSetting(
                "freecam_disable_damage",
                "Disable on damage",
                "Desativa a Freecam automaticamente quando o jogador receber qualquer dano.",
                false,
                () -> ModConfig.get().freecamDisableOnDamage,
                v -> ModConfig.get().freecamDisableOnDamage = v
            ),
            new SettingItem.ToggleSetting(
                "freecam_disable_death",
                "Disable on death",
                "Desativa a Freecam automaticamente caso o jogador morra.",
                false,
                () -> ModConfig.get().freecamDisableOnDeath,
                v -> ModConfig.get().freecamDisableOnDeath = v
            ),
            new SettingItem.ToggleSetting(
                "freecam_render_self",
                "Render self",
                "Renderiza o corpo do jogador real no mundo enquanto você sobrevoa com a câmera livre.",
                true,
                () -> ModConfig.get().freecamRenderSelf,
                v -> ModConfig.get().freecamRenderSelf = v
            ),
            new SettingItem.ToggleSetting(
                "freecam_player_tracing",
                "Player tracing",
                "Força a mira e seleção de blocos a virem dos olhos do player real em vez da posição da câmera livre.",
                false,
                () -> ModConfig.get().freecamPlayerTracing,
                v -> ModConfig.get().freecamPlayerTracing = v
            ),
            new SettingItem.ToggleSetting(
                "freecam_show_hud",
                "Exibir no HUD",
                "Exibe a Freecam na lista de módulos ativos do HUD.",
                true,
                () -> ModConfig.get().freecamShowInHud,
                v -> ModConfig.get().freecamShowInHud = v
            )
        ))
    );
  }
}
