package com.quavotro.anotherviewconfig.client.modules.combat;

import com.quavotro.anotherviewconfig.client.config.ModConfig;
import com.quavotro.anotherviewconfig.client.gui.model.SettingGroup;
import com.quavotro.anotherviewconfig.client.gui.model.SettingItem;
import com.quavotro.anotherviewconfig.client.mixin.KeyMappingAccessor;
import com.quavotro.anotherviewconfig.client.structures.ClientModule;
import com.quavotro.anotherviewconfig.client.structures.ModuleCategory;
import com.quavotro.anotherviewconfig.client.util.AutoClickLeftController;
import com.quavotro.anotherviewconfig.client.util.AutoClickRightController;
import com.quavotro.anotherviewconfig.client.util.HumanizedClickTimer;
import com.mojang.blaze3d.platform.InputConstants;

import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.IntConsumer;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.component.DataComponents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.BowItem;
import net.minecraft.world.item.CrossbowItem;
import net.minecraft.world.item.FishingRodItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemUseAnimation;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.PotionItem;
import net.minecraft.world.item.ProjectileWeaponItem;
import net.minecraft.world.item.ThrowablePotionItem;
import net.minecraft.world.item.TridentItem;
import net.minecraft.world.item.component.Consumable;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;

import org.lwjgl.glfw.GLFW;

public class AutoClickModule extends ClientModule {
   private final AutoClickLeftController leftController = new AutoClickLeftController();
   private final AutoClickRightController rightController = new AutoClickRightController();

   public AutoClickModule() {
      super("autoclick", "AutoClick", "Dispara cliques humanizados enquanto o botão esquerdo ou direito estiver pressionado.", ModuleCategory.COMBAT, 0xFFFB923C, true);
   }

   @Override
   public boolean isEnabled() {
      return ModConfig.get().autoClickEnabled;
   }

   @Override
   public void setEnabled(boolean enabled) {
      ModConfig.get().autoClickEnabled = enabled;
      if (!enabled) {
         this.resetState();
      }
   }

   @Override
   public boolean showInHud() {
      return ModConfig.get().autoClickShowInHud;
   }

   public boolean isLeftEnabled() {
      return ModConfig.get().autoClickLeftEnabled;
   }

   public void setLeftEnabled(boolean enabled) {
      ModConfig.get().autoClickLeftEnabled = enabled;
      if (!enabled) {
         this.leftController.reset();
      }
   }

   public int getLeftMinCps() {
      return Math.min(ModConfig.get().autoClickLeftMinCps, ModConfig.get().autoClickLeftMaxCps);
   }

   public void setLeftMinCps(int minCps) {
      int clamped = clampCpsValue(minCps);
      ModConfig cfg = ModConfig.get();
      cfg.autoClickLeftMinCps = clamped;
      if (cfg.autoClickLeftMaxCps < clamped) {
         cfg.autoClickLeftMaxCps = clamped;
      }
   }

   public int getLeftMaxCps() {
      return Math.max(ModConfig.get().autoClickLeftMinCps, ModConfig.get().autoClickLeftMaxCps);
   }

   public void setLeftMaxCps(int maxCps) {
      int clamped = clampCpsValue(maxCps);
      ModConfig cfg = ModConfig.get();
      cfg.autoClickLeftMaxCps = clamped;
      if (cfg.autoClickLeftMinCps > clamped) {
         cfg.autoClickLeftMinCps = clamped;
      }
   }

   public boolean isBreakBlocksEnabled() {
      return ModConfig.get().autoClickBreakBlocks;
   }

   public void setBreakBlocksEnabled(boolean breakBlocks) {
      ModConfig.get().autoClickBreakBlocks = breakBlocks;
      this.leftController.reset();
   }

   public boolean isRightEnabled() {
      return ModConfig.get().autoClickRightEnabled;
   }

   public void setRightEnabled(boolean enabled) {
      ModConfig.get().autoClickRightEnabled = enabled;
      if (!enabled) {
         this.rightController.reset();
      }
   }

   public int getRightMinCps() {
      return Math.min(ModConfig.get().autoClickRightMinCps, ModConfig.get().autoClickRightMaxCps);
   }

   public void setRightMinCps(int minCps) {
      int clamped = clampCpsValue(minCps);
      ModConfig cfg = ModConfig.get();
      cfg.autoClickRightMinCps = clamped;
      if (cfg.autoClickRightMaxCps < clamped) {
         cfg.autoClickRightMaxCps = clamped;
      }
   }

   public int getRightMaxCps() {
      return Math.max(ModConfig.get().autoClickRightMinCps, ModConfig.get().autoClickRightMaxCps);
   }

   public void setRightMaxCps(int maxCps) {
      int clamped = clampCpsValue(maxCps);
      ModConfig cfg = ModConfig.get();
      cfg.autoClickRightMaxCps = clamped;
      if (cfg.autoClickRightMinCps > clamped) {
         cfg.autoClickRightMinCps = clamped;
      }
   }

   private static int clampCpsValue(int cps) {
      return Math.max(HumanizedClickTimer.MIN_CPS, Math.min(HumanizedClickTimer.MAX_CPS, cps));
   }

   public boolean isRightPauseOnConsumablesEnabled() {
      return ModConfig.get().autoClickRightPauseOnConsumables;
   }

   public void setRightPauseOnConsumablesEnabled(boolean pauseOnConsumables) {
      ModConfig.get().autoClickRightPauseOnConsumables = pauseOnConsumables;
   }

   public boolean isRightBlockThrowablesEnabled() {
      return ModConfig.get().autoClickRightBlockThrowables;
   }

   public void setRightBlockThrowablesEnabled(boolean blockThrowables) {
      ModConfig.get().autoClickRightBlockThrowables = blockThrowables;
   }

   public int getVariability() {
      return ModConfig.get().autoClickVariability;
   }

   public void setVariability(int variability) {
      ModConfig.get().autoClickVariability = variability;
   }

   @Override
   public void onClientTick(Minecraft client) {
      super.onClientTick(client);
      if (!this.isEnabled() || client.player == null || client.level == null || client.gui.screen() != null || client.gui.overlay() != null || !client.mouseHandler.isMouseGrabbed()) {
         this.resetState();
      }
   }

   public boolean onHandleKeybindsHead(
      Minecraft mc,
      BooleanSupplier startAttack,
      Runnable startUseItem,
      IntConsumer setRightClickDelay
   ) {
      if (!this.isEnabled() || mc.player == null || mc.level == null || mc.gameMode == null || mc.gui.screen() != null || mc.gui.overlay() != null || !mc.mouseHandler.isMouseGrabbed()) {
         this.resetState();
         return false;
      }

      long nowNs = System.nanoTime();
      int variability = this.getVariability();
      boolean breakBlocks = this.isBreakBlocksEnabled();
      boolean leftHeld = this.isLeftEnabled() && isKeyMappingPhysicallyHeld(mc, mc.options.keyAttack);
      boolean canBreakWithHand = canBreakBlocksWithMainHand(mc);
      boolean targetingEntity = isTargetingEntity(mc);
      boolean targetingBlock = canBreakWithHand && isTargetingNonAirBlock(mc);
      boolean destroyingBlock = canBreakWithHand && mc.gameMode.isDestroying();
      AutoClickLeftController.TickDecision leftDecision = this.leftController
         .tick(
            nowNs,
            leftHeld,
            mc.player.isUsingItem(),
            breakBlocks,
            targetingBlock,
            destroyingBlock,
            targetingEntity,
            this.getLeftMinCps(),
            this.getLeftMaxCps(),
            variability,
            () -> {
               if (mc.gui.screen() == null && mc.gui.overlay() == null && !mc.player.isUsingItem()) {
                  boolean isTargetingEntity = isTargetingEntity(mc);
                  boolean canBreakBlocksWithMainHand = canBreakBlocksWithMainHand(mc);
                  if (breakBlocks
                     && canBreakBlocksWithMainHand
                     && !isTargetingEntity
                     && (isTargetingNonAirBlock(mc) || mc.gameMode.isDestroying())) {
                     return false;
                  }
                  if (!breakBlocks && !isTargetingEntity && isTargetingBlockHitNowAir(mc)) {
                     return false;
                  } else {
                     mc.missTime = 0;
                     return startAttack.getAsBoolean();
                  }
               } else {
                  return false;
               }
            }
         );
      if (leftDecision.clearMissTime()) {
         mc.missTime = 0;
      }

      boolean suppressContinueAttack = leftDecision.suppressContinueAttack();
      boolean rightHeld = this.isRightEnabled()
         && isKeyMappingPhysicallyHeld(mc, mc.options.keyUse)
         && (!this.isRightBlockThrowablesEnabled() || !isThrowableInEitherHand(mc.player));
      AutoClickRightController.TickDecision rightDecision = this.rightController
         .tick(
            nowNs,
            rightHeld,
            mc.gameMode.isDestroying(),
            mc.player::isUsingItem,
            () -> this.isRightPauseOnConsumablesEnabled() && shouldPauseRightClickForActiveUse(mc.player),
            this.getRightMinCps(),
            this.getRightMaxCps(),
            variability,
            () -> mc.gameMode.releaseUsingItem(mc.player),
            startUseItem,
            () -> mc.player != null
               && mc.level != null
               && mc.gameMode != null
               && mc.gui.screen() == null
               && mc.gui.overlay() == null
               && mc.mouseHandler.isMouseGrabbed()
               && !mc.gameMode.isDestroying()
               && !mc.player.isDeadOrDying()
         );
      if (rightDecision.setRightClickDelay()) {
         setRightClickDelay.accept(4);
      }

      return suppressContinueAttack;
   }

   private void resetState() {
      this.leftController.reset();
      this.rightController.reset();
   }

   private static boolean shouldPauseRightClickForActiveUse(LocalPlayer player) {
      ItemStack activeStack = player.getUseItem();
      if (activeStack.isEmpty()) {
         activeStack = player.getItemInHand(player.getUsedItemHand() != null ? player.getUsedItemHand() : InteractionHand.MAIN_HAND);
      }

      if (activeStack.isEmpty()) {
         activeStack = player.getMainHandItem();
      }

      if (activeStack.isEmpty()) {
         return false;
      } else {
         Item item = activeStack.getItem();
         boolean isRangedChargedWeapon = item instanceof BowItem || item instanceof CrossbowItem || item instanceof TridentItem;
         Consumable consumable = activeStack.get(DataComponents.CONSUMABLE);
         boolean hasConsumable = consumable != null;
         float consumeSeconds = hasConsumable ? consumable.consumeSeconds() : 0.0F;
         boolean isEatOrDrinkAnimation = hasConsumable
            && (consumable.animation() == ItemUseAnimation.EAT || consumable.animation() == ItemUseAnimation.DRINK);
         boolean hasRealFoodOrVanillaPotionOrDrink = activeStack.has(DataComponents.FOOD)
            || item instanceof PotionItem && !(item instanceof ThrowablePotionItem)
            || activeStack.is(Items.MILK_BUCKET)
            || activeStack.is(Items.OMINOUS_BOTTLE);
         return AutoClickRightController.shouldPauseRealConsumableOrRanged(
            isRangedChargedWeapon,
            hasConsumable,
            consumeSeconds,
            isEatOrDrinkAnimation,
            hasRealFoodOrVanillaPotionOrDrink
         );
      }
   }

   private static boolean isThrowableInEitherHand(LocalPlayer player) {
      return isThrowableItem(player.getMainHandItem()) || isThrowableItem(player.getOffhandItem());
   }

   private static boolean isThrowableItem(ItemStack stack) {
      if (stack != null && !stack.isEmpty()) {
         Item item = stack.getItem();
         return item instanceof ProjectileWeaponItem
            ? true
            : item instanceof FishingRodItem
               ? true
               : item instanceof TridentItem
                  ? true
                  : stack.is(Items.ENDER_PEARL)
                     || stack.is(Items.SNOWBALL)
                     || stack.is(Items.EGG)
                     || stack.is(Items.WIND_CHARGE)
                     || stack.is(Items.BREEZE_ROD)
                     || stack.is(Items.SPLASH_POTION)
                     || stack.is(Items.LINGERING_POTION);
      } else {
         return false;
      }
   }

   private static boolean canBreakBlocksWithMainHand(Minecraft mc) {
      return mc.player != null && !mc.player.getMainHandItem().has(DataComponents.PIERCING_WEAPON);
   }

   private static boolean isTargetingNonAirBlock(Minecraft mc) {
      if (mc.hitResult instanceof BlockHitResult blockHit && mc.hitResult.getType() == HitResult.Type.BLOCK && mc.level != null) {
         return !mc.level.getBlockState(blockHit.getBlockPos()).isAir();
      } else {
         return false;
      }
   }

   private static boolean isTargetingBlockHitNowAir(Minecraft mc) {
      if (mc.hitResult instanceof BlockHitResult blockHit && mc.hitResult.getType() == HitResult.Type.BLOCK && mc.level != null) {
         return mc.level.getBlockState(blockHit.getBlockPos()).isAir();
      } else {
         return false;
      }
   }

   private static boolean isTargetingEntity(Minecraft mc) {
      return mc.hitResult != null && mc.hitResult.getType() == HitResult.Type.ENTITY;
   }

   // Reads the physical key/button state directly instead of relying on the mapping's pressed flag.
   private static boolean isKeyMappingPhysicallyHeld(Minecraft mc, KeyMapping mapping) {
      if (!mc.isWindowActive() || mapping.isUnbound()) {
         return false;
      } else {
         InputConstants.Key boundKey = ((KeyMappingAccessor)mapping).anotherviewconfig$getKey();
         if (boundKey != InputConstants.UNKNOWN && boundKey.getValue() >= 0) {
            if (boundKey.getType() == InputConstants.Type.MOUSE) {
               return boundKey.getValue() <= GLFW.GLFW_MOUSE_BUTTON_LAST
                  && GLFW.glfwGetMouseButton(mc.getWindow().handle(), boundKey.getValue()) == GLFW.GLFW_PRESS;
            } else {
               return boundKey.getType() == InputConstants.Type.KEYSYM ? InputConstants.isKeyDown(mc.getWindow(), boundKey.getValue()) : mapping.isDown();
            }
         } else {
            return false;
         }
      }
   }

   @Override
   public List<SettingGroup> createSettingGroups() {
      SettingGroup general = new SettingGroup(
         "autoclick_general",
         "Humanização",
         true,
         List.of(
            new SettingItem.SliderSetting(
               "ac_variability",
               "Variabilidade entre Cliques",
               "Ajusta a variação orgânica e pequenas oscilações entre os cliques para parecer humano.",
               0.0,
               100.0,
               1.0,
               0,
               "%",
               50.0,
               this::getVariability,
               v -> this.setVariability((int)Math.round(v)),
               true
            ),
            new SettingItem.ToggleSetting(
               "ac_show_in_hud",
               "Exibir no HUD",
               "Mostra o status ativo do módulo na lista compacta do HUD.",
               true,
               () -> ModConfig.get().autoClickShowInHud,
               v -> ModConfig.get().autoClickShowInHud = v
            )
         )
      );
      SettingGroup leftGroup = new SettingGroup(
         "autoclick_left",
         "Botão Esquerdo (LMB)",
         true,
         List.of(
            new SettingItem.ToggleSetting(
               "ac_left_enabled",
               "Ativar Botão Esquerdo",
               "Executa cliques contínuos ao segurar o botão esquerdo do mouse.",
               true,
               this::isLeftEnabled,
               this::setLeftEnabled
            ),
            new SettingItem.ToggleSetting(
               "ac_left_break",
               "Permitir Quebrar Blocos",
               "Quando ativado, segurar o botão esquerdo mirando em um bloco quebra o bloco normalmente sem ficar hitando.",
               true,
               this::isBreakBlocksEnabled,
               this::setBreakBlocksEnabled
            ),
            new SettingItem.SliderSetting(
               "ac_left_min",
               "CPS Mínimo (Esquerdo)",
               "Menor taxa de cliques por segundo para o botão esquerdo.",
               HumanizedClickTimer.MIN_CPS,
               HumanizedClickTimer.MAX_CPS,
               1.0,
               0,
               " CPS",
               8.0,
               () -> ModConfig.get().autoClickLeftMinCps,
               v -> this.setLeftMinCps((int)Math.round(v)),
               true
            ),
            new SettingItem.SliderSetting(
               "ac_left_max",
               "CPS Máximo (Esquerdo)",
               "Maior taxa de cliques por segundo para o botão esquerdo.",
               HumanizedClickTimer.MIN_CPS,
               HumanizedClickTimer.MAX_CPS,
               1.0,
               0,
               " CPS",
               12.0,
               () -> ModConfig.get().autoClickLeftMaxCps,
               v -> this.setLeftMaxCps((int)Math.round(v)),
               true
            )
         )
      );
      SettingGroup rightGroup = new SettingGroup(
         "autoclick_right",
         "Botão Direito (RMB)",
         true,
         List.of(
            new SettingItem.ToggleSetting(
               "ac_right_enabled",
               "Ativar Botão Direito",
               "Executa cliques contínuos ao segurar o botão direito (itens customizados, ar, adventure, escudo e blocos).",
               true,
               this::isRightEnabled,
               this::setRightEnabled
            ),
            new SettingItem.ToggleSetting(
               "ac_right_pause",
               "Pausar em Comida/Arco/Poção",
               "Pausa apenas enquanto come comida, bebe poção ou puxa arco/besta/tridente reais. Desative para clicar contínuo em tudo.",
               true,
               this::isRightPauseOnConsumablesEnabled,
               this::setRightPauseOnConsumablesEnabled
            ),
            new SettingItem.ToggleSetting(
               "ac_right_block_throwables",
               "Bloquear com Projetéis",
               "Desativa o autoclick direito ao segurar enderpearl, ovo, bola de neve, vara de pesca, arco, besta, tridente, poção de arremesso e wind charge.",
               true,
               this::isRightBlockThrowablesEnabled,
               this::setRightBlockThrowablesEnabled
            ),
            new SettingItem.SliderSetting(
               "ac_right_min",
               "CPS Mínimo (Direito)",
               "Menor taxa de cliques por segundo para o botão direito.",
               HumanizedClickTimer.MIN_CPS,
               HumanizedClickTimer.MAX_CPS,
               1.0,
               0,
               " CPS",
               8.0,
               () -> ModConfig.get().autoClickRightMinCps,
               v -> this.setRightMinCps((int)Math.round(v)),
               true
            ),
            new SettingItem.SliderSetting(
               "ac_right_max",
               "CPS Máximo (Direito)",
               "Maior taxa de cliques por segundo para o botão direito.",
               HumanizedClickTimer.MIN_CPS,
               HumanizedClickTimer.MAX_CPS,
               1.0,
               0,
               " CPS",
               12.0,
               () -> ModConfig.get().autoClickRightMaxCps,
               v -> this.setRightMaxCps((int)Math.round(v)),
               true
            )
         )
      );
      return List.of(general, leftGroup, rightGroup);
   }
}
