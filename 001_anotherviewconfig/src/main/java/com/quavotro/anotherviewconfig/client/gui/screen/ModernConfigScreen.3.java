package com.quavotro.anotherviewconfig.client.gui.screen;
import com.quavotro.anotherviewconfig.client.cosmetics.CapeType;
import com.quavotro.anotherviewconfig.client.gui.model.ScrollState;
import com.quavotro.anotherviewconfig.client.gui.render.ModernDraw;
import com.quavotro.anotherviewconfig.client.gui.render.ModernFont;
import com.quavotro.anotherviewconfig.client.gui.render.ModernTheme;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;

public class ModernConfigScreen extends Screen {
    private static CosmeticsSubmenu activeCosmeticsSubmenu = CosmeticsSubmenu.CAPES;
    private static float cosmeticsPreviewYaw = 180.0f;
    private static float cosmeticsPreviewPitch = 0.0f;
    private static boolean cosmeticsAutoRotate = true;
    private boolean draggingCosmeticsPreview = false;
    private static CapeType hoverPreviewCape = null;
    private final ScrollState scroll = new ScrollState();
    private record HitAction(int x, int y, int w, int h, boolean clipToViewport, ClickHandler onClick) {
        boolean contains(double mx, double my) {
            return mx >= x && mx < x + w && my >= y && my < y + h;
        }
    }
    private final List<HitAction> hitActions = new ArrayList<>();

    private int viewX;
    private int viewY;

    private int viewH;

    private void renderCosmeticsPreviewCard(GuiGraphicsExtractor graphics, int x, int y, int cardW, int mouseX, int mouseY, float dt, float alpha, ModernTheme.AccentPreset accent) {
        // Must stay equal to previewCardH in renderCosmeticsView, which uses that height to cull
        // and to advance the layout past this card.
        int cardH = 196;
        ModernDraw.fillRoundCard(graphics, x, y, cardW, cardH, 10,
                ModernTheme.withAlpha(0xE6181E2B, alpha),
                ModernTheme.withAlpha(0x1FFFFFFF, alpha));
        int boxX = x + 14;
        int boxY = y + 14;
        int boxW = 166;
        // Leaves a 14 px margin above and below the model box: 196 - 28 = 168.
        int boxH = cardH - 28;
        ModernDraw.fillRoundCard(graphics, boxX, boxY, boxW, boxH, 8,
                ModernTheme.withAlpha(0x2E0F172A, alpha),
                ModernTheme.withAlpha(0x40334155, alpha));
        int centerX = boxX + boxW / 2;
        int pedestalY = boxY + boxH - 24;
        ModernDraw.fillCircle(graphics, centerX, pedestalY, 32, ModernTheme.withAlpha(accent.primarySoftBg(), alpha * 0.7f));
        ModernDraw.fillCircle(graphics, centerX, pedestalY, 16, ModernTheme.withAlpha(accent.primary(), alpha * 0.4f));


        // Falls back to the global client instance while this screen's own minecraft field is
        // still unset.
        Minecraft mc = this.minecraft != null ? this.minecraft : Minecraft.getInstance();
        if (mc != null && mc.player != null) {
            // Auto-rotation stops while the preview is being dragged, so it does not fight the
            // manual rotation.
            if (cosmeticsAutoRotate && !draggingCosmeticsPreview) {
                double configuredSpeed = com.quavotro.anotherviewconfig.client.config.ModConfig.get().cosmeticsPreviewRotateSpeed;
                // Adds 45 degrees per unit of dt, scaled by the configured speed, then wraps. For
                // example, dt 0.5 at speed 1.0 adds 22.5, and 350 + 20 = 370 wraps to 10.
                cosmeticsPreviewYaw = (float) ((cosmeticsPreviewYaw + (dt * 45.0f * configuredSpeed)) % 360);
            }
            // Draws the model 2 px inside the box on every side so it does not overlap the box
            // border.
            renderEntityInPreview(graphics, boxX + 2, boxY + 2, boxX + boxW - 2, boxY + boxH - 2, 54, -0.05f, cosmeticsPreviewYaw, cosmeticsPreviewPitch, mc.player);

            int badgeW = 120;
            int badgeH = 16;
            int badgeX = boxX + (boxW - badgeW) / 2;
            int badgeY = boxY + boxH - 20;
            ModernDraw.fillRoundCard(graphics, badgeX, badgeY, badgeW, badgeH, 5,
                    ModernTheme.withAlpha(0x99000000, alpha),
                    ModernTheme.withAlpha(0x33FFFFFF, alpha));
            ModernFont.drawSmallCentered(graphics, font, "Arraste para girar 360°", badgeX + badgeW / 2, badgeY + 4, ModernTheme.withAlpha(0xFF6E7A8E, alpha));

            // The drag area is only registered while a player exists, because nothing draggable is
            // drawn otherwise.
            hitActions.add(new HitAction(boxX, boxY, boxW, boxH, true, (btn, hmx, hmy) -> {
                if (btn == 0) {
                    draggingCosmeticsPreview = true;
                }
            }));
        } else {
            ModernFont.drawSmallCentered(graphics, font, "Entre em um mundo", centerX, boxY + boxH / 2 - 8, ModernTheme.withAlpha(0xFF6E7A8E, alpha));
            ModernFont.drawSmallCentered(graphics, font, "para ver o modelo 3D", centerX, boxY + boxH / 2 + 4, ModernTheme.withAlpha(0xFFA8B3C5, alpha));
        }

        int infoX = boxX + boxW + 18;
        int infoY = y + 18;

        int pillW = 120;
        int pillH = 18;
        ModernDraw.fillRoundCard(graphics, infoX, infoY, pillW, pillH, 6,
                ModernTheme.withAlpha(0x33E11D48, alpha),
                ModernTheme.withAlpha(0x66E11D48, alpha));
        ModernFont.drawSmall(graphics, font, "★  G0D TEAM CAPE", infoX + 10, infoY + 4, ModernTheme.withAlpha(0xFFFF4D6D, alpha));
        
        infoY += 24;
        ModernFont.draw(graphics, font, "Cosméticos G0D Team", infoX, infoY, ModernTheme.withAlpha(0xFFF1F5F9, alpha), ModernFont.Weight.SEMIBOLD);
        infoY += 15;
        ModernFont.drawSmall(graphics, font, "Capa G0D Team Ultra HD + Pets 3D animados + Luvas Flamejantes.", infoX, infoY, ModernTheme.withAlpha(0xFFA8B3C5, alpha));
        infoY += 12;
        ModernFont.drawSmall(graphics, font, "Modelos 3D integrados com física e renderização em 1ª e 3ª pessoa.", infoX, infoY, ModernTheme.withAlpha(0xFF6E7A8E, alpha));
        
        infoY += 18;
        int angle = Math.round(cosmeticsPreviewYaw);
        String angleLabel = "Ângulo: " + angle + "°";
        // Yaw within 20 degrees of 180 is labelled as the back (cape) view, and within 20 degrees
        // of 0 or 360 as the front.
        if (angle >= 160 && angle <= 200) {
            angleLabel += " (Costas / Capa)";
        } else if (angle <= 20 || angle >= 340) {
            angleLabel += " (Frente)";
        }
        ModernFont.drawSmall(graphics, font, angleLabel, infoX, infoY, ModernTheme.withAlpha(accent.primary(), alpha));
        infoY += 16;
        
        int btnH = 22;
        int btnGap = 6;
        // The info column is treated as at least 180 px wide even on narrow cards.
        int maxInfoW = Math.max(180, (x + cardW) - infoX - 18);
        // Three buttons share the width, clamped to 76..94 px each. With x = 0 and cardW = 500:
        // infoX = 198, maxInfoW = 284, and (284 - 12) / 3 = 90.
        int btnW = Math.max(76, Math.min(94, (maxInfoW - (2 * btnGap)) / 3));
        
        // Hover also requires the mouse to be inside the viewport, so rows scrolled out of view
        // never highlight.
        boolean b1Hovered = isInsideViewport(mouseX, mouseY) && mouseX >= infoX && mouseX < infoX + btnW && mouseY >= infoY && mouseY < infoY + btnH;
        ModernDraw.fillRoundCard(graphics, infoX, infoY, btnW, btnH, 6,
                ModernTheme.withAlpha(b1Hovered ? accent.primarySoftBg() : 0x1EFFFFFF, alpha),
                ModernTheme.withAlpha(b1Hovered ? accent.primary() : 0x29FFFFFF, alpha));
        ModernFont.drawSmallCentered(graphics, font, "⇻ Costas (180°)", infoX + btnW / 2, infoY + 6, ModernTheme.withAlpha(b1Hovered ? accent.primary() : 0xFFF1F5F9, alpha));
        hitActions.add(new HitAction(infoX, infoY, btnW, btnH, true, (btn, hmx, hmy) -> {
            if (btn == 0) {
                cosmeticsPreviewYaw = 180.0f;
                cosmeticsPreviewPitch = 0.0f;
            }
        }));
        
        int btn2X = infoX + btnW + btnGap;
        boolean b2Hovered = isInsideViewport(mouseX, mouseY) && mouseX >= btn2X && mouseX < btn2X + btnW && mouseY >= infoY && mouseY < infoY + btnH;
        ModernDraw.fillRoundCard(graphics, btn2X, infoY, btnW, btnH, 6,
                ModernTheme.withAlpha(b2Hovered ? accent.primarySoftBg() : 0x1EFFFFFF, alpha),
                ModernTheme.withAlpha(b2Hovered ? accent.primary() : 0x29FFFFFF, alpha));
        ModernFont.drawSmallCentered(graphics, font, "↺ Frente (0°)", btn2X + btnW / 2, infoY + 6, ModernTheme.withAlpha(b2Hovered ? accent.primary() : 0xFFF1F5F9, alpha));
        hitActions.add(new HitAction(btn2X, infoY, btnW, btnH, true, (btn, hmx, hmy) -> {
            if (btn == 0) {
                cosmeticsPreviewYaw = 0.0f;
                cosmeticsPreviewPitch = 0.0f;
            }
        }));
        
        int btn3X = btn2X + btnW + btnGap;
        boolean b3Hovered = isInsideViewport(mouseX, mouseY) && mouseX >= btn3X && mouseX < btn3X + btnW && mouseY >= infoY && mouseY < infoY + btnH;
        ModernDraw.fillRoundCard(graphics, btn3X, infoY, btnW, btnH, 6,
                ModernTheme.withAlpha(cosmeticsAutoRotate ? accent.primarySoftBg() : (b3Hovered ? 0x22FFFFFF : 0x14FFFFFF), alpha),
                ModernTheme.withAlpha(cosmeticsAutoRotate ? accent.primary() : 0x29FFFFFF, alpha));
        ModernFont.drawSmallCentered(graphics, font, cosmeticsAutoRotate ? "⏸ Pausar Giro" : "⟳ Auto-Girar", btn3X + btnW / 2, infoY + 6, ModernTheme.withAlpha(cosmeticsAutoRotate ? accent.primary() : (b3Hovered ? 0xFFF1F5F9 : 0xFF6E7A8E), alpha));
        hitActions.add(new HitAction(btn3X, infoY, btnW, btnH, true, (btn, hmx, hmy) -> {
            if (btn == 0) {
                cosmeticsAutoRotate = !cosmeticsAutoRotate;
                // The toggle changes the static flag first, and only saves it to the config when a
                // config is available.
                com.quavotro.anotherviewconfig.client.config.ModConfig cfg = com.quavotro.anotherviewconfig.client.config.ModConfig.get();
                if (cfg != null) {
                    cfg.cosmeticsPreviewAutoRotate = cosmeticsAutoRotate;
                    com.quavotro.anotherviewconfig.client.config.ModConfig.save();
                }
            }
        }));
        infoY += btnH + 12;
        
        // Each cosmetic counts as on only when the master cosmetics switch is also on.
        boolean modOn = com.quavotro.anotherviewconfig.client.config.ModConfig.get().cosmeticsEnabled;
        boolean capeOn = modOn && com.quavotro.anotherviewconfig.client.config.ModConfig.get().cosmeticsCapeEnabled;
        boolean petOn = modOn && com.quavotro.anotherviewconfig.client.config.ModConfig.get().cosmeticsPetEnabled;
        boolean glovesOn = modOn && com.quavotro.anotherviewconfig.client.config.ModConfig.get().cosmeticsGlovesEnabled;
        boolean wingsOn = modOn && com.quavotro.anotherviewconfig.client.config.ModConfig.get().cosmeticsWingsEnabled;
        boolean headwearOn = modOn && com.quavotro.anotherviewconfig.client.config.ModConfig.get().cosmeticsHeadwearEnabled;
        boolean danceOn = modOn && com.quavotro.anotherviewconfig.client.config.ModConfig.get().cosmeticsDanceEnabled;
        boolean anyOn = capeOn || petOn || glovesOn || wingsOn || headwearOn || danceOn;
        
        int statusColor = anyOn ? 0xFF22C55E : 0xFF6E7A8E;
        StringBuilder sb = new StringBuilder();
        if (capeOn) sb.append("Capa");
        if (petOn) { if (!sb.isEmpty()) sb.append(" + "); sb.append("Pet"); }
        if (glovesOn) { if (!sb.isEmpty()) sb.append(" + "); sb.append("Luvas"); }
        if (wingsOn) { if (!sb.isEmpty()) sb.append(" + "); sb.append("Asas"); }
        if (headwearOn) { if (!sb.isEmpty()) sb.append(" + "); sb.append("Capacete"); }
        if (danceOn) { if (!sb.isEmpty()) sb.append(" + "); sb.append("Dança"); }
        
        String statusText = anyOn ? "● Ativo: " + sb.toString() : "○ Cosméticos desativados nas configurações";
        ModernFont.drawSmall(graphics, font, statusText, infoX, infoY, ModernTheme.withAlpha(statusColor, alpha));
    }


    private void playClickSound() {
        if (this.minecraft != null) {
            this.minecraft.getSoundManager().play(net.minecraft.client.resources.sounds.SimpleSoundInstance.forUI(
                net.minecraft.sounds.SoundEvents.UI_BUTTON_CLICK, 1.0F));
        }
    }

    private int renderCosmeticsView(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float dt, float alpha, ModernTheme.AccentPreset accent, int cardW, int curY, boolean reduceMotion) {
        int subBarH = 32;
        // Drawing is skipped when the bar is outside the viewport, but curY always advances so
        // later sections keep their positions.
        if (curY + subBarH > viewY && curY < viewY + viewH) {
            renderCosmeticsSubmenuBar(graphics, viewX, curY, cardW, subBarH, mouseX, mouseY, alpha, accent);
        }
        curY += subBarH + 10;

        // Cosmetics Live Preview Card
        int previewCardH = 196;
        if (curY + previewCardH > viewY && curY < viewY + viewH) {
            renderCosmeticsPreviewCard(graphics, viewX, curY, cardW, mouseX, mouseY, dt, alpha, accent);
        }
        curY += previewCardH + 10;

        // Each submenu renderer receives curY and returns the y position just below its own
        // content.
        switch (activeCosmeticsSubmenu) {
            case CAPES -> curY = renderCapesSubmenu(graphics, mouseX, mouseY, alpha, accent, cardW, curY);
            case GLOVES -> curY = renderGlovesSubmenu(graphics, mouseX, mouseY, alpha, accent, cardW, curY);
            case PETS -> curY = renderPetsSubmenu(graphics, mouseX, mouseY, alpha, accent, cardW, curY);
            case HELMETS -> curY = renderHelmetsSubmenu(graphics, mouseX, mouseY, alpha, accent, cardW, curY);
            case WINGS -> curY = renderWingsSubmenu(graphics, mouseX, mouseY, alpha, accent, cardW, curY);
            case DANCES -> curY = renderDancesSubmenu(graphics, mouseX, mouseY, alpha, accent, cardW, curY);
            case GENERAL -> curY = renderGeneralCosmeticsSubmenu(graphics, mouseX, mouseY, alpha, accent, cardW, curY);
            default -> { }
        }
        return curY;
    }
    private void renderCosmeticsSubmenuBar(GuiGraphicsExtractor graphics, int x, int y, int w, int h, int mouseX, int mouseY, float alpha, ModernTheme.AccentPreset accent) {
        ModernDraw.fillRoundCard(graphics, x, y, w, h, 7,
                ModernTheme.withAlpha(0xE6181E2B, alpha),
                ModernTheme.withAlpha(0x1FFFFFFF, alpha));

        CosmeticsSubmenu[] items = CosmeticsSubmenu.values();
        int count = items.length;
        int gap = 3;
        // For example, with seven items and w = 600: gaps total 18, so itemW = (600 - 8 - 18) / 7
        // = 82.
        int totalGaps = (count - 1) * gap;
        int itemW = (w - 8 - totalGaps) / count;

        for (int i = 0; i < count; i++) {
            CosmeticsSubmenu item = items[i];
            int ix = x + 4 + i * (itemW + gap);
            int iy = y + 3;
            int ih = h - 6;
            boolean active = (item == activeCosmeticsSubmenu);
            boolean hovered = isInsideViewport(mouseX, mouseY) && mouseX >= ix && mouseX < ix + itemW && mouseY >= iy && mouseY < iy + ih;

            if (active) {
                ModernDraw.fillRoundCard(graphics, ix, iy, itemW, ih, 6,
                        ModernTheme.withAlpha(accent.primarySoftBg(), alpha),
                        ModernTheme.withAlpha(accent.primarySoftBorder(), alpha));
                ModernDraw.fillRoundRect(graphics, ix + 6, iy + ih - 2, itemW - 12, 2, 1, ModernTheme.withAlpha(accent.primary(), alpha));
            } else if (hovered) {
                ModernDraw.fillRoundRect(graphics, ix, iy, itemW, ih, 6, ModernTheme.withAlpha(0x18FFFFFF, alpha));
            }

            int textColor = active ? 0xFFF1F5F9 : (hovered ? 0xFFF1F5F9 : 0xFFA8B3C5);
            ModernFont.Weight weight = active ? ModernFont.Weight.SEMIBOLD : ModernFont.Weight.MEDIUM;
            
            String label = item.getIcon() + " " + item.getTitle();
            // Below 60 px the icon is dropped and only the title is drawn in the small font.
            if (itemW >= 60) {
                String clipped = ModernFont.ellipsis(font, label, itemW - 4, weight);
                ModernFont.drawCentered(graphics, font, clipped, ix + itemW / 2, iy + (ih - 9) / 2 + 1, ModernTheme.withAlpha(textColor, alpha), weight);
            } else {
                ModernFont.drawSmallCentered(graphics, font, item.getTitle(), ix + itemW / 2, iy + (ih - 8) / 2, ModernTheme.withAlpha(textColor, alpha));
            }

            // Each handler captures its own item. Switching submenu resets the scroll, so the new
            // list starts at the top.
            hitActions.add(new HitAction(ix, iy, itemW, ih, true, (btn, hmx, hmy) -> {
                if (btn == 0) {
                    activeCosmeticsSubmenu = item;
                    scroll.reset();
                    playClickSound();
                }
            }));
        }
    }
    private int renderCapesSubmenu(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float alpha, ModernTheme.AccentPreset accent, int cardW, int curY) {
        com.quavotro.anotherviewconfig.client.config.ModConfig cfg = com.quavotro.anotherviewconfig.client.config.ModConfig.get();
        boolean modOn = cfg.cosmeticsEnabled;
        // The selected cape is resolved from the stored id on every frame.
        CapeType current = CapeType.fromId(cfg.cosmeticsCapeModel);
        
        int ctrlH = 34;
        // Two toggles share the row, separated by an 8 px gap.
        int halfW = (cardW - 8) / 2;
        if (curY + ctrlH > viewY && curY < viewY + viewH) {
            boolean cOn = modOn && cfg.cosmeticsCapeEnabled;
            // This toggle flips only the enabled flag and keeps the chosen model. The new status
            // is broadcast after saving.
            renderQuickToggle(graphics, viewX, curY, halfW, ctrlH, "Ativar Capa", "Exibe a capa nas costas", cOn, mouseX, mouseY, alpha, accent, () -> {
                cfg.cosmeticsCapeEnabled = !cfg.cosmeticsCapeEnabled;
                com.quavotro.anotherviewconfig.client.config.ModConfig.save();
                com.quavotro.anotherviewconfig.client.modules.cosmetics.CapeSyncManager.broadcastLocalCapeStatus();
            });
            
            boolean eOn = cfg.cosmeticsElytraMatch;
            renderQuickToggle(graphics, viewX + halfW + 8, curY, halfW, ctrlH, "Sincronizar Elytra", "Aplica textura na Elytra", eOn, mouseX, mouseY, alpha, accent, () -> {
                cfg.cosmeticsElytraMatch = !cfg.cosmeticsElytraMatch;
                com.quavotro.anotherviewconfig.client.config.ModConfig.save();
            });
        }
        curY += ctrlH + 10;
        int secH = 16;
        if (curY + secH > viewY && curY < viewY + viewH) {
            ModernFont.draw(graphics, font, "Capas Exclusivas G0D & Lunar (8)", viewX + 2, curY + 2, ModernTheme.withAlpha(0xFFA8B3C5, alpha), ModernFont.Weight.SEMIBOLD);
        }
        curY += secH + 6;
        CapeType[] capes = CapeType.values();
        int gap = 8;
        // The column count depends on card width: 4 columns from 460 px, 3 from 340 px, otherwise
        // 2.
        int cols = cardW >= 460 ? 4 : (cardW >= 340 ? 3 : 2);
        // For example, cardW = 500 gives 4 columns and tileW = (500 - 24) / 4 = 119.
        int tileW = (cardW - gap * (cols - 1)) / cols;
        int tileH = 148;
        // One extra tile after the capes for the "no cape" option
        int totalItems = capes.length + 1;
        // Steps one row at a time. Rows outside the viewport are skipped but still advance curY.
        for (int i = 0; i < totalItems; i += cols) {
            if (curY + tileH > viewY && curY < viewY + viewH) {
                // The inner bound stops the last row at the "no cape" tile when the row is only
                // partly filled.
                for (int c = 0; c < cols && i + c < totalItems; c++) {
                    int idx = i + c;
                    int tx = viewX + c * (tileW + gap);
                    boolean hov = isInsideViewport(mouseX, mouseY) && mouseX >= tx && mouseX < tx + tileW && mouseY >= curY && mouseY < curY + tileH;
                    if (idx < capes.length) {
                        CapeType ct = capes[idx];
                        // A tile shows as selected only when the master switch and the cape switch
                        // are both on.
                        boolean sel = modOn && cfg.cosmeticsCapeEnabled && ct == current;
                        // Records the hovered cape in static state, where it outlives this frame.
                        if (hov) hoverPreviewCape = ct;
                        renderCapeTileCard(graphics, tx, curY, tileW, tileH, ct, sel, hov, alpha, accent);
                        hitActions.add(new HitAction(tx, curY, tileW, tileH, true, (btn, hmx, hmy) -> {
                            if (btn == 0) {
                                // Picking a cape also turns capes on. The cape's assets are
                                // requested before the status is broadcast.
                                cfg.cosmeticsCapeEnabled = true;
                                cfg.cosmeticsCapeModel = ct.id();
                                com.quavotro.anotherviewconfig.client.config.ModConfig.save();
                                com.quavotro.anotherviewconfig.client.util.CosmeticsHelper.ensureCapeTypeLoaded(ct);
                                com.quavotro.anotherviewconfig.client.modules.cosmetics.CapeSyncManager.broadcastLocalCapeStatus();
                                playClickSound();
                            }
                        }));
                    } else {
                        // The "no cape" tile shows as selected only while the master switch is on
                        // and capes are off.
                        boolean noneSel = modOn && !cfg.cosmeticsCapeEnabled;
                        renderNoneTileCard(graphics, tx, curY, tileW, tileH, "Sem Capa", "Desativar", noneSel, hov, alpha, accent);
                        hitActions.add(new HitAction(tx, curY, tileW, tileH, true, (btn, hmx, hmy) -> {
                            if (btn == 0) {
                                cfg.cosmeticsCapeEnabled = false;
                                com.quavotro.anotherviewconfig.client.config.ModConfig.save();
                                com.quavotro.anotherviewconfig.client.modules.cosmetics.CapeSyncManager.broadcastLocalCapeStatus();
                                playClickSound();
                            }
                        }));
                    }
                }
            }
            // Each row takes the tile height plus one gap, matching the horizontal spacing.
            curY += tileH + gap;
        }
        return curY;
    }
}
