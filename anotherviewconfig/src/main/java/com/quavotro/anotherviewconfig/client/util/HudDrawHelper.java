package com.quavotro.anotherviewconfig.client.util;

import com.quavotro.anotherviewconfig.client.config.ModConfig;
import com.quavotro.anotherviewconfig.client.gui.render.ModernDraw;
import com.quavotro.anotherviewconfig.client.gui.render.ModernFont;
import com.quavotro.anotherviewconfig.client.gui.render.ModernTheme;

import java.util.List;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;

import org.jspecify.annotations.Nullable;

/**
 * Utilitário de renderização de painéis HUD — responsável apenas pelo desenho,
 * delegando toda a matemática de layout a {@link HudLayoutCalculator}.
 */
public final class HudDrawHelper {

    private HudDrawHelper() {
    }

    public record HudEntry(String name, String badge, int color, boolean warningBadge) {
    }

    /** Grupo de parâmetros de renderização do painel. */
    public record HudRenderOptions(
            ModConfig.HudPosition position,
            double customX,
            double customY,
            boolean transparentBackground,
            boolean showHeader
    ) {
        public static HudRenderOptions fromConfig(ModConfig cfg) {
            ModConfig.HudPosition pos = cfg.hudPosition != null
                    ? cfg.hudPosition
                    : ModConfig.HudPosition.TOP_LEFT;
            return new HudRenderOptions(pos, cfg.hudCustomX, cfg.hudCustomY,
                    cfg.hudTransparentBackground, cfg.hudShowHeader);
        }
    }

    public static HudLayoutCalculator.@Nullable Rect drawModulePanel(
            GuiGraphicsExtractor graphics,
            Font font,
            String profileName,
            List<HudEntry> entries,
            ModConfig.HudPosition position
    ) {
        ModConfig cfg = ModConfig.get();
        HudRenderOptions opts = new HudRenderOptions(
                position != null ? position : ModConfig.HudPosition.TOP_LEFT,
                cfg.hudCustomX, cfg.hudCustomY,
                cfg.hudTransparentBackground, cfg.hudShowHeader
        );
        return drawModulePanel(graphics, font, profileName, entries, opts);
    }

    public static HudLayoutCalculator.@Nullable Rect drawModulePanel(
            GuiGraphicsExtractor graphics,
            Font font,
            String profileName,
            List<HudEntry> entries,
            HudRenderOptions options
    ) {
        if (entries == null || options == null || options.position() == null) return null;

        boolean hideWhenEmpty = !options.showHeader();
        if (entries.isEmpty() && hideWhenEmpty) return null;

        boolean transparent = options.transparentBackground();
        boolean showHeader = options.showHeader();
        ModernTheme.AccentPreset accent = ModernTheme.accent();

        int padX = transparent ? 4 : 6;
        int padY = transparent ? 2 : 4;
        int rowH = 11;
        int indicatorW = 2;
        int indicatorGap = 5;

        int maxPanelAllowed = Math.max(90, Math.min(220, graphics.guiWidth() - 8));
        int maxInnerAllowed = Math.max(40, maxPanelAllowed - padX * 2);

        String headerLine = null;
        int headerW = 0;
        int headerH = 0;

        if (showHeader) {
            String safeProfile = (profileName == null || profileName.isBlank()) ? "Padrão" : profileName;
            headerLine = ModernFont.ellipsisSmall(font, "Acme Crew • " + safeProfile, maxInnerAllowed);
            headerW = ModernFont.widthSmall(font, headerLine);
            headerH = entries.isEmpty() ? 9 : 11;
        }

        int maxEntryContentW = 0;
        for (HudEntry entry : entries) {
            int nameW = ModernFont.width(font, entry.name(), ModernFont.Weight.MEDIUM);

            int badgeW = 0;
            if (entry.badge() != null && !entry.badge().isBlank()) {
                String clippedBadge = ModernFont.ellipsisSmall(font, entry.badge(), 68);
                badgeW = transparent
                        ? ModernFont.widthSmall(font, clippedBadge)
                        : ModernFont.widthSmall(font, clippedBadge) + 8;
            }

            int badgeGap = badgeW > 0 ? 5 : 0;
            int rowNeeded = indicatorW + indicatorGap + nameW + badgeGap + badgeW;
            if (rowNeeded > maxEntryContentW) maxEntryContentW = rowNeeded;
        }

        int innerW = Math.max(36, Math.min(maxInnerAllowed, Math.max(headerW, maxEntryContentW)));
        int boxW = innerW + padX * 2;
        int boxH = padY + headerH + entries.size() * rowH + padY;

        // Calcula posição via HudLayoutCalculator (lógica pura, sem MC)
        String posName = options.position().name();
        HudLayoutCalculator.Rect rect = HudLayoutCalculator.resolveRect(
                posName,
                graphics.guiWidth(),
                graphics.guiHeight(),
                boxW,
                boxH,
                options.customX(),
                options.customY()
        );
        boolean rightAligned = HudLayoutCalculator.resolveRightAligned(posName, graphics.guiWidth(), rect);

        int x = rect.x();
        int y = rect.y();

        if (!transparent) {
            ModernDraw.drawElevationShadow(graphics, x, y, boxW, boxH, 5, 0x36000000);
            ModernDraw.fillRoundCard(graphics, x, y, boxW, boxH, 5, 0xB210141C, 0x22FFFFFF);
        }

        int contentLeft = x + padX;
        int contentRight = contentLeft + innerW;
        int curY = y + padY;

        if (showHeader && headerLine != null) {
            int headerCol = transparent ? 0xFFE2E8F0 : ModernTheme.TEXT_SECONDARY;
            if (rightAligned) {
                ModernFont.drawRightSmall(graphics, font, headerLine, contentRight, curY + 1, headerCol, transparent);
            } else {
                ModernFont.drawSmall(graphics, font, headerLine, contentLeft, curY + 1, headerCol, transparent);
            }
            curY += headerH;
        }

        for (HudEntry entry : entries) {
            String safeBadge = (entry.badge() == null || entry.badge().isBlank())
                    ? null
                    : ModernFont.ellipsisSmall(font, entry.badge(), 68);
            int badgeTextW = safeBadge != null ? ModernFont.widthSmall(font, safeBadge) : 0;
            int badgeW = safeBadge == null ? 0 : (transparent ? badgeTextW : badgeTextW + 8);
            int badgeGap = badgeW > 0 ? 5 : 0;

            int barX = rightAligned ? (contentRight - indicatorW) : contentLeft;
            int barY = curY + 2;

            if (transparent) {
                ModernDraw.fillRect(graphics, barX + 1, barY + 1, indicatorW, 7, 0x90000000);
            }

            ModernDraw.fillRoundRect(graphics, barX, barY, indicatorW, 7, 1, entry.color());

            boolean canShowBadge = safeBadge != null && (innerW - indicatorW - indicatorGap - badgeW - badgeGap) >= 24;
            int reservedBadgeW = canShowBadge ? badgeW + badgeGap : 0;
            int maxNameW = Math.max(20, innerW - indicatorW - indicatorGap - reservedBadgeW);
            String nameText = ModernFont.ellipsis(font, entry.name(), maxNameW, ModernFont.Weight.MEDIUM);

            if (!rightAligned) {
                int textX = contentLeft + indicatorW + indicatorGap;
                ModernFont.draw(graphics, font, nameText, textX, curY + 1, ModernTheme.TEXT_PRIMARY, ModernFont.Weight.MEDIUM, transparent);

                if (canShowBadge) {
                    int badgeCol = entry.warningBadge()
                            ? ModernTheme.WARNING
                            : (transparent
                            ? ModernTheme.lerpColor(accent.primary(), 0xFFFFFFFF, 0.35F)
                            : accent.primary());

                    if (transparent) {
                        ModernFont.drawRightSmall(graphics, font, safeBadge, contentRight, curY + 2, badgeCol, true);
                    } else {
                        int bx = contentRight - badgeW;
                        int fill = entry.warningBadge() ? 0x2AFBBF24 : accent.primarySoftBg();
                        int border = entry.warningBadge() ? 0x66FBBF24 : accent.primarySoftBorder();
                        ModernDraw.fillRoundCard(graphics, bx, curY + 1, badgeW, 9, 3, fill, border);
                        ModernFont.drawSmall(graphics, font, safeBadge, bx + 4, curY + 2, badgeCol, false);
                    }
                }
            } else {
                int textRight = contentRight - indicatorW - indicatorGap;
                ModernFont.drawRight(graphics, font, nameText, textRight, curY + 1, ModernTheme.TEXT_PRIMARY, ModernFont.Weight.MEDIUM, transparent);

                if (canShowBadge) {
                    int badgeCol = entry.warningBadge()
                            ? ModernTheme.WARNING
                            : (transparent
                            ? ModernTheme.lerpColor(accent.primary(), 0xFFFFFFFF, 0.35F)
                            : accent.primary());

                    if (transparent) {
                        ModernFont.drawSmall(graphics, font, safeBadge, contentLeft, curY + 2, badgeCol, true);
                    } else {
                        int bx = contentLeft;
                        int fill = entry.warningBadge() ? 0x2AFBBF24 : accent.primarySoftBg();
                        int border = entry.warningBadge() ? 0x66FBBF24 : accent.primarySoftBorder();
                        ModernDraw.fillRoundCard(graphics, bx, curY + 1, badgeW, 9, 3, fill, border);
                        ModernFont.drawSmall(graphics, font, safeBadge, bx + 4, curY + 2, badgeCol, false);
                    }
                }
            }

            curY += rowH;
        }

        return rect;
    }
}
