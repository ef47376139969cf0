package com.quavotro.anotherviewconfig.client.gui.screen;
import com.quavotro.anotherviewconfig.client.config.ModConfig;
import com.quavotro.anotherviewconfig.client.cosmetics.DanceType;
import com.quavotro.anotherviewconfig.client.cosmetics.HeadwearType;
import com.quavotro.anotherviewconfig.client.cosmetics.WingType;
import com.quavotro.anotherviewconfig.client.gui.render.ModernDraw;
import com.quavotro.anotherviewconfig.client.gui.render.ModernFont;
import com.quavotro.anotherviewconfig.client.gui.render.ModernTheme;
import com.quavotro.anotherviewconfig.client.modules.cosmetics.CapeSyncManager;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;

/**
 * Config screen drawn as stacked rows inside a scrolling viewport. Each section helper takes the
 * current top (curY) and returns the next free y. Clickable regions are collected into hitActions
 * while drawing.
 */
public class ModernConfigScreen extends Screen {

    /**
     * Static, so the auto-rotate choice outlives a single screen instance. The toggle flips this
     * field and then copies it into cfg.cosmeticsPreviewAutoRotate.
     */
    private static boolean cosmeticsAutoRotate = true;

    // ─── Hit testing ────────────────────────────────────────────────────────

    private record HitAction(int x, int y, int w, int h, boolean clipToViewport, ClickHandler onClick) {
        /**
         * Half-open bounds: the right and bottom edges are excluded, so two regions that touch
         * never both match the same pixel.
         */
        boolean contains(double mx, double my) {
            return mx >= x && mx < x + w && my >= y && my < y + h;
        }
    }

    /**
     * Entries are appended during rendering, and only by rows that passed the viewport check. A
     * control scrolled out of view therefore registers no click region.
     */
    private final List<HitAction> hitActions = new ArrayList<>();

    /**
     * Content viewport. Rows are drawn only when their span [curY, curY + height) overlaps [viewY,
     * viewY + viewH).
     */
    private int viewX;
    private int viewY;
    private int viewH;
    /**
     * Tile layout from the top: an 82 px preview box inset 6 px, then the title 93 px below cy.
     * The footer badge is anchored to the bottom edge at cy + ch - 25. With ch = 148 the badge
     * starts at cy + 123.
     */
    private void renderWingTileCard(GuiGraphicsExtractor graphics, int cx, int cy, int cw, int ch, WingType wt, boolean selected, boolean hovered, float alpha, ModernTheme.AccentPreset accent) {
        int bg = selected ? ModernTheme.withAlpha(accent.primarySoftBg(), alpha)
                : ModernTheme.withAlpha(hovered ? 0x22FFFFFF : 0x12FFFFFF, alpha);
        int border = selected ? ModernTheme.withAlpha(accent.primary(), alpha)
                : ModernTheme.withAlpha(hovered ? 0x45FFFFFF : 0x1EFFFFFF, alpha);

        ModernDraw.fillRoundRect(graphics, cx, cy, cw, ch, 8, bg);
        ModernDraw.outlineRoundRect(graphics, cx, cy, cw, ch, 8, border);

        // Preview box
        int pbW = cw - 12;
        int pbH = 82;
        int pbX = cx + 6;
        int pbY = cy + 6;
        ModernDraw.fillRoundRect(graphics, pbX, pbY, pbW, pbH, 6, ModernTheme.withAlpha(0x350A0F18, alpha));
        ModernDraw.outlineRoundRect(graphics, pbX, pbY, pbW, pbH, 6, ModernTheme.withAlpha(0x20FFFFFF, alpha));

        // Aura color and icon representing the wing type
        int centerX = pbX + pbW / 2;
        int centerY = pbY + pbH / 2;
        // An enum switch expression with no default must cover every constant. A new WingType will
        // not compile until it gets an aura color here.
        int auraColor = switch (wt) {
            case ANGEL -> 0x40F8FAFC;
            case GALAXY -> 0x40A855F7;
            case PURPLE_GALAXY -> 0x40D946EF;
            case DARK -> 0x35475569;
        };
        ModernDraw.fillCircle(graphics, centerX, centerY + 2, 26, ModernTheme.withAlpha(auraColor, alpha));
        ModernFont.drawCentered(graphics, font, wt.icon(), centerX, centerY - 6, ModernTheme.withAlpha(0xFFF1F5F9, alpha), ModernFont.Weight.SEMIBOLD);
        // Types with more than one frame are labelled as animated. All others get the static 3D
        // label.
        ModernFont.drawSmallCentered(graphics, font, wt.frameCount() > 1 ? "Animada" : "3D Asa", centerX, pbY + pbH - 12, ModernTheme.withAlpha(0xFF6E7A8E, alpha));

        // Titles & Badges
        int titleY = cy + pbH + 11;
        int titleCol = selected ? 0xFFF1F5F9 : (hovered ? 0xFFF1F5F9 : 0xFFA8B3C5);
        String clippedTitle = ModernFont.ellipsis(font, wt.getDisplayName(), cw - 10, ModernFont.Weight.SEMIBOLD);
        ModernFont.drawCentered(graphics, font, clippedTitle, cx + cw / 2, titleY, ModernTheme.withAlpha(titleCol, alpha), ModernFont.Weight.SEMIBOLD);

        // Selection footer
        int badgeW = cw - 14;
        int badgeH = 18;
        int badgeX = cx + 7;
        // Measured from the bottom so the badge stays at the foot of the tile whatever ch is.
        int badgeY = cy + ch - badgeH - 7;

        if (selected) {
            ModernDraw.fillRoundRect(graphics, badgeX, badgeY, badgeW, badgeH, 4, ModernTheme.withAlpha(accent.primarySoftBg(), alpha));
            ModernDraw.outlineRoundRect(graphics, badgeX, badgeY, badgeW, badgeH, 4, ModernTheme.withAlpha(accent.primary(), alpha));
            ModernFont.drawSmallCentered(graphics, font, "✓ EQUIPADO", badgeX + badgeW / 2, badgeY + 5, ModernTheme.withAlpha(accent.primary(), alpha));
        } else if (hovered) {
            ModernDraw.fillRoundRect(graphics, badgeX, badgeY, badgeW, badgeH, 4, ModernTheme.withAlpha(0x28FFFFFF, alpha));
            ModernDraw.outlineRoundRect(graphics, badgeX, badgeY, badgeW, badgeH, 4, ModernTheme.withAlpha(0x50FFFFFF, alpha));
            ModernFont.drawSmallCentered(graphics, font, "EQUIPAR", badgeX + badgeW / 2, badgeY + 5, ModernTheme.withAlpha(0xFFF1F5F9, alpha));
        } else {
            ModernFont.drawSmallCentered(graphics, font, "Asa Costas", badgeX + badgeW / 2, badgeY + 5, ModernTheme.withAlpha(0xFF6E7A8E, alpha));
        }
    }

    private void renderHeadwearTileCard(GuiGraphicsExtractor graphics, int cx, int cy, int cw, int ch, HeadwearType ht, boolean selected, boolean hovered, float alpha, ModernTheme.AccentPreset accent) {
        int bg = selected ? ModernTheme.withAlpha(accent.primarySoftBg(), alpha)
                : ModernTheme.withAlpha(hovered ? 0x22FFFFFF : 0x12FFFFFF, alpha);
        int border = selected ? ModernTheme.withAlpha(accent.primary(), alpha)
                : ModernTheme.withAlpha(hovered ? 0x45FFFFFF : 0x1EFFFFFF, alpha);

        ModernDraw.fillRoundRect(graphics, cx, cy, cw, ch, 8, bg);
        ModernDraw.outlineRoundRect(graphics, cx, cy, cw, ch, 8, border);

        int pbW = cw - 12;
        int pbH = 82;
        int pbX = cx + 6;
        int pbY = cy + 6;
        ModernDraw.fillRoundRect(graphics, pbX, pbY, pbW, pbH, 6, ModernTheme.withAlpha(0x350A0F18, alpha));
        ModernDraw.outlineRoundRect(graphics, pbX, pbY, pbW, pbH, 6, ModernTheme.withAlpha(0x20FFFFFF, alpha));

        int centerX = pbX + pbW / 2;
        int centerY = pbY + pbH / 2;
        // Exhaustive enum switch with no default. Every new HeadwearType needs an aura color here
        // before this compiles.
        int auraColor = switch (ht) {
            case TOP_HAT -> 0x35E11D48;
            case BUNNY_EARS -> 0x35F472B6;
            case PIG -> 0x35FB7185;
            case CROWN -> 0x40FBBF24;
            case PIRATE_HAT -> 0x35D97706;
            case HALO -> 0x40FEF08A;
        };
        ModernDraw.fillCircle(graphics, centerX, centerY + 2, 26, ModernTheme.withAlpha(auraColor, alpha));
        ModernFont.drawCentered(graphics, font, ht.icon(), centerX, centerY - 6, ModernTheme.withAlpha(0xFFF1F5F9, alpha), ModernFont.Weight.SEMIBOLD);
        ModernFont.drawSmallCentered(graphics, font, "3D Cabeça", centerX, pbY + pbH - 12, ModernTheme.withAlpha(0xFF6E7A8E, alpha));

        int titleY = cy + pbH + 11;
        int titleCol = selected ? 0xFFF1F5F9 : (hovered ? 0xFFF1F5F9 : 0xFFA8B3C5);
        String clippedTitle = ModernFont.ellipsis(font, ht.getDisplayName(), cw - 10, ModernFont.Weight.SEMIBOLD);
        ModernFont.drawCentered(graphics, font, clippedTitle, cx + cw / 2, titleY, ModernTheme.withAlpha(titleCol, alpha), ModernFont.Weight.SEMIBOLD);

        int badgeW = cw - 14;
        int badgeH = 18;
        int badgeX = cx + 7;
        int badgeY = cy + ch - badgeH - 7;

        if (selected) {
            ModernDraw.fillRoundRect(graphics, badgeX, badgeY, badgeW, badgeH, 4, ModernTheme.withAlpha(accent.primarySoftBg(), alpha));
            ModernDraw.outlineRoundRect(graphics, badgeX, badgeY, badgeW, badgeH, 4, ModernTheme.withAlpha(accent.primary(), alpha));
            ModernFont.drawSmallCentered(graphics, font, "✓ EQUIPADO", badgeX + badgeW / 2, badgeY + 5, ModernTheme.withAlpha(accent.primary(), alpha));
        } else if (hovered) {
            ModernDraw.fillRoundRect(graphics, badgeX, badgeY, badgeW, badgeH, 4, ModernTheme.withAlpha(0x28FFFFFF, alpha));
            ModernDraw.outlineRoundRect(graphics, badgeX, badgeY, badgeW, badgeH, 4, ModernTheme.withAlpha(0x50FFFFFF, alpha));
            ModernFont.drawSmallCentered(graphics, font, "EQUIPAR", badgeX + badgeW / 2, badgeY + 5, ModernTheme.withAlpha(0xFFF1F5F9, alpha));
        } else {
            ModernFont.drawSmallCentered(graphics, font, "Capacete", badgeX + badgeW / 2, badgeY + 5, ModernTheme.withAlpha(0xFF6E7A8E, alpha));
        }
    }

    /**
     * isTesting is independent of selected. It only changes the caption and caption color inside
     * the preview box.
     */
    private void renderDanceTileCard(GuiGraphicsExtractor graphics, int cx, int cy, int cw, int ch, DanceType dt, boolean selected, boolean isTesting, boolean hovered, float alpha, ModernTheme.AccentPreset accent) {
        int bg = selected ? ModernTheme.withAlpha(accent.primarySoftBg(), alpha)
                : ModernTheme.withAlpha(hovered ? 0x22FFFFFF : 0x12FFFFFF, alpha);
        int border = selected ? ModernTheme.withAlpha(accent.primary(), alpha)
                : ModernTheme.withAlpha(hovered ? 0x45FFFFFF : 0x1EFFFFFF, alpha);

        ModernDraw.fillRoundRect(graphics, cx, cy, cw, ch, 8, bg);
        ModernDraw.outlineRoundRect(graphics, cx, cy, cw, ch, 8, border);

        int pbW = cw - 12;
        int pbH = 82;
        int pbX = cx + 6;
        int pbY = cy + 6;
        ModernDraw.fillRoundRect(graphics, pbX, pbY, pbW, pbH, 6, ModernTheme.withAlpha(0x350A0F18, alpha));
        ModernDraw.outlineRoundRect(graphics, pbX, pbY, pbW, pbH, 6, ModernTheme.withAlpha(0x20FFFFFF, alpha));

        int centerX = pbX + pbW / 2;
        int centerY = pbY + pbH / 2;

        // Aura behind the dance icon
        ModernDraw.fillCircle(graphics, centerX, centerY + 2, 26, ModernTheme.withAlpha(0x4038BDF8, alpha));
        ModernFont.drawCentered(graphics, font, dt.icon(), centerX, centerY - 6, ModernTheme.withAlpha(0xFFF1F5F9, alpha), ModernFont.Weight.SEMIBOLD);
        // The caption uses the accent color while the dance is being tested, and muted grey
        // otherwise.
        ModernFont.drawSmallCentered(graphics, font, isTesting ? "▶ Dançando" : "Procedural", centerX, pbY + pbH - 12, ModernTheme.withAlpha(isTesting ? accent.primary() : 0xFF6E7A8E, alpha));

        int titleY = cy + pbH + 11;
        int titleCol = selected ? 0xFFF1F5F9 : (hovered ? 0xFFF1F5F9 : 0xFFA8B3C5);
        String clippedTitle = ModernFont.ellipsis(font, dt.getDisplayName(), cw - 10, ModernFont.Weight.SEMIBOLD);
        ModernFont.drawCentered(graphics, font, clippedTitle, cx + cw / 2, titleY, ModernTheme.withAlpha(titleCol, alpha), ModernFont.Weight.SEMIBOLD);

        int badgeW = cw - 14;
        int badgeH = 18;
        int badgeX = cx + 7;
        int badgeY = cy + ch - badgeH - 7;

        if (selected) {
            ModernDraw.fillRoundRect(graphics, badgeX, badgeY, badgeW, badgeH, 4, ModernTheme.withAlpha(accent.primarySoftBg(), alpha));
            ModernDraw.outlineRoundRect(graphics, badgeX, badgeY, badgeW, badgeH, 4, ModernTheme.withAlpha(accent.primary(), alpha));
            ModernFont.drawSmallCentered(graphics, font, "✓ SELECIONADA", badgeX + badgeW / 2, badgeY + 5, ModernTheme.withAlpha(accent.primary(), alpha));
        } else if (hovered) {
            ModernDraw.fillRoundRect(graphics, badgeX, badgeY, badgeW, badgeH, 4, ModernTheme.withAlpha(0x28FFFFFF, alpha));
            ModernDraw.outlineRoundRect(graphics, badgeX, badgeY, badgeW, badgeH, 4, ModernTheme.withAlpha(0x50FFFFFF, alpha));
            ModernFont.drawSmallCentered(graphics, font, "EQUIPAR", badgeX + badgeW / 2, badgeY + 5, ModernTheme.withAlpha(0xFFF1F5F9, alpha));
        } else {
            ModernFont.drawSmallCentered(graphics, font, "Dança", badgeX + badgeW / 2, badgeY + 5, ModernTheme.withAlpha(0xFF6E7A8E, alpha));
        }
    }

    /**
     * Locked banner followed by a grid of placeholder tiles. Returns the y below the last row,
     * including its trailing gap. With an empty array only the banner height plus 10 is added.
     */
    private <T> int renderComingSoonSubmenu(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float alpha, ModernTheme.AccentPreset accent, int cardW, int curY,
                                            String bannerTitle, String bannerSub, T[] items, Function<T, String> getId, Function<T, String> getName, Function<T, String> getIcon) {
        int bH = 36;
        // Culling only skips drawing.
        if (curY + bH > viewY && curY < viewY + viewH) {
            ModernDraw.fillRoundCard(graphics, viewX, curY, cardW, bH, 7,
                    ModernTheme.withAlpha(0x18818CF8, alpha),
                    ModernTheme.withAlpha(0x40818CF8, alpha));
            ModernFont.draw(graphics, font, "🔒 " + bannerTitle, viewX + 12, curY + 6, ModernTheme.withAlpha(0xFF818CF8, alpha), ModernFont.Weight.SEMIBOLD);
            ModernFont.drawSmall(graphics, font, bannerSub, viewX + 12, curY + 20, ModernTheme.withAlpha(0xFF6E7A8E, alpha));
        }
        // curY advances whether or not the banner was drawn, so every row keeps the same position
        // as the user scrolls.
        curY += bH + 10;

        int gap = 8;
        // Column count steps down with width: 4 at 460 px or more, 3 at 340 px or more, otherwise
        // 2. For cardW = 500: (500 - 3 * 8) / 4 = 119 px per tile, and the integer-division
        // remainder is left unused on the right.
        int cols = cardW >= 460 ? 4 : (cardW >= 340 ? 3 : 2);
        int tileW = (cardW - (cols - 1) * gap) / cols;
        int tileH = 148;

        // One iteration per row. i is the index of the row's first item.
        for (int i = 0; i < items.length; i += cols) {
            if (curY + tileH > viewY && curY < viewY + viewH) {
                // The second condition stops the last row early when the item count is not a
                // multiple of cols.
                for (int c = 0; c < cols && i + c < items.length; c++) {
                    T item = items[i + c];
                    int tx = viewX + c * (tileW + gap);
                    // Hover also requires the pointer inside the viewport, so a tile partly past
                    // the viewport edge does not highlight from outside it.
                    boolean hov = isInsideViewport(mouseX, mouseY) && mouseX >= tx && mouseX < tx + tileW && mouseY >= curY && mouseY < curY + tileH;
                    renderComingSoonTileCard(graphics, tx, curY, tileW, tileH, item, getName, getIcon, hov, alpha);
                }
            }
            curY += tileH + gap;
        }
        return curY;
    }

    /**
     * General cosmetics section: two half-width toggles, the auto-rotate toggle, the whitelist
     * summary, and the wardrobe button. Returns the next free y.
     */
    private int renderGeneralCosmeticsSubmenu(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float alpha, ModernTheme.AccentPreset accent, int cardW, int curY) {
        ModConfig cfg = ModConfig.get();
        int rowH = 34;
        // The two half cards share an 8 px gap. For cardW = 400 each is 196 px wide, and the
        // second starts at viewX + 204.
        int halfW = (cardW - 8) / 2;

        // 1. Quick Settings row half-and-half cards
        if (curY + rowH > viewY && curY < viewY + viewH) {
            boolean p1 = cfg.cosmeticsOtherPlayers;
            // p1 only feeds the drawn state. The click handler re-reads cfg when it runs, so it
            // flips the current value rather than the one captured at render time.
            renderQuickToggle(graphics, viewX, curY, halfW, rowH, "Ver Outros Players", "Exibe cosméticos de terceiros", p1, mouseX, mouseY, alpha, accent,
                    () -> {
                        cfg.cosmeticsOtherPlayers = !cfg.cosmeticsOtherPlayers;
                        ModConfig.save();
                    });

            boolean p2 = cfg.cosmeticsSyncNetwork;
            renderQuickToggle(graphics, viewX + halfW + 8, curY, halfW, rowH, "Sincronização em Nuvem", "Rede Zero-Knowledge G0D", p2, mouseX, mouseY, alpha, accent,
                    () -> {
                        cfg.cosmeticsSyncNetwork = !cfg.cosmeticsSyncNetwork;
                        ModConfig.save();
                        // Runs after the flag is flipped and saved, so the broadcast happens with
                        // the new setting already stored.
                        CapeSyncManager.broadcastLocalCapeStatus();
                    });
        }
        curY += rowH + 8;

        // 2. Auto-rotate preview toggle
        if (curY + rowH > viewY && curY < viewY + viewH) {
            // The switch reflects the static field, not cfg.cosmeticsPreviewAutoRotate.
            boolean rot = cosmeticsAutoRotate;
            renderQuickToggle(graphics, viewX, curY, cardW, rowH, "Auto-Girar no Preview 3D", "Gira suavemente o modelo 3D no menu", rot, mouseX, mouseY, alpha, accent,
                    () -> {
                        cosmeticsAutoRotate = !cosmeticsAutoRotate;
                        cfg.cosmeticsPreviewAutoRotate = cosmeticsAutoRotate;
                        ModConfig.save();
                    });
        }
        curY += rowH + 10;

        // 3. User Whitelist inline indicator card
        int infoH = 42;
        if (curY + infoH > viewY && curY < viewY + viewH) {
            ModernDraw.fillRoundCard(graphics, viewX, curY, cardW, infoH, 7, ModernTheme.withAlpha(0xE6181E2B, alpha), ModernTheme.withAlpha(0x1FFFFFFF, alpha));
            ModernFont.draw(graphics, font, "Whitelist de Usuários", viewX + 12, curY + 7, ModernTheme.withAlpha(0xFFF1F5F9, alpha), ModernFont.Weight.MEDIUM);
            String wl = cfg.cosmeticsUserWhitelist;
            // A null or blank whitelist shows the "everyone visible" text. Any other value is
            // printed verbatim after the prefix.
            String wlText = (wl == null || wl.isBlank()) ? "Todos os membros têm visibilidade liberada" : "Filtro ativo: " + wl;
            ModernFont.drawSmall(graphics, font, wlText, viewX + 12, curY + 22, ModernTheme.withAlpha(0xFF6E7A8E, alpha));
        }
        curY += infoH + 10;

        // 4. Open full visual Wardrobe studio button
        int btnH = 34;
        if (curY + btnH > viewY && curY < viewY + viewH) {
            boolean hov = isInsideViewport(mouseX, mouseY) && mouseX >= viewX && mouseX < viewX + cardW && mouseY >= curY && mouseY < curY + btnH;
            ModernDraw.fillRoundRect(graphics, viewX, curY, cardW, btnH, 7, ModernTheme.withAlpha(hov ? accent.primarySoftBg() : 0x22FFFFFF, alpha));
            ModernDraw.outlineRoundRect(graphics, viewX, curY, cardW, btnH, 7, ModernTheme.withAlpha(hov ? accent.primary() : 0x29FFFFFF, alpha));
            ModernFont.drawCentered(graphics, font, "🎨  Abrir Armário de Cosméticos em Tela Cheia", viewX + cardW / 2, curY + 11, ModernTheme.withAlpha(hov ? accent.primary() : 0xFFF1F5F9, alpha),
                    ModernFont.Weight.SEMIBOLD);

            // Registered only when the button row is visible. Only the left button (0) opens the
            // wardrobe, and this screen is passed to it.
            hitActions.add(new HitAction(viewX, curY, cardW, btnH, true, (button, hitX, hitY) -> {
                if (button == 0) {
                    playClickSound();
                    minecraft.gui.setScreen(new WardrobeScreen(this));
                }
            }));
        }
        curY += btnH + 10;

        return curY;
    }

    /**
     * Full-width or half-width toggle card. The whole card is the click target, not just the
     * switch.
     */
    private void renderQuickToggle(GuiGraphicsExtractor graphics, int x, int y, int w, int h, String title, String sub, boolean state, int mouseX, int mouseY, float alpha, ModernTheme.AccentPreset accent, Runnable onToggle) {
        boolean hovered = isInsideViewport(mouseX, mouseY) && mouseX >= x && mouseX < x + w && mouseY >= y && mouseY < y + h;
        ModernDraw.fillRoundCard(graphics, x, y, w, h, 7, ModernTheme.withAlpha(hovered ? 0x22FFFFFF : 0x12FFFFFF, alpha), ModernTheme.withAlpha(hovered ? 0x2AFFFFFF : 0x16FFFFFF, alpha));

        // Switch pill on right
        int swW = 26;
        int swH = 16;
        int sx = x + w - swW - 8;
        int sy = y + (h - swH) / 2;
        // State maps straight to 0 or 1, so the switch snaps between positions with no transition.
        float anim = state ? 1f : 0f;
        ModernDraw.drawToggleSwitch(graphics, sx, sy, swW, swH, anim, hovered, accent.primary());

        // The text area never drops below 30 px, even on very narrow cards where it may overlap
        // the switch.
        int textMaxW = Math.max(30, sx - x - 14);
        // With a subtitle the title sits 9 px above the middle and the subtitle 12 px below the
        // title. For h = 34 that puts them at y + 8 and y + 20. Without a subtitle the single line
        // is vertically centered.
        int titleY = sub != null ? y + h / 2 - 9 : y + (h - font.lineHeight) / 2 + 1;
        String shown = ModernFont.ellipsis(font, title, textMaxW, ModernFont.Weight.MEDIUM);
        ModernFont.draw(graphics, font, shown, x + 10, titleY, ModernTheme.withAlpha(state ? 0xFFF1F5F9 : 0xFFA8B3C5, alpha), ModernFont.Weight.MEDIUM);
        if (sub != null) {
            ModernFont.drawSmall(graphics, font, ModernFont.ellipsisSmall(font, sub, textMaxW), x + 10, titleY + 12, ModernTheme.withAlpha(0xFF6E7A8E, alpha));
        }

        // onToggle runs before the click sound, and only for the left button.
        hitActions.add(new HitAction(x, y, w, h, true, (btn, mx, my) -> {
            if (btn == 0) {
                onToggle.run();
                playClickSound();
            }
        }));
    }
}
