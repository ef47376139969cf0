package com.quavotro.anotherviewconfig.client.modules.combat;

import com.quavotro.anotherviewconfig.client.config.ModConfig;
import com.quavotro.anotherviewconfig.client.gui.model.SettingGroup;
import com.quavotro.anotherviewconfig.client.gui.model.SettingItem;
import com.quavotro.anotherviewconfig.client.structures.ClientModule;
import com.quavotro.anotherviewconfig.client.structures.FriendManager;
import com.quavotro.anotherviewconfig.client.structures.ModuleCategory;
import com.quavotro.anotherviewconfig.client.util.ActionbarNotificationOverlay;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public class MiddleClickFriendModule extends ClientModule {
   private static final double MAX_RAYCAST_DISTANCE = 64.0;

   public MiddleClickFriendModule() {
      super("middleclickfriend", "MiddleClickFriend", "Clique com o botão do meio em um jogador para adicioná-lo ou removê-lo da lista de amigos.", ModuleCategory.COMBAT, 0xFF38BDF8, true);
   }

   @Override
   public boolean isEnabled() {
      return ModConfig.get().middleClickFriendEnabled;
   }

   @Override
   public void setEnabled(boolean enabled) {
      ModConfig.get().middleClickFriendEnabled = enabled;
   }

   @Override
   public boolean showInHud() {
      return ModConfig.get().middleClickFriendShowInHud;
   }

   public void onMouseMiddleClick(Minecraft mc) {
      if (!this.isEnabled() || mc.player == null || mc.level == null || mc.gui.screen() != null || mc.gui.overlay() != null || !mc.mouseHandler.isMouseGrabbed()) {
         return;
      }
      Player targetPlayer = findCrosshairPlayer(mc);
      if (targetPlayer == null) {
         return;
      }
      String name = targetPlayer.getPlainTextName();
      if (name == null || name.isBlank()) {
         return;
      }
      boolean added = FriendManager.toggleFriend(name);
      ActionbarNotificationOverlay.notifyFriendToggle(name, added);
   }

   private static Player findCrosshairPlayer(Minecraft mc) {
      Player localPlayer = mc.player;
      if (localPlayer == null || mc.level == null) {
         return null;
      }
      HitResult vanillaHit = mc.hitResult;
      if (vanillaHit instanceof EntityHitResult entityHit && entityHit.getEntity() instanceof Player hitPlayer && hitPlayer != localPlayer && !hitPlayer.isSpectator() && hitPlayer.isAlive()) {
         return hitPlayer;
      }
      // Vanilla hit result did not reach a player; cast a longer ray stopped by the first solid block.
      Vec3 eyePos = localPlayer.getEyePosition(1.0F);
      Vec3 lookVec = localPlayer.getViewVector(1.0F);
      Vec3 maxEnd = eyePos.add(lookVec.scale(MAX_RAYCAST_DISTANCE));
      BlockHitResult blockHit = mc.level.clip(
         new ClipContext(eyePos, maxEnd, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, localPlayer)
      );
      Vec3 clippedEnd = blockHit.getType() != HitResult.Type.MISS ? blockHit.getLocation() : maxEnd;
      double maxDistSq = eyePos.distanceToSqr(clippedEnd);
      AABB searchBox = localPlayer.getBoundingBox().expandTowards(lookVec.scale(MAX_RAYCAST_DISTANCE)).inflate(1.0);
      EntityHitResult entityResult = ProjectileUtil.getEntityHitResult(
         localPlayer,
         eyePos,
         clippedEnd,
         searchBox,
         entity -> entity instanceof Player target && target != localPlayer && !target.isSpectator() && target.isAlive() && target.isPickable(),
         maxDistSq
      );
      return entityResult != null && entityResult.getEntity() instanceof Player targetPlayer ? targetPlayer : null;
   }

   @Override
   public List<SettingGroup> createSettingGroups() {
      return List.of(
         new SettingGroup(
            "mcf_info",
            "Como Usar",
            true,
            List.of(
               new SettingItem.InfoSetting(
                  "mcf_tip",
                  "Atalho por Botão do Meio (Scroll)",
                  "Mire em um jogador a até 64 blocos e pressione o botão do meio para adicionar ou remover da Lista de Amigos abaixo."
               ),
               new SettingItem.ToggleSetting(
                  "mcf_show_in_hud",
                  "Exibir no HUD",
                  "Mostra o status ativo do módulo na lista compacta do HUD.",
                  true,
                  () -> ModConfig.get().middleClickFriendShowInHud,
                  v -> ModConfig.get().middleClickFriendShowInHud = v
               )
            )
         )
      );
   }
}
