/*
 * Draws stacked notification cards above the hotbar from one static queue. The notify methods
 * choose text, colours, icon and duration, then push an entry stamped with System.nanoTime().
 * render runs each HUD frame: it advances the queue, snapshots visible entries and draws them.
 * Between frames the class keeps the last frame time and a smoothed shift that lifts the cards
 * while the vanilla actionbar shows a message. clear resets all three, and render calls it
 * whenever there is no player or level.
 */
package com.quavotro.anotherviewconfig.client.util;

import com.quavotro.anotherviewconfig.client.config.ModConfig;
import com.quavotro.anotherviewconfig.client.gui.render.ModernDraw;
import com.quavotro.anotherviewconfig.client.gui.render.ModernFont;
import com.quavotro.anotherviewconfig.client.gui.render.ModernSurfaceAtlas;
import com.quavotro.anotherviewconfig.client.gui.render.ModernTheme;
import com.quavotro.anotherviewconfig.client.gui.screen.ModernConfigScreen;
import com.quavotro.anotherviewconfig.client.mixin.GameHudAccessor;

import java.util.List;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;

/**
 * Notificacao premium acima da hotbar (mesmo slot da actionbar vanilla).
 */
public final class ActionbarNotificationOverlay {
  /**
   * ARGB badge colours for the success state; failure uses the theme's danger fill and border
   * instead.
   */
  private static final int SUCCESS_SOFT_FILL = 0x2B34D399;
  private static final int SUCCESS_SOFT_BORDER = 0x7A34D399;

  private static final ActionbarNotificationQueue QUEUE = new ActionbarNotificationQueue();
  /**
   * Vertical offset in pixels, eased toward -18 while a vanilla actionbar message shows and toward
   * 0 otherwise.
   */
  private static float smoothVanillaShiftPx = 0F;
  /**
   * Nanosecond time of the previous render; 0 means there was none, which makes the next frame's
   * time step 0.
   */
  private static long lastOverlayFrameNs = 0L;

  private ActionbarNotificationOverlay() {}

  /**
   * Null or blank id and name fall back to defaults, and a disabled module's dot uses a fixed
   * colour instead of the module colour.
   */
  public static void notifyModuleToggle(String moduleId, String moduleName, int moduleColor, boolean enabled) {
    String id = moduleId != null && !moduleId.isBlank() ? moduleId : "module";
    String title = moduleName != null && !moduleName.isBlank() ? moduleName : "Módulo";
    int indicatorCol = enabled ? moduleColor : 0xFF6E7A8E;
    int statusCol = enabled ? ModernTheme.SUCCESS : ModernTheme.DANGER;
    int badgeFill = enabled ? SUCCESS_SOFT_FILL : ModernTheme.DANGER_SOFT;
    int badgeBorder = enabled ? SUCCESS_SOFT_BORDER : ModernTheme.DANGER_BORDER;
    QUEUE.push(
        "module:" + id,
        title,
        enabled ? "ATIVADO" : "DESATIVADO",
        indicatorCol,
        statusCol,
        statusCol,
        badgeFill,
        badgeBorder,
        ActionbarNotificationQueue.IconKind.MODULE_DOT,
        ActionbarNotificationQueue.DEFAULT_DURATION_MS,
        System.nanoTime());
  }

  /**
   * Nothing is queued for a null or blank name, and every friend toggle uses the key
   * "friend_action".
   */
  public static void notifyFriendToggle(String playerName, boolean added) {
    if (playerName == null || playerName.isBlank()) {
      return;
    }
    int statusCol = added ? ModernTheme.SUCCESS : ModernTheme.DANGER;
    int badgeFill = added ? SUCCESS_SOFT_FILL : ModernTheme.DANGER_SOFT;
    int badgeBorder = added ? SUCCESS_SOFT_BORDER : ModernTheme.DANGER_BORDER;
    QUEUE.push(
        "friend_action",
        playerName,
        added ? "+ AMIGO" : "- AMIGO",
        statusCol,
        statusCol,
        statusCol,
        badgeFill,
        badgeBorder,
        ActionbarNotificationQueue.IconKind.FRIEND_USERS,
        ActionbarNotificationQueue.DEFAULT_DURATION_MS,
        System.nanoTime());
  }

  /**
   * Without a key, one is built from the title, so keyless messages with the same title share
   * "message:" plus that title.
   */
  public static void notifyMessage(String key, String title, String message, int accentColor, boolean isSuccess) {
    if (title == null || title.isBlank()) {
      return;
    }
    int statusCol = isSuccess ? ModernTheme.SUCCESS : ModernTheme.DANGER;
    int badgeFill = isSuccess ? SUCCESS_SOFT_FILL : ModernTheme.DANGER_SOFT;
    int badgeBorder = isSuccess ? SUCCESS_SOFT_BORDER : ModernTheme.DANGER_BORDER;
    QUEUE.push(
        key != null && !key.isBlank() ? key : "message:" + title,
        title,
        message != null ? message : "",
        accentColor,
        statusCol,
        statusCol,
        badgeFill,
        badgeBorder,
        ActionbarNotificationQueue.IconKind.MODULE_DOT,
        ActionbarNotificationQueue.DEFAULT_DURATION_MS,
        System.nanoTime());
  }

  /**
   * The three update notices all use the key "mod_update" and their own durations of 3400, 3800
   * and 3600 ms instead of the default.
   */
  public static void notifyUpdateAvailable(String version) {
    if (version == null || version.isBlank()) {
      return;
    }
    // Colours come from the accent preset in effect when the notice is pushed.
    ModernTheme.AccentPreset accent = ModernTheme.accent();
    QUEUE.push(
        "mod_update",
        "G0D Team v" + version,
        "NOVA VERSÃO",
        accent.primary(),
        accent.primary(),
        accent.primary(),
        accent.primarySoftBg(),
        accent.primarySoftBorder(),
        ActionbarNotificationQueue.IconKind.INFO,
        3400L,
        System.nanoTime());
  }

  public static void notifyUpdateReady(String version) {
    if (version == null || version.isBlank()) {
      return;
    }
    QUEUE.push(
        "mod_update",
        "Update v" + version + " pronta",
        "AO FECHAR",
        ModernTheme.WARNING,
        ModernTheme.WARNING,
        ModernTheme.WARNING,
        0x2AFBBF24,
        0x7AFBBF24,
        ActionbarNotificationQueue.IconKind.INFO,
        3800L,
        System.nanoTime());
  }

  public static void notifyUpdateInstalled(String version) {
    if (version == null || version.isBlank()) {
      return;
    }
    QUEUE.push(
        "mod_update",
        "G0D Team v" + version,
        "ATUALIZADO",
        ModernTheme.SUCCESS,
        ModernTheme.SUCCESS,
        ModernTheme.SUCCESS,
        SUCCESS_SOFT_FILL,
        SUCCESS_SOFT_BORDER,
        ActionbarNotificationQueue.IconKind.INFO,
        3600L,
        System.nanoTime());
  }

  public static void clear() {
    QUEUE.clear();
    smoothVanillaShiftPx = 0F;
    lastOverlayFrameNs = 0L;
  }

  public static void render(GuiGraphicsExtractor graphics, DeltaTracker deltaTracker) {
    Minecraft mc = Minecraft.getInstance();
    if (mc.player == null || mc.level == null) {
      clear();
      return;
    }

    long nowNs = System.nanoTime();
    // Seconds since the last frame, capped at 0.1 so a long pause does not jump the easing; the
    // first frame or a clock that did not advance gives 0.
    float dt =
        lastOverlayFrameNs > 0L && nowNs > lastOverlayFrameNs
            ? Math.min(0.1f, (float) ((nowNs - lastOverlayFrameNs) / 1_000_000_000.0))
            : 0F;
    lastOverlayFrameNs = nowNs;
    boolean reduceMotion = ModConfig.get().guiReduceMotion;

    // Expired entries are still pruned here, so ones that time out behind the config screen are
    // not shown after it closes.
    if (mc.gui.screen() instanceof ModernConfigScreen) {
      QUEUE.pruneExpired(nowNs);
      return;
    }

    List<ActionbarNotificationQueue.RenderEntry> entries = QUEUE.stepAndSnapshot(nowNs, reduceMotion);
    if (entries.isEmpty()) {
      // With nothing to show, the shift resets so the next card starts from the base position.
      smoothVanillaShiftPx = 0F;
      return;
    }

    boolean vanillaActionbarActive = false;
    // The actionbar counts as active only when the HUD exposes the accessor and reports both a
    // positive message time and a non-null message.
    if (mc.gui.hud instanceof GameHudAccessor hudAccessor) {
      vanillaActionbarActive =
          hudAccessor.anotherviewconfig$getOverlayMessageTime() > 0
              && hudAccessor.anotherviewconfig$getOverlayMessageString() != null;
    }

    float targetShift = vanillaActionbarActive ? -18F : 0F;
    // With reduced motion the shift jumps straight to its target; with no time step it snaps only
    // when still near 0 and the actionbar is active.
    if (reduceMotion || dt <= 0F) {
      if (reduceMotion) {
        smoothVanillaShiftPx = targetShift;
      } else if (Math.abs(smoothVanillaShiftPx) < 0.05F && vanillaActionbarActive) {
        smoothVanillaShiftPx = targetShift;
      }
    } else {
      // Easing of this form does not depend on frame rate: at dt 0.016 s the factor is about 0.27,
      // so the shift moves from 0 to about -4.9 toward -18. Within 0.1 px it snaps to the target.
      float factor = 1F - (float) Math.exp(-20F * dt);
      smoothVanillaShiftPx += (targetShift - smoothVanillaShiftPx) * factor;
      if (Math.abs(targetShift - smoothVanillaShiftPx) < 0.1F) {
        smoothVanillaShiftPx = targetShift;
      }
    }

    int guiW = graphics.guiWidth();
    int guiH = graphics.guiHeight();
    // A 240-px-high GUI gives a base bottom of 178, or 160 with the full shift, and never less
    // than 40.
    int baseBottomY = Math.max(40, guiH - 62 + Math.round(smoothVanillaShiftPx));
    final int cardH = ActionbarNotificationQueue.CARD_HEIGHT;
    // Cards are at most 280 px wide and keep 12 px free on each side, but never go below 132 px
    // even on narrow screens.
    int maxAllowedW = Math.max(132, Math.min(280, guiW - 24));

    ModernSurfaceAtlas.ensureUploaded();
    graphics.nextStratum();

    // Walking the snapshot backwards draws entry 0 last, so it sits on top of any overlapping
    // card.
    for (int i = entries.size() - 1; i >= 0; i--) {
      ActionbarNotificationQueue.RenderEntry entry = entries.get(i);
      float alpha = entry.alpha();
      if (alpha <= 0.01F) {
        continue;
      }

      int badgeTextW =
          ModernFont.widthSmall(
          mc.font,
          entry.badgeText());
      int badgePillW = entry.badgeText().isEmpty() ? 0 : badgeTextW + 10;
      int rightSectionW = badgePillW > 0 ? badgePillW + 7 : 7;
      int leadingBlockW = 24;
      int titleGap = badgePillW > 0 ? 10 : 4;
      // Title width left after the 24-px icon block, the gap and the badge section. A 40-px badge
      // text gives a 50-px pill and a 57-px section, so at the 280 limit the budget is 189; it
      // never drops below 44.
      int titleBudget = Math.max(44, maxAllowedW - leadingBlockW - titleGap - rightSectionW);
      String safeTitle = ModernFont.ellipsis(mc.font, entry.title(), titleBudget,
          ModernFont.Weight.SEMIBOLD);
      int titleW = ModernFont.width(mc.font, safeTitle, ModernFont.Weight.SEMIBOLD);
      // The card fits the truncated title, stays between 132 px and the allowed maximum, and is
      // centred horizontally.
      int cardW = Math.max(132, Math.min(maxAllowedW, leadingBlockW + titleW + titleGap + rightSectionW));
      int x = (guiW - cardW) / 2;
      // The entry's offsetY from the queue moves each card, and its top edge stays at least 8 px
      // below the screen top.
      int y = Math.max(8, baseBottomY - cardH + entry.offsetY());

      int cardFill = ModernTheme.withAlpha(0xE410141C, alpha);
      int cardBorder =
          ModernTheme.withAlpha(ModernTheme.lerpColor(0x2EFFFFFF, entry.statusColor(), 0.28F), alpha);
      ModernDraw.drawElevationShadow(graphics, x, y, cardW, cardH, 8,
          ModernTheme.withAlpha(0x52000000, alpha));
      ModernDraw.fillRoundCard(graphics, x, y, cardW, cardH, 7, cardFill, cardBorder);
      ModernDraw.fillRoundRect(graphics, x + 3, y + 4, 3, cardH - 8, 2,
          ModernTheme.withAlpha(entry.statusColor(), alpha));

      int indicatorCx = x + 14;
      int indicatorCy = y + cardH / 2;
      if (entry.iconKind() == ActionbarNotificationQueue.IconKind.FRIEND_USERS) {
        ModernDraw.fillCircle(graphics, indicatorCx, indicatorCy, 13,
            ModernTheme.withAlpha(entry.badgeFillColor(), 1.35F * alpha));
        ModernDraw.drawIcon(graphics, ModernSurfaceAtlas.Icon.USERS, x + 10, y + (cardH - 8) / 2, 8,
            ModernTheme.withAlpha(entry.statusColor(), alpha));
      } else if (entry.iconKind() == ActionbarNotificationQueue.IconKind.INFO) {
        ModernDraw.drawIcon(graphics, ModernSurfaceAtlas.Icon.INFO, x + 10, y + (cardH - 9) / 2, 9,
            ModernTheme.withAlpha(entry.statusColor(), alpha));
      } else {
        ModernDraw.fillCircle(graphics, indicatorCx, indicatorCy, 10,
            ModernTheme.withAlpha(entry.indicatorColor(), 0.24F * alpha));
        ModernDraw.fillCircle(graphics, indicatorCx, indicatorCy, 5,
            ModernTheme.withAlpha(entry.indicatorColor(), alpha));
      }

      int textY = y + 6;
      ModernFont.draw(graphics, mc.font, safeTitle, x + leadingBlockW, textY,
          ModernTheme.withAlpha(ModernTheme.TEXT_PRIMARY, alpha), ModernFont.Weight.SEMIBOLD);

      if (badgePillW > 0) {
        int pillX = x + cardW - badgePillW - 7;
        int pillY = y + 4;
        int pillH = 13;
        ModernDraw.fillRoundCard(graphics, pillX, pillY, badgePillW, pillH, 4,
            ModernTheme.withAlpha(entry.badgeFillColor(), alpha),
            ModernTheme.withAlpha(entry.badgeBorderColor(), alpha));
        ModernFont.drawSmall(graphics, mc.font, entry.badgeText(), pillX + 5, pillY + 2,
            ModernTheme.withAlpha(entry.badgeTextColor(), alpha));
      }

      // The bottom progress bar is a 1-px track filled in statusColor for remainingFraction of its
      // width. A 200-px card gives a 186-px track, and half the time left fills 93 px.
      int barMaxW = cardW - 14;
      if (barMaxW > 4) {
        int barX = x + 7;
        int barY = y + cardH - 2;
        ModernDraw.fillRect(graphics, barX, barY, barMaxW, 1,
            ModernTheme.withAlpha(0x20FFFFFF, alpha));
        int activeBarW = Math.round(barMaxW * entry.remainingFraction());
        if (activeBarW > 0) {
          ModernDraw.fillRect(graphics, barX, barY, activeBarW, 1,
              ModernTheme.withAlpha(entry.statusColor(), 0.85F * alpha));
        }
      }
    }
  }
}
